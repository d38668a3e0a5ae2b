package com.belmelia.universe.entity

/**
 * Exchange succeeded.
 */
class ExchangeSuccess
