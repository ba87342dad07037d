/*
 * Two roles, member and coach, each carrying an uppercase wire string equal to its own name.
 */
package com.dranorex.fitness.coach.constant

/**
 * The value is what the user APIs take as role.
 */
enum class UserRole(val value: String) {
    MEMBER("MEMBER"),
    COACH("COACH")
}
