/*
 * Prepends DATABASE_PRE to the database name, then passes the context, the name and the version to
 * AbstractDataBaseSuper.
 */
package com.nd.hilauncherdev.framework.db;

import android.content.Context;

public abstract class AbstractDataBase extends AbstractDataBaseSuper {
	
	private static final String DATABASE_PRE = "";//数据库名前缀

	public AbstractDataBase(Context c, String name, int factoryVersion) {
		super( c, DATABASE_PRE + name, factoryVersion);
	}

}
