/*
 * A single source whose success value passes through mapper before reaching subscribers.
 */
package com.welsavex.base

import io.reactivex.Single
import io.reactivex.SingleSource

class MappedSource(source: SingleSource<out Any>, mapper: ValueMapper, kind: Int) :
    SingleSource<Any> by Single.wrap(source).map(mapper)
