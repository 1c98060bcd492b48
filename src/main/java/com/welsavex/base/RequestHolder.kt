package com.welsavex.base

import java.net.URL

class RequestHolder(val url: URL, val parameter: String?, val data: BatchRequest)
