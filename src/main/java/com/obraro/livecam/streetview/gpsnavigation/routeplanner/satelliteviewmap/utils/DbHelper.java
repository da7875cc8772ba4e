/*
 * Keeps saved places in one SQLite table, addresses, with five text columns; rows are added by
 * insertAddress, read back together by getAddresses and removed by their date_time value.
 */
package com.obraro.livecam.streetview.gpsnavigation.routeplanner.satelliteviewmap.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyDBName.db";

    public DbHelper(Context context) {
        // Schema version 2; raising it runs onUpgrade, which drops the table and every saved row.
        super(context, DATABASE_NAME, null, 2);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table addresses (name text,date_time text,lat text,lng text,address text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS addresses");
        onCreate(db);
    }


    public boolean insertAddress(String name, String date_time, String lat, String lng, String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("date_time", date_time);
        contentValues.put("lat", lat);
        contentValues.put("lng", lng);
        contentValues.put("address", address);
        db.insert("addresses", null, contentValues);
        // The result of db.insert is not checked, so this returns true in every case.
        return true;
    }


    public Cursor getAddresses() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        return db.rawQuery("select * from addresses", null);
    }


    public int deleteAddress(String date_time) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row whose date_time matches exactly, so duplicates go together; returns
        // the count, 0 when none match.
        return db.delete("addresses", "date_time = ? ", new String[]{date_time});
    }


}
