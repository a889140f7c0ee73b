/*
 * Parses server JSON into AppData for account screens. parseApiResponse dispatches by request tag,
 * and only updateProfilePassword is handled; every other tag returns null. The other helpers turn
 * country, state and city responses into key-to-name TreeMaps, read a manually added school id,
 * and copy error objects from profile updates into the AppData error fields. The two-argument
 * constructor supplies inputkey and inputvalue, which the city parser needs.
 */
package com.quavodor.parent.modules.account.Parser;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.MLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends ApiParser {

    private static final String TAG = "ProfileParser";

    /**
     * Key of the nested object the city parser reads when inputvalue is India.
     */
    private String inputkey;

    /**
     * Selects which city response shape to parse. It must be non-null before parseCityResponse
     * runs, because that method calls equals on it.
     */
    private String inputvalue;

    public ProfileParser() {

    }

    public ProfileParser(String inputKey, String inputValue) {
        this.inputkey = inputKey;
        this.inputvalue = inputValue;

    }

    @Override
    public AppData parseApiResponse(String apiResponse, String requestTag)
            throws JSONException {
        AppData appData = null;
        MLog.d("apiResponse", "apiResponse parseApiResponse\t" + apiResponse);
        // Only the password tag is matched. Any other tag leaves appData null.
        switch (requestTag) {

            case "updateProfilePassword":
                appData = parseChangepasswordResponse(apiResponse);

                break;


        }
        return appData;
    }

    /**
     * Wraps the country map in AppData. The map is empty when the response is not valid JSON,
     * because parseCountryJsonResponse catches the exception.
     */
    private AppData parseCountriesData(String apiResponse) throws JSONException {


        TreeMap<String, String> returnCountryTreeMap = new TreeMap<String, String>();

        AppData appData = new AppData();
        returnCountryTreeMap = parseCountryJsonResponse(apiResponse);

        appData.setData(returnCountryTreeMap);
        return appData;
    }

    /**
     * An error object takes precedence: its message and code go into the error fields and no data
     * is set. Otherwise school_id is stored as a string.
     */
    private AppData parseSchoolDataAddedManually(String apiResponse)
            throws JSONException {
        String schoolId;
        AppData appData = new AppData();
        JSONObject userObject = new JSONObject(apiResponse);
        if (userObject.has("error")) {
            JSONObject jsonErrorObject = userObject.getJSONObject("error");
            appData.setErrorMessage(jsonErrorObject.optString("message"));
            appData.setErrorCode(jsonErrorObject.optInt("code"));
        } else {
            schoolId = userObject.optString("school_id");

            appData.setData(schoolId);
        }

        return appData;
    }

    /**
     * Copies each top-level key with its string value; for example, {"IN":"India"} maps IN to
     * India. A parse failure is logged, and the method returns whatever entries were read before
     * it, possibly none.
     */
    private TreeMap<String, String> parseCountryJsonResponse(
            String serverJsonResponse) {

        TreeMap<String, String> map = new TreeMap<String, String>();
        try {

            String countryName = "";
            JSONObject jsonObject = new JSONObject(serverJsonResponse);


            for (@SuppressWarnings("unchecked")
                 Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                countryName = jsonObject.getString(key);


                map.put(key, countryName);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return map;
    }

    private AppData parseStatesData(String apiResponse) {


        TreeMap<String, String> returnStateTreeMap = new TreeMap<String, String>();

        AppData appData = new AppData();
        returnStateTreeMap = parseServerResponse(apiResponse);

        appData.setData(returnStateTreeMap);
        return appData;
    }


    /**
     * Reads the entries of the states object. If states is missing or a value cannot be read as a
     * string, the loop stops and the entries collected so far are returned without passing through
     * sortByComparator.
     */
    private TreeMap<String, String> parseServerResponse(
            String serverJsonResponse) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        try {

            String countryName = "";

            JSONObject jsonObject1 = new JSONObject(serverJsonResponse);
            String status = (String) jsonObject1.get("states").toString();

            JSONObject jsonObject = jsonObject1.getJSONObject("states");


            for (@SuppressWarnings("unchecked")
                 Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {

                String key = iter.next();

                countryName = jsonObject.getString(key);

                map.put(key, countryName);
            }
            map = sortByComparator(map);


        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return map;
    }


    /**
     * Sorts the entries by value with String.compareTo into a list, then copies them into a new
     * TreeMap, whose iteration order is by key.
     */
    private static TreeMap<String, String> sortByComparator(TreeMap<String, String> unsortTreeMap) {

        List<Map.Entry<String, String>> list = new LinkedList<Map.Entry<String, String>>(unsortTreeMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });


        TreeMap<String, String> sortedTreeMap = new TreeMap<String, String>();
        for (Iterator<Map.Entry<String, String>> it = list.iterator(); it.hasNext(); ) {

            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            sortedTreeMap.put(entry.getKey(), entry.getValue());

        }
        return sortedTreeMap;
    }

    private AppData parseCitiesData(String apiResponse) {

        TreeMap<String, String> returnStateTreeMap = new TreeMap<String, String>();

        AppData appData = new AppData();
        returnStateTreeMap = parseCityResponse(apiResponse);
        appData.setData(returnStateTreeMap);
        return appData;
    }

    /**
     * Handles two response shapes. For India, the cities sit in one nested object under inputkey.
     * Otherwise every top-level value must be an object, and their entries are merged into one
     * map, with later duplicate keys overwriting earlier ones.
     */
    private TreeMap<String, String> parseCityResponse(
            String serverJsonResponse) {


        TreeMap<String, String> map = new TreeMap<String, String>();
        // Any failure in either branch is logged, and the entries read up to that point are
        // returned.
        if (inputvalue.equals("India")) {
            try {

                String countryName = "";

                JSONObject jsonObject1 = new JSONObject(serverJsonResponse);
                JSONObject jsonObject = jsonObject1
                        .getJSONObject(inputkey + "");

                for (@SuppressWarnings("unchecked")
                     Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {

                    String key = iter.next();
                    countryName = jsonObject.getString(key);

                    map.put(key, countryName);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        } else {
            try {

                String countryName = "";
                JSONObject json = new JSONObject(serverJsonResponse);

                Iterator<String> iter = json.keys();


                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject jsonObject = json.getJSONObject(key);


                    Iterator<String> iter1 = jsonObject.keys();

                    while (iter1.hasNext()) {
                        String key1 = iter1.next();
                        countryName = jsonObject.getString(key1);

                        map.put(key1, countryName);

                    }

                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

        }

        return map;
    }

    /**
     * Only a status of failed is examined, and in that case the error object must exist or
     * getJSONObject throws to the caller. Any other status returns an AppData with no data and no
     * error set.
     */
    private AppData parseProfileUpdateResponse(String apiResponse) throws JSONException {
        AppData data = new AppData();
        MLog.d(TAG, " " + apiResponse);
        JSONObject updateProfileResponseJSONObject = new JSONObject(
                apiResponse);
        if (updateProfileResponseJSONObject.optString("status").equals("failed")) {

            final JSONObject jsonErrorObject = updateProfileResponseJSONObject
                    .getJSONObject("error");
            data.setErrorMessage(jsonErrorObject.optString("message"));
            data.setErrorCode(jsonErrorObject.optInt("code"));

        }
        return data;
    }

    /**
     * When an error object is present, its message is kept but the error code is set to 0. A
     * response with a status and no error stores an empty data string, and a response with neither
     * returns a bare AppData.
     */
    private AppData parseChangepasswordResponse(String apiResponse) throws JSONException {
        AppData appData = new AppData();
        MLog.d("apiResponse", "apiResponse grade\t" + apiResponse);
        JSONObject gradeResponseJsonObject = new JSONObject(apiResponse);

        if (gradeResponseJsonObject.has("error")) {
            final JSONObject jsonErrorObject = gradeResponseJsonObject.getJSONObject("error");
            int responseCode = jsonErrorObject.optInt("code");
            String msg = jsonErrorObject.optString("message");
            appData.setErrorCode(0);
            appData.setErrorMessage(msg);
        } else if (gradeResponseJsonObject.has("status")) {
            String data = gradeResponseJsonObject.optString("status");
            appData.setData("");

        }
        return appData;
    }

}
