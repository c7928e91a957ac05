package com.alvinex.dp.dpandstatus.status;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled assets/databseapp1.db into the app's database folder once, then opens it.
 */
public class DatabaseCopyHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "databseapp1.db";
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseCopyHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the asset only when no database file exists yet, so an existing copy is kept.
     */
    public void createDatabase() throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }

    public boolean openDatabase() {
        database = getReadableDatabase();
        return database != null && database.isOpen();
    }
}
