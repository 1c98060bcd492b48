/*
 * Drop counts per source and reason over a time window, with optional global metrics.
 */
package com.welsavex.base

data class MetricsReport(
    val window: LongRange,
    val logSourceMetrics: List<Pair<String, Map<Int, Long>>>,
    val globalMetrics: Any?,
    val appNamespace: String,
)
