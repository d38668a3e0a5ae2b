package com.belmelia.universe.entity

/**
 * To notify pay.
 */
class Notify2Pay(val payType: Int, val score: Int, val money: Double)
