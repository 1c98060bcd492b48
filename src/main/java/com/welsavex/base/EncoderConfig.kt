/*
 * Bundles the encoder tables JsonEncodingContext uses, keyed by exact class; unless replaced, the
 * fallback throws an EncodingException naming the unhandled type, and nulls are written rather
 * than skipped.
 */
package com.welsavex.base

import com.google.firebase.encoders.EncodingException

typealias ObjectEncoder = (Any, JsonEncodingContext) -> Unit

class EncoderConfig(
    val objectEncoders: Map<Class<*>, ObjectEncoder>,
    val valueEncoders: Map<Class<*>, (Any) -> Any?>,
    val fallbackEncoder: ObjectEncoder = { value, _ -> throw EncodingException("Couldn't find encoder for type ${value.javaClass.canonicalName}") },
    val ignoreNullValues: Boolean = false,
)
