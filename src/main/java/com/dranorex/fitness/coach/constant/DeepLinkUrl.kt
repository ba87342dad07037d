/*
 * Share link prefixes that each end in an empty query parameter waiting for an id.
 */
package com.dranorex.fitness.coach.constant

object DeepLinkUrl {
    const val SCHEDULE_PARENT_ACTIVITY = "https://share.sample-host.example/activity?pid="
    const val SCHEDULE_ACTIVITY = "https://share.sample-host.example/activity?aid="
}
