/*
 * Adds no operations beyond the login repository contract it extends.
 */
package com.dranorex.fitness.coach.repository.selectstudio

import com.dranorex.fitness.coach.repository.login.LoginRepository

interface SelectStudioRepository : LoginRepository {

}
