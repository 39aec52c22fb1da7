package com.fl.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time formats of the keyboards: dates "dd" + sep + "MM" + sep + "yyyy" (month 1..12,
 * ValidatorDate reads "ddMMyyyy"), times "HHmm" (DialogKeyTid returns e.g. "0905").
 */
public class DateTimeTools {

    private static final String TAG = "DateTimeTools";

    /**
     * Changes cal in place to midnight in the calendar's own time zone.
     */
    public static void clearHourMinutesSeconds(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static String getNaviFormattedDate(Calendar cal, String sep) {
        // Calendar months run 0..11, hence +1. For 5 January 2022 with sep "." the result is
        // "05.01.2022".
        return getNaviFormattedDate(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), sep);
    }

    // month 1..12
    public static String getNaviFormattedDate(int day, int month, int year, String sep) {
        return String.format("%02d%s%02d%s%04d", day, sep, month, sep, year);
    }

    public static String getNaviFormattedTime(Calendar cal) {
        // 9:05 gives "0905".
        return String.format("%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    // "HHmm" or "HH:mm" -> {hour, minute}
    public static int[] getTimeAsIntsFromString(String time) {
        // "09:05" gives 905, which becomes {9, 5}. Ranges are not checked, so "2599" gives {25,
        // 99}. Non-digits throw NumberFormatException.
        int hhmm = Integer.parseInt(time.replace(":", ""));
        return new int[]{hhmm / 100, hhmm % 100};
    }

    // "ddMMyyyy" -> {day, month 1..12, year}
    public static int[] getdDateAsIntsFromString(String date) {
        // Fixed positions without separators. A string shorter than 8 characters throws.
        return new int[]{
                Integer.parseInt(date.substring(0, 2)),
                Integer.parseInt(date.substring(2, 4)),
                Integer.parseInt(date.substring(4, 8))};
    }

    // "ddMMyyyy" -> Date, null if it is no date
    public static Date getDateFromString(String date) {
        SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
        // Strict parsing, so "31022022" gives null instead of rolling into March.
        df.setLenient(false);
        try {
            return df.parse(date);
        } catch (ParseException e) {
            LogToFile.log(TAG, "getDateFromString: " + date + ": " + e);
            return null;
        }
    }

    // Date -> {day, Calendar month 0..11, year}, as MainApplication.setForv_slut_date takes them
    public static int[] getDateAsInts(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new int[]{cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR)};
    }

    // month 1..12; 31/2 or month 13 is not valid
    public static boolean isDateValid(int day, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        // Clears the time fields so only the date is checked. A strict calendar throws in getTime
        // for a field out of range.
        cal.clear();
        cal.set(year, month - 1, day);
        try {
            cal.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // month 1..12, e.g. "Wednesday 5. January 2022"; sep follows the weekday
    public static String getLongFormattedDate(int day, int month, int year, String sep) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // The calendar is lenient here, so an invalid date rolls over, e.g. 32/1 becomes 1
        // February. Names follow the default locale.
        cal.set(year, month - 1, day);
        Date date = cal.getTime();
        return new SimpleDateFormat("EEEE").format(date) + sep + " " + new SimpleDateFormat("d. MMMM yyyy").format(date);
    }

    // true for a valid 24 hour "HHmm" or "HH:mm"
    public static boolean validate24hourformat(String time) {
        // Hours 00..23 and minutes 00..59 with an optional colon, so "24:00" and "9:05" fail.
        return time != null && time.matches("([01][0-9]|2[0-3]):?[0-5][0-9]");
    }
}
