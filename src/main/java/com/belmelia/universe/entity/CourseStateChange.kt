package com.belmelia.universe.entity

/**
 * The state of a course has changed.
 */
class CourseStateChange(val chapterId: Int)
