/*
 * Mutable holder gathering the details of an activity to create, including schedule, weekday
 * repeats, types, equipment, studio, room and coach. Every field is nullable and starts null,
 * except duration, privacy and schedule type, which carry defaults.
 */
package com.dranorex.fitness.coach.data.entity.local

import com.dranorex.fitness.coach.data.entity.Studio
import com.dranorex.fitness.coach.data.entity.room.EquipmentsRequired
import com.dranorex.fitness.coach.data.entity.room.Room
import java.util.ArrayList

class CreateActivityModel {
    var activityName: String? = null
    var activityLogoThumb: String? = null
    var activityLogoOriginal: String? = null
    var coachNotes: String? = null
    var description: String? = null
    var setup: String? = null
    var startDateTime: String? = null
    var endDatetime: String? = null
    var repeatOnWeekDays: ArrayList<Int>? = null
    var activityTypes: ArrayList<String>? = null
    var equipmentsRequired: ArrayList<EquipmentsRequired>? = null
    var studio: Studio? = null
    var room: Room? = null
    var coachId: String? = null
    /**
     * Starts at 0 rather than null, so an untouched model reports a duration of 0 ms.
     */
    var durationInMs: Long? = 0L
    var customRecurrenceDays: Int? = null
    /**
     * Defaults to PUBLIC and ONE_DAY, so these two are never null unless set that way.
     */
    var privacySettings: String? = "PUBLIC"
    var scheduleType: String? = "ONE_DAY"
}
