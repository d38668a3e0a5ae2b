/*
 * Numeric record linking gpost_id and post_id with a count and an add time.
 */
package com.belmelia.universe.entity

class RecordBean {
    var record_id: Long = 0
    var gpost_id: Long = 0
    var add_time: Long = 0
    var add_time_Str //add_time的字符串值
            : String? = null
    var post_id = 0
    var num = 0
}
