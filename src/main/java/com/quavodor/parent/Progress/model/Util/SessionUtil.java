/*
 * Static helpers that turn epoch times and "yyyy-MM-dd"-style strings into display text, week
 * ranges, day counts and session states. Each method builds its own SimpleDateFormat or Calendar,
 * so no formatter is shared between calls. Unless Locale.ENGLISH is given, they use the device's
 * default time zone and locale. The week builders return a map whose "startDate" and "endDate"
 * keys hold lists of equal length, matched by index. getSelectedStudent joins the app's current
 * user with a stored selection to find one child.
 */
package com.quavodor.parent.Progress.model.Util;

import android.text.format.DateUtils;

import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.utilities.MLog;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class SessionUtil {
    private static final String TAG = "SessionUtil";

    /**
     * Get currentTime and match
     * return 1 if upcoming
     * return 2 if active
     * @param startTime
     * @param EndTime
     * @return
     */
    public static int isUpcomingOrActiveSession(long startTime,long EndTime) {
        // The reference time comes from SharedPrefUtils, not from System.currentTimeMillis(), so
        // the state follows that stored value.
        long currentTime = SharedPrefUtils.getCurrentTime();
        // Both bounds are exclusive and compared as absolute values. With start 100 and end 200, a
        // now of 150 gives 2, while 100, 200 or 250 all give 1.
        if(Math.abs(startTime) < Math.abs(currentTime) && Math.abs(currentTime) < Math.abs(EndTime)){
            MLog.e(TAG," current time");
            // active
            return 2;
        }
        // upcoming
        return 1;
    }

    /**
     * returns the end of the given day (23:59:59) in milies.
     * @param time
     */

    public static long todaysTimeLeftInMilies(long time) {
        // The day is found in the default zone, then 23:59:59 is appended and the string is parsed
        // back. The result is that second as an absolute epoch value, not a duration.
        String todaysdate = SessionUtil.getDate(time,"yyyy-MM-dd")+" 23:59:59";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(todaysdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = date.getTime();

        return time;
    }

    /**
     * Formats the given time using pattern
     * @param milliSeconds
     * @param pattern
     * @return
     */
    public static String getDate(long milliSeconds, String pattern)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // The Calendar only carries the instant, and the formatter applies the default zone and
        // locale to it.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    public static long getSelectedTimeofTimeZone(Date utc){
        // Looking the zone up by the default zone's own ID yields the default zone.
        TimeZone timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(timeZone);
        // The date is formatted and parsed with the same formatter and zone, so the instant is
        // unchanged except that milliseconds are dropped.
        String formatterDateString = simpleDateFormat.format(utc);

        try {
            utc = simpleDateFormat.parse(formatterDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            utc = null;
        }

        return utc.getTime();
    }

    public static long getSelectedTimeofTimeZoneByMili(Long time){
        Date date = null;
        try {
            // This string is in the default zone, and so is the formatter that parses it, so
            // setting the zone to the default again changes nothing. The net result is the input
            // truncated to whole seconds.
            String startTime=  SessionUtil.getDate(time,"yyyy-MM-dd HH:mm:ss");
            TimeZone timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpleDateFormat.parse(startTime);
            simpleDateFormat.setTimeZone(timeZone);
            String formatterDateString = simpleDateFormat.format(date);
            date = simpleDateFormat.parse(formatterDateString);

        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }

        return date.getTime();
    }


    public static String getDate(String dateString) {

        // The output pattern keeps only the day, the full month name in the default locale, and
        // the year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy");
        java.util.Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        return outputText;
    }

    public static String getDateMonth(String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // The output has no year and ends with a trailing space.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM ");
        java.util.Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        return outputText;
    }

    public static String getDateClasses(String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // Gives a numeric day/month/year string from the same input pattern.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        return outputText;
    }

    /* Get date from Long*/
    public static String getDateFromLong(Long timestamp){
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = sdf.format(date);
        // With "MMM dd, yyyy", element 1 is the year with a leading space, which is why it is
        // compared to " 1970".
        String splitString [] = formattedDate.split(",");
        // A year of 1970 is taken to mean the value was in seconds, so it is redone times 1000.
        // For example, 1,000,000,000 read as milliseconds falls about 11.6 days into 1970, so it
        // is formatted again as 1,000,000,000,000 ms.
        if (splitString[1].equalsIgnoreCase(" 1970")){
            date = new Date(timestamp*1000);
            formattedDate = sdf.format(date);
        }
        return formattedDate;
    }

    /* Get date from Long in milliseconds*/
    public static String getDateFrommilliseconds(Long timestamp){
        // Unlike getDateFromLong, no seconds check is made, so the input must already be in
        // milliseconds.
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    public static String getDateDay(String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only the weekday name and a 12-hour time with an AM/PM marker are kept, and the date
        // itself is dropped.
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, hh:mm a");
        java.util.Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        return outputText;
    }

    public static String getDateDaywithToday(String dateString) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, hh:mm a");
        Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String outputText = outputFormat.format(date);
        // Element 1 after the split is the time with its leading space, so a match today gives a
        // result such as "Today, 09:30 AM".
        if (DateUtils.isToday(date.getTime())) {
            outputText =  "Today,"+outputText.split(",")[1];
        }

        return outputText;
    }

    public static HashMap<String,ArrayList> getDateDay() {
        ArrayList<String> startListDate = new ArrayList();
        ArrayList<String> endListDate = new ArrayList();
        HashMap<String,ArrayList> hashMapweek = new HashMap<>();

        // There are 49 passes, for i from 1 to 49. Pass i covers the week i weeks before the
        // current one, so the lists run from the most recent week backward.
        for (int i = 1; i< 50 ;i++) {

            int daysAgo = 7;
            if (i > 0) {
                daysAgo = i*7;
            }
            Date date = new Date();
            SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Each pass restarts from the current moment, so the passes do not build on one
            // another.
            int currentDay = cal.get(Calendar.DAY_OF_WEEK);
            // This counts the days since the locale's first day of the week, e.g. Wednesday (4)
            // minus Sunday (1) is 3, and Sunday in a week that starts on Monday is 6.
            int offset = (currentDay - cal.getFirstDayOfWeek() + 7) % 7;
            // For example, on a Wednesday in a locale whose week starts on Sunday, offset is 3.
            // With i = 2 this moves back 17 days, to the Sunday two weeks before this week's
            // Sunday.
            cal.add(Calendar.DATE, (-offset) - daysAgo);

            String beginingOfWeek = format.format(cal.getTime());
            // The end is six days after the start, so each range spans seven days, inclusive.
            cal.add(Calendar.DATE, 6);
            String startDate = beginingOfWeek;
            String endDate = format.format(cal.getTime());
            startListDate.add(startDate.toString());
            endListDate.add(endDate.toString());
            // The same two list objects are put under the same keys on every pass, so the map ends
            // up holding the full lists.
            hashMapweek.put("startDate",startListDate);
            hashMapweek.put("endDate",endListDate);
        }

        return hashMapweek;
    }

    public static HashMap<String,ArrayList> getFutureWeek() {
        ArrayList<String> startListDate = new ArrayList();
        ArrayList<String> endListDate = new ArrayList();
        HashMap<String,ArrayList> hashMapweek = new HashMap<>();
        Date date = new Date();
        SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The end is taken before the calendar moves, so the single range runs from the first day
        // of the current week to today.
        String endDate = format.format(cal.getTime());
        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
        int offset = (currentDay - cal.getFirstDayOfWeek() + 7) % 7;

        cal.add(Calendar.DATE, -offset);
        String strDate = format.format(cal.getTime());
        startListDate.add(strDate.toString());
        endListDate.add(endDate.toString());
        hashMapweek.put("startDate",startListDate);
        hashMapweek.put("endDate",endListDate);
        return hashMapweek;
    }

    public static HashMap<String,ArrayList> getNextWeek() {
        ArrayList<String> startListDate = new ArrayList();
        ArrayList<String> endListDate = new ArrayList();
        HashMap<String,ArrayList> hashMapweek = new HashMap<>();
        Date date = new Date();
        SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String beginingOfWeek = format.format(cal.getTime());
        // The range runs from today to seven days later, which is eight calendar days counting
        // both ends.
        cal.add(Calendar.DATE, 7);
        String startDate = beginingOfWeek;
        Date date1 = cal.getTime();
        String endDate = format.format(date1);
        startListDate.add(startDate.toString());
        endListDate.add(endDate.toString());
        hashMapweek.put("startDate",startListDate);
        hashMapweek.put("endDate",endListDate);
        System.out.println(startDate+" - "+endDate);
        return hashMapweek;
    }

    public static String getDateMonthFormat(String strDate) {
        String outputDate = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The "-" marks where the suffix goes. For a third day of March this gives "03- March ";
        // the split yields "03", so the index is 3 and the suffix is "rd", giving "03rd March ".
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd- MMMM ");
        java.util.Date date = null;
        try {
            date = inputFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputText = outputFormat.format(date);
        String replaceText = "-";
        int index = Integer.valueOf(outputText.split(replaceText)[0]);
        String noSuffix = SessionUtil.getDayOfMonthSuffix(index);
        outputDate = outputText.replace(replaceText, noSuffix);
        return outputDate;
    }
    /**
     * Returns epoch seconds rather than milliseconds, in the "MMM dd, yyyy" form that
     * getDateFromLong produces. A parse failure is passed to the caller instead of being caught.
     */
    public static long getLongFromDate(String finalDate) throws ParseException {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        Date date = simpleDateFormat.parse(finalDate);
        return date.getTime()/1000;
    }


    /**
     * Get Current Student user
     */
    public static Student getSelectedStudent() {

        // The list and the stored ID are both taken from the app's current user.
        List<Student>  studentList = ParentApp.getInstance().getCurrentUser().getChildStudentList();
        String studentUser = SharedPrefUtils.getSelectedStudentUser(ParentApp.getInstance().getCurrentUser().getUserId());
        for (Student student : studentList) {
            // IDs match ignoring case and the first match wins. An empty list, or no match,
            // returns null.
            if (student.getId().equalsIgnoreCase(studentUser)) {
                return student;
            }
        }

        return null;
    }

    // This method will return the suffix of the day number i.e. 13[th], 22[nd].
    public static String getDayOfMonthSuffix(final int n) {
        // Values outside 1 to 31 give a single space, not an empty suffix.
        if (n < 1 ||  n > 31) return " ";
        // The days 11 to 13 must be handled before the modulo, which would otherwise give "st",
        // "nd" and "rd". For example, 12 gives "th" and 22 gives "nd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }


    public static int getNumberOfDaysToExpire(Long expiryDate){
        // An expiryDate of 0 is replaced by the current time in milliseconds before the
        // seconds-based subtraction below.
        long iniTime = expiryDate;
        if(expiryDate==0){
            iniTime = System.currentTimeMillis();
        }
        long currentTime = System.currentTimeMillis()/1000;
        long diff = (currentTime- iniTime);

        // Integer division by 86,400 seconds truncates toward zero. An expiry 172,800 seconds in
        // the past gives 2, and a future expiry gives a negative count or 0.
        int numberOfDays = (int) (diff/(24 * 60 * 60));
        return numberOfDays;
    }

    /**
     * Returns the number of whole days between two "yyyy-MM-dd" dates, or 0 if either can't be parsed.
     */
    public static long getDaysBetweenDates(String startDate, String endDate) {
        //Dates to compare
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date1 = null;
        Date date2 = null;
        long dates = 0;
        try {
            date1 = sdf.parse(startDate);
            date2 = sdf.parse(endDate);
            // The dates are parsed as midnight in the default zone. If endDate comes before
            // startDate, the result is negative.
            dates = getUnitBetweenDates(date1, date2, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dates;
    }

    /**
     * Get a diff between two dates
     * @param startDate the oldest date
     * @param endDate the newest date
     * @param timeUnit the unit in which you want the diff
     * @return the diff value, in the provided unit
     */
    private static long getUnitBetweenDates(Date startDate, Date endDate, TimeUnit timeUnit) {
        long timeDiff = endDate.getTime() - startDate.getTime();
        // convert truncates toward zero, so 36 hours becomes 1 day and -36 hours becomes -1 day.
        return timeUnit.convert(timeDiff, TimeUnit.MILLISECONDS);
    }

    public static int getColor(int[]color, int percentage){
        // The buckets are 0–25, 26–50, 51–75 and 76–100, mapping to indexes 0 to 3; anything
        // negative or above 100 maps to index 4, so the array needs five entries. For example, 60
        // gives color[2].
        if (percentage >= 0 && percentage <= 25) {
            return color[0];
        } else if (percentage > 25 && percentage <= 50) {
            return color[1];
        } else if (percentage > 50 && percentage <= 75) {
            return color[2];
        } else if (percentage > 75 && percentage <= 100) {
            return color[3];
        } else {
            return color[4];
        }

    }

    public static int parseInt(String s) {
        try {
            // Null, empty, non-numeric and out-of-int-range strings all give 0, so 0 cannot tell
            // bad input from a real zero.
            if (s == null || s.isEmpty()) {
                return 0;
            }
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean istobeheld(String dateToStr) {
        long diffinLong = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(dateToStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date1 = new Date();
        diffinLong = (date2.getTime() - date1.getTime());
        // Returns true only if the parsed time is strictly after now; a time equal to now gives
        // false.
        return diffinLong > 0 ? true : false;
    }


}
