/* Replacement for xUtils3 (org.xutils), which no registry serves: a column name and the value to write to it in DbManager.update. */
package org.xutils.common.util;

public class KeyValue {
	public final String key;
	public final Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
