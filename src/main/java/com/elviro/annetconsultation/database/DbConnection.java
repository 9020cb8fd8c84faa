/*
 * Opens a writable handle on the database that MessageDbHelper provides when constructed, and
 * close() shuts it only while it is still open.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbConnection {
    private SQLiteDatabase db;
    private MessageDbHelper dbHelper;

    public DbConnection(Context context) {
        dbHelper = new MessageDbHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        if (db.isOpen()) {
            db.close();
        }
    }
}
