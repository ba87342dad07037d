/*
 * Gson-mapped holder for a TV socket id, a TV id and an access token; each field defaults to null.
 */
package com.dranorex.fitness.coach.data.entity

import com.google.gson.annotations.SerializedName

data class AuthenticateTv(
	@SerializedName("tv_socket_id")
    val tvSocketId: String? = null,
	@SerializedName("tv_id")
    val tvId: String? = null,
	@SerializedName("access_token")
    val accessToken: String? = null,
)
