/*
 * Stores one gym's add-on connection settings and credentials, mapped by Gson from snake_case JSON
 * and passed between Android components as a Parcelable. getAddOn and getAddOnSyncStatus turn the
 * raw id and status into enum values, falling back to MIND_BODY and CONFIGURED.
 * isConfigurationValid picks the required-field check that matches the resolved add-on. The parcel
 * layout depends on position: writeToParcel and createFromParcel list the twenty values in the
 * same order, with addOnId preceded by a presence flag.
 */
package com.dranorex.fitness.coach.data.entity.integration

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.constant.AddOnStatus
import com.dranorex.fitness.coach.constant.AddOnType

data class Integration(


    @SerializedName("user_id")
    var userId: String? = null,

    @SerializedName("gym_id")
    var gymId: String? = null,

    @SerializedName("app_id")
    var appId: String? = null,

    @SerializedName("add_on_id")
    var addOnId: Int? = AddOnType.MIND_BODY.value,

    @SerializedName("add_on_name")
    var addOnName: String? = null,

    @SerializedName("site_id")
    var siteId: String? = null,

    @SerializedName("site_url")
    var siteUrl: String? = null,

    @SerializedName("source_name")
    var sourceName: String? = null,

    @SerializedName("source_password")
    var sourcePassword: String? = null,

    @SerializedName("api_key")
    var apiKey: String? = null,

    @SerializedName("staff_auth_token")
    var staffAuthToken: String? = null,

    @SerializedName("expiry_date")
    var expiryDate: String? = null,

    @SerializedName("add_on_status")
    var add_on_status: String? = AddOnStatus.CONFIGURED.value,

    @SerializedName("created_at")
    var createdAt: String? = null,

    @SerializedName("updated_at")
    var updatedAt: String? = null,

    @SerializedName("api_url")
    var apiUrl: String? = null,

    @SerializedName("mt_user_id")
    var mtUserId: String? = null,

    @SerializedName("client_id")
    var clientId: String? = null,

    @SerializedName("client_secret")
    var clientSecret: String? = null,

    @SerializedName("mt_tenant")
    var mtTenant: String? = null
) : Parcelable {

    /**
     * Only a non-empty appId counts here; credentials are not examined, so this can be true while
     * isConfigurationValid is false.
     */
    fun isConfigured() = (!appId.isNullOrEmpty())
    /**
     * A null addOnId and an id that AddOnType.fromInt does not recognize both give MIND_BODY, so
     * callers always receive a non-null add-on.
     */
    fun getAddOn(): AddOnType {
        addOnId?.let {
            return AddOnType.fromInt(it) ?: AddOnType.MIND_BODY
        } ?: run {
            return AddOnType.MIND_BODY
        }
    }

    /**
     * Same fallback as getAddOn: a null status, or a string that fromString does not match, gives
     * CONFIGURED.
     */
    fun getAddOnSyncStatus(): AddOnStatus {
        add_on_status?.let {
            return AddOnStatus.fromString(it) ?: AddOnStatus.CONFIGURED
        } ?: run {
            return AddOnStatus.CONFIGURED
        }
    }

    /**
     * The when has no else branch, so it must stay exhaustive over AddOnType; a new constant will
     * not compile until a case is added here.
     */
    fun isConfigurationValid(): Boolean {
        return when (getAddOn()) {
            AddOnType.MIND_BODY -> isMbConfigurationValid()
            AddOnType.MARIANA_TEK -> isMtConfigurationValid()
        }
    }

    /**
     * MIND_BODY needs all five of these to be non-null and non-empty; appId is not required by
     * this check.
     */
    fun isMbConfigurationValid(): Boolean {

        return  !sourceName.isNullOrEmpty() &&
                !sourcePassword.isNullOrEmpty() &&
                !apiKey.isNullOrEmpty() &&
                !siteId.isNullOrEmpty() &&
                !siteUrl.isNullOrEmpty()
    }

    /**
     * MARIANA_TEK shares apiKey with the other check; mtUserId and staffAuthToken are not tested.
     */
    fun isMtConfigurationValid(): Boolean {

        return  !apiUrl.isNullOrEmpty() &&
                !mtTenant.isNullOrEmpty() &&
                !apiKey.isNullOrEmpty() &&
                !clientId.isNullOrEmpty() &&
                !clientSecret.isNullOrEmpty()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(gymId)
        parcel.writeString(appId)
        // presence flag, followed by the value when set
        val addOnId = addOnId
        if (addOnId != null) {
            parcel.writeInt(1)
            parcel.writeInt(addOnId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(addOnName)
        parcel.writeString(siteId)
        parcel.writeString(siteUrl)
        parcel.writeString(sourceName)
        parcel.writeString(sourcePassword)
        parcel.writeString(apiKey)
        parcel.writeString(staffAuthToken)
        parcel.writeString(expiryDate)
        parcel.writeString(add_on_status)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(apiUrl)
        parcel.writeString(mtUserId)
        parcel.writeString(clientId)
        parcel.writeString(clientSecret)
        parcel.writeString(mtTenant)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Integration> {
        override fun createFromParcel(parcel: Parcel): Integration {
            // The fourth argument reads the flag first and reads the id only when the flag is
            // non-zero, so a null addOnId comes back as null rather than as the MIND_BODY default.
            return Integration(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Integration?> {
            return arrayOfNulls(size)
        }
    }
}
