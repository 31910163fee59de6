/* Replacement for xUtils3 (org.xutils), which no registry serves: the entry point, holding the Application, the open databases and the view injector. */
package org.xutils;

import android.app.Application;

import org.xutils.db.DbManagerImpl;

import java.util.HashMap;
import java.util.Map;

public final class x {
	private static Application app;
	private static boolean debug;
	private static final Map<String, DbManager> dbs = new HashMap<>();
	private static final ViewInjector viewInjector = new ViewInjector();

	private x() {
	}

	public static class Ext {
		public static void init(Application application) {
			app = application;
		}

		/** When on, DbManagerImpl logs the SQL it runs. */
		public static void setDebug(boolean isDebug) {
			debug = isDebug;
		}
	}

	public static boolean isDebug() {
		return debug;
	}

	/** One DbManager per database name, opened in the app's private database folder on first request. */
	public static synchronized DbManager getDb(DbManager.DaoConfig daoConfig) {
		DbManager db = dbs.get(daoConfig.getDbName());
		if (db == null) {
			db = new DbManagerImpl(app, daoConfig);
			dbs.put(daoConfig.getDbName(), db);
		}
		return db;
	}

	public static ViewInjector view() {
		return viewInjector;
	}
}
