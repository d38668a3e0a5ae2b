package com.belmelia.universe.model.api

/**
 * Exceptions that the server returns.
 */
class ApiException(var code: Int, override var message: String) : RuntimeException()
