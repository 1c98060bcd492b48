/*
 * Moves events older than cutoff into the drop counts: it counts them per source, adds each count
 * to that source's too-old row, deletes them and returns how many were deleted. Its shape matches
 * EventStore.inTransaction's function, where counting and deleting commit together.
 */
package com.welsavex.base

import android.database.sqlite.SQLiteDatabase

class OldEventsCleaner(store: EventStore, private val cutoff: Long) : (SQLiteDatabase) -> Int {
    override fun invoke(db: SQLiteDatabase): Int {
        // Bound as text; the column's integer affinity makes SQLite compare it numerically.
        val args = arrayOf(cutoff.toString())
        EventStore.readCursor(db.rawQuery("SELECT log_source, COUNT(*) FROM events WHERE timestamp_ms < ? GROUP BY log_source", args)) {
            while (it.moveToNext()) {
                // Example: three old events from one source with an existing count of 2 for reason
                // 1 leave that row at 5; without a row, one is inserted with 3.
                db.execSQL(
                    "INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason) " +
                        "DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                    arrayOf<Any>(it.getString(0), REASON_TOO_OLD, it.getLong(1)),
                )
            }
        }
        // Same condition and arguments as the count query, so the rows deleted are the rows just
        // counted.
        return db.delete("events", "timestamp_ms < ?", args)
    }

    companion object {
        const val REASON_TOO_OLD = 1
    }
}
