/*
 * Groups string constants into nested objects: Table holds preference key names and Name holds one
 * storage name. The private constructor stops Db itself from being created, so only the nested
 * objects are used.
 */
package com.dranorex.fitness.coach.data.db

class Db private constructor() {

    object Table {
        const val UNIQUE_ID = "pref_unique_id"
        const val GYM_COUNT = "pref_gym_count"
        const val CURRENT_APP_MODE = "pref_current_app_mode"
        const val SELECTED_GYM = "pref_selected_gym"
        const val AUDIO_VIDEO_SETTINGS = "pref_audio_video_settings"
        const val FCM_TOKEN = "pref_fcm_token"
        const val TOOLTIP = "pref_tooltip"
        const val APP_THEME = "pref_app_theme"
        const val APP_CONSTANT = "pref_app_constant"
    }

    object Name {
        const val APP_SPECIFIC = "paper_db_coach_app"
    }
}
