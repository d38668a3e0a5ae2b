package com.belmelia.universe.entity

/**
 * Refresh group information.
 */
class RxNotifyRefreshGroup
