/*
 * Reads one JSON object and keeps only its nextRequestWaitMillis number, which stays 0 when the
 * field is absent.
 */
package com.welsavex.base

import android.util.JsonReader
import java.io.Reader

class UploadResponse(val nextRequestWaitMillis: Long) {
    companion object {
        fun parse(reader: Reader): UploadResponse {
            var waitMillis = 0L
            JsonReader(reader).use {
                it.beginObject()
                while (it.hasNext()) {
                    // Every other field is skipped whole, including nested objects.
                    if (it.nextName() == "nextRequestWaitMillis") waitMillis = it.nextLong() else it.skipValue()
                }
            }
            return UploadResponse(waitMillis)
        }
    }
}
