/*
 * Carries a single nullable course id, held as a string.
 */
package com.belmelia.universe.entity

class JpushExtraBean {
    /**
     * 课程Id
     */
    var sermonCourseId: String? = null
}
