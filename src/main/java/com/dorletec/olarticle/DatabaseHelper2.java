/*
 * Opens chuzhongzw.db in the same external "databases" directory as DatabaseHelper. onCreate only
 * turns off write-ahead logging and creates no tables, so any tables must already be in the file
 * at that path.
 */
package com.dorletec.olarticle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper2 extends SQLiteOpenHelper {


	private static final int DATABASE_VERSION = 1;
	private static String DB_NAME = "chuzhongzw.db";// 数据库名
	private static String DB_PATH = App.getInstance().getExternalFilesDir("databases").getAbsolutePath()+"/"; // 在手机里存放数据库的位置


	DatabaseHelper2(Context context) {
		super(context, DB_PATH + DB_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.disableWriteAheadLogging();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
