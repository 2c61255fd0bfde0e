// Stand-in for Room's InvalidationTracker state (package-private in room-runtime)
package roomdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import sqlite.SqlQuery;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class InvalidationMonitor {
    public Database database;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean(false);
    public Iterable<Map.Entry<Object, ObserverEntry>> observers;
    public SQLiteStatement cleanupStatement;

    public abstract boolean isInitialized();

    /** Stand-in for RoomDatabase. */
    public abstract static class Database {
        public final ReentrantReadWriteLock closeLock = new ReentrantReadWriteLock();
        public OpenHelper openHelper;
        public boolean walEnabled;

        public abstract Cursor query(SqlQuery query);
    }

    /** Stand-in for SupportSQLiteOpenHelper. */
    public interface OpenHelper {
        Object getWritableDatabase();
    }
}
