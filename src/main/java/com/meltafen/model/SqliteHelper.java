/*
 * Opens the SDK's SQLite database file and hands out one write handle and one read handle, each
 * cached in a static field shared by all instances. onDestroy closes both and clears them, so the
 * next request opens the database again.
 */
package com.meltafen.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库工具帮助类
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static SQLiteDatabase DBWrite;
    private static SQLiteDatabase DBRead;

    //数据库名称
    private static final String DATABASE_NAME = "KsgtSDK_2.db";
    //数据库版本
    private static final int DATABASE_VERSION = 3;

    public SqliteHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    /**
     * No tables are created here and a version change runs no migration.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 获取写的数据库
     */
    public  SQLiteDatabase getWriteDB(){
        // Opened once on first request; later calls from any instance get the same handle.
        if(DBWrite == null){
            DBWrite = this.getWritableDatabase();
            // Write-ahead logging lets reads proceed while a write is in progress.
            DBWrite.enableWriteAheadLogging();
        }
        return DBWrite;
    }

    /**
     * 获取读的数据库
     */
    public  SQLiteDatabase getReadDB(){
        if(DBRead == null){
            // The read handle is also opened with getWritableDatabase.
            DBRead = this.getWritableDatabase();
            DBRead.enableWriteAheadLogging();
        }
        return DBRead;
    }

    public static void onDestroy(){
        // Nulling both afterwards makes the next getWriteDB or getReadDB open a fresh handle.
        if(DBWrite != null)DBWrite.close();
        if(DBRead != null)DBRead.close();
        DBWrite = null;
        DBRead = null;
    }

}
