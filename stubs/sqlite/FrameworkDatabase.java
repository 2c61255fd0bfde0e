// Stand-in for AndroidX sqlite-framework's FrameworkSQLiteDatabase (delegates to the framework SQLiteDatabase)
package sqlite;

import android.database.sqlite.SQLiteDatabase;

public final class FrameworkDatabase {
    public final SQLiteDatabase delegate;

    public FrameworkDatabase(SQLiteDatabase delegate) {
        this.delegate = delegate;
    }

    public void beginTransaction() {
        delegate.beginTransaction();
    }

    public void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    public void endTransaction() {
        delegate.endTransaction();
    }
}
