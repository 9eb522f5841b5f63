// A small stand-in for LitePal, written for this project: only what its code calls.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

/**
 * Opens the app's database file. Tables are made by DataSupport on first use of each model.
 */
public class Connector {

    private static final String DATABASE_NAME = "classschedule.db";
    private static final int DATABASE_VERSION = 1;

    private static Context helperContext;
    private static SQLiteOpenHelper helper;

    private Connector() {
    }

    /**
     * Returns the writable database, opening (and creating) it on first use. When LitePal was
     * initialized with another context since, the old helper is closed and a new one is opened.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePal.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    /**
     * An open helper with nothing to do on create or upgrade.
     */
    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
