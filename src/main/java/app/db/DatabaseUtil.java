/*
 * Static helpers over a SupportSQLiteDatabase: execSql throws UnsupportedOperationException on
 * every call, and inTransaction reports false for any database, null included.
 */
package app.db;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DatabaseUtil {

    public static void execSql(SupportSQLiteDatabase db, @NonNull String sql,
            @SuppressLint("ArrayReturn") @Nullable Object[] args) {
        throw new UnsupportedOperationException();
    }

    public static boolean inTransaction(SupportSQLiteDatabase db) {
        return false;
    }
}
