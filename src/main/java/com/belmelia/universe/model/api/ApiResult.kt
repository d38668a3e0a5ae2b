package com.belmelia.universe.model.api

/**
 * A server reply: errcode (0 is success), errmsg and the data.
 */
data class ApiResult<T>(val errcode: Int, val errmsg: String?, val data: T?)
