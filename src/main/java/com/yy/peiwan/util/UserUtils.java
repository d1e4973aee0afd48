package com.yy.peiwan.util;

import java.util.Calendar;

/**
 * User profile helpers.
 */
public class UserUtils {

    /** Age this year for a birth year, as text. */
    public static String getAgeByBirthYear(Integer birthYear) {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - birthYear);
    }
}
