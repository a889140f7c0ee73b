/*
 * Decides where the app goes after sign-in, and as the callback of a student search fills in the
 * parent's children before opening the dashboard. navigateApp sends a parent whose mobile number
 * is not verified to the OTP screen and everyone else to the dashboard. onSearchSuccess stores the
 * students it found; when none are found, it makes the parent its own first child and links that
 * record. It then sends tracking data, records the search flag and opens the dashboard. Every
 * navigation clears the task and finishes the current activity, so Back cannot return to the
 * sign-in screens. The activity must be a BaseActivity.
 */
package com.quavodor.parent.account.model;

import android.app.Activity;
import android.content.Intent;

import com.quavodor.parent.account.controller.OtpPinActivity;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.utils.Utils;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInNavigationManager implements StudentManager.SearchStudentCallback {
    private Activity activity;
    private ParentUser parentUser;
    /**
     * Push payload passed on to the dashboard as the push_data extra; it stays null when the
     * two-argument constructor is used.
     */
    private PushNotificationData data;

    public SignInNavigationManager(Activity activity, ParentUser parentUser) {
        this.activity = activity;
        this.parentUser = parentUser;
    }

    public SignInNavigationManager(Activity activity, ParentUser parentUser, PushNotificationData data) {
        this.activity = activity;
        this.parentUser = parentUser;
        this.data = data;
    }

    /**
     * getIsMobileVerified must return a non-null string, since equals is called on it; both "0"
     * and the text "null" count as unverified.
     */
    public void navigateApp() {

        if (parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")) { //0 - Not Verified && 1 - Verified && null - Error
            Intent intent = new Intent(activity, OtpPinActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("parent", parentUser);
            activity.startActivity(intent);
            activity.finish();

        } else {

            // Both branches open the dashboard with the same extras, so the child count does not
            // change the destination here.
            if (parentUser.getNumberOfChildStudent() > 0) {
                Intent intent = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("parent", parentUser);
                intent.putExtra("push_data", data);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Intent intent = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("parent", parentUser);
                intent.putExtra("push_data", data);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    /**
     * Builds a Student from the parent's own fields, so a parent without children still has
     * exactly one entry in the child list, and then links that entry.
     */
    private void setParentAsFirstChild() {
        Student student = new Student();
        student.setId(parentUser.getUserId());
        student.setFirstName(parentUser.getFirstName());
        student.setLastName(parentUser.getLastName());
        student.setName(parentUser.getName());
        student.setUserName(parentUser.getUserName());
        student.setEmail(parentUser.getEmail());
        student.setGradeId(parentUser.getGradeId());
        student.setGradeName(parentUser.getGradeName());
        student.setCurriculumName(parentUser.getCurriculumName());
        student.setCurriculumId(parentUser.getCurriculumId());
        student.setProfilePictureUrl(parentUser.getPicture());
        ArrayList<Student> studentsList = new ArrayList<>();
        studentsList.add(student);
        parentUser.setChildStudentList(studentsList);
        linkStudentAccountToParentAcc();
    }

    private void linkStudentAccountToParentAcc() {
        final StudentManager studentManager = new StudentManager(activity);
        // The activity must also implement StudentManager.StudentCallBack, which receives the link
        // result; any other activity fails this cast.
        studentManager.setStudentCallback((StudentManager.StudentCallBack) activity);
        // Reads index 0, which setParentAsFirstChild has just filled with the parent's own record.
        studentManager.linkStudentAccountToParentAcc(parentUser.getUserId(), parentUser.getChildStudentList().get(0));
    }

    @Override
    public void onSearchSuccess(List<Student> students) {
        ((BaseActivity) activity).hideProgressDialog();

        // A null or empty result counts as one child, the parent itself.
        if (students == null || students.size() == 0) {
            parentUser.setNumberOfChildStudent(1);
            setParentAsFirstChild();

        } else {
            parentUser.setNumberOfChildStudent(students.size());
            parentUser.setChildStudentList(students);
        }


        // Runs after the child list is set in either branch, so setWebengage always sees at least
        // one student.
        setWebengage(parentUser);
        // Records, under this user id, that the student search has been done, storing the value 1.
        SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
        Intent intent = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("parent", parentUser);
        intent.putExtra("push_data", data);
        activity.startActivity(intent);
        activity.finish();

    }

    /**
     * Sends one tracking event with fields for the first four children at most, plus three parent
     * fields; any further children are left out. With two children the map holds five keys per
     * child and three parent keys, thirteen in all. Keys and the event name are sent exactly as
     * written, leading spaces included.
     */
    private void setWebengage(ParentUser parentUser) {
        List<Student> studentList = parentUser.getChildStudentList();
        Map<String, Object> dataMap = new HashMap<String, Object>();
        if (studentList.size() > 0) {
            dataMap.put("Grade_Id", studentList.get(0).getGradeId());
            dataMap.put(" Child Board", studentList.get(0).getCurriculumId());
            dataMap.put(" Child Name", studentList.get(0).getName());
            dataMap.put(" Child isPaid", studentList.get(0).getIsPaid());
            dataMap.put("ChildId", studentList.get(0).getId());
        }
        if (studentList.size() > 1) {
            dataMap.put("Child2 Grade", studentList.get(1).getGradeId());
            dataMap.put(" Child2 Board", studentList.get(1).getCurriculumId());
            dataMap.put(" Child2 Name", studentList.get(1).getName());
            dataMap.put(" Child2 isPaid", studentList.get(1).getIsPaid());
            dataMap.put("Child2Id", studentList.get(1).getId());
        }
        if (studentList.size() > 2) {
            dataMap.put("Child3 Grade", studentList.get(2).getGradeId());
            dataMap.put(" Child3 Board", studentList.get(2).getCurriculumId());
            dataMap.put(" Child3 Name", studentList.get(2).getName());
            dataMap.put(" Child3 isPaid", studentList.get(2).getIsPaid());
            dataMap.put("Child3Id", studentList.get(2).getId());
        }
        if (studentList.size() > 3) {
            dataMap.put("Child4 Grade", studentList.get(3).getGradeId());
            dataMap.put(" Child4 Board", studentList.get(3).getCurriculumId());
            dataMap.put(" Child4 Name", studentList.get(3).getName());
            dataMap.put(" Child4 isPaid", studentList.get(3).getIsPaid());
            dataMap.put("Child4Id", studentList.get(3).getId());
        }
        // The "Father Name" field takes the user name, not the display name.
        dataMap.put("Father Name", parentUser.getUserName());
        dataMap.put("Father Email", parentUser.getEmail());
        dataMap.put("Father Number", parentUser.getMobileNo());
        Utils.trackWebEngageEvent(" View Full Report", dataMap);
    }

    /**
     * Only hides the dialog and shows the message; no navigation happens on failure, so the user
     * stays on the current screen.
     */
    @Override
    public void onSearchFailed(String errorMessage) {
        ((BaseActivity) activity).hideProgressDialog();
        ((BaseActivity) activity).showToast(errorMessage);
    }

    /**
     * Opens the account screen with the edit flag set to false, clearing the task like the other
     * routes.
     */
    private void openManageStudentActivity(ParentUser parent) {
        Intent intent = new Intent(activity, ManageAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("parent", parent);
        intent.putExtra("intent_extra_parent_edit_key", false);
        activity.startActivity(intent);
        activity.finish();
    }
}
