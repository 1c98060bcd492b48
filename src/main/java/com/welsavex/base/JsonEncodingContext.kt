/*
 * Values are written recursively: strings, booleans and numbers go straight to JsonWriter, byte
 * arrays as unwrapped Base64, collections as arrays, maps as objects, and other types through a
 * value encoder or an object encoder that calls add back on this context.
 */
package com.welsavex.base

import android.util.Base64
import android.util.JsonWriter
import java.io.Writer

/**
 * Writes values as JSON through the given encoders. The outermost object stays open until
 * endNesting(), so that more fields can still be added to it.
 */
class JsonEncodingContext(
    out: Writer,
    private val objectEncoders: Map<Class<*>, ObjectEncoder>,
    private val valueEncoders: Map<Class<*>, (Any) -> Any?>,
    private val fallbackEncoder: ObjectEncoder,
    private val ignoreNullValues: Boolean,
) {
    val writer = JsonWriter(out)
    private var depth = 0

    fun add(name: String, value: Any?): JsonEncodingContext {
        // Nulls are skipped only for named fields; nulls inside collections or passed directly to
        // write are still written.
        if (value == null && ignoreNullValues) return this
        writer.name(name)
        return write(value)
    }

    fun write(value: Any?): JsonEncodingContext {
        when (value) {
            null -> writer.nullValue()
            is String -> writer.value(value)
            is Boolean -> writer.value(value)
            is Number -> writer.value(value)
            is ByteArray -> writer.value(Base64.encodeToString(value, Base64.NO_WRAP))
            is Collection<*> -> {
                writer.beginArray()
                value.forEach { write(it) }
                writer.endArray()
            }
            is Map<*, *> -> {
                writer.beginObject()
                value.forEach { (key, item) -> add(key.toString(), item) }
                writer.endObject()
            }
            else -> valueEncoders[value.javaClass]?.let { return write(it(value)) } ?: run {
                writer.beginObject()
                depth++
                (objectEncoders[value.javaClass] ?: fallbackEncoder)(value, this)
                // Example: a top-level object opens with depth 1 and stays open; an object nested
                // inside it reaches depth 2, is closed here and brings depth back to 1.
                if (depth > 1) {
                    writer.endObject()
                    depth--
                }
            }
        }
        return this
    }

    fun endNesting() {
        while (depth > 0) {
            writer.endObject()
            depth--
        }
    }
}
