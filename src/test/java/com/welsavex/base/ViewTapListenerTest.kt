/*
 * Robolectric tests that drive ViewTapListener in several kinds against an EventStore on a fake
 * clock. The tests cover old-event cleanup and dropped-event reports, rescheduling of contexts
 * that have events, and an HTTP send to a local server. They also cover plain equality testing.
 * Rows are inserted straight into the store's database, and now is moved between steps.
 */
package com.welsavex.base

import android.util.Base64
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(RobolectricTestRunner::class)
class ViewTapListenerTest {
    /**
     * The store reads this through the lambda, so changing it moves the store's clock.
     */
    private var now = 200_000L
    /**
     * Events older than now − 600 000 are removed, so at 1 000 000 the cutoff is 400 000.
     */
    private val store = EventStore(RuntimeEnvironment.getApplication(), null, { now }, EventStore.Config(600_000))
    private val db = store.getDatabase()

    @After
    fun close() = store.close()

    private fun event(context: Int, source: String, time: Long) =
        db.execSQL("INSERT INTO events (context_id, log_source, timestamp_ms) VALUES (?, ?, ?)", arrayOf<Any>(context, source, time))

    private fun dropped() = ViewTapListener(6, store).execute() as MetricsReport

    @Test
    fun cleansOldEventsReportsDroppedCountsAndClearsThem() {
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 0, NULL)")
        event(1, "a", 100_000)
        event(1, "a", 300_000)
        event(1, "b", 450_000)
        now = 1_000_000
        // Events at 100 000 and 300 000 fall below the cutoff and 450 000 stays, giving 2; the
        // later row at 200 000 adds 1.
        assertEquals(2, ViewTapListener(7, store).execute())
        event(1, "a", 200_000)
        assertEquals(1, ViewTapListener(7, store).execute())
        val report = dropped()
        // Source a lost 3 events in total, and b lost none, so b is not listed.
        assertEquals(listOf("a" to mapOf(OldEventsCleaner.REASON_TOO_OLD to 3L)), report.logSourceMetrics)
        // The window runs from the store's creation at 200 000 up to now.
        assertEquals(200_000L..1_000_000L, report.window)

        now = 1_500_000
        // Clearing the counts starts a new window at 1 500 000.
        ViewTapListener(8, MetricsTask(store)).execute()
        now = 1_600_000
        assertEquals(emptyList<Any>(), dropped().logSourceMetrics)
        assertEquals(1_500_000L..1_600_000L, dropped().window)
    }

    @Test
    fun schedulesEachContextWithEventsOnceAfterTheTransaction() {
        // Columns are backend, priority and Base64 extras; context 3 has no events and is never
        // scheduled.
        db.execSQL("INSERT INTO transport_contexts VALUES (1, 'cct', 2, ?), (2, 'log', 1, NULL), (3, 'idle', 0, NULL)",
            arrayOf(Base64.encodeToString(byteArrayOf(7, 8), 0)))
        event(1, "a", 1)
        event(1, "a", 2)
        event(2, "b", 3)
        val scheduled = ArrayList<DeliveryContext>()
        ViewTapListener(0, Rescheduler(store) { context, attempt, force ->
            assertFalse(db.inTransaction())
            assertEquals(1, attempt)
            assertFalse(force)
            scheduled += context
        }).execute()
        val (cct, log) = scheduled.sortedBy { it.backendName }
        assertEquals(listOf("cct", "log"), listOf(cct.backendName, log.backendName))
        // Stored priority 2 comes back as HIGHEST and 1 as VERY_LOW.
        assertEquals(listOf(Priorities.HIGHEST, Priorities.VERY_LOW), listOf(cct.priority, log.priority))
        assertArrayEquals(byteArrayOf(7, 8), cct.extras)
        assertNull(log.extras)
    }

    @Test
    fun sendPostsGzipJsonAndMapsEachAnswer() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var body = ""
        var apiKey: String? = null
        server.createContext("/gzip") {
            body = GZIPInputStream(it.requestBody).reader().readText()
            apiKey = it.requestHeaders.getFirst("X-Goog-Api-Key")
            it.responseHeaders.add("Content-Encoding", "gzip")
            it.sendResponseHeaders(200, 0)
            // The quoted "42" is still read as a number, and the unknown field is skipped.
            GZIPOutputStream(it.responseBody).use { out -> out.write("""{"other":1,"nextRequestWaitMillis":"42"}""".toByteArray()) }
        }
        server.createContext("/plain") {
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { out -> out.write("""{"nextRequestWaitMillis":7}""".toByteArray()) }
        }
        server.createContext("/moved") {
            it.responseHeaders.add("Location", "http://127.0.0.1/next")
            it.sendResponseHeaders(302, -1)
        }
        server.createContext("/busy") { it.sendResponseHeaders(503, -1) }
        server.start()
        val config = EncoderConfig(
            mapOf(BatchRequest::class.java to { request, context -> context.add("requests", (request as BatchRequest).requests).add("note", null) }),
            mapOf(Priorities::class.java to { priority -> (priority as Priorities).ordinal }),
            ignoreNullValues = true,
        )
        val backend = ViewTapListener(0, HttpBackend(5_000, HttpBackend.Encoder(config)))
        fun send(path: String, data: List<Any> = listOf(mapOf("p" to Priorities.HIGHEST)), key: String? = null) =
            backend.send(RequestHolder(URL("http://127.0.0.1:${server.address.port}$path"), key, BatchRequest(data)))

        // The request body is gzip JSON, the gzip answer is decoded, and the key travels in the
        // X-Goog-Api-Key header.
        assertEquals(SendResult(200, null, 42), send("/gzip", key = "key"))
        assertEquals("""{"requests":[{"p":2}]}""", body)
        assertEquals("key", apiKey)
        assertEquals(SendResult(200, null, 7), send("/plain"))
        // The redirect is not followed; its Location comes back with a wait of 0.
        assertEquals(SendResult(302, URL("http://127.0.0.1/next"), 0), send("/moved"))
        assertEquals(SendResult(503, null, 0), send("/busy"))
        // A bare Any has no encoder and is reported as 400.
        assertEquals(400, send("/gzip", listOf(Any())).code)
        server.stop(0)
        // With the server stopped the connection fails, which is reported as 500.
        assertEquals(500, send("/gzip").code)
    }

    @Test
    fun testComparesWithPayload() {
        // With a string payload, test compares the argument by equality.
        assertTrue(ViewTapListener(0, "a").test("a"))
        assertFalse(ViewTapListener(0, "a").test("b"))
    }
}
