/*
 * Holds activity time buffers in minutes and the sorted label lists for activity types, setups,
 * privacy settings and equipment. The setup and privacy labels are built from the raw constants in
 * ActivitySetup and ActivityPrivacySettings through string extensions. Changing those constants
 * therefore changes the labels here and their sorted order.
 */
package com.dranorex.fitness.coach.constant

import com.dranorex.fitness.coach.extention.replaceUnderScoreWithSpace
import com.dranorex.fitness.coach.extention.toCamelCase

object ActivityConstant {
    /**
     * Both buffers are plain minute counts, so callers must convert them; for example, 30 minutes
     * is 1,800,000 ms.
     */
    const val WAITING_ROOM_ACTIVITY_BUFFER_IN_MIN = 30
    const val ACTIVITY_BUFFER_IN_MIN = 5
    /**
     * Each list is sorted once when the object is first used, so the shown order does not follow
     * the order written here.
     */
    val ACTIVITY_TYPES = arrayOf(
        "Dance", "Spinning", "Cardio", "Strength", "Interval Training",
        "Martial Arts", "Mobility", "Stretching", "Meditation", "Yoga",
        "Pilates", "Barre", "Sports", "Pole and Aerial", "Celebrity", "Others"
    ).sortedArray()

    val ACTIVITY_SETUP = arrayOf(
        ActivitySetup.HYBRID.toCamelCase(),
        ActivitySetup.ONLINE.toCamelCase(),
        ActivitySetup.PHYSICAL.toCamelCase()
    ).sortedArray()

    /**
     * The two multi-word constants have their underscores replaced before case conversion, while
     * PUBLIC is a single word and skips that step.
     */
    val ACTIVITY_PRIVACY_SETTINGS = arrayOf(
        ActivityPrivacySettings.PUBLIC.toCamelCase(),
        ActivityPrivacySettings.MEMBERS_ONLY.replaceUnderScoreWithSpace().toCamelCase(),
        ActivityPrivacySettings.PASSWORD_PROTECTED.replaceUnderScoreWithSpace().toCamelCase()
    ).sortedArray()

    /**
     * sortedArray uses natural String order, which is case-sensitive and puts uppercase before
     * lowercase. Because 'O' sorts before 'a', "BOSU Ball" lands ahead of "Balance Pad".
     */
    val EQUIPMENT_LIST = arrayOf(
        "Mat", "Dumbbell", "Kettlebell", "Barbell", "Mobility Stick",
        "Weight Plates", "Pilates Ring", "Yoga Brick", "Foam Roller",
        "Massage Ball", "Massage Bar", "Stability Ball", "BOSU Ball",
        "Exercise Bike", "Treadmill", "Bodyweight",  "Cables",
        "Weights Machine", "Suspension", "Airex", "Wobble Board", "Plate", "Leg Weights",
        "Weighted Vest", "Dyna Disc", "Battle Rope", "Sandbag", "Resistance Bands"
        , "Gliding Disc", "Power Wheel", "Ab Wheel", "Medicine Ball", "Elliptical",
        "Rowing Machine", "Stairclimber", "Step Board", "Plyo Box", "Drumstick",
        "Push Up Bar", "Pull Up Bar", "Exercise Bench", "Weighted Hoop", "ViPR",
        "Agility Ladder",  "Agility Box", "Hurdles", "Agility Cones", "Balance Pad", "Jump Rope",
        "Reaction Ball"
    ).sortedArray()
}
