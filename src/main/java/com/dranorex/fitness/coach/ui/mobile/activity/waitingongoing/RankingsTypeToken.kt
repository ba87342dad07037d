/*
 * Gson type token that keeps the ArrayList element type for rankings at runtime.
 */
package com.dranorex.fitness.coach.ui.mobile.activity.waitingongoing

import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal

class RankingsTypeToken : TypeToken<ArrayList<ActivityBoardDataLocal>>()
