/*
 * Converts between a setting's own range and a 0–100 slider position, and offers tolerance-based
 * comparisons of numbers.
 */
package com.obletix.help;

public class MathHelper {
    /**
     * Example: min 0.5, max 2.5, setting 1.0 gives (0.5 / 2.0) * 100 = 25. Settings outside the
     * range give values below 0 or above 100.
     */
    public static int getSliderValueForSetting(float min, float max, float setting) {
        float valueNormalized = (setting - min) / (max - min);
        valueNormalized *= 100.0f;
        return Math.round(valueNormalized);
    }

    /**
     * Inverse of getSliderValueForSetting: progress 25 with min 0.5 and max 2.5 gives 0.25 * 2.0 +
     * 0.5 = 1.0.
     */
    public static float getSettingValueForSlider(float min, float max, int sliderProgress) {
        float sliderZeroToOne = ((float) sliderProgress) / 100.0f;
        return ((max - min) * sliderZeroToOne) + min;
    }

    public static boolean isFloatInteger(float floatTest) {
        return Math.abs(floatTest - Math.round(floatTest)) < 0.01f;
    }


    /**
     * True inside [from, to] or within mMinimalAngle of either end. Example: from 10, to 20,
     * source 21, margin 2 gives true.
     */
    public static boolean isBetween(double from, double to, double source, double mMinimalAngle){
        // is source between from and to?

        boolean isIn = (from <= source && to >= source);



        if(!isIn){

            double diffFrom = Math.abs(source - from);
            double diffTo = Math.abs(to - source);
            if(diffFrom < mMinimalAngle){isIn = true;}
            if(diffTo < mMinimalAngle){isIn = true;}
        }

        return isIn;
    }

    public static boolean isSecondBigger(float firstValue, float secondValue, float minDifference) {
        return (secondValue - firstValue > minDifference);
    }



}
