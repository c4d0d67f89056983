/*
 * Rounds a double half-up to a given number of decimal places, so 66.666664 with two places gives
 * 66.67.
 */
package com.zenrevel.teacherapp.teacherappnew.StudentList;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalUtils {

    public static double round(double value,int places)
    {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places,RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }
}
