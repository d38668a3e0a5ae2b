/*
 * Eight nullable string fields, ids and code included, all null until set; none holds a number.
 */
package com.belmelia.universe.entity

class PresentBean {
    var course_id: String? = null
    var content: String? = null
    var exchange_code: String? = null
    var exchange_id: String? = null
    var gift_id: String? = null
    var img_url: String? = null
    var lecturer_name: String? = null
    var title: String? = null
}
