/*
 * Creates the two tables that DatabaseManager uses: baradatas for location samples and records for
 * step entries. Both live in one file at schema version 4.
 */
package com.zensatix.shouhuan.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context) {
		// name, factory, version
		super(context, "database.db.bracelet", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ltype and created are declared not null, so an insert that omits either one fails.
		String sql = "create table baradatas (_id integer primary key autoincrement, eid long not null,t long not null, lon double, lat double ,lonfix double,latfix double, ele int,step long,ltype int not null,created text not null);";
		db.execSQL(sql);

		sql = "create table records (_id integer primary key autoincrement, eid long not null,t long not null, step long);";

		db.execSQL(sql);
	}

	/**
	 * Any version change drops both tables and recreates them, so all stored rows are lost on
	 * upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS baradatas");
		db.execSQL("DROP TABLE IF EXISTS records");
		onCreate(db);
	}

}
