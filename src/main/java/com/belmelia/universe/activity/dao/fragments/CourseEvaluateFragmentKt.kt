/*
 * Bundle keys that CourseEvaluateFragment's newInstance writes and onCreate reads back.
 */
package com.belmelia.universe.activity.dao.fragments

internal const val CORSEID_PARAM = "courseIdParam"
internal const val SHOWEV_PARAM = "showEvParam"
