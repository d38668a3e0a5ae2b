/*
 * Declares four file-private string constants, usable only inside this file.
 */
package com.belmelia.universe.activity.dao.fragments

private const val COURSEID_PARAM = "courseIdParam"
private const val JOINED_PARAM = "joinedParam"
private const val PAYSTATUS_PARAM = "payStatusParam"
private const val FREE_PARAM = "freeParam"
