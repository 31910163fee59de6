/* Replacement for xUtils3 (org.xutils), which no registry serves: builds a WHERE clause of AND-joined conditions with bound (?) arguments. */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<String> args = new ArrayList<>();

	public static WhereBuilder b() {
		return new WhereBuilder();
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().and(column, op, value);
	}

	/** op is an SQL operator ("=", "!=", ">", "like"...); "in" takes a collection; "=" / "!=" with null become IS [NOT] NULL. */
	public WhereBuilder and(String column, String op, Object value) {
		if (sql.length() > 0) {
			sql.append(" AND ");
		}
		sql.append('"').append(column).append('"');
		if (value == null && ("=".equals(op) || "!=".equals(op) || "<>".equals(op))) {
			sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else if ("in".equalsIgnoreCase(op)) {
			sql.append(" IN (");
			String sep = "";
			for (Object item : (Iterable<?>) value) {
				sql.append(sep).append('?');
				args.add(String.valueOf(item));
				sep = ",";
			}
			sql.append(')');
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(String.valueOf(value));
		}
		return this;
	}

	/** The bound arguments, in the order of the ? marks in toString(). */
	public String[] getArgs() {
		return args.toArray(new String[0]);
	}

	/** The clause without the WHERE keyword; empty when no condition was added. */
	@Override
	public String toString() {
		return sql.toString();
	}
}
