/*
 * Integer codes 0 to 3 saying why a list load is requested.
 */
package com.dranorex.fitness.coach.constant

enum class RequestFor(val value:Int) {
    FIRST_TIME(0),
    REFRESH_WITH_NO_ITEMS(1),
    REFRESH_WITH_ITEMS(2),
    PAGINATION(3)
}
