/* Replacement for xUtils3 (org.xutils), which no registry serves: the SQLite ORM interface and its configuration; see db.DbManagerImpl. */
package org.xutils;

import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;

public interface DbManager {

	<T> Selector<T> selector(Class<T> entityType);

	/** Inserts the entity as a new row; fails if its id already exists. */
	void save(Object entity);

	/** Replaces the row with the entity's id, or inserts it when no such row exists. */
	void saveOrUpdate(Object entity);

	/** Sets the given columns on every row matching whereBuilder. */
	void update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... nameValuePairs);

	/** Deletes the row with the entity's id. */
	void delete(Object entity);

	void delete(Class<?> entityType, WhereBuilder whereBuilder);

	/** Drops every table; each is created again on its next use. */
	void dropDb();

	interface DbUpgradeListener {
		void onUpgrade(DbManager db, int oldVersion, int newVersion);
	}

	class DaoConfig {
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private boolean allowTransaction = true;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig setDbName(String dbName) {
			this.dbName = dbName;
			return this;
		}

		public DaoConfig setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
			return this;
		}

		public DaoConfig setAllowTransaction(boolean allowTransaction) {
			this.allowTransaction = allowTransaction;
			return this;
		}

		public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
			return this;
		}

		public String getDbName() {
			return dbName;
		}

		public int getDbVersion() {
			return dbVersion;
		}

		public boolean isAllowTransaction() {
			return allowTransaction;
		}

		public DbUpgradeListener getDbUpgradeListener() {
			return dbUpgradeListener;
		}
	}
}
