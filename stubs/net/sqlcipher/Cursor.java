/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. The SQLCipher AAR's native library cannot load on
 * the JVM, so the stand-in database (net.sqlcipher.database.SQLiteDatabase) hands every call on to
 * android.database.sqlite and wraps its cursors in this type.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
