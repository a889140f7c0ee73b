/*
 * Static helpers and shared state for the dashboard. Four public static id strings are read by
 * other classes, for example ChapterUtils when it builds its progress URL, so they must be
 * assigned before that happens. The other members split a date string, look up a subject's color,
 * open a fragment transaction, and turn a JSON body into a model with Gson.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.Gson;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.SubjectMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {



    public static String curriculumId;
    public static String gradeId;
    public static String subjectId;
    public static String userId;


    /**
     * The input must start with "yyyy-MM-dd HH:mm:ss" or ParseException is thrown. The result is
     * {full month name, two-digit day, four-digit year}. The month name uses the default locale,
     * while parsing uses English.
     */
    public static String[] getDay(String activityDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date d = sdf.parse(activityDate);
        String formattedTime = new SimpleDateFormat("MMMM").format(d); // extracting Month
        String formattedTimeDate = new SimpleDateFormat("dd").format(d); // extracting Day
        String formattedTimeYear = new SimpleDateFormat("yyyy").format(d); // extracting Year

        String[] activityDetails = {formattedTime, formattedTimeDate, formattedTimeYear};
        return activityDetails;
    }

    /**
     * Unknown ids fall back to the "default" entry. If "default" is also absent, unboxing the null
     * Integer throws NullPointerException.
     */
    public static int getSubjectColorId(String id) {
        if (SubjectDesignConstants.SUBJECT_LINE_MAP.containsKey(id)) {
            return SubjectDesignConstants.SUBJECT_LINE_MAP.get(id);
        }
        return SubjectDesignConstants.SUBJECT_LINE_MAP.get("default");
    }

    /**
     * context must be a FragmentActivity. The returned transaction is not committed; the caller
     * must commit it.
     */
    public static FragmentTransaction getFragmentTransaction(Context context) {
        return ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
    }

    /** Parse the response string and convert it to the appropriate object **/
    public static BaseModel getParsedData(String response) {
        BaseModel sampleModal = null;
        JSONObject json;
        Gson gson = new Gson();
        try {
            // Parsing here only checks that the text is a JSON object. Invalid text returns null.
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // The body is always mapped to SubjectMain, whatever the caller expects.
        sampleModal = gson.fromJson(json.toString(), SubjectMain.class);
        return sampleModal;
    }

}
