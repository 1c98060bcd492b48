/*
 * Filled in steps; build throws unless window, logSourceMetrics and appNamespace are set, while
 * globalMetrics may stay null.
 */
package com.welsavex.base

class MetricsReportBuilder {
    var window: LongRange? = null
    var logSourceMetrics: MutableList<Pair<String, Map<Int, Long>>>? = null
    var globalMetrics: Any? = null
    var appNamespace: String? = null

    fun build() = MetricsReport(window!!, logSourceMetrics!!, globalMetrics, appNamespace!!)
}
