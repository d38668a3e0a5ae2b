/*
 * Holds changes to a post's target, unit and time window, keyed by gpost_id.
 */
package com.belmelia.universe.entity

class GroupChangePostBean {
    var gpost_id: Long = 0
    var remark //单位
            : String? = null
    var task_target //总值
            : Long = 0
    var task_st //开始时间
            : String? = null
    var task_end //结束时间
            : String? = null
}
