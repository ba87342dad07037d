/*
 * Builds the home screen's drawer menu as a list of NavigationItem values. Each entry is tagged
 * with one of the string constants below so a click handler can tell entries apart. getItems adds
 * entries in a fixed order and includes the owner-only entries when isForGymOwner is true. Some
 * entries carry NavigationItemChild lists that form a second level. The Context is used only to
 * pick the label of the theme toggle.
 */
package com.dranorex.fitness.coach.ui.mobile.home.navigation

import android.content.Context
import com.dranorex.fitness.coach.R
import com.dranorex.fitness.coach.extention.isDarkThemeOn

/**
 * Holds no state, and all members live in the companion object, so callers use Navigation.getItems
 * and the constants without an instance.
 */
class Navigation {
    companion object {
        /**
         * Navigation type tags are stored in navigationType and passed back through
         * NavigationItemClickListener, so each must stay distinct. For example, APPROVED_MEMBER
         * and APPROVED_COACH share the label text_active but differ here.
         */
        const val ONGOING_ACTIVITY = "ONGOING_ACTIVITY"
        const val ACTIVITY_SCHEDULE = "ACTIVITY_SCHEDULE"
        const val ACTIVITY_HISTORY = "ACTIVITY_HISTORY"

        const val MEMBERS = "MEMBERS"
        const val ADD_MEMBER = "ADD_MEMBER"
        const val INVITED_MEMBER = "INVITED_MEMBER"
        const val APPROVED_MEMBER = "APPROVED_MEMBER"
        const val PENDING_REQUEST_MEMBER = "PENDING_REQUEST_MEMBER"
        const val REMOVED_MEMBER = "REMOVED_MEMBER"
        const val REJECTED_REQUEST_MEMBER = "REJECTED_REQUEST_MEMBER"

        const val COACHES = "COACHES"
        const val APPROVED_COACH = "APPROVED_COACH"
        const val PENDING_REQUEST_COACH = "PENDING_REQUEST_COACH"
        const val REMOVED_COACH = "REMOVED_COACH"
        const val REJECTED_REQUEST_COACH = "REJECTED_REQUEST_COACH"

        const val INTEGRATIONS = "INTEGRATIONS"

        const val ON_DEMAND = "ON_DEMAND"
        const val ON_DEMAND_AUTO_RECORDED = "ON_DEMAND_AUTO_RECORDED"
        const val ON_DEMAND_MANUAL_UPLOAD = "ON_DEMAND_MANUAL_UPLOAD"

        const val ROOMS = "ROOMS"
        const val AUDIO_VIDEO = "AUDIO_VIDEO"
        const val ACTIVATE_TV = "ACTIVATE_TV"

        const val SETTINGS = "SETTINGS"
        const val LOGOUT = "LOGOUT"

        const val DARK_LIGHT_MODE = "DARK_LIGHT_MODE"


        /**
         * Returns a new list on each call, so isExpanded set on earlier items is not carried over.
         * For a gym owner the list has nine top-level entries: ongoing, schedule, history,
         * members, coaches, integrations, video library, settings and logout. Otherwise it has
         * five: schedule, history, video library, settings and logout.
         */
        fun getItems(context: Context, isForGymOwner: Boolean): ArrayList<NavigationItem> {
            val items = ArrayList<NavigationItem>()

            if (isForGymOwner) {
                items.add(
                    NavigationItem(
                        R.string.text_ongoing_activity,
                        R.drawable.ic_nav_ongoing_activity,
                        ONGOING_ACTIVITY
                    )
                )
            }

            items.add(
                NavigationItem(
                    R.string.text_activity_schedule,
                    R.drawable.ic_nav_activity_schedule,
                    ACTIVITY_SCHEDULE
                )
            )
            items.add(
                NavigationItem(
                    R.string.text_activity_history,
                    R.drawable.ic_nav_activity_history,
                    ACTIVITY_HISTORY
                )
            )

            // This owner-only block places members, coaches and integrations between history and
            // the video library; run only scopes each child list to its block.
            if (isForGymOwner) {
                run {
                    // Member children are added in display order, and the child adapter shows them
                    // by list position.
                    val memberChildItems = ArrayList<NavigationItemChild>()

                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_add_new_members,
                            ADD_MEMBER
                        )
                    )
                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_invited_member,
                            INVITED_MEMBER
                        )
                    )
                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_active,
                            APPROVED_MEMBER
                        )
                    )
                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_pending_request,
                            PENDING_REQUEST_MEMBER
                        )
                    )
                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_inactive,
                            REMOVED_MEMBER
                        )
                    )
                    memberChildItems.add(
                        NavigationItemChild(
                            R.string.text_rejected_request,
                            REJECTED_REQUEST_MEMBER
                        )
                    )

                    // Members is an expandable parent: MEMBERS tags the parent itself while each
                    // child carries its own tag.
                    items.add(
                        NavigationItem(
                            R.string.text_members,
                            R.drawable.ic_nav_members,
                            MEMBERS,
                            memberChildItems
                        )
                    )
                }

                run {
                    // Coaches get four children; unlike members there is no add or invited entry.
                    val coachChildItems = ArrayList<NavigationItemChild>()

                    coachChildItems.add(
                        NavigationItemChild(
                            R.string.text_active,
                            APPROVED_COACH
                        )
                    )
                    coachChildItems.add(
                        NavigationItemChild(
                            R.string.text_pending_request,
                            PENDING_REQUEST_COACH
                        )
                    )
                    coachChildItems.add(
                        NavigationItemChild(
                            R.string.text_inactive,
                            REMOVED_COACH
                        )
                    )
                    coachChildItems.add(
                        NavigationItemChild(
                            R.string.text_rejected_request,
                            REJECTED_REQUEST_COACH
                        )
                    )

                    items.add(
                        NavigationItem(
                            R.string.text_coaches,
                            R.drawable.ic_nav_coaches,
                            COACHES,
                            coachChildItems
                        )
                    )
                }

                // Integrations passes no child list, so it keeps the default empty one.
                items.add(
                    NavigationItem(
                        R.string.text_integrations,
                        R.drawable.ic_nav_integrations,
                        INTEGRATIONS
                    )
                )
            }

            // Video library is shown to everyone with two children. The label text_on_demand maps
            // to ON_DEMAND_MANUAL_UPLOAD, while ON_DEMAND tags only the parent.
            run {
                val childItems = ArrayList<NavigationItemChild>()

                childItems.add(NavigationItemChild(R.string.text_recorded_live, ON_DEMAND_AUTO_RECORDED))
                childItems.add(NavigationItemChild(R.string.text_on_demand, ON_DEMAND_MANUAL_UPLOAD))

                items.add(NavigationItem(R.string.text_video_library, R.drawable.ic_nav_on_demand, ON_DEMAND, childItems))
            }

            run {
                val childItems = ArrayList<NavigationItemChild>()

                // Rooms is the only owner-only child, so settings has four children for owners and
                // three otherwise.
                if (isForGymOwner) {
                    childItems.add(NavigationItemChild(R.string.text_rooms, ROOMS))
                }

                childItems.add(NavigationItemChild(R.string.text_audio_video_encoding, AUDIO_VIDEO))
                // The label names the theme to switch to: with dark theme on it reads light mode,
                // otherwise dark mode. It is fixed when getItems runs, so the list must be rebuilt
                // after a theme change for the label to follow.
                childItems.add(
                    NavigationItemChild(
                        if (context.isDarkThemeOn()) R.string.text_light_mode else R.string.text_dark_mode,
                        DARK_LIGHT_MODE
                    )
                )
                childItems.add(NavigationItemChild(R.string.text_activate_tv, ACTIVATE_TV))

                items.add(NavigationItem(R.string.text_settings, R.drawable.ic_settings, SETTINGS, childItems))
            }

            // Logout is always the last entry and has no children.
            items.add(NavigationItem(R.string.text_logout, R.drawable.ic_nav_logout, LOGOUT))

            return items
        }
    }
}
