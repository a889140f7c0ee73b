/*
 * Builds URLs and form parameters for student account calls and passes them, with a caller-chosen
 * request tag, to the inherited getData or postData of Manager. Responses come back through the
 * ApiParser and OnAPIResponseListener given to the two-argument constructor, and the tag is how a
 * listener such as SignInNavigationManager tells them apart. Each public method sends exactly one
 * request, and none parses a response itself.
 */
package com.quavodor.parent.modules.account.manager;

import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.model.StudentData;
import com.quavodor.parent.modules.account.model.StudentNewData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will manage the callbacks for all the network calls and
 * acts as abstract layer between actual network caller and UI
 */
public class StudentManager extends Manager {
    private static final String TAG = "UserManagerCache";

    /**
     * <p/>
     * Constructor requires two params
     *
     * @param apiParser             parser for the API responses
     * @param onApiResponseListener listener notified of the API results
     */
    public StudentManager(ApiParser apiParser, OnAPIResponseListener onApiResponseListener) {
        super(apiParser, onApiResponseListener);
    }

    public StudentManager() {
    }

    /**
     * Sends the login name and password as the form fields username and password.
     */
    public void authenticateStudent(String requestTag, StudentData studentData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", studentData.getUserNameEmail());
        params.put("password", studentData.getPassword());
        postData("https://www.learnportal.example/userapi/users/authenticate", null, params, requestTag);
    }

    public void getStudentDetail(String requestTag, String uid) {
        // The type query asks for the profile, school and subscription sections of the user given
        // by uid.
        String requestUrl = "https://www.learnportal.example/userapi/users/" + uid + "?type=profile,school,subscription";
        getData(requestUrl, null, requestTag);
    }

    public void createStudent(String requestTag, StudentNewData studentNewData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", studentNewData.getEmail());
        params.put("password", studentNewData.getPassword());
        // confirmpassword is filled from the same getter, so the two always match.
        params.put("confirmpassword", studentNewData.getPassword());
        params.put("fullname", studentNewData.getName());
        // Prefixing "" turns the ids into strings for the String-valued map.
        params.put("curriculumId", "" + studentNewData.getCurriculumId());
        params.put("gradeId", "" + studentNewData.getGradeId());
        params.put("mobile", studentNewData.getMobileNumber());
        postData("https://www.learnportal.example/userapi/users/", null, params, requestTag);
    }

    public void searchStudentsForParentUser(String requestTag, String userId) {

        getData("https://www.learnportal.example/userapi/users/" + userId + "/pupils/search", null, requestTag);
    }

    public void searchStudentsSchoolDetail(String reqTag, ArrayList<String> studentIdArray) {
        Map<String, String> param = new HashMap<>();
        int i = 0;
        for (String sId : studentIdArray) {
            // Indexed keys keep every id, because a map holds one value per key: ids ["a","b"]
            // become user_id[0]=a and user_id[1]=b, in list order.
            param.put("user_id" + "[" + i + "]", sId);
            i++;
        }
        // An empty list sends the request with no ids. SignInNavigationManager calls this only
        // with a non-empty list.
        postData("https://www.learnportal.example/userapi/users/search" + "?type=" + "school,subscription" + "&version=2", null, param, reqTag);
    }

    public void linkStudentAccountToParentAcc(String reqTag, String parentUserId, Student student) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pupil_id", student.getId());
        postData("https://www.learnportal.example/userapi/users/" + parentUserId + "/pupils?op_code=" + "link", null, params, reqTag);
    }

    /**
     * Links several students in one request by sending their ids as one comma-separated value: ids
     * 5, 9 and 12 give "5,9,12", and an empty list gives "".
     */
    public void linkStudentAccountToParentAcc(String reqTag, String parentUserId, List<Student> studentList) {
        Map<String, String> params = new HashMap<String, String>();
        StringBuilder userIds = new StringBuilder();
        int i = 0;
        for (Student student : studentList) {
            // Only the first id is appended without a comma, so the value has no leading
            // separator.
            if (i == 0) {
                userIds.append(student.getId());
            } else {
                userIds.append("," + student.getId());
            }
            i++;
        }
        params.put("pupil_id", userIds.toString());
        postData("https://www.learnportal.example/userapi/users/" + parentUserId + "/pupils?op_code=" + "link", null, params, reqTag);
    }

    /**
     * Same endpoint and pupil_id field as the single-student link; only op_code differs.
     */
    public void unlinkStudentAccountToParentAcc(String reqTag, String parentUserId, Student student) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pupil_id", student.getId());
        postData("https://www.learnportal.example/userapi/users/" + parentUserId + "/pupils?op_code=" + "unlink", null, params, reqTag);
    }

}
