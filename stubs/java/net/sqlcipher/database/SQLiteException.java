/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException (the SQLCipher AAR's native
 * library is built for Android devices and cannot load on the JVM): the error the stand-in
 * SQLiteDatabase raises when the android.database.sqlite call it hands on to fails. It extends
 * the Android one, so callers catching either type see it.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    SQLiteException(android.database.sqlite.SQLiteException cause) {
        super(cause.getMessage(), cause);
    }
}
