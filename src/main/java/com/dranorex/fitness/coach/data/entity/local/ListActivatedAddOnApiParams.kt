/*
 * Paging parameters for listing activated add-ons, starting at offset 0 with 20 per page.
 */
package com.dranorex.fitness.coach.data.entity.local

class ListActivatedAddOnApiParams(
    var accessToken: String? = null,
    var gymId: String? = null,
    var offset: Int? = 0,
    var limit: Int? = LIMIT,
) {
    companion object {
        const val LIMIT = 20
    }
}
