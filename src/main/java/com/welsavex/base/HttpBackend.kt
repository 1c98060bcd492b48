/*
 * Pairs a read timeout with the encoder that holds the encoding configuration.
 */
package com.welsavex.base

class HttpBackend(val readTimeout: Int, val encoder: Encoder) {
    class Encoder(val config: EncoderConfig)
}
