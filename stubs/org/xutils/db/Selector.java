/* Replacement for xUtils3 (org.xutils), which no registry serves: a SELECT on one entity table, built by chained where/and/orderBy calls. */
package org.xutils.db;

import org.xutils.db.sqlite.WhereBuilder;

import java.util.List;

public final class Selector<T> {
	private final DbManagerImpl db;
	private final Class<T> entityType;
	private WhereBuilder where = WhereBuilder.b();
	private final StringBuilder order = new StringBuilder();

	Selector(DbManagerImpl db, Class<T> entityType) {
		this.db = db;
		this.entityType = entityType;
	}

	public Selector<T> where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector<T> and(String column, String op, Object value) {
		where.and(column, op, value);
		return this;
	}

	public Selector<T> orderBy(String column) {
		order.append(order.length() == 0 ? " ORDER BY " : ", ").append('"').append(column).append('"');
		return this;
	}

	public List<T> findAll() {
		return db.query(entityType, where, order.toString());
	}

	/** The first matching row, or null when none matches. */
	public T findFirst() {
		List<T> list = db.query(entityType, where, order + " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public long count() {
		return db.count(entityType, where);
	}
}
