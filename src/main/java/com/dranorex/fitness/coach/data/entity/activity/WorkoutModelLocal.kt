package com.dranorex.fitness.coach.data.entity.activity

class WorkoutModelLocal {

    var rankings: ArrayList<ActivityBoardDataLocal>? = null

    var usersMap: HashMap<String, ActivityUsers>? = null

    var currentUserRank:Int = 1
    /**
     * Rankings are rebuilt on every call, but usersMap keeps earlier entries, so a repeated
     * user_id overwrites its entry. A null memberlist leaves rankings empty.
     */
    fun createRankings(memberlist: MutableList<ActivityUsers>?) {
        this.rankings = ArrayList<ActivityBoardDataLocal>()
        if (usersMap == null) {
            usersMap = HashMap<String, ActivityUsers>()
        }
        memberlist?.let {
            for(per in it){
                // Each entry starts from calories_burnt, with the other two values set to zero.
                var activityBoardDataLocal = ActivityBoardDataLocal(per.user_id,per.calories_burnt,0,0.0)
                rankings?.add(activityBoardDataLocal)
                usersMap?.put(per.user_id,per)
            }
        }
    }
}
