package com.belmelia.universe.entity

/**
 * The accumulate is changed.
 */
class RxAccumulateChange(val accumulate: Int)
