/*
 * Declares the callbacks that report a permission prompt's grant or denial.
 */
package com.dranorex.fitness.coach.ui.mobile.permission

interface SystemPermissionCallback {
    fun onPermissionsGranted(permissionType: Int)
    fun onPermissionsDenied(permissionType: Int)
}
