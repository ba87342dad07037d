/*
 * Maps heart-rate readings to display colours and detects whether a reading has moved between
 * fixed BPM bands. Colour selection works on a percentage of maximum heart rate. Band detection
 * works on raw BPM against the constants below.
 */
package com.dranorex.fitness.coach.utill;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dranorex.fitness.coach.R;

public class HeartbeatUtill {

    private static final int BLUE= 103;
    private static final int GREEN = 120;
    private static final int YELLOW = 137;
    private static final int ORANGE = 154;
    private static final int RED = 200;



    /**
     * The int cast truncates toward zero. For example, 150 / 190.0 * 100 = 78.9 becomes 78, which
     * picks the 70–80 colour. A maxHeartRate of 0 with heartRate 0 gives NaN, which casts to 0 and
     * therefore grey.
     */
    public static int getHeartBeatColor(Context context, double maxHeartRate, int heartRate) {
        int percentage = (int) (heartRate / maxHeartRate * 100);
        return getHeartBeatPercentageColor(context, percentage);
    }

    public static int getHeartBeatPercentageColor(Context context, int percentage) {
        return getHeartBeatPercentageColor(context, (double) percentage);
    }

    public static int getHeartBeatPercentageColor(Context context, double percentage) {

        // The bands are: 0 or less is grey, below 60, 60–69, 70–79, 80–89, and 90 or more.
        if (percentage <= 0)
            return ContextCompat.getColor(context, R.color.color_CDCCCC);
        else if (percentage < 60)
            return ContextCompat.getColor(context, R.color.color_507FB1);
        else if (percentage < 70)
            return ContextCompat.getColor(context, R.color.color_55BA6B);
        else if (percentage < 80)
            return ContextCompat.getColor(context, R.color.color_D6C345);
        else if (percentage < 90)
            return ContextCompat.getColor(context, R.color.color_CF832D);
        else
            return ContextCompat.getColor(context, R.color.color_FF0000);
    }

    /**
     * Returns false only when both readings fall in the same open band. For example, 110 and 115
     * both lie between 103 and 120, so the result is false. Moving from 100 to 110 crosses 103, so
     * the result is true.
     */
    public static boolean isBandChanged(int previousBPM, int currentBPM){

        if((previousBPM>=0 && previousBPM<=BLUE) && (currentBPM>=0 && currentBPM<=BLUE))
            return false;
        else if((previousBPM>BLUE && previousBPM<GREEN) && (currentBPM>BLUE && currentBPM<GREEN))
            return false;
        else if((previousBPM>GREEN && previousBPM<YELLOW) && (currentBPM>GREEN && currentBPM<YELLOW))
            return false;
        else if((previousBPM>YELLOW && previousBPM<ORANGE) && (currentBPM>YELLOW && currentBPM<ORANGE))
            return false;
        else return !((previousBPM > ORANGE) && (currentBPM > ORANGE));
    }

}
