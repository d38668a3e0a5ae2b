package com.belmelia.universe.entity

/**
 * WeChat notification of payment success.
 */
class WxPayNotify
