/*
 * Holds five nullable text fields, each null until assigned.
 */
package com.belmelia.universe.entity

class FoliBean {
    var calendar: String? = null
    var lunar: String? = null
    var tibetan: String? = null
    var festival_id: String? = null
    var content: String? = null
}
