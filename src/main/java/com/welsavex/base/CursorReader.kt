/*
 * Turns the rows of a dropped-event query into a metrics report: invoke gathers per-source reason
 * counts into metricsBySource, copies each source's map into the builder, then sets the window
 * from the stored last upload time to the store clock's time and builds.
 */
package com.welsavex.base

import android.database.Cursor

class CursorReader(
    private val store: EventStore,
    private val metricsBySource: MutableMap<Any?, Any?>,
    private val builder: MetricsReportBuilder,
    kind: Int,
) : (Cursor) -> MetricsReport {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(cursor: Cursor): MetricsReport {
        // Columns are read by index, 0 source, 1 reason, 2 count; a repeated reason for one source
        // keeps the last count.
        while (cursor.moveToNext()) {
            val dropped = metricsBySource.getOrPut(cursor.getString(0)) { LinkedHashMap<Int, Long>() } as MutableMap<Int, Long>
            dropped[cursor.getInt(1)] = cursor.getLong(2)
        }
        // The builder's logSourceMetrics list must already be set or the !! throws; entries
        // already in the map before invoke are added as well.
        metricsBySource.forEach { (source, dropped) -> builder.logSourceMetrics!!.add(source as String to dropped as Map<Int, Long>) }
        val lastUpload = EventStore.readCursor(store.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null)) {
            it.moveToFirst()
            it.getLong(0)
        }
        builder.window = lastUpload..store.clock.getTime()
        return builder.build()
    }
}
