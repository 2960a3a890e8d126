/*
 * Opens or creates article.db under the app's external "databases" files directory. On first
 * creation it makes one Articles table with an integer primary key, a title and a content column,
 * which ChineseFragment uses to store saved articles.
 */
package com.dorletec.olarticle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    /**
     * Built once when the class loads, from App.getInstance(), so that instance must exist before
     * this class is first used.
     */
    public static final String DATABASE_NAME = App.getInstance().getExternalFilesDir("databases").getAbsolutePath() +File.separator+"article.db";
    public static final String TABLE_NAME = "Articles";


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
        db.execSQL("CREATE TABLE "+TABLE_NAME+" (_id integer primary key,title text,content text);");

        System.out.println("create or open table "+TABLE_NAME+" successfully");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
