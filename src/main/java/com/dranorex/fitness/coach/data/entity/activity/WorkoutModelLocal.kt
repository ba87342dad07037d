/*
 * Keeps a local workout leaderboard as a list of board entries plus a map from user id to the full
 * user record. createRankings seeds both from a member list, and updateDataWithApiData then merges
 * server rows into them, matching on user_id.
 */
package com.dranorex.fitness.coach.data.entity.activity

class WorkoutModelLocal {

    var rankings: ArrayList<ActivityBoardDataLocal>? = null

    var usersMap: HashMap<String, ActivityUsers>? = null

    var currentUserRank:Int = 1
    /**
     * Replaces rankings with a new list on every call, but usersMap is only created when absent,
     * so users from earlier calls stay in the map. A null member list leaves rankings empty.
     */
    fun createRankings(memberlist: List<ActivityUsers>?) {
        this.rankings = ArrayList<ActivityBoardDataLocal>()
        if (usersMap == null) {
            usersMap = HashMap<String, ActivityUsers>()
        }
        memberlist?.let {
            for(per in it){
                var activityBoardDataLocal = ActivityBoardDataLocal(per.user_id,per.calories_burnt,0,0.0)
                rankings?.add(activityBoardDataLocal)
                usersMap?.put(per.user_id,per)
            }
        }
    }

    /**
     * Merges the server's leaderboard for the joined activity: known users get their calories and
     * heart-rate percent, unknown ones are added.
     */
    fun updateDataWithApiData(joinActivityData: JoinActivityData, leaderBoard: List<ActivityUsers>) {
        if (rankings == null) rankings = ArrayList()
        if (usersMap == null) usersMap = HashMap()
        for (user in leaderBoard) {
            // This is a linear search by user_id, so merging 3 leaderboard rows into 10 ranked
            // entries takes up to 30 comparisons.
            val ranked = rankings?.find { it.user_id == user.user_id }
            if (ranked == null) {
                rankings?.add(ActivityBoardDataLocal(user.user_id, user.calories_burnt, 0, user.max_heart_rate_percent))
            } else {
                ranked.calories_burnt = user.calories_burnt
                ranked.max_heart_rate_percent = user.max_heart_rate_percent
            }
            usersMap?.put(user.user_id, user)
        }
    }
}
