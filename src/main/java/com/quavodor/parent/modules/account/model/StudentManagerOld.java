/*
 * Wraps the student-account web calls a parent app makes: signing a student in, creating one,
 * searching a parent's pupils, and linking or unlinking them. Each public method builds a Volley
 * StringRequest with the shared API headers, turns caching off and queues it through the
 * application object. Results come back through one of three callback interfaces, which must be
 * set before the matching call. Sign-in and account creation both end in a profile fetch that
 * parses a Student. A pupil search fires a second request for school and subscription data and
 * merges it into the students it kept in a field.
 */
package com.quavodor.parent.modules.account.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentData;
import com.quavodor.parent.account.model.StudentNewData;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response listeners are fields, not per-call objects. They read the callback fields only when
 * a response arrives, so replacing a callback while a request is in flight sends that request's
 * result to the new callback.
 */
public class StudentManagerOld {

    private final int LINK_IN = 0;
    private final int CREATE_STUDENT = 1;
    private int SESSION_TYPE = LINK_IN;
    /**
     * Receives the results of sign-in, creation, the profile fetch and linking; unlinking and
     * searching report through their own callbacks below.
     */
    private StudentCallBack studentCallback;
    private UnlinkStudentCallback unlinkStudentCallback;
    private SearchStudentCallback searchStudentCallback;
    private StudentData studentData;
    private StudentNewData studentNewData;
    /**
     * Carries the students parsed from the pupil search to the school-detail handler, which fills
     * in the same Student objects before handing the list over.
     */
    private List<Student> studentListData;
    /**
     * Handles the sign-in reply: on status "success" it reads "uid" and chains into
     * getStudentDetail, so the caller's success comes from the profile listener and not from here.
     */
    private Response.Listener<String> authRequestSuccess
            = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("authenticateStudent success response", response);
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                // getString throws JSONException when "status" is absent, which the catch below
                // turns into a generic failure.
                if (responseJsonObject.getString("status").equals("success")) {
                    String uid = responseJsonObject.getString("uid");
                    getStudentDetail(uid);
                } else if (responseJsonObject.getString("status").equals("failed")
                        && responseJsonObject.has("error")) {
                    JSONObject errorJson = responseJsonObject.getJSONObject("error");
                    // optString gives an empty string when "message" is missing, so the caller may
                    // get an empty failure text.
                    studentCallback.onStudentFailed(errorJson.optString("message"));

                }
            } catch (JSONException ex) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener authRequestFailed
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Transport or HTTP errors land here; the caller sees a fixed message, not the Volley
            // error text, which only goes to the log.
            Log.d("authenticateStudent failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };
    /**
     * Parses the profile reply from getStudentDetail, which sign-in and creation both end in.
     */
    private Response.Listener<String> postLinkRequestSuccess
            = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("profile success response", response);
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                // A Student is built only when "profile" exists and holds "uid"; every other shape
                // gives the same generic failure.
                if (responseJsonObject.has("profile")) {
                    if (responseJsonObject.getJSONObject("profile").has("uid")) {
                        // getParsedStudent returns a new object or throws, so the null branch
                        // below only guards the call.
                        Student student = getParsedStudent(responseJsonObject);
                        if (student != null) {
                            studentCallback.onStudentSuccess(student);
                        } else {
                            studentCallback.onStudentFailed("Something went wrong");
                        }
                    } else {
                        studentCallback.onStudentFailed("Something went wrong");
                    }
                } else {
                    studentCallback.onStudentFailed("Something went wrong");
                }
            } catch (JSONException ex) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener postLinkRequestFailed
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("profile failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };
    /**
     * Same flow as the sign-in listener, except the new account's id is read from "userId" rather
     * than "uid" before the profile fetch.
     */
    private Response.Listener<String> createRequestSuccess
            = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("create student response", response);
            try {
                JSONObject responseJsonObject = new JSONObject(response);
                if (responseJsonObject.getString("status").equals("success")) {
                    String uid = responseJsonObject.getString("userId");
                    getStudentDetail(uid);
                } else if (responseJsonObject.getString("status").equals("failed")
                        && responseJsonObject.has("error")) {
                    JSONObject errorJson = responseJsonObject.getJSONObject("error");
                    studentCallback.onStudentFailed(errorJson.optString("message"));

                }
            } catch (JSONException ex) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener createRequestFailed
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("create student failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };

    /**
     * Handles the pupil-search reply, which must be a top-level JSON array; an object or other
     * text fails at parse time.
     */
    private Response.Listener<String> searchStudentRequestSuccess
            = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {

                JSONArray responseJsonArray = new JSONArray(response);
                // getStudents queues the school-detail request before it returns, and this field
                // is assigned only afterwards. The school-detail handler loops over this field, so
                // it relies on the assignment having happened before that second response is
                // processed.
                studentListData = getStudents(responseJsonArray);

            } catch (JSONException ex) {
                // Only a parse failure is reported from here; a successful parse reports nothing
                // yet, since the success callback fires once school data arrives.
                searchStudentCallback.onSearchFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener searchStudentRequestFailed
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("search student failed response", " " + error.getMessage());
            searchStudentCallback.onSearchFailed("Internal Server Error");
        }
    };
    /**
     * Merges school and subscription data into the students found by the pupil search, then
     * reports the whole list through onSearchSuccess.
     */
    private Response.Listener<String> searchStudentSchoolDetailRequestSuccess
            = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d("search student school success response", " " + response);
            try {
                // The reply is an object keyed by student id, each value holding "school" and
                // optionally "subscription".
                JSONObject responseJsonObject = new JSONObject(response);

                // Mutates the Student objects in place, so the list passed to onSearchSuccess
                // holds the merged values.
                for (Student student : studentListData) {
                    String sId = student.getId();

                    //school
                    if (responseJsonObject.has(sId)) {
                        // get throws if an id's entry has no "school" key, and that JSONException
                        // fails the whole search, not just that student.
                        Object responseSchoolObject = responseJsonObject.getJSONObject(sId).get("school");
                        // A school value that is not an object, such as null or an array, is
                        // treated as no school.
                        if (responseSchoolObject instanceof JSONObject) {
                            JSONObject responseJsonSchoolObject = responseJsonObject.getJSONObject(sId).getJSONObject("school");
                            if (responseJsonSchoolObject.has("name")) {
                                student.setHasSchool(true);
                                student.setSchoolName(responseJsonSchoolObject.getString("name"));
                                // A missing address, an empty one or the literal text "null" shows
                                // as "--"; for example address "" gives "--".
                                if (responseJsonSchoolObject.has("address") && !responseJsonSchoolObject.getString("address").equals("") && !responseJsonSchoolObject.getString("address").equals("null")) {
                                    student.setSchoolAddress(responseJsonSchoolObject.getString("address"));
                                } else {
                                    student.setSchoolAddress("--");
                                }
                            } else {
                                student.setHasSchool(false);
                            }
                        } else {
                            student.setHasSchool(false);
                        }

                        //subscription
                        if (responseJsonObject.getJSONObject(sId).has("subscription") == true) {
                            Object responseSubscriptionObject = responseJsonObject.getJSONObject(sId).get("subscription");
                            if (responseSubscriptionObject instanceof JSONObject) {
                                JSONObject responseJsonSubscriptionObject = responseJsonObject.getJSONObject(sId).getJSONObject("subscription");
                                if (responseJsonSubscriptionObject.has("paid")) {
                                    student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
                                }
                                // Reset before matching so a student whose subscription has no
                                // matching product ends with course id "0".
                                student.setCourseId("0");
                                // The product list sits at details → curriculum id → grade id; if
                                // any level is missing the lookup is skipped and the course id
                                // stays "0".
                                if (responseJsonSubscriptionObject.has("details") == true
                                        && responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId()) == true
                                        && responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId()) == true) {
                                    JSONArray productList = new JSONArray();
                                    Object boardGradeObject = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                                    // The grade entry may be a single product object or an array
                                    // of them; a single object is wrapped so the loop below
                                    // handles both alike. Any other value makes getJSONArray
                                    // throw.
                                    if (boardGradeObject instanceof JSONObject) {
                                        productList.put((JSONObject) boardGradeObject);
                                    } else {
                                        productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                                    }
                                    // Example: curriculum "1", grade "10" and a product with
                                    // course_id "1" sets the course id to "14". Curriculum "2"
                                    // with grade "9" gives "16".
                                    for (int j = 0; j < productList.length(); j++) {
                                        JSONObject productDetails = productList.getJSONObject(j);
                                        // Only a product whose course_id is "1" changes anything,
                                        // and only for the four curriculum and grade pairs below;
                                        // every other pair keeps "0".
                                        if (productDetails.has("course_id") == true && productDetails.getString("course_id").equals("1")) {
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
                    } else {
                        // A student with no entry in the reply gets hasSchool false, and its
                        // subscription values stay at the defaults from getStudents.
                        student.setHasSchool(false);
                    }
                }
                // Fires once for the whole list, including students that had no entry in the
                // reply.
                searchStudentCallback.onSearchSuccess(studentListData);
            } catch (JSONException ex) {
                searchStudentCallback.onSearchFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener searchStudentSchoolDetailRequestFailed
            = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure here fails the whole search, even though the pupil list itself parsed.
            Log.d("search student school failed response", " " + error.getMessage());
            searchStudentCallback.onSearchFailed("Internal Server Error");
        }
    };
    /**
     * Used only to build request headers through Utils.getApiRequestHeader.
     */
    private Context context;

    public StudentManagerOld(Context context) {
        this.context = context;
    }

    /**
     * Must be set before authenticateStudent, createStudent or either link method, each of which
     * throws IllegalStateException when it is null.
     */
    public void setStudentCallback(StudentCallBack studentCallBack) {
        this.studentCallback = studentCallBack;
    }

    /**
     * Must be set before unLinkStudentAccountFromParentAcc, which throws IllegalStateException
     * without it.
     */
    public void setUnlinkStudentCallback(UnlinkStudentCallback unlinkStudentCallback) {
        this.unlinkStudentCallback = unlinkStudentCallback;
    }

    /**
     * Must be set before searchStudentsForParentUser. searchStudentsSchoolDetail does not check
     * it, but its listeners still call it.
     */
    public void setSearchStudentCallback(SearchStudentCallback searchStudentCallback) {
        this.searchStudentCallback = searchStudentCallback;
    }

    /**
     * Posts the user name or email and the password as form fields. Success or failure arrives
     * later through studentCallback, by way of the profile fetch on success.
     */
    public void authenticateStudent(final StudentData studentData) {
        // Fails fast on the calling thread instead of letting a listener hit a null callback when
        // the reply arrives.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : studentCallback must not be null");
        }
        this.studentData = studentData;
        StringRequest authRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/authenticate", authRequestSuccess,
                authRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", studentData.getUserNameEmail());
                params.put("password", studentData.getPassword());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class takes its headers from the same helper, so any auth
                // or session header is applied the same way throughout.
                return Utils.getApiRequestHeader(context);
            }
        };
        // With caching off, every call reaches the server and a stored reply is never returned.
        authRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(authRequest);
    }

    /**
     * Private second step of sign-in and creation: fetches one user's profile, school and
     * subscription in one GET, which postLinkRequestSuccess parses.
     */
    private void getStudentDetail(String uid) {
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : studentCallback must not be null");
        }
        // The type list asks for all three sections that getParsedStudent reads.
        String requestUrl = "https://www.studyportal.example/userapi/users/"
                + uid + "?type=profile,school,subscription";
        Log.d("profile url", requestUrl);
        StringRequest linkRequest = new StringRequest(Request.Method.GET, requestUrl,
                postLinkRequestSuccess,
                postLinkRequestFailed) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        linkRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(linkRequest);
    }

    /**
     * Builds a Student from a profile reply; any missing profile field throws JSONException, which
     * the caller turns into a generic failure.
     */
    private Student getParsedStudent(JSONObject responseJsonObject) throws JSONException {
        Student student = new Student();
        JSONObject responseProfileObject = responseJsonObject.getJSONObject("profile");
        // get throws if the reply has no "school" key at all, so a reply without it fails parsing
        // entirely; a present but non-object value only means no school.
        Object responseSchoolObject = responseJsonObject.get("school");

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
        // Defaults that hold unless the subscription block below overrides them.
        student.setIsPaid("0");
        student.setCourseId("0");

        if (responseSchoolObject instanceof JSONObject) {
            JSONObject responseJsonSchoolObject = responseJsonObject.getJSONObject("school");
            if (responseJsonSchoolObject.has("name")) {
                String schoolName = responseJsonSchoolObject.getString("name");
                if (schoolName != null) {
                    student.setSchoolName(schoolName);
                } else {
                    student.setSchoolName("");
                }
                // Unlike the search path, a missing "address" here throws rather than falling back
                // to "--"; an empty address is stored as is.
                String schoolAddress = responseJsonSchoolObject.getString("address");
                if (schoolAddress != null) {
                    student.setSchoolAddress(schoolAddress);
                } else {
                    student.setSchoolAddress("");
                }
                student.setHasSchool(true);
            } else {
                student.setHasSchool(false);
            }
        } else {
            student.setHasSchool(false);
        }
        //subscription
        if (responseJsonObject.has("subscription") == true) {
            Object responseSubscriptionObject = responseJsonObject.get("subscription");
            if (responseSubscriptionObject instanceof JSONObject) {
                JSONObject responseJsonSubscriptionObject = responseJsonObject.getJSONObject("subscription");
                if (responseJsonSubscriptionObject.has("paid")) {
                    student.setIsPaid(responseJsonSubscriptionObject.getString("paid"));
                }
                student.setCourseId("0");
                if (responseJsonSubscriptionObject.has("details") == true
                        && responseJsonSubscriptionObject.getJSONObject("details").has(student.getCurriculumId()) == true
                        && responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId()) == true) {
                    JSONArray productList = new JSONArray();
                    Object boardGradeObject = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                    if (boardGradeObject instanceof JSONObject) {
                        productList.put((JSONObject) boardGradeObject);
                    } else {
                        productList = responseJsonSubscriptionObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                    }
                    // Example: curriculum "1", grade "9" and a product list holding course_id "1"
                    // leave the course id at "13".
                    for (int j = 0; j < productList.length(); j++) {
                        JSONObject productDetails = productList.getJSONObject(j);
                        if (productDetails.has("course_id") == true && productDetails.getString("course_id").equals("1")) {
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
        return student;
    }

    /**
     * Posts a new account and, on success, chains into the profile fetch; the caller hears back
     * through onStudentSuccess or onStudentFailed.
     */
    public void createStudent(final StudentNewData studentNewData) {
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : studentCallback must not be null");
        }
        this.studentNewData = studentNewData;
        SESSION_TYPE = CREATE_STUDENT;
        StringRequest createRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/", createRequestSuccess,
                createRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", studentNewData.getEmail());
                params.put("password", studentNewData.getPassword());
                // The confirmation field is filled with the same password, so a confirmation
                // mismatch is never sent.
                params.put("confirmpassword", studentNewData.getPassword());
                params.put("fullname", studentNewData.getName());
                // Prefixing "" turns the id into a string whatever type the getter returns, since
                // form params must be strings.
                params.put("curriculumId", "" + studentNewData.getCurriculumId());
                params.put("gradeId", "" + studentNewData.getGradeId());
                params.put("mobile", studentNewData.getMobileNumber());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        createRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(createRequest);
    }

    /**
     * Starts a two-request search: the pupil list for this user, then school and subscription data
     * for those pupils. onSearchSuccess fires only after both replies.
     */
    public void searchStudentsForParentUser(String userId) {
        if (searchStudentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : searchStudentCallback must not be null");
        }
        StringRequest searchStudentsRequest = new StringRequest(Request.Method.GET,
                "https://www.studyportal.example/userapi/users/" + userId + "/pupils/search",
                searchStudentRequestSuccess, searchStudentRequestFailed){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        searchStudentsRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(searchStudentsRequest);
    }

    /**
     * Turns the search array into Students with "0" paid and course defaults, collects their ids
     * and queues the school-detail request for them.
     */
    private List<Student> getStudents(JSONArray studentJArray) throws JSONException {
        List<Student> childStudentList = new ArrayList<Student>();
        ArrayList<String> studentIdArray = new ArrayList<String>();

        JSONArray studentIds = new JSONArray();

        for (int i = 0; i < studentJArray.length(); i++) {
            Student student = new Student();

            // Entries that are not objects, or that lack "uid", are skipped without error; a
            // present entry missing any other field throws and fails the search.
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
        // Queued even when no ids were found, so an empty search still makes the second request;
        // its handler then loops over nothing and reports an empty list.
        searchStudentsSchoolDetail(studentIdArray);

        return childStudentList;
    }

    /**
     * Sends the ids as indexed form fields and relies on studentListData already holding the
     * matching students, since its handler loops over that field.
     */
    public void searchStudentsSchoolDetail(final ArrayList<String> studentIdArray) {
        StringRequest searchStudentsRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/search?type=school,subscription&version=2",
                searchStudentSchoolDetailRequestSuccess, searchStudentSchoolDetailRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                int i = 0;
                for (String sId : studentIdArray) {
                    // Example: ids ["12", "40"] become user_id[0]=12 and user_id[1]=40.
                    params.put("user_id[" + i + "]", sId);
                    i++;
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        searchStudentsRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(searchStudentsRequest);
    }

    /**
     * Links one existing student to the parent; on success the same Student is passed back through
     * onLinkingSuccess(Student).
     */
    public void linkStudentAccountToParentAcc(final String parentUserId, final Student student) {
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : studentCallback must not be null");
        }
        StringRequest linkStudentRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/" + parentUserId + "/pupils?op_code=link",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    // A top-level "failed" status means the whole call was refused; otherwise the
                    // reply is read as per-student results keyed by id.
                    if (resJson.has("status") && resJson.getString("status").equals("failed")) {

                        JSONObject errorObject = resJson.getJSONObject("error");

                        String errorCode = errorObject.getString("code");
                        String errorMessage = errorObject.getString("message");

                        // Code "0" with "Unauthorized access", compared trimmed and
                        // case-insensitively, counts as an ended session. onSessionOut fires
                        // first, then onStudentFailed with a replacement message, so both
                        // callbacks are called.
                        if (errorCode.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                            studentCallback.onSessionOut();
                            errorMessage = "Oops you have logged in to your studyportal account" +
                                    " from any other device. Please login again";
                        }
                        studentCallback.onStudentFailed(errorMessage);

                    } else {
                        // getJSONObject throws if the reply has no entry under this student's id,
                        // which ends in the generic failure.
                        JSONObject firstChildJson = resJson.getJSONObject(student.getId());
                        if (firstChildJson.getString("status").equals("failed")) {
                            firstChildJson.getJSONObject("error").getInt("code");
                            String errorMessage = firstChildJson.getJSONObject("error").getString("message");
                            studentCallback.onStudentFailed(errorMessage);
                        } else if (firstChildJson.getString("status").equals("success")) {
                            studentCallback.onLinkingSuccess(student);
                        }
                    }
                } catch (JSONException ex) {
                    studentCallback.onStudentFailed("Something went wrong");
                }
            }
        },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                studentCallback.onStudentFailed("Internal Server Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pupil_id", student.getId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        linkStudentRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(linkStudentRequest);
    }

    /**
     * Links several students in one request; the result is judged only by the first student's
     * entry in the reply.
     */
    public void linkStudentAccountToParentAcc(final String parentUserId, final List<Student> studentList) {
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : studentCallback must not be null");
        }
        StringRequest linkStudentRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/" + parentUserId + "/pupils?op_code=link",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (resJson.has("status") && resJson.getString("status").equals("failed")) {

                        JSONObject errorObject = resJson.getJSONObject("error");

                        String errorCode = errorObject.getString("code");
                        String errorMessage = errorObject.getString("message");

                        if (errorCode.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                            studentCallback.onSessionOut();
                            errorMessage = "Oops you have logged in to your studyportal account" +
                                    " from any other device. Please login again";
                        }
                        studentCallback.onStudentFailed(errorMessage);

                    } else {
                        // get(0) on an empty list throws IndexOutOfBoundsException, which the
                        // JSONException catch does not handle, so the list must hold at least one
                        // student.
                        JSONObject firstChildJson = resJson.getJSONObject(studentList.get(0).getId());
                        if (firstChildJson.getString("status").equals("failed")) {
                            firstChildJson.getJSONObject("error").getInt("code");
                            String errorMessage = firstChildJson.getJSONObject("error").getString("message");
                            studentCallback.onStudentFailed(errorMessage);
                        } else if (firstChildJson.getString("status").equals("success")) {
                            // The no-argument overload is used because the call may cover several
                            // students.
                            studentCallback.onLinkingSuccess();
                        }
                    }
                } catch (JSONException ex) {
                    studentCallback.onStudentFailed("Something went wrong");
                }
            }
        },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                studentCallback.onStudentFailed("Internal Server Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                int i = 0;
                StringBuilder userIds = new StringBuilder();
                // Joins the ids with commas, for example "7", "9" and "12" become "7,9,12".
                for (Student student : studentList) {
                    if (i == 0) {
                        userIds.append(student.getId());
                    } else {
                        userIds.append("," + student.getId());
                    }
                    i++;
                }
                params.put("pupil_id", userIds.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        linkStudentRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(linkStudentRequest);
    }

    /**
     * Removes one student's link to the parent, reporting through unlinkStudentCallback with the
     * same top-level and per-student status handling as linking.
     */
    public void unLinkStudentAccountFromParentAcc(final String parentUserId, final Student student) {
        if (unlinkStudentCallback == null) {
            throw new IllegalStateException("StudentManagerOld : unlinkStudentCallback must not be null");
        }
        StringRequest unLinkStudentRequest = new StringRequest(Request.Method.POST,
                "https://www.studyportal.example/userapi/users/" + parentUserId + "/pupils?op_code=unlink",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (resJson.has("status") && resJson.getString("status").equals("failed")) {

                        JSONObject errorObject = resJson.getJSONObject("error");

                        String errorCode = errorObject.getString("code");
                        String errorMessage = errorObject.getString("message");

                        // The same session-out test as linking: onSessionOut fires, then
                        // onUnlinkingFailed with the replacement message.
                        if (errorCode.trim().equalsIgnoreCase("0") && errorMessage.trim().equalsIgnoreCase("Unauthorized access")) {
                            unlinkStudentCallback.onSessionOut();
                            errorMessage = "Oops you have logged in to your studyportal account" +
                                    " from any other device. Please login again";
                        }
                        unlinkStudentCallback.onUnlinkingFailed(errorMessage);

                    } else {
                        // The per-student entry is keyed by this student's id; if it is missing,
                        // the generic failure is reported.
                        JSONObject firstChildJson = resJson.getJSONObject(student.getId());
                        if (firstChildJson.getString("status").equals("failed")) {
                            firstChildJson.getJSONObject("error").getInt("code");
                            String errorMessage = firstChildJson.getJSONObject("error").getString("message");
                            unlinkStudentCallback.onUnlinkingFailed(errorMessage);
                        } else if (firstChildJson.getString("status").equals("success")) {
                            unlinkStudentCallback.onUnlinkingSuccess(student);
                        }
                    }
                } catch (JSONException ex) {
                    unlinkStudentCallback.onUnlinkingFailed("Something went wrong");
                }
            }
        },
                new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                unlinkStudentCallback.onUnlinkingFailed("Internal Server Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pupil_id", student.getId());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };
        unLinkStudentRequest.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(unLinkStudentRequest);
    }

    /**
     * onStudentSuccess comes from the profile fetch after sign-in or creation, onLinkingSuccess
     * from the two link methods, and onSessionOut only from a refused link call.
     */
    public interface StudentCallBack {

        public void onStudentSuccess(Student student);

        public void onLinkingSuccess(Student student);

        public void onLinkingSuccess();

        public void onStudentFailed(String message);

        public void onSessionOut();
    }

    /**
     * Results of unLinkStudentAccountFromParentAcc; onSessionOut fires before onUnlinkingFailed
     * when the session has ended.
     */
    public interface UnlinkStudentCallback {

        public void onUnlinkingSuccess(Student student);

        public void onUnlinkingFailed(String message);

        public void onSessionOut();
    }

    /**
     * onSearchSuccess fires once, after both search requests succeed; any failure in either
     * request goes to onSearchFailed.
     */
    public interface SearchStudentCallback {

        public void onSearchSuccess(List<Student> studentList);

        public void onSearchFailed(String message);
    }
}
