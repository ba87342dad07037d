/*
 * Declares no members of its own, so every operation comes from the login contract.
 */
package com.dranorex.fitness.coach.repository.setting

import com.dranorex.fitness.coach.repository.login.LoginRepository

interface SettingRepository : LoginRepository {

}
