/*
 * Runs one of several jobs chosen by the kind given at construction, each of which casts payload
 * to the type that job needs, so a kind or method paired with a payload of another type fails with
 * a ClassCastException. execute runs database maintenance on an event store. send posts a
 * gzip-compressed JSON body over HTTP and turns the outcome into a SendResult. onApplyWindowInsets
 * lays out and sizes a clock screen's views from the navigation-bar insets. test reports whether a
 * value equals the payload.
 */
package com.welsavex.base

import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.firebase.encoders.EncodingException
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class ViewTapListener(val kind: Int, val payload: Any) : CriticalWork, ValueTest, OnApplyWindowInsetsListener {
    /**
     * Kinds 8, 6 and 7 are matched explicitly, and any other kind falls to the last branch, which
     * expects a Rescheduler payload.
     */
    override fun execute(): Any? = when(kind) {
        8 ->  {
            val store = (payload as MetricsTask).store
            val db = store.getDatabase()
            // Both statements run in one transaction, so if either throws, endTransaction runs
            // without setTransactionSuccessful and neither change is kept.
            db.beginTransaction()
            try {
                db.compileStatement("DELETE FROM log_event_dropped").execute()
                db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()).execute()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            null
        }
        6 ->  {
            val store = payload as EventStore
            val builder = MetricsReportBuilder()
            // The builder starts empty, and CursorReader receives it together with metricsBySource
            // to process the rows, so the value of readCursor becomes the branch result.
            builder.window = null
            builder.logSourceMetrics = ArrayList()
            builder.globalMetrics = null
            builder.appNamespace = ""
            val metricsBySource = HashMap<Any?, Any?>()
            val db = store.getDatabase()
            db.beginTransaction()
            try {
                val report = EventStore.readCursor(db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()), CursorReader(store, metricsBySource, builder, 3))
                // The transaction is marked successful only after the whole cursor has been read,
                // so a failure while reading rolls it back.
                db.setTransactionSuccessful()
                report
            } finally {
                db.endTransaction()
            }
        }
        7 ->  {
            val store = payload as EventStore
            // Events older than the cutoff are selected, e.g. a time of 1,000,000 ms with a
            // maximum age of 600,000 ms gives a cutoff of 400,000. The result of inTransaction is
            // returned.
            val cutoff = store.clock.getTime() - store.config.maxEventAgeMs
            store.inTransaction(OldEventsCleaner(store, cutoff))
        }
        else ->  {
            val rescheduler =  payload as Rescheduler
            val db = rescheduler.store.getDatabase()
            val contextList = mutableListOf<DeliveryContext>()
            db.beginTransaction()
            try {
                // The join with DISTINCT yields each transport context that has at least one event
                // exactly once.
                val cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>())
                try {
                    while (cursor.moveToNext()) {
                        val builder = DeliveryContext.builder()
                        builder.setBackendName(cursor.getString(1))
                        builder.priority = Priorities.fromValue(cursor.getInt(2))
                        val extras = cursor.getString(3)
                        // Extras are stored as Base64 text and decoded back to bytes, while a null
                        // column leaves extras null.
                        builder.extras =  if (extras == null) null else Base64.decode(extras, Base64.DEFAULT)
                        contextList.add(builder.build())
                    }
                } finally {
                    cursor.close()
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // Scheduling happens only after the transaction has ended
            for (context in contextList) {
                rescheduler.scheduler.schedule(context, 1, false)
            }
            // This branch and kind 8 return null, while kinds 6 and 7 return their transaction's
            // result.
            null
        }
    }

    @Throws(IOException::class)
    fun send(request: RequestHolder): SendResult {
        val backend: HttpBackend = payload as HttpBackend
        val url = request.url
        val tag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val httpURLConnection =  url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 s, and the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000)
        httpURLConnection.setReadTimeout(backend.readTimeout)
        httpURLConnection.setDoOutput(true)
        // Redirects are not followed automatically, so 301, 302 and 307 reach the status switch
        // below and the Location is handed back to the caller.
        httpURLConnection.setInstanceFollowRedirects(false)
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("User-Agent",  "datatransport/3.1.8 android/")
        httpURLConnection.setRequestProperty("Content-Encoding",  "gzip")
        httpURLConnection.setRequestProperty("Content-Type",  "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding",  "gzip")
        val apiKey = request.apiKey
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // Closing the gzip stream inside the output stream writes the gzip trailer before the
            // request completes.
            httpURLConnection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gZIPOutputStream ->
                    val encoder = backend.encoder
                    val body = request.body
                    val writer = BufferedWriter(OutputStreamWriter(gZIPOutputStream))
                    val config = encoder.config
                    val encodingContext = JsonEncodingContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
                    encodingContext.write(body)
                    // endNesting closes the open JSON structure, and the flush pushes buffered
                    // text into the gzip stream before the use blocks close it.
                    encodingContext.endNesting()
                    encodingContext.writer.flush()
                }
            }
        } catch (e: ConnectException) {
            TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResult(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLogger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return SendResult(500, null, 0L)
        } catch (e: EncodingException) {
            TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResult(400, null, 0L)
        } catch (e: IOException) {
            TransportLogger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return SendResult(400, null, 0L)
        }
        // Errors while reading the status are outside the try, so they propagate as IOException.
        val responseCode = httpURLConnection.getResponseCode()
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Status Code: %d", responseCode))
        }
        TransportLogger.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        TransportLogger.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        return when( responseCode) {
            302, 301, 307  -> {
                val header = httpURLConnection.getHeaderField("Location")
                // A redirect carries the target URL and a wait time of 0.
                SendResult(responseCode, URL(header), 0L)
            }
            200  -> {
                httpURLConnection.getInputStream().use { inputStream ->
                    val responseStream =  if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
                    responseStream.use {
                        // The server's nextRequestWaitMillis is passed on, and every other status
                        // gets a wait of 0.
                        val waitMillis = UploadResponse.parse(BufferedReader(InputStreamReader(it))).nextRequestWaitMillis
                        SendResult(responseCode, null, waitMillis)
                    }
                }
            }
            else  -> SendResult(responseCode, null, 0L)
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val clockScreen = payload as ClockFragment
        // Only navigation-bar insets are used, so views stay clear of a bar on the left, right or
        // bottom.
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val clockView = clockScreen.clockView
        val dateSideMarginDp = 15
        val portraitAvatarSizeDp = 240
        val landscapeAvatarSizeDp = 120
        val timeText = clockView.timeTv
        val timeParams = timeText.layoutParams as ConstraintLayout.LayoutParams
        val subText = clockView.secTv
        val subParams = subText.layoutParams as ConstraintLayout.LayoutParams
        val bottomText = clockView.dateTv
        val bottomParams = bottomText.layoutParams as ConstraintLayout.LayoutParams
        val squareView = clockView.avatarIv
        val squareParams = squareView.layoutParams as ConstraintLayout.LayoutParams
        val left = navigationInsets.left
        val right = navigationInsets.right
        timeParams.leftMargin = left
        timeParams.rightMargin = right
        subParams.leftMargin = left
        subParams.rightMargin = right
        squareParams.leftMargin = left
        squareParams.rightMargin = right
        // In landscape the time sits lower (bias 0.44) with a 120 dp avatar, and in portrait it
        // sits at 0.28 with a 240 dp avatar.
        if (!ScreenUtils.isPortrait(clockView.context.resources)) {
            timeParams.verticalBias = 0.44f
            squareParams.width = ViewExt.dp(landscapeAvatarSizeDp)
            squareParams.height = ViewExt.dp(landscapeAvatarSizeDp)
        } else {
            timeParams.verticalBias = 0.28f
            squareParams.width = ViewExt.dp(portraitAvatarSizeDp)
            squareParams.height = ViewExt.dp(portraitAvatarSizeDp)
        }
        bottomParams.rightMargin = ViewExt.dp(dateSideMarginDp)
        bottomParams.leftMargin = ViewExt.dp(dateSideMarginDp)
        val bottom = navigationInsets.bottom
        var widthDivisor = 5
        if (bottom > 0) {
            // A 48 px bar gives a bottom margin of 31 px, and with no bar the margin falls back to
            // 5 dp.
            bottomParams.bottomMargin = (bottom * 0.65f).toInt()
        } else {
            bottomParams.bottomMargin = ViewExt.dp(5)
        }
        // Reassigning the params applies the changed margins, sizes and bias to each view.
        timeText.layoutParams = timeParams
        subText.layoutParams = subParams
        bottomText.layoutParams = bottomParams
        squareView.layoutParams = squareParams

        val portrait = ScreenUtils.isPortrait(clockView.context.resources)
        val sideInsets: Int
        // In landscape the side insets are subtracted from the width and the divisor becomes 8. In
        // portrait the full width is used with divisor 5.
        if (!portrait) {
            sideInsets = left + right
            widthDivisor = 8
        } else {
            sideInsets = 0
        }
        val availableWidth = clockView.width - sideInsets
        // Measure a single character at 100px to scale the time text to the available width
        val text = timeText.text
        // Measuring a space at 100 px gives its width per pixel of text size.
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 100.0f)
        timeText.text = " "
        timeText.measure(0, 0)
        timeText.text = text
        // The size is chosen so that widthDivisor spaces fill 96% of the available width. For
        // example, a 1080 px width with a 30 px space at 100 px in portrait gives 1080 × 0.96 /
        // 0.3 / 5 = 691.2 px.
        val timeTextSize = availableWidth * 0.96f / (timeText.measuredWidth.toFloat() / 100) / widthDivisor
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize)
        // The secondary text scales with the time, e.g. 691.2 gives 138.24 px in portrait. The
        // date text is resized only in portrait, e.g. to 483.84 px.
        subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (!portrait) 0.16f else 0.2f) * timeTextSize)
        if (portrait) {
            bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTextSize * 0.7f)
        }
        // The time is refreshed after all sizes are set, and the insets are returned unconsumed.
        clockScreen.updateTime(true)
        return insets
    }

    /**
     * The result is true when obj equals the payload, as judged by the equals of obj.
     */
    override fun test(obj: Any): Boolean = obj == payload
}
