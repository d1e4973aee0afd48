package com.yy.peiwan.util;

import com.yy.core.profile.bean.PeiwanInfo;

import java.util.Calendar;

/**
 * User profile helpers.
 */
public class UserUtils {

    /** Age this year for a birth year, as text. */
    public static String getAgeByBirthYear(Integer birthYear) {
        // A null birthYear fails on unboxing. The result is the current year minus birthYear, with
        // no check on the range.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - birthYear);
    }

    /** Age of the user from the profile birthday ("yyyy..." gives the age this year, else the text itself). */
    public static String getAge(PeiwanInfo info) {
        if (info.birthday == null || info.birthday.isEmpty()) {
            // A missing or empty birthday shows as "18".
            return "18";
        }
        // Longer than four characters: the first four must be digits, e.g. "1995-06-01" gives
        // birth year 1995, otherwise NumberFormatException. Four or fewer characters are returned
        // as they are.
        return info.birthday.length() > 4 ? getAgeByBirthYear(Integer.valueOf(info.birthday.substring(0, 4))) : info.birthday;
    }

    /** Age as shown on the age badge. */
    public static String formatAge(Integer age) {
        return String.valueOf(age);
    }
}
