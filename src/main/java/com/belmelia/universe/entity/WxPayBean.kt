package com.belmelia.universe.entity

/**
 * Every value, timestamp included, is a nullable String that stays null until it is filled in.
 */
class WxPayBean {
    /**
     * appid : YOUR_APP_ID
     * noncestr : YOUR_NONCE
     * package : bank
     * partnerid : YOUR_PARTNER_ID
     * prepayid : YOUR_PREPAY_ID
     * sign : YOUR_SIGN
     * timestamp : YOUR_TIMESTAMP
     */
    var appid: String? = null
    var noncestr: String? = null
    var partnerid: String? = null
    var prepayid: String? = null
    var sign: String? = null
    var timestamp: String? = null
}
