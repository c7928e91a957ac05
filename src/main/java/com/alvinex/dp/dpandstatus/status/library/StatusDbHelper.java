/*
 * Reads status categories and statuses from a bundled database that DatabaseCopyHelper prepares.
 * copyDatabase is meant to run first so the file exists. Each query then opens the database
 * through the copy helper, reads every matching row into a list, and closes the copy helper again.
 * On the SQLiteOpenHelper side, onUpgrade drops the status table and onCreate creates nothing.
 */
package com.alvinex.dp.dpandstatus.status.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvinex.dp.dpandstatus.status.DatabaseCopyHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatusDbHelper extends SQLiteOpenHelper {
    SQLiteDatabase database;
    private DatabaseCopyHelper dbHelper;

    public StatusDbHelper(Context context, String databaseName) {
        super(context, databaseName, null, 1);
        dbHelper = new DatabaseCopyHelper(context);
    }

    public void closeCopyHelper() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    public void copyDatabase() {

        try {
            dbHelper.createDatabase();
        } catch (IOException mIOException) {
            // The IOException is turned into an Error, so callers get no checked exception from a
            // failed copy.
            throw new Error("UnableToCreateDatabase");
        }
    }

    public void openDatabase() {
        try {
            dbHelper.openDatabase();
            if (dbHelper.openDatabase()) {
                // database is assigned only when the copy helper reports it opened; otherwise it
                // keeps its earlier value.
                this.database = dbHelper.getReadableDatabase();
            }
        } catch (Exception sqle) {
            throw sqle;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.print("Hello onUpgrade 1");
        db.execSQL("DROP TABLE IF EXISTS status");
        onCreate(db);
    }

    public List<Object> getCategories(String tableName) {
        List<Object> statusCategories = new ArrayList<>();

        openDatabase();
        // The table name is tableName plus "_cat", in quotes, so "hindi" reads 'hindi_cat'. Column
        // 1, tableName and column 0 are passed to Category in that order.
        Cursor cur = database.rawQuery("SELECT * FROM " + "'" + tableName + "_cat'", null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
        // doesn't run and an empty list is returned.
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            statusCategories.add(new Category(cur.getString(1), tableName, cur.getString(0)));
            cur.moveToNext();
        }
        cur.close();
        // The copy helper is closed after every query, so the next query opens it again.
        closeCopyHelper();
        return statusCategories;
    }

    public List<Object> getStatuses(String tableName, String categoryId, String categoryName) {
        List<Object> statusItems = new ArrayList<>();
        openDatabase();
        // categoryId is bound as a parameter, while the table name is pasted in quoted. Only
        // column 2, the status text, is kept from each row.
        Cursor cur = database.rawQuery("SELECT * FROM " + "'" + tableName + "'" + " WHERE " + "cat_id" + " =  ?", new String[]{String.valueOf(categoryId)});
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            statusItems.add(new StatusItem(cur.getString(2),categoryName,categoryId));
            cur.moveToNext();
        }
        cur.close();
        closeCopyHelper();
        return statusItems;
    }
}
