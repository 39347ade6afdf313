package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted access to one shared database. Every acquire must be matched by exactly one
 * release.
 */
public class DatabaseProxy {

	private AtomicInteger refCount = new AtomicInteger();
	private SQLiteDatabase database;

	private final SQLiteOpenHelper helper;
	private final Object lock = new Object();

	public DatabaseProxy(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	// Closes the database once the last reference is released.
	public void release() {
		synchronized (lock) {
			if (refCount.decrementAndGet() == 0) {
				try {
					if (database != null) {
						database.close();
					}
				} catch (Exception e) {
					Logger.error("DatabaseProxy", e);
				}
			}
		}
	}

	// Opens the database on the first reference, falling back to read-only access.
	public SQLiteDatabase acquire() {
		synchronized (lock) {
			// Only the first reference opens the database. The lock keeps later callers from
			// receiving it before it is assigned.
			if (refCount.incrementAndGet() == 1) {
				try {
					database = helper.getWritableDatabase();
				} catch (Exception e) {
					database = helper.getReadableDatabase();
				}
			}
			// Every caller gets the same instance, read-only if the writable open failed.
			return database;
		}
	}

}
