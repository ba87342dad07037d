package com.dranorex.fitness.coach.eventbus

/**
 * Asks the open activity lists to load again.
 */
class ActivityListRefreshEvent
