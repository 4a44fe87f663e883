/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper (the SQLCipher AAR's native
 * library is built for Android devices and cannot load on the JVM). It hands on to an
 * android.database.sqlite.SQLiteOpenHelper for the same file and version, and gives onCreate and
 * onUpgrade the stand-in SQLiteDatabase. No encryption: the password of
 * getWritableDatabase(String) is ignored and the database file is plain SQLite.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    private final android.database.sqlite.SQLiteOpenHelper helper;

    /** The factory is not used; the app passes null. */
    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase database) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(database));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase database, int oldVersion,
                    int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(database), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase database);

    public abstract void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);

    /** Opens (creating or upgrading as needed) the database; the password is ignored. */
    public SQLiteDatabase getWritableDatabase(String password) {
        try {
            return new SQLiteDatabase(helper.getWritableDatabase());
        } catch (android.database.sqlite.SQLiteException error) {
            throw new SQLiteException(error);
        }
    }
}
