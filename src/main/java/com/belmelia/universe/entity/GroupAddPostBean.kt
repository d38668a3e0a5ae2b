/*
 * Mutable holder for a post task's time window, target and labels, with null and zero defaults.
 */
package com.belmelia.universe.entity

class GroupAddPostBean {
    var task_st //开始时间
            : String? = null
    var task_end //结束时间
            : String? = null
    var task_target //增长值
            = 0L
    var post_id = 0
    var post_title//标题
            : String? = null
    var remark //单位
            : String? = null
}
