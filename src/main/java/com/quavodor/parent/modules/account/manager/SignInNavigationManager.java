/*
 * Decides where a parent goes after sign-in and, when no children are known, finds them through
 * two chained API calls before moving on. navigateApp opens the dashboard at once when the mobile
 * number is unverified or children are already recorded. Otherwise a per-user search flag from
 * SharedPrefUtils chooses between opening the dashboard and starting a search. The class is its
 * own StudentManager listener: the search response starts a school-detail lookup, and that
 * response stores the children on parentUser, sets the flag to 1 and opens the dashboard. The
 * activity must be a BaseActivity for the dialog and toast calls.
 */
package com.quavodor.parent.modules.account.manager;

import android.app.Activity;
import android.content.Intent;

import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.modules.account.Parser.StudentParser;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.dashboard.controller.DashBoardActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SignInNavigationManager implements OnAPIResponseListener {

    private ParentUser parentUser;
    private Activity activity;
    /**
     * Optional push payload, null with the two-argument constructor. Only navigateApp forwards it,
     * under "push_data".
     */
    private PushNotificationData data;

    public SignInNavigationManager(Activity actContext, ParentUser parentUser) {
        this.activity = actContext;
        this.parentUser = parentUser;
    }

    public SignInNavigationManager(Activity actContext, ParentUser parentUser, PushNotificationData data) {
        this.activity = actContext;
        this.parentUser = parentUser;
        this.data = data;
    }


    public void navigateApp() {
        // The number counts as verified only when the value is neither the string "null" nor "0".
        // Both paths clear the task and finish this activity, so Back does not return here.
        if (!parentUser.getIsMobileVerified().equals("null") && !parentUser.getIsMobileVerified().equals("0")) {
            if (parentUser.getNumberOfChildStudent() > 0) {
                Intent dashboard = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dashboard.putExtra("parent", parentUser);
                dashboard.putExtra("push_data", data);
                activity.startActivity(dashboard);
                activity.finish();
            } else {
                // Flag 1 means the search already ran for this user, and 0 means it has not. Any
                // other value leaves the user on the current screen.
                if (SharedPrefUtils.getSearchFlagForUser(parentUser.getUserId()) == 1) {
                    openManageStudentActivity(parentUser);
                } else if (SharedPrefUtils.getSearchFlagForUser(parentUser.getUserId()) == 0) {
                    // The tag routes the response back to onAPIResponse. The dialog shown next is
                    // hidden by the school-detail response or by either error callback.
                    StudentManager studentManager = new StudentManager(new StudentParser(), this);
                    studentManager.searchStudentsForParentUser("searchStudentForParent", parentUser.getUserId());
                    ((BaseActivity) activity).showProgressDialog("Searching Child...");
                }
            }
        } else {
            Intent dashboard = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            dashboard.putExtra("parent", parentUser);
            dashboard.putExtra("push_data", data);
            activity.startActivity(dashboard);
            activity.finish();
        }
    }

    /**
     * Opens DashBoardActivity with the parent but without push data, clearing the task and
     * finishing the current activity.
     */
    private void openManageStudentActivity(ParentUser parentUser) {
        Intent dashboard = new Intent(activity, DashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        dashboard.putExtra("parent", parentUser);
        activity.startActivity(dashboard);
        activity.finish();
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        switch (requestTag) {
            case "searchStudentForParent": {
                // Unchecked cast; depends on StudentParser producing a List of Student for this
                // tag.
                List<Student> studentListData = (List<Student>) appData.getData();
                ArrayList<String> studentIdArray = new ArrayList<>();
                for (Student s : studentListData) {
                    studentIdArray.add(s.getId());
                }
                // With at least one child found, a second request fetches school and subscription
                // details, and the found list is handed to the new parser.
                if (studentIdArray.size() > 0) {
                    StudentManager studentManager = new StudentManager(new StudentParser(null, studentListData), this);
                    studentManager.searchStudentsSchoolDetail("searchStudentSchoolDetail", studentIdArray);
                } else if (studentIdArray != null && (studentIdArray == null || studentIdArray.size() != 0)) {
                } else {
                    // No children found: record zero and set the flag so later sign-ins skip the
                    // search.
                    parentUser.setNumberOfChildStudent(0);
                    parentUser.setChildStudentList(new ArrayList<Student>());
                    SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
                    openManageStudentActivity(parentUser);
                }

                break;
            }
            case "searchStudentSchoolDetail": {
                List<Student> studentList = (List<Student>) appData.getData();
                ((BaseActivity) activity).hideProgressDialog();
                // True only for a non-null, non-empty list; with 2 students the parent is given a
                // count of 2 and that list.
                if (studentList != null && (studentList == null || studentList.size() != 0)) {
                    parentUser.setNumberOfChildStudent(studentList.size());
                    parentUser.setChildStudentList(studentList);
                } else {
                    parentUser.setNumberOfChildStudent(0);
                    parentUser.setChildStudentList(new ArrayList<Student>());
                }
                // The flag is set whatever the result, so this search runs at most once per user
                // unless a call fails.
                SharedPrefUtils.updateSearchFlagForUser(parentUser.getUserId(), 1);
                openManageStudentActivity(parentUser);
                break;
            }
        }
    }

    /**
     * Stops navigation on a server or network failure and leaves the flag unchanged, so the next
     * sign-in searches again.
     */
    @Override
    public void onInternalServerError(String message, String requestTag) {
        ((BaseActivity) activity).hideProgressDialog();
        ((BaseActivity) activity).showToast(message);
    }

    /**
     * Shows the raw exception text and, as with server errors, leaves the user on the current
     * screen.
     */
    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        ((BaseActivity) activity).hideProgressDialog();
        ((BaseActivity) activity).showToast(e.toString());
    }

}
