/*
 * Turns the server's JSON responses for student-related requests into AppData results.
 * parseApiResponse picks a private handler by request tag, and each handler fills in either data
 * or an error message. Some handlers also depend on object state. The link and unlink handlers
 * read the Student given to the three-argument constructor. The multi-link and school-detail
 * handlers read studentListData, which comes either from that constructor or from an earlier
 * searchStudentForParent parse on the same instance. So the search response must be parsed before
 * the school-detail response, and on the same object.
 */
package com.quavodor.parent.modules.account.Parser;

import android.content.Context;

import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for student requests; parseApiResponse is the only entry point, and every other method is
 * a private step behind it.
 */
public class StudentParser extends ApiParser {

    /**
     * Log tag passed to each MLog.d call in this class.
     */
    private static final String TAG = "StudentParser";
    /**
     * Set only by the three-argument constructor and null otherwise; the single-link and unlink
     * handlers call getId on it, so those tags need a parser built with a student.
     */
    private Student student;
    /**
     * Holds the students found by a search parse, or the list given to the constructor; the
     * school-detail handler updates these Student objects in place.
     */
    private List<Student> studentListData;
    private Context context;

    /**
     * To parse the Api response.
     * @param apiResponse the string response receive from the server.
     * @return an object containing the result. The object contains either
     * the response or error message or error code (if any)
     */
    @Override
    public AppData parseApiResponse(String apiResponse, String requestTag) throws JSONException {

        MLog.d(TAG, "Request tag::::::::::::" + requestTag);
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);

        // The tags are compared exactly and case-sensitively against the literals as spelled here.
        // The literal is the receiver of equals, so a null tag matches nothing and does not throw.
        // An unknown or null tag makes the method return null rather than an AppData, so callers
        // must handle a null result.
        return "studentAuthenticate".equals(requestTag)
                ? handleRegistrationResponse(apiResponse)
                : "getStudentDatail".equals(requestTag)
                ? handleStudentDetailResponse(apiResponse)
                : "searchStudentForParent".equals(requestTag)
                ? handleSearchParentForParentResponse(apiResponse)
                : "searchStudentSchoolDetail".equals(requestTag)
                ? handlesearchStudentSchoolDetailResponse(apiResponse)
                : "linkParentStudent".equals(requestTag)
                ? handleLinkParentStudentAccountResponse(apiResponse)
                : "linkParentStudents".equals(requestTag)
                ? handleLinkParentStudentsAccountResponse(apiResponse)
                : "unlinkParentStudent".equals(requestTag)
                ? handleunLinkParentStudentsAccountResponse(apiResponse)
                : "createtudent".equals(requestTag)
                ? handleCreateStudentResponse(apiResponse)
                : null;
    }

    /**
     * Stores only the context; student and studentListData stay null, so use this form only for
     * tags that do not read those fields.
     */
    public StudentParser(Context pContext) {
        context = pContext;
    }

    /**
     * Leaves every field null; it suits the registration, create, detail and search tags, because
     * the search handler fills studentListData itself.
     */
    public StudentParser() {
    }

    /**
     * A null argument leaves its field at the default null, so passing null here behaves like not
     * passing the value at all.
     */
    public StudentParser(Student student, List<Student> studentListData) {
        if (student != null) {
            this.student = student;
        }
        if (studentListData != null) {
            this.studentListData = studentListData;
        }
    }

    /**
     * A "success" status puts the "uid" string in data, for example
     * {"status":"success","uid":"42"} gives data "42". A "failed" status with an "error" object
     * sets error.message, which optString turns into an empty string if absent. Any other status
     * returns an AppData with neither data nor message.
     */
    private AppData handleRegistrationResponse(String apiResponse){
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        try{
            JSONObject responseJsonObject = new JSONObject(apiResponse);
            // getString throws if "status" is missing, so a response without it ends in the
            // generic error message.
            if(responseJsonObject.getString("status").equals("success")) {
                appData.setData(responseJsonObject.getString("uid"));
            } else if(responseJsonObject.getString("status").equals("failed")) {
                if(responseJsonObject.has("error")){
                    appData.setErrorMessage(responseJsonObject.getJSONObject("error").optString("message"));
                }
            }
        }catch(JSONException e){
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }

    /**
     * Same flow as the registration handler, but the id is read from "userId" instead of "uid".
     */
    private AppData handleCreateStudentResponse(String apiResponse){
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        try{
            JSONObject responseJsonObject = new JSONObject(apiResponse);
            if(responseJsonObject.getString("status").equals("success")) {
                appData.setData(responseJsonObject.getString("userId"));
            } else if(responseJsonObject.getString("status").equals("failed")) {
                if(responseJsonObject.has("error")){
                    appData.setErrorMessage(responseJsonObject.getJSONObject("error").optString("message"));
                }
            }
        }catch(JSONException e){
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }

    /**
     * Reports success only when "profile" exists and contains "uid"; every other shape, and any
     * JSONException from getParsedStudent, produces the generic message.
     */
    private AppData handleStudentDetailResponse(String apiResponse){
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        try{
            JSONObject responseJsonObject = new JSONObject(apiResponse);
            if(responseJsonObject.has("profile")) {
                if (responseJsonObject.getJSONObject("profile").has("uid")) {
                    Student student = getParsedStudent(responseJsonObject);
                    if (student != null) {
                        appData.setData(student);
                    } else {
                        appData.setErrorMessage("Something went wrong");
                    }
                }else{
                    appData.setErrorMessage("Something went wrong");
                }
            } else {
                appData.setErrorMessage("Something went wrong");
            }
        }catch(JSONException e){
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }

    /**
     * Builds a Student from three parts of the response: "profile" (required), "school" (the key
     * is required) and "subscription" (optional). Each profile field is read with getString, so
     * one missing field throws, and the detail handler turns that into its generic error. isPaid
     * and courseId start as "0", so they stay "0" unless the subscription data changes them.
     */
    private Student getParsedStudent(JSONObject responseJsonObject) throws JSONException{
        Student student = new Student();

        JSONObject responseProfileObject = responseJsonObject.getJSONObject("profile");
        // get throws when the "school" key is absent, so the whole parse fails; a present but
        // non-object value is read as "no school".
        Object responseSchoolObject = responseJsonObject.get("school");
        Object responseSubscriptionObject;


        student.setId(responseProfileObject.getString("uid"));
        student.setFirstName(responseProfileObject.getString("first_name"));
        student.setLastName(responseProfileObject.getString("last_name"));
        student.setName(responseProfileObject.getString("name"));
        student.setUserName(responseProfileObject.getString("username"));
        student.setEmail(responseProfileObject.getString("email"));
        student.setGradeId(responseProfileObject.getString("grade_id"));
        student.setGradeName(responseProfileObject.getString("grade_name"));
        student.setCurriculumName(responseProfileObject.getString("curriculum_name"));
        student.setCurriculumId(responseProfileObject.getString("curriculum_id"));
        student.setProfilePictureUrl(responseProfileObject.getString("picture"));
        student.setIsPaid("0");
        student.setCourseId("0");

        // hasSchool becomes true only when "school" is an object that contains "name"; every other
        // case sets false.
        if(responseSchoolObject instanceof JSONObject) {
            JSONObject responseJsonSchoolObject = responseJsonObject.getJSONObject("school");
            if(responseJsonSchoolObject.has("name")) {
                String schoolName = responseJsonSchoolObject.getString("name");
                if(schoolName != null){
                    student.setSchoolName(schoolName);
                }else{
                    student.setSchoolName("");
                }

                // optString with a null fallback returns null when "address" is absent, and the
                // next step then stores an empty string instead.
                String schoolAddress = responseJsonSchoolObject.optString("address", null);
                if(schoolAddress != null){
                    student.setSchoolAddress(schoolAddress);
                }else{
                    student.setSchoolAddress("");
                }
                student.setHasSchool(true);
            }else {
                student.setHasSchool(false);
            }
        }else{
            student.setHasSchool(false);
        }

        // The subscription is optional; a value that is not a JSON object is ignored, leaving
        // isPaid and courseId at "0".
        if(responseJsonObject.has("subscription"))
        {
            responseSubscriptionObject = responseJsonObject.get("subscription");
            if(responseSubscriptionObject instanceof JSONObject) {

                JSONObject responseJsonSubscriptionObject = responseJsonObject.getJSONObject("subscription");
                // "paid" is copied as a string when present; otherwise the earlier default of "0"
                // stays.
                if(responseJsonSubscriptionObject.has("paid")) {
                    student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
                }

                student.setCourseId("0");

                // Lookup path is details, then the student's curriculum id, then grade id. has
                // guards each level, but getJSONObject throws if the curriculum entry is not an
                // object.
                if(responseJsonSubscriptionObject.has("details")){
                    if(responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId())){
                        if(responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())){
                            // The grade entry may be a single product object or an array of them;
                            // wrapping a lone object lets one loop handle both. Any other value
                            // makes getJSONArray throw.
                            JSONArray productList = new JSONArray();
                            Object boardGradeObject =responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                            if(boardGradeObject instanceof JSONObject){
                                productList.put(boardGradeObject);
                            }else{
                                productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                            }
                            // Any product with course_id "1" maps the curriculum and grade pair to
                            // a course id. For example, curriculum "2" with grade "9" gives "16".
                            // Pairs outside the four listed keep "0", and repeated matches just
                            // set the same value again.
                            for (int j=0;j<productList.length();j++){
                                JSONObject productDetails = productList.getJSONObject(j);
                                if (productDetails.has("course_id")&&productDetails.getString("course_id").equals("1")){
                                    if (student.getCurriculumId().equals("1")&&student.getGradeId().equals("9")){
                                        student.setCourseId("13");
                                    } else if (student.getCurriculumId().equals("1")&&student.getGradeId().equals("10")){
                                        student.setCourseId("14");
                                    } else if (student.getCurriculumId().equals("2")&&student.getGradeId().equals("9")){
                                        student.setCourseId("16");
                                    } else if (student.getCurriculumId().equals("2")&&student.getGradeId().equals("10")){
                                        student.setCourseId("15");
                                    }
                                }

                            }

                        }
                    }

                }
            }
        }

        return student;
    }


    /**
     * The response must be a top-level JSON array. The parsed list is stored in studentListData so
     * a later school-detail parse can use it. If parsing throws, the field keeps its earlier value
     * (null on a fresh instance), and that value is still set as data next to the error message.
     */
    private AppData handleSearchParentForParentResponse(String apiResponse) {
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        try {
            JSONArray responseJsonArray = new JSONArray(apiResponse);
            studentListData = getStudents(responseJsonArray);
        } catch (JSONException e) {
            appData.setErrorMessage("Something went wrong");
        }
        appData.setData(studentListData);
        return appData;
    }

    /**
     * Skips entries that are not objects or have no "uid". Every other listed field is read with
     * getString, so one missing field aborts the whole list with a JSONException. School and
     * subscription fields are not set here; the school-detail response supplies them.
     */
    private List<Student> getStudents(JSONArray studentJArray) throws JSONException {

        List<Student> childStudentList = new ArrayList<Student>();
        ArrayList<String> studentIdArray = new ArrayList<String>();
        JSONArray studentIds = new JSONArray();
        for (int i = 0; i < studentJArray.length(); i++) {
            Student student = new Student();
            if (studentJArray.get(i) instanceof JSONObject) {
                JSONObject studentJObject = studentJArray.getJSONObject(i);
                if (studentJObject.has("uid")) {
                    student.setId(studentJObject.getString("uid"));

                    student.setUserName(studentJObject.getString("username"));
                    student.setEmail(studentJObject.getString("email"));
                    student.setCurriculumId(studentJObject.getString("curriculum_id"));
                    student.setGradeId(studentJObject.getString("grade_id"));
                    student.setMobileNumber(studentJObject.getString("mobile"));
                    student.setCurriculumName(studentJObject.getString("curriculum_name"));
                    student.setGradeName(studentJObject.getString("grade_name"));
                    student.setName(studentJObject.getString("name"));
                    student.setProfilePictureUrl(studentJObject.getString("picture"));
                    student.setIsPaid("0");
                    student.setCourseId("0");
                    childStudentList.add(student);
                    studentIds.put(studentJObject.getString("uid"));
                    studentIdArray.add(studentJObject.getString("uid"));

                }
            }
        }

        return childStudentList;
    }

    /**
     * Expects an object keyed by student id. It walks studentListData, updates each Student in
     * place, and returns that same list as data. studentListData must be set before this tag is
     * parsed, because a null list is not handled here.
     */
    private AppData handlesearchStudentSchoolDetailResponse(String apiResponse) {

        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        try {
            JSONObject responseJsonObject = new JSONObject(apiResponse);
            for (Student student : studentListData) {
                String sId = student.getId();

                if (responseJsonObject.has(sId))
                {
                    // get throws if a student's entry has no "school" key, which ends the whole
                    // parse with the generic message.
                    Object responseSchoolObject = responseJsonObject.getJSONObject(sId).get("school");

                    if (responseSchoolObject instanceof JSONObject) {

                        JSONObject responseJsonSchoolObject = responseJsonObject.getJSONObject(sId).getJSONObject("school");

                        if (responseJsonSchoolObject.has("name"))
                        {
                            student.setHasSchool(true);
                            student.setSchoolName(responseJsonSchoolObject.getString("name"));
                            // The address is kept only when it is non-empty and not the literal
                            // text "null"; otherwise "--" is shown. Note that getParsedStudent
                            // uses an empty string in that case.
                            if (responseJsonSchoolObject.has("address") &&
                                    !responseJsonSchoolObject.getString("address").equals("") &&
                                    !responseJsonSchoolObject.getString("address").equals("null"))
                            {
                                student.setSchoolAddress(responseJsonSchoolObject.getString("address"));
                            } else
                                {
                                student.setSchoolAddress("--");
                            }
                        } else {
                            student.setHasSchool(false);
                        }
                    } else {
                        student.setHasSchool(false);
                    }

                        // The subscription handling repeats getParsedStudent's rules: paid copied
                        // when present, courseId reset to "0", then the same curriculum and grade
                        // mapping.
                        if(responseJsonObject.getJSONObject(sId).has("subscription")) {

                            Object responseSubscriptionObject = responseJsonObject.getJSONObject(sId).get("subscription");
                            if (responseSubscriptionObject instanceof JSONObject) {

                                JSONObject responseJsonSubscriptionObject = responseJsonObject.getJSONObject(sId).getJSONObject("subscription");
                                if (responseJsonSubscriptionObject.has("paid")) {
                                    student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
                                }

                                student.setCourseId("0");

                                if (responseJsonSubscriptionObject.has("details")) {
                                    if (responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId())) {
                                        if (responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
                                            JSONArray productList = new JSONArray();
                                            Object boardGradeObject = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                                            if (boardGradeObject instanceof JSONObject) {
                                                productList.put(boardGradeObject);
                                            } else {
                                                productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                                            }
                                            for (int j = 0; j < productList.length(); j++) {
                                                JSONObject productDetails = productList.getJSONObject(j);
                                                if (productDetails.has("course_id") && productDetails.getString("course_id").equals("1")) {
                                                    if (student.getCurriculumId().equals("1") && student.getGradeId().equals("9")) {
                                                        student.setCourseId("13");
                                                    } else if (student.getCurriculumId().equals("1") && student.getGradeId().equals("10")) {
                                                        student.setCourseId("14");
                                                    } else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("9")) {
                                                        student.setCourseId("16");
                                                    } else if (student.getCurriculumId().equals("2") && student.getGradeId().equals("10")) {
                                                        student.setCourseId("15");
                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }

                } else {
                    // A student missing from the response is only marked as having no school; its
                    // paid and course values stay as they were.
                    student.setHasSchool(false);
                }
            }
            // Data is set only after every student has been processed. An exception partway leaves
            // the earlier students already modified, but returns just the error message.
            appData.setData(studentListData);
        } catch (JSONException e) {
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }

    /**
     * A top-level "failed" status reports the error object's code and message. Code "0" with
     * "Unauthorized access" (trimmed, case-insensitive) is replaced by a message asking the user
     * to log in again. Integer.valueOf throws NumberFormatException for a non-numeric code, and
     * the JSONException catch does not catch that.
     */
    private AppData handleLinkParentStudentAccountResponse(String apiResponse) {
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        int errorCode = 0;
        try {
            JSONObject resJson = new JSONObject(apiResponse);

            if (resJson.has("status") && resJson.getString("status").equals("failed")) {
                JSONObject errorObject = resJson.getJSONObject("error");
                String errorCode1 = errorObject.getString("code");
                String errorMessage = errorObject.getString("message");
                if (errorCode1.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                    // session is expired
                    errorMessage = "Oops you have logged in to your quavodor account from any other device. Please login again";
                }
                appData.setErrorMessage(errorMessage);
                appData.setErrorCode(Integer.valueOf(errorCode1));
            } else {
                    // Otherwise the response is read as per-student results keyed by the
                    // constructor student's id, and that entry's status decides the outcome.
                    JSONObject firstChildJson = resJson.getJSONObject(student.getId());

                    if (firstChildJson.getString("status").equals("failed"))
                    {
                        JSONObject errorObject = firstChildJson.getJSONObject("error");
                        errorCode = errorObject.getInt("code");
                        String errorMessage = errorObject.getString("message");

                        appData.setErrorMessage(errorMessage);
                        appData.setErrorCode(errorCode);
                    } else if(firstChildJson.getString("status").equals("success"))
                    {
                        // On success the data is the same Student instance given to the
                        // constructor.
                        appData.setData(student);
                    }

            }

        } catch (JSONException e) {
            // Prints the stack trace and then returns the generic message, unlike the other
            // handlers, which only set the message.
            e.printStackTrace();
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }

    /**
     * Same top-level failure handling as the single-link handler. Only the first list entry's id
     * is looked up, so the other students' results are never read. An empty list throws
     * IndexOutOfBoundsException. On success the data is the string "success", not a Student.
     */
    private AppData handleLinkParentStudentsAccountResponse(String apiResponse) {
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        int errorCode = 0;
        try {
            JSONObject resJson = new JSONObject(apiResponse);

            if (resJson.has("status") && resJson.getString("status").equals("failed"))
            {
                JSONObject errorObject = resJson.getJSONObject("error");
                String errorCode1 = errorObject.getString("code");
                String errorMessage = errorObject.getString("message");
                if (errorCode1.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                    // session is expired
                    errorMessage = "Oops you have logged in to your quavodor account from any other device. Please login again";
                }
                appData.setErrorMessage(errorMessage);
                appData.setErrorCode(Integer.valueOf(errorCode1));
            } else
                {
                    JSONObject firstChildJson = resJson.getJSONObject(studentListData.get(0).getId());

                    if (firstChildJson.getString("status").equals("failed"))
                    {
                        errorCode = firstChildJson.getJSONObject("error").getInt("code");
                        String errorMessage = firstChildJson.getJSONObject("error").getString("message");

                        appData.setErrorMessage(errorMessage);
                        appData.setErrorCode(errorCode);
                    } else if(firstChildJson.getString("status").equals("success"))
                    {
                        appData.setData("success");
                    }

            }

        } catch (JSONException e) {
            appData.setErrorMessage("Something went wrong");
        }

        return appData;
    }

    /**
     * Follows the single-link handler's flow, but neither failure branch sets an error code on
     * AppData; only the message is reported. On success the data is the constructor's Student.
     */
    private AppData handleunLinkParentStudentsAccountResponse(String apiResponse)
    {
        MLog.d(TAG, "apiResponse::::::::::::" + apiResponse);
        AppData appData = new AppData();
        int errorCode = 0;
        try {
            JSONObject resJson = new JSONObject(apiResponse);

            if (resJson.has("status") && resJson.getString("status").equals("failed"))
            {
                JSONObject errorObject = resJson.getJSONObject("error");
                String errorCode1 = errorObject.getString("code");
                String errorMessage = errorObject.getString("message");
                if (errorCode1.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                    // session is expired
                    errorMessage = "Oops you have logged in to your quavodor account from any other device. Please login again";
                }
                appData.setErrorMessage(errorMessage);
            } else
                {

                    // The per-student entry is found by the constructor student's id, so the
                    // student field must be set for this tag.
                    JSONObject firstChildJson = resJson.getJSONObject(student.getId());

                    if (firstChildJson.getString("status").equals("failed"))
                    {
                        errorCode = firstChildJson.getJSONObject("error").getInt("code");
                        String errorMessage = firstChildJson.getJSONObject("error").getString("message");

                        appData.setErrorMessage(errorMessage);
                    } else if(firstChildJson.getString("status").equals("success"))
                    {
                        appData.setData(student);
                    }

                }


        } catch (JSONException e) {
            appData.setErrorMessage("Something went wrong");
        }
        return appData;
    }


}
