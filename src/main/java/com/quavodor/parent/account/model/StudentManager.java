/*
 * Runs the parent app's student operations over HTTP with Volley: signing a student in, creating a
 * student, finding the students tied to a parent, and linking or unlinking them. Each operation is
 * a GET or form POST whose JSON answer is turned into Student objects or error messages. Results
 * go to one of three callback interfaces that the caller registers through setters before
 * starting. Sign-in and creation both end in getStudentDetail, so onStudentSuccess comes only
 * after a second profile request. A search also chains two requests through the studentListData
 * field: the first fills it, and the second adds school and subscription data before
 * onSearchSuccess. The ApiParser constructor and the tagged overloads send through the base
 * Manager's getData and postData instead.
 */
package com.quavodor.parent.account.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller class for performing all student relate functionalities
 * like login, create student etc.
 */
public class StudentManager extends Manager {

    /**
     * Passed to Utils.getApiRequestHeader by every request built in this class. Only the Context
     * constructor assigns it.
     */
    private Context context;

    /**
     * Receives the outcome of authentication, creation and both link operations. Those entry
     * points throw IllegalStateException if it is still null, and the listeners call it when a
     * response is delivered.
     */
    private StudentCallBack studentCallback;
    /**
     * Receives unlink outcomes. unLinkStudentCallback checks it in the same way before queuing a
     * request.
     */
    private UnlinkStudentCallback unlinkStudentCallback;
    /**
     * Receives search outcomes, both from the first list request and from the school and
     * subscription follow-up.
     */
    private SearchStudentCallback searchStudentCallback;

    /**
     * State shared between the two search steps. The list listener stores the parsed students
     * here, and the school-detail listener mutates those same objects and hands this list to
     * onSearchSuccess.
     */
    private List<Student> studentListData;

    /**
     * Holds the last sign-in data passed to authenticateStudent. The request body reads the method
     * parameter, not this field.
     */
    private StudentData studentData;
    /**
     * Holds the last data passed to createStudent. As with studentData, getParams reads the final
     * parameter rather than this field.
     */
    private StudentNewData studentNewData;

    private final int LINK_IN = 0;
    private final int CREATE_STUDENT = 1;
    /**
     * Starts as LINK_IN. createStudent switches it to CREATE_STUDENT, and no method here sets it
     * back.
     */
    private int SESSION_TYPE = LINK_IN;

    // listener callbacks for student authentication request
    private Response.Listener<String> authRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // On status "success" only the uid is taken, and the full profile is fetched by
            // getStudentDetail. The caller therefore hears onStudentSuccess from
            // postLinkRequestSuccess, not from here.
            Log.d("authenticateStudent success response", response);
            try {
                JSONObject responseJSONObject = new JSONObject(response);
                // A response with a status other than "success" or "failed", or a "failed" without
                // an error object, reaches no callback. A missing status key throws and is
                // reported as a generic failure.
                if (responseJSONObject.getString("status").equals("success")) {
                    String childId = responseJSONObject.getString("uid");
                    getStudentDetail(childId);
                } else if (responseJSONObject.getString("status").equals("failed")
                        && responseJSONObject.has("error")) {
                    JSONObject error = responseJSONObject.getJSONObject("error");
                    // optString gives an empty text when the error object has no message, so the
                    // callback always gets a non-null String.
                    studentCallback.onStudentFailed(error
                            .optString("message"));
                }
            } catch (JSONException e) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener authRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Concatenating onto a leading space keeps the log text a non-null String even when
            // getMessage returns null. Any Volley error, whether network or HTTP status, becomes
            // the same fixed message.
            Log.d("authenticateStudent failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };
    private Response.Listener<String> postLinkRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Handles the profile fetch shared by sign-in and creation. The response must carry a
            // profile object with a uid before getParsedStudent runs.
            Log.d("profile success response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing profile or uid gives the same generic message as a parse failure, so
                // the caller cannot tell these cases apart.
                if (!jsonObject.has("profile")) {
                    studentCallback.onStudentFailed("Something went wrong");
                    return;
                }
                JSONObject profileObject = jsonObject.getJSONObject("profile");
                if (!profileObject.has("uid")) {
                    studentCallback.onStudentFailed("Something went wrong");
                    return;
                }

                // getParsedStudent throws on any absent required profile key or a missing school
                // key, and the catch below reports "Something went wrong".
                Student newStudent = getParsedStudent(jsonObject);
                if (newStudent != null) {
                    studentCallback.onStudentSuccess(newStudent);
                } else {
                    studentCallback.onStudentFailed("Something went wrong");
                }
            } catch (JSONException e) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener postLinkRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("profile failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };

    // listener callbacks for creating student request
    private Response.Listener<String> createRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Creation returns the new id under "userId", whereas authentication uses "uid". Both
            // then follow the same path through getStudentDetail.
            Log.d("create student response", response);
            try {
                JSONObject responseJSONObject = new JSONObject(response);
                if (responseJSONObject.getString("status").equals("success")) {
                    String childId = responseJSONObject.getString("userId");
                    getStudentDetail(childId);
                } else if (responseJSONObject.getString("status").equals("failed")
                        && responseJSONObject.has("error")) {
                    JSONObject error = responseJSONObject.getJSONObject("error");
                    studentCallback.onStudentFailed(error
                            .optString("message"));
                }
            } catch (JSONException e) {
                studentCallback.onStudentFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener createRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("create student failed response", " " + error.getMessage());
            studentCallback.onStudentFailed("Internal Server Error");
        }
    };

    // listeners callbacks for student search request
    private Response.Listener<String> searchStudentRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {

                // No callback fires on success here. getStudents queues the school and
                // subscription lookup, and only that second listener reports onSearchSuccess or
                // onSearchFailed.
                JSONArray studentJSONArray = new JSONArray(response);
                // The assignment happens after getStudents has already queued the follow-up
                // request that later reads this field.
                studentListData = getStudents(studentJSONArray);

            } catch (JSONException e) {
                searchStudentCallback.onSearchFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener searchStudentRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure of the first search request ends the search. The follow-up lookup is never
            // queued in that case.
            Log.d("search student failed response", " " + error.getMessage());
            searchStudentCallback.onSearchFailed("Internal Server Error");
        }
    };

    private Response.Listener<String> searchStudentSchoolDetailRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Enriches each student from studentListData with school and subscription data from an
            // object keyed by student id. Students without an entry get hasSchool false and keep
            // the isPaid and courseId defaults of "0".
            Log.d("search student school success response", " " + response);
            try {
                JSONObject studentJSONObject = new JSONObject(response);

                for (Student student : studentListData) {
                    String studentId = student.getId();
                    if (studentJSONObject.has(studentId)) {
                        // get throws when an entry has no "school" key, which fails the whole
                        // search. Any non-object value means the student has no school.
                        if (studentJSONObject.getJSONObject(studentId).get("school") instanceof JSONObject) {
                            JSONObject schoolJsonObject = studentJSONObject.getJSONObject(studentId).getJSONObject("school");
                            if (schoolJsonObject.has("name")) {
                                student.setHasSchool(true);
                                student.setSchoolName(schoolJsonObject.getString("name"));
                                // A JSON null read through getString comes back as the text null.
                                // Together with the empty-text check, both cases become the
                                // placeholder "--".
                                if (schoolJsonObject.has("address") && !schoolJsonObject.getString("address").equals("") && !schoolJsonObject.getString("address").equals("null")) {
                                    student.setSchoolAddress(schoolJsonObject.getString("address"));
                                } else {
                                    student.setSchoolAddress("--");
                                }
                            } else {
                                student.setHasSchool(false);
                            }
                        } else
                            student.setHasSchool(false);

                        // Subscription data is optional per student. When it is absent or not an
                        // object, isPaid and courseId keep the "0" set by getStudents.
                        if (studentJSONObject.getJSONObject(studentId).has("subscription")) {
                            if (studentJSONObject.getJSONObject(studentId).get("subscription") instanceof JSONObject) {
                                JSONObject subscriptionJSONObject = studentJSONObject.getJSONObject(studentId).getJSONObject("subscription");

                                if (subscriptionJSONObject.has("paid")) {
                                    // getString also turns a numeric paid value into text, so
                                    // Student always stores a String here.
                                    student.setIsPaid(subscriptionJSONObject.getString("paid"));
                                }
                                JSONArray coursesJSONArray;
                                // courseId is reset to "0" before the lookup, so a student without
                                // a matching course entry ends with "0".
                                student.setCourseId("0");
                                if (subscriptionJSONObject.has("details")) {
                                    // The course details are nested by the student's curriculum id
                                    // and then grade id. A curriculum entry that exists but is not
                                    // an object throws and fails the search.
                                    if (subscriptionJSONObject.getJSONObject("details").has(student.getCurriculumId())) {
                                        if (subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
                                            coursesJSONArray = new JSONArray();
                                            // The grade entry may be a single object or an array.
                                            // A single object is wrapped in a fresh one-element
                                            // array so the loop below handles both forms, and any
                                            // other value makes getJSONArray throw.
                                            Object object = subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                                            if (object instanceof JSONObject) {
                                                coursesJSONArray.put(object);
                                            } else {
                                                coursesJSONArray = subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                                            }
                                            for (int i = 0; i < coursesJSONArray.length(); i++) {
                                                JSONObject courseJSONObject = coursesJSONArray.getJSONObject(i);
                                                if (courseJSONObject.has("course_id")) {
                                                    // Only entries with course_id "1" change courseId,
                                                    // and the new value depends on the curriculum and
                                                    // grade pair. For example, curriculum "2" with grade
                                                    // "9" gives "16", and curriculum "1" with grade "10"
                                                    // gives "14". Other pairs keep "0", and repeated
                                                    // matches set the same value again.
                                                    if (courseJSONObject.getString("course_id").equals("1")) {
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
                        }
                    } else
                        student.setHasSchool(false);
                }
                // Reached only after every student has been processed. A JSONException part way
                // through leaves earlier students already modified but reports onSearchFailed
                // instead.
                searchStudentCallback.onSearchSuccess(studentListData);

            } catch (JSONException e) {
                searchStudentCallback.onSearchFailed("Something went wrong");
            }
        }
    };
    private Response.ErrorListener searchStudentSchoolDetailRequestFailed = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("search student school failed response", " " + error.getMessage());
            searchStudentCallback.onSearchFailed("Internal Server Error");
        }
    };


    public StudentManager(Context context) {
        // Use this constructor for the callback-based methods, since every request header is built
        // from this context.
        this.context = context;
    }

    /**
     * The parser and listener receive the answers of the tagged requests below.
     */
    public StudentManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
        // Does not set context, so this instance is meant for the tagged overloads that go through
        // Manager.
        super(apiParser, onApiResponseListener);
    }

    /**
     * Makes no callback check and does not touch studentListData. The request goes through
     * Manager.getData with the caller's tag.
     */
    public void searchStudentsForParentUser(String requestTag, String userId) {
        getData("https://www.studyhub.example/userapi/users/" + userId + "/pupils/search", null, requestTag);
    }

    public void searchStudentsSchoolDetail(String reqTag, ArrayList<String> studentIdArray) {
        Map<String, String> param = new HashMap<>();
        // Builds indexed form keys in list order. For example, ids ["a","b"] give user_id[0]=a and
        // user_id[1]=b, the same body the callback-based overload sends.
        for (int i = 0; i < studentIdArray.size(); i++) {
            param.put("user_id[" + i + "]", studentIdArray.get(i));
        }
        postData("https://www.studyhub.example/userapi/users/search?type=school,subscription", null, param, reqTag);
    }

    public void setStudentCallback(StudentCallBack studentCallback) {
        this.studentCallback = studentCallback;
    }

    public void setUnlinkStudentCallback(UnlinkStudentCallback unlinkStudentCallback) {
        this.unlinkStudentCallback = unlinkStudentCallback;
    }

    public void setSearchStudentCallback(SearchStudentCallback searchStudentCallback) {
        this.searchStudentCallback = searchStudentCallback;
    }

    /**
     * Authenticate student data
     */
    public void authenticateStudent(final StudentData studentData) {
        // The check runs before anything is queued, so a request can never complete without a
        // receiver.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManager : studentCallback must not be null");
        }

        this.studentData = studentData;

        // Volley calls getParams when it builds the form-encoded body. Username and password are
        // sent as form fields in the POST body, not in the URL.
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.studyhub.example/userapi/users/authenticate",
                authRequestSuccess,
                authRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", studentData.getUserNameEmail());
                params.put("password", studentData.getPassword());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class takes its headers from Utils.getApiRequestHeader for
                // the stored context.
                return Utils.getApiRequestHeader(context);
            }
        };

        // Disables Volley's response cache for this request, so each call goes to the network.
        request.setShouldCache(false);
        // Queues the request on the app-wide queue and returns at once. The outcome arrives later
        // in authRequestSuccess or authRequestFailed.
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Get child detail
     */

    private void getStudentDetail(String childId) {

        // Called only from the authentication and creation success listeners, after those callers
        // have already checked the callback.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManager : studentCallback must not be null");
        }


        // Asks for profile, school and subscription in one response. getParsedStudent reads them
        // as the top-level keys "profile", "school" and "subscription".
        String url = "https://www.studyhub.example/userapi/users/" + childId +
                "?type=profile,school,subscription";

        Log.d("profile url", url);
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                postLinkRequestSuccess,
                postLinkRequestFailed) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);

    }

    /**
     * Parse student login response
     */
    private Student getParsedStudent(JSONObject response) throws JSONException {
        // Builds a Student from the combined profile response. Each profile field is read with
        // getString, so any absent key throws JSONException to the listener.
        Student student = new Student();

        JSONObject profileJSONObject = response.getJSONObject("profile");
        // get throws when "school" is absent. Any present value that is not an object means the
        // student has no school.
        Object schoolJSONObject = response.get("school");

        student.setId(profileJSONObject.getString("uid"));
        student.setFirstName(profileJSONObject.getString("first_name"));
        student.setLastName(profileJSONObject.getString("last_name"));
        student.setName(profileJSONObject.getString("name"));
        student.setUserName(profileJSONObject.getString("username"));
        student.setEmail(profileJSONObject.getString("email"));
        student.setGradeId(profileJSONObject.getString("grade_id"));
        student.setGradeName(profileJSONObject.getString("grade_name"));
        student.setCurriculumName(profileJSONObject.getString("curriculum_name"));
        student.setCurriculumId(profileJSONObject.getString("curriculum_id"));
        student.setProfilePictureUrl(profileJSONObject.getString("picture"));
        // These defaults stand unless the subscription block below overrides them.
        student.setIsPaid("0");
        student.setCourseId("0");
        JSONArray coursesJSONArray;
        if (schoolJSONObject instanceof JSONObject) {
            JSONObject newSchoolJSONObject = response.getJSONObject("school");
            if (newSchoolJSONObject.has("name")) {
                String schoolName = newSchoolJSONObject.getString("name");
                if (schoolName != null) {
                    student.setSchoolName(schoolName);
                } else {
                    student.setSchoolName("");
                }

                // A school with a name but no address key throws here and fails the whole parse.
                // The search path substitutes "--" in that case instead.
                String schoolAddress = newSchoolJSONObject.getString("address");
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

        // Subscription handling matches the search listener: paid is copied when present, and
        // courseId is derived from the curriculum and grade entry.
        if (response.has("subscription")) {
            if (response.get("subscription") instanceof JSONObject) {
                JSONObject subscriptionJSONObject = response.getJSONObject("subscription");

                if (subscriptionJSONObject.has("paid")) {
                    student.setIsPaid(subscriptionJSONObject.getString("paid"));
                }

                student.setCourseId("0");
                if (subscriptionJSONObject.has("details")) {
                    if (subscriptionJSONObject.getJSONObject("details").has(student.getCurriculumId())) {
                        if (subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).has(student.getGradeId())) {
                            coursesJSONArray = new JSONArray();
                            // As in the search path, a single course object is wrapped in a
                            // one-element array, and otherwise the value must be an array.
                            Object object = subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).get(student.getGradeId());
                            if (object instanceof JSONObject) {
                                coursesJSONArray.put(object);
                            } else {
                                coursesJSONArray = subscriptionJSONObject.getJSONObject("details").getJSONObject(student.getCurriculumId()).getJSONArray(student.getGradeId());
                            }

                            for (int i = 0; i < coursesJSONArray.length(); i++) {
                                JSONObject courseJSONObject = coursesJSONArray.getJSONObject(i);
                                if (courseJSONObject.has("course_id")) {
                                    // Same mapping as the search listener. For example, curriculum
                                    // "1" with grade "9" and course_id "1" give courseId "13", and
                                    // unmatched pairs leave "0".
                                    if (courseJSONObject.getString("course_id").equals("1")) {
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
        }
        return student;
    }

    /**
     * create student
     */
    public void createStudent(final StudentNewData studentNewData) {
        // Requires studentCallback, because the created student is reported through
        // onStudentSuccess after the follow-up profile fetch.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManager : studentCallback must not be null");
        }

        this.studentNewData = studentNewData;

        // Marks the session as a creation. The field stays CREATE_STUDENT for later calls on this
        // instance.
        SESSION_TYPE = CREATE_STUDENT;

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.studyhub.example/userapi/users/",
                createRequestSuccess,
                createRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("email", studentNewData.getEmail());
                params.put("password", studentNewData.getPassword());
                // confirmpassword carries the same value as password, so the two always match.
                params.put("confirmpassword", studentNewData.getPassword());
                params.put("fullname", studentNewData.getName());
                // Concatenating an empty text turns the curriculum and grade values into the
                // Strings that the form map requires.
                params.put("curriculumId", studentNewData.getCurriculumId() + "");
                params.put("gradeId", studentNewData.getGradeId() + "");
                params.put("mobile", studentNewData.getMobileNumber());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * search students by parent userid
     */
    public void searchStudentsForParentUser(String userId) {
        // The check runs before queuing. Both steps of the search report through this callback.
        if (searchStudentCallback == null) {
            throw new IllegalStateException("StudentManager : searchStudentCallback must not be null");
        }

        // Same path as the tagged overload, but the answer goes to searchStudentRequestSuccess
        // rather than through Manager.
        String url = "https://www.studyhub.example/userapi/users/" + userId + "/pupils/search";
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                searchStudentRequestSuccess,
                searchStudentRequestFailed) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Keeps only array entries that are objects with a uid. Other entries are skipped without any
     * error.
     */
    private List<Student> getStudents(JSONArray studentJSONArray) throws JSONException {
        List<Student> studentDataList = new ArrayList<Student>();
        ArrayList<String> studentIdArray = new ArrayList<String>();
        JSONArray studentIdJSONArray = new JSONArray();
        for (int i = 0; i < studentJSONArray.length(); i++) {
            Student student = new Student();
            if (studentJSONArray.get(i) instanceof JSONObject) {
                JSONObject studentJSONObject = studentJSONArray.getJSONObject(i);
                if (studentJSONObject.has("uid")) {

                    // These fields use getString, so one kept entry missing any of them throws and
                    // fails the whole search. name and picture use optString and fall back to
                    // empty text.
                    student.setId(studentJSONObject.getString("uid"));
                    student.setUserName(studentJSONObject.getString("username"));
                    student.setEmail(studentJSONObject.getString("email"));
                    student.setCurriculumId(studentJSONObject.getString("curriculum_id"));
                    student.setGradeId(studentJSONObject.getString("grade_id"));
                    student.setMobileNumber(studentJSONObject.getString("mobile"));
                    student.setCurriculumName(studentJSONObject.getString("curriculum_name"));
                    student.setGradeName(studentJSONObject.getString("grade_name"));
                    student.setName(studentJSONObject.optString("name"));
                    student.setProfilePictureUrl(studentJSONObject.optString("picture"));
                    // Defaults that the school-detail listener overrides only when the
                    // subscription data supports it.
                    student.setIsPaid("0");
                    student.setCourseId("0");
                    studentDataList.add(student);
                    studentIdJSONArray.put(studentJSONObject.getString("uid"));
                    studentIdArray.add(studentJSONObject.getString("uid"));
                }
            }
        }
        // Queues the school and subscription request before returning the list, with ids in the
        // same order as the returned students. An empty list still sends the request, with no
        // user_id fields.
        searchStudentsSchoolDetail(studentIdArray);
        return studentDataList;
    }

    /**
     * search student school details
     */
    public void searchStudentsSchoolDetail(final ArrayList<String> studentIdArray) {
        // Reports only through searchStudentCallback via the school-detail listeners. Unlike the
        // other callback-based entry points, it does not check that callback first.
        String searchStudentSchoolDetailUrl = "https://www.studyhub.example/userapi/users/search?type=school,subscription";

        StringRequest request = new StringRequest(Request.Method.POST,
                searchStudentSchoolDetailUrl,
                searchStudentSchoolDetailRequestSuccess,
                searchStudentSchoolDetailRequestFailed) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // The counter produces user_id[0], user_id[1] and so on in iteration order.
                int i = 0;
                for (String studentId : studentIdArray) {
                    params.put("user_id[" + i + "]", studentId);
                    i++;
                }

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * link student account to parent account
     */
    public void linkStudentAccountToParentAcc(String parentId, final Student student) {
        // Linking a single student reports onLinkingSuccess(Student) and passes back the same
        // Student object that was given.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManager : studentCallback must not be null");
        }
        String url = "https://www.studyhub.example/userapi/users/" + parentId +
                "/pupils?op_code=link";
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJSONObject = new JSONObject(response);
                            // A top-level "failed" status means the whole request was refused.
                            // Otherwise the result is read per student, keyed by id.
                            if (responseJSONObject.has("status") &&
                                    responseJSONObject.getString("status")
                                            .equals("failed")) {
                                JSONObject errorObj = responseJSONObject.getJSONObject("error");
                                // getString turns a numeric code into text, so a numeric 0 is
                                // matched by the check below as well.
                                String errorCode = errorObj.getString("code");
                                String appErrorMessage = errorObj.getString("message");
                                // A trimmed, case-insensitive match of code 0 with the message
                                // Unauthorized access is treated as an ended session. onSessionOut
                                // fires first, and then onStudentFailed receives a fixed
                                // replacement text instead of the server message.
                                if(errorCode!=null && errorCode.trim().equalsIgnoreCase("0") && appErrorMessage !=null && appErrorMessage.trim().equalsIgnoreCase("Unauthorized access") ){
                                    studentCallback.onSessionOut();
                                    appErrorMessage = "Oops you have logged in to your studyhub account from any other device. Please login again";
                                }
                                studentCallback.onStudentFailed(appErrorMessage);
                            } else {
                                // An answer without an entry for this student's id throws, and the
                                // caller gets the generic message.
                                JSONObject studentJSONObject = responseJSONObject.getJSONObject(student.getId());
                                // A per-student failure passes the server message straight
                                // through, with no session-out check at this level. A status other
                                // than "success" or "failed" gets no callback.
                                if (studentJSONObject.getString("status").equals("failed")) {
                                    int errorCode = studentJSONObject.getJSONObject("error")
                                            .getInt("code");
                                    String appErrorMessage = studentJSONObject.getJSONObject("error")
                                            .getString("message");
                                    studentCallback.onStudentFailed(appErrorMessage);
                                } else if (studentJSONObject.getString("status").equals("success")) {
                                    studentCallback.onLinkingSuccess(student);
                                }
                            }
                        } catch (JSONException e) {
                            studentCallback.onStudentFailed("Something went wrong");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, such as a network failure or a non-success HTTP
                        // status, becomes the fixed message "Internal Server Error".
                        studentCallback.onStudentFailed("Internal Server Error");
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends a single id. The list overload sends several ids joined under the same
                // key.
                params.put("pupil_id", student.getId());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * link multiple student account to parent account
     */
    public void linkStudentAccountToParentAcc(String parentId, final List<Student> studentList) {
        // Links several students in one request. Success is reported through the no-argument
        // onLinkingSuccess, so the caller gets no Student back.
        if (studentCallback == null) {
            throw new IllegalStateException("StudentManager : studentCallback must not be null");
        }
        String url = "https://www.studyhub.example/userapi/users/" + parentId +
                "/pupils?op_code=link";
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJSONObject = new JSONObject(response);
                            if (responseJSONObject.has("status") &&
                                    responseJSONObject.getString("status")
                                            .equals("failed")) {
                                // The session-out handling is identical to the single-student
                                // overload.
                                JSONObject errorObj = responseJSONObject.getJSONObject("error");
                                String errorCode = errorObj.getString("code");
                                String appErrorMessage = errorObj.getString("message");
                                if(errorCode!=null && errorCode.trim().equalsIgnoreCase("0") && appErrorMessage !=null && appErrorMessage.trim().equalsIgnoreCase("Unauthorized access") ){
                                    studentCallback.onSessionOut();
                                    appErrorMessage = "Oops you have logged in to your studyhub account from any other device. Please login again";
                                }
                                studentCallback.onStudentFailed(appErrorMessage);
                            } else {
                                // the response is checked against every student in the list
                                if (studentList.isEmpty()) {
                                    // With an empty list, onLinkingSuccess is never called. Any
                                    // answer without a top-level failure ends here.
                                    studentCallback.onStudentFailed("Something went wrong");
                                    return;
                                }
                                // The first "failed" entry reports its message and stops the loop.
                                // A status other than "success" only clears allLinked. For
                                // example, statuses success, success give onLinkingSuccess();
                                // success, failed report the second student's message; and success
                                // plus any other text give no callback. A missing id key throws
                                // and gives the generic message.
                                boolean allLinked = true;
                                for (Student linkedStudent : studentList) {
                                    JSONObject studentJSONObject = responseJSONObject.getJSONObject(linkedStudent.getId());
                                    if (studentJSONObject.getString("status").equals("failed")) {
                                        int errorCode = studentJSONObject.getJSONObject("error")
                                                .getInt("code");
                                        String appErrorMessage = studentJSONObject.getJSONObject("error")
                                                .getString("message");
                                        studentCallback.onStudentFailed(appErrorMessage);
                                        return;
                                    } else if (!studentJSONObject.getString("status").equals("success")) {
                                        allLinked = false;
                                    }
                                }
                                if (allLinked) {
                                    studentCallback.onLinkingSuccess();
                                }
                            }
                        } catch (JSONException e) {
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
                HashMap<String, String> params = new HashMap<String, String>();
                // Joins the ids with commas and no spaces. For example, ids 7, 9 and 12 become
                // "7,9,12".
                StringBuilder stringBuilder = new StringBuilder();
                int i = 0;
                for (Student student : studentList) {
                    if (i == 0) {
                        stringBuilder.append(student.getId());
                    } else {
                        stringBuilder.append("," + student.getId());
                    }
                    i++;
                }

                params.put("pupil_id", stringBuilder.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Unlink student account from parent account
     */
    public void unLinkStudentAccountFromParentAcc(String parentId, final Student student) {
        // Mirrors the single-student link, but every outcome goes to unlinkStudentCallback.
        if (unlinkStudentCallback == null) {
            throw new IllegalStateException("StudentManager : unlinkStudentCallback must not be null");
        }
        String url = "https://www.studyhub.example/userapi/users/" + parentId +
                "/pupils?op_code=unlink";
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseJSONObject = new JSONObject(response);
                            if (responseJSONObject.has("status") &&
                                    responseJSONObject.getString("status")
                                            .equals("failed")) {
                                JSONObject errorObj = responseJSONObject.getJSONObject("error");
                                String errorCode = errorObj.getString("code");
                                String appErrorMessage = errorObj.getString("message");
                                // The same code 0 and Unauthorized access match triggers
                                // onSessionOut on the unlink callback before onUnlinkingFailed.
                                if(errorCode!=null && errorCode.trim().equalsIgnoreCase("0") && appErrorMessage !=null && appErrorMessage.trim().equalsIgnoreCase("Unauthorized access") ){
                                    unlinkStudentCallback.onSessionOut();
                                    appErrorMessage = "Oops you have logged in to your studyhub account from any other device. Please login again";
                                }
                                unlinkStudentCallback.onUnlinkingFailed(appErrorMessage);
                            } else {
                                // The result is read from the entry keyed by this student's id. A
                                // missing entry throws and becomes "Something went wrong".
                                JSONObject studentJSONObject = responseJSONObject.getJSONObject(student.getId());
                                if (studentJSONObject.getString("status").equals("failed")) {
                                    int errorCode = studentJSONObject.getJSONObject("error")
                                            .getInt("code");
                                    String appErrorMessage = studentJSONObject.getJSONObject("error")
                                            .getString("message");
                                    unlinkStudentCallback.onUnlinkingFailed(appErrorMessage);
                                } else if (studentJSONObject.getString("status").equals("success")) {
                                    // The Student passed in is returned unchanged, so the caller
                                    // can tell which student was removed.
                                    unlinkStudentCallback.onUnlinkingSuccess(student);
                                }
                            }
                        } catch (JSONException e) {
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
                HashMap<String, String> params = new HashMap<String, String>();
                // Unlinking takes the same pupil_id form field as linking. The operation is chosen
                // by op_code in the URL.
                params.put("pupil_id", student.getId());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return Utils.getApiRequestHeader(context);
            }
        };

        request.setShouldCache(false);
        ParentApp.getInstance().addToRequestQueue(request);
    }

    /**
     * Student Linking callbacks
     */
    public interface StudentCallBack {
        /**
         * Called after authentication or creation, once the follow-up profile request has been
         * parsed into a Student.
         */
        public void onStudentSuccess(Student student);

        /**
         * Receives either a server message or one of the fixed texts "Something went wrong" and
         * "Internal Server Error".
         */
        public void onStudentFailed(String message);

        /**
         * Fired only from the link operations and always directly before onStudentFailed, so both
         * are called for an ended session.
         */
        public void onSessionOut();

        /**
         * Used by the single-student link and returns the Student that was passed in.
         */
        public void onLinkingSuccess(Student student);

        /**
         * Used by the list link, and only when every listed student's entry reports "success".
         */
        public void onLinkingSuccess();
    }

    /**
     * Receives unlink outcomes. onSessionOut is followed by onUnlinkingFailed with the replacement
     * text.
     */
    public interface UnlinkStudentCallback {
        public void onUnlinkingFailed(String message);

        public void onUnlinkingSuccess(Student student);

        public void onSessionOut();
    }

    /**
     * Receives search outcomes. onSearchFailed can come from either of the two chained requests.
     */
    public interface SearchStudentCallback {
        public void onSearchFailed(String message);

        /**
         * Called with the same list instance stored in studentListData, after the school and
         * subscription data have been applied.
         */
        public void onSearchSuccess(List<Student> students);
    }
}
