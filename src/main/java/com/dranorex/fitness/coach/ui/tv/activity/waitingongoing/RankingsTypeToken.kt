/*
 * Keeps the full generic list type of ranking entries for Gson.
 */
package com.dranorex.fitness.coach.ui.tv.activity.waitingongoing

import com.google.gson.reflect.TypeToken
import com.dranorex.fitness.coach.data.entity.activity.ActivityBoardDataLocal

internal class RankingsTypeToken : TypeToken<ArrayList<ActivityBoardDataLocal>>() {
}
