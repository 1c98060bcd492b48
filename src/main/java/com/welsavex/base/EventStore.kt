/*
 * SQLite store for queued transport events and drop counts. onCreate builds four tables and seeds
 * the single global state row with the clock's time, which CursorReader later reads as the start
 * of the metrics window, while OldEventsCleaner moves stale events into the drop counts.
 * inTransaction and readCursor end transactions and close cursors on every path.
 */
package com.welsavex.base

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class EventStore(context: Context, name: String?, val clock: Clock, val config: Config) :
    SQLiteOpenHelper(context, name, null, 1) {

    fun interface Clock {
        fun getTime(): Long
    }

    class Config(val maxEventAgeMs: Long)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id), log_source TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
        /**
         * The composite key allows one row per source and reason, which the upsert in
         * OldEventsCleaner relies on to add to an existing count.
         */
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(clock.getTime()))
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Opening the writable database creates it on first use, which is when onCreate runs.
     */
    fun getDatabase(): SQLiteDatabase = writableDatabase

    fun <T> inTransaction(fn: (SQLiteDatabase) -> T): T {
        val db = getDatabase()
        db.beginTransaction()
        try {
            // Marked successful only if fn returns; if it throws, endTransaction rolls everything
            // back and the exception propagates.
            return fn(db).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /**
         * use closes the cursor after fn, also when fn throws.
         */
        fun <T> readCursor(cursor: Cursor, fn: (Cursor) -> T): T = cursor.use(fn)
    }
}
