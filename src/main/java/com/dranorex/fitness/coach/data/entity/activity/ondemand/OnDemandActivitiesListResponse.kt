/*
 * Carries an on-demand activity list and its statistics, and passes them between Android
 * components as a Parcelable. writeToParcel writes an int presence flag for each field, followed
 * by that field's contents when present. Creator.createFromParcel reads the same sequence in the
 * same order, so the two methods must change together.
 */
package com.dranorex.fitness.coach.data.entity.activity.ondemand

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.dranorex.fitness.coach.data.entity.user.Statistics
import com.dranorex.fitness.coach.data.entity.activity.my.ActivityData

class OnDemandActivitiesListResponse(@SerializedName("list") val list: ArrayList<ActivityData>? = ArrayList(),
                                     @SerializedName("statistics") val statistics: Statistics? = null) : Parcelable
{
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int)
	{
		if (list != null)
		{
			dest.writeInt(1)
			// The count tells the reader how many ActivityData records follow; two items are
			// written as 1, 2, then both items.
			dest.writeInt(list.size)
			list.forEach {
				it.writeToParcel(dest, 0)
			}
		}
		else
		{
			dest.writeInt(0)
		}

		if (statistics != null)
		{
			dest.writeInt(1)
			statistics.writeToParcel(dest, 0)
		}
		else
		{
			dest.writeInt(0)
		}
	}

	class Creator : Parcelable.Creator<OnDemandActivitiesListResponse>
	{
		override fun createFromParcel(source: Parcel): OnDemandActivitiesListResponse
		{
			// A non-zero flag is followed by the item count and the items
			val list = source.readInt().let {
				if (it != 0)
				{
					val size = source.readInt()
					ArrayList<ActivityData>(size).apply {
						for (pos in 0 until size)
						{
							add(ActivityData.CREATOR.createFromParcel(source))
						}

					}
				}
				else null
			}
			// This is read after the list so the stream position matches the writer, and a zero
			// flag means no Statistics bytes follow.
			val statistics = source.readInt().let {
				when (it)
				{
					0 -> null
					else -> Statistics.CREATOR.createFromParcel(source)
				}
			}
			return OnDemandActivitiesListResponse(list, statistics)
		}

		override fun newArray(size: Int): Array<OnDemandActivitiesListResponse?> = arrayOfNulls(size)
	}

	companion object
	{
		// @JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
		@JvmField
		final val CREATOR: Parcelable.Creator<OnDemandActivitiesListResponse> = Creator()
	}
}
