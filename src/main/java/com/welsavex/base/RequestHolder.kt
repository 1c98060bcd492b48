/*
 * Bundles the target URL, optional API key and batch body of one request.
 */
package com.welsavex.base

import java.net.URL

class RequestHolder(val url: URL, val apiKey: String?, val body: BatchRequest)
