/*
 * Shows a parent's account with the list of linked students, lets the parent add or remove
 * students, and decides where to go when they proceed. The launch intent picks one of two modes:
 * opened from the dashboard, where the parent is the app's current user, or the first-time setup
 * flow, where the parent comes from the serialized "parent" extra. New students come back from
 * StudentAddActivity through onActivityResult, are checked for duplicate ids, appended through
 * ManageAccountAdapter, and the parent is re-cached through UserManager. Removals arrive from the
 * adapter through onRemoveStudent. In setup mode, proceeding with students links them on the
 * server through StudentManager, whose callbacks close the progress dialog and open the dashboard.
 */
package com.quavodor.parent.settings;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.model.StudentManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the adapter's removal listener and as the StudentManager callback for the link request
 * started by the proceed button.
 */
public class ManageAccountActivity extends BaseActivity implements ManageAccountAdapter.RemoveStudentCallBack, StudentManager.StudentCallBack {

    private Button btnProceed;
    private ListView listViewStudents;
    private ParentUser parentUser;
    private ManageAccountAdapter manageAccountAdapter;
    private Button btnAddStudent;
    /**
     * True when launched with the dashboard edit flag; it sets button labels, tracking names and
     * proceed behaviour, and it is passed to the adapter to choose between server and local
     * deletion.
     */
    private boolean userCameFromDashboardActivity;
    /**
     * Set once a student is added or removed in dashboard mode, so that back press runs the
     * proceed logic instead of simply closing.
     */
    private boolean isParentStudentChanged = false;
    /**
     * Request code used when opening StudentAddActivity and matched again in onActivityResult.
     */
    public static final int ADD_STUDENT = 101;
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_manage_account, Utils.getStringFromXml(this, R.string.MANAGE_ACCOUNTS), Utils.getHeaderColor(this));

        // The extra is read first, but in dashboard mode it is replaced by the app's current user,
        // so the null check below covers both sources.
        parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        userCameFromDashboardActivity = getIntent().getBooleanExtra("intent_extra_parent_edit_key", false);
        if(userCameFromDashboardActivity) {
            parentUser = ParentApp.getInstance().getCurrentUser();
            GAManager.sendScreenView(this, "Manage Student from left dragger");
            initFireBaseAnaltics("Manage Accounts", "Manage Student from left dragger");

        }else {
            GAManager.sendScreenView(this, "Manage Student very first time");
            initFireBaseAnaltics("Manage Accounts", "Manage Student very first time");

        }
        // Every later step dereferences parentUser, so a missing parent fails here during
        // creation.
        if(parentUser == null) {
            throw new IllegalArgumentException("ManageAccountActivity : ParentUser must not be null");
        }
        initializeViews();
        //registered reaceiver for saving updated information
        broadcastReceiver = Utils.registerProfileUpdateChangeReceivers(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that onCreate actually obtained.
        if(broadcastReceiver != null) {
            Utils.unRegisterProfileUpdateChangeReceivers(this , broadcastReceiver);
        }
    }

    /**
     * Reloads the parent from the app's current user, then after a one-second delay posted on the
     * name view refreshes name, email and phone; the picture is replaced only when the app holds a
     * cropped bitmap.
     */
    public void onProfileUpdate(){
        parentUser = ParentApp.getInstance().getCurrentUser();
        parentName.postDelayed(new Runnable(){
            @Override
            public void run() {

                if(ParentApp.getInstance().getParentCroppedImage() != null) {
                    parentPic.setImageBitmap(ParentApp.getInstance().getParentCroppedImage());
                }
                parentName.setText(parentUser.getName());
                parentEmail.setText(parentUser.getEmail());
                parentPhone.setText(parentUser.getMobileNo());
            }
        },1000);

    }

    /**
     * Binds the buttons and the list, wires the add and proceed handlers, sets the proceed
     * button's starting look from the mode and student count, and then fills the list.
     */
    public void initializeViews() {

        btnAddStudent = (Button) findViewById(R.id.addStudent);
        btnProceed = (Button) findViewById(R.id.proceedButtonView);
        listViewStudents = (ListView) findViewById(R.id.listViewId);

        btnAddStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // StudentAddActivity receives the parent id and the mode flag, and it is opened
                // for a result so the new student returns to onActivityResult.
                bundle.putString("parentUserId", parentUser.getUserId());
                if(userCameFromDashboardActivity)
                    bundle.putBoolean("intent_extra_link_student_key" ,true);
                else
                    bundle.putBoolean("intent_extra_link_student_key" ,false);

                Utils.openActivity(ManageAccountActivity.this, StudentAddActivity.class, true, bundle, ADD_STUDENT);

                GAManager.sendTrackingEvent(ManageAccountActivity.this, "Verify Account", "Add Student", "Add Student");
                initFireBaseAnaltics("Manage Accounts", "Add Student");
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceed branches: dashboard mode with 0 students shows a toast and stays; setup
                // mode with 0 students goes straight to the dashboard; dashboard mode with
                // students returns to a fresh dashboard task; setup mode with students sends a
                // link request and waits for a StudentManager callback.
                if(NetworkUtils.isConnected(ManageAccountActivity.this)) {
                    if(parentUser.getChildStudentList().size() == 0 && userCameFromDashboardActivity) {
                        showToast("Please add at least 1 student");
                    }else if(parentUser.getChildStudentList().size() == 0 && !userCameFromDashboardActivity) {
                        // NEW_TASK with CLEAR_TASK discards this and earlier activities, so back
                        // from the dashboard does not return here.
                        startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }else if(parentUser.getChildStudentList().size() > 0 ) {
                        if(userCameFromDashboardActivity) {
                            startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                        } else {
                            StudentManager studentManager = new StudentManager(ManageAccountActivity.this);
                            studentManager.setStudentCallback(ManageAccountActivity.this);
                            // The dialog is hidden again by onLinkingSuccess, onStudentFailed or
                            // onSessionOut.
                            showProgressDialog("Please Wait ...");
                            studentManager.linkStudentAccountToParentAcc(parentUser.getUserId(), parentUser.getChildStudentList());
                            GAManager.sendTrackingEvent(ManageAccountActivity.this, "Verify Account", "Proceed", "Proceed");
                            initFireBaseAnaltics("Manage Accounts", "Proceed");

                        }
                    }
                }else {
                    showToast("No internet connection");
                }
            }
        });

        // Starting state of the proceed button: hidden in dashboard mode when students exist
        // (changeActivityCloseBehaviour shows it again), restyled as a "Skip for now" action in
        // setup mode with none; otherwise the layout's default stays.
        if(userCameFromDashboardActivity && parentUser.getChildStudentList().size() > 0) {
            btnProceed.setText("DONE");
            btnProceed.setVisibility(View.GONE);
        }else if(!userCameFromDashboardActivity && parentUser.getChildStudentList().size() == 0) {
            btnProceed.setText("Skip for now");
            btnProceed.setBackgroundColor(getResources().getColor(R.color.screen_background));
            btnProceed.setTextColor(getResources().getColor(R.color.primary_text_color));

        }

        setStudentData();
    }

    TextView parentName , parentEmail , parentPhone;
    private ImageView parentPic;
    /**
     * Inflates the parent header, fills name, email and phone, sets the profile picture at once
     * and again after one second, and then appends the header to the parent container.
     */
    public void setTopParentData() {
        View view = Utils.getLayoutInflater(this).inflate(R.layout.view_manage_account_parent, null);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_parentID);
        parentName = (TextView) view.findViewById(R.id.textView_nameId);
        parentEmail = (TextView) view.findViewById(R.id.textView_emailId);
        parentPhone = (TextView) view.findViewById(R.id.textView_phoneId);
        parentPic = (ImageView) view.findViewById(R.id.pictureImageViewId);

        parentName.setText(parentUser.getName());
        parentEmail.setText(parentUser.getEmail());
        parentPhone.setText(parentUser.getMobileNo());
        final String parentImageURL = Utils.findParentUserProfileImageURL(parentUser);
        Utils.setPictureFromNetworkInImageView(getApplicationContext(), parentImageURL, parentPic);
        parentPic.postDelayed(new Runnable(){
            @Override
            public void run() {
                Utils.setPictureFromNetworkInImageView(getApplicationContext(), parentImageURL, parentPic);

            }
        }, 1000);
        linearLayout.addView(view);
    }

    /**
     * Passes the current parent object to EditAccountActivity under the same "parent" key that
     * this activity reads.
     */
    private void openEditParentActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);
        Utils.openActivity(this, EditAccountActivity.class, false, bundle , -1);
    }

    public void setStudentData() {
        // The adapter keeps and edits the list object returned by
        // parentUser.getChildStudentList(); delete icons are not force-hidden, and the parent id
        // and mode decide whether deletions go to the server.
        manageAccountAdapter = new ManageAccountAdapter(this, R.layout.view_manage_account_student, parentUser.getChildStudentList(), false,parentUser.getUserId(), userCameFromDashboardActivity);
        manageAccountAdapter.setRemoveStudentListener(this);
        listViewStudents.setAdapter(manageAccountAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == ADD_STUDENT) {
            if(resultCode == RESULT_OK) {
                // A RESULT_OK result must carry a Student under the key "Student", because data is
                // dereferenced directly.
                Student student = (Student) data.getSerializableExtra("Student");
                // On acceptance the order is: update close behaviour, append to the adapter,
                // scroll, toast, re-cache the parent, then refresh the first row's delete icon for
                // the new count.
                if(isStudentValid(student)) {
                    changeActivityCloseBehaviour();
                    manageAccountAdapter.addStudent(student);
                    scrollMyListViewToBottom();
                    showToast(student.getName() + " added");
                    // This only writes parentUser to the UserManager cache; the student itself
                    // reached the list through the adapter call above.
                    addStudentInParentObject(student);
                    maintainAtLeastOneChild();
                    GAManager.sendTrackingEvent(this, "Verify Account", "Add Student", "Link");
                    initFireBaseAnaltics("Manage Accounts", "Add Student-Link");
                }else {
                    showToast("This student exist in current list");
                }
            }
        }
    }

    private void scrollMyListViewToBottom() {
        // Delayed one second so the list has laid out the new row before scrolling to index
        // getCount()-1, for example index 2 when there are three students.
        listViewStudents.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listViewStudents.smoothScrollToPosition(manageAccountAdapter.getCount() - 1);
            }
        }, 1000);
    }

    /**
     * Rejects a student whose id equals any listed student's id. Listed entries with a null id are
     * skipped, and an incoming null id never matches. For example, with ids {A, B}, an incoming B
     * gives false and an incoming C gives true; an empty or null list always gives true.
     */
    private boolean isStudentValid(Student student) {
        boolean isValidStudent = true;
        List<Student> studentList = parentUser.getChildStudentList();
        if(studentList != null && studentList.size() > 0) {
            for(Student s : studentList) {
                if(s.getId() != null) {
                    if(s.getId().equals(student.getId())) {
                        isValidStudent = false;
                        break;
                    }
                }
            }
        }
        return isValidStudent;
    }

    /**
     * Dashboard mode only: calls setActivityClosable(false), marks the change for onBackPressed,
     * and reveals the hidden proceed button so the user can finish.
     */
    private void changeActivityCloseBehaviour() {
        if(userCameFromDashboardActivity) {
            setActivityClosable(false);
            isParentStudentChanged = true;
            btnProceed.setVisibility(View.VISIBLE);
            //only change behaviour for dashboard activity
        }
    }

    private void addStudentInParentObject(Student student) {
        UserManager userManager = new UserManager(this);
        try {
            // An IOException from caching is only printed; the in-memory parent and list stay
            // changed.
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
        showToast(student.getName() + " Added");
    }

    private void removeStudentFromParentObject() {
        UserManager userManager = new UserManager(this);
        try {
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoveStudent(Student student) {
        changeActivityCloseBehaviour();
        maintainAtLeastOneChild();
        removeStudentFromParentObject();
        SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(), null);
        showToast(student.getName() + " Deleted");
    }

    /**
     * Touches only the first child view currently laid out: with one student its delete cross is
     * hidden, otherwise it is shown. getView applies the same count-of-one rule whenever rows are
     * rebound.
     */
    private void maintainAtLeastOneChild() {
        if (manageAccountAdapter.getCount() == 1) {
            if (listViewStudents.getChildAt(0) != null)
                listViewStudents.getChildAt(0).findViewById(R.id.imageView_crossId).setVisibility(View.GONE);
        } else {
            if (listViewStudents.getChildAt(0) != null)
                listViewStudents.getChildAt(0).findViewById(R.id.imageView_crossId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // After a change in dashboard mode, back acts like proceed. Because the last student's
        // delete icon is hidden, the list is non-empty here, so this returns to the dashboard.
        if(isParentStudentChanged) {
            btnProceed.performClick();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Left empty; this screen acts on the linking callbacks instead.
     */
    @Override
    public void onStudentSuccess(Student student) {}

    @Override
    public void onStudentFailed(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void onSessionOut() {
        hideProgressDialog();
        Utils.signOutUser(this);
    }

    @Override
    public void onLinkingSuccess() {
        hideProgressDialog();
        // A successful link clears the task and opens the dashboard with the parent.
        startActivity(new Intent(ManageAccountActivity.this, DashBoardActivity.class).putExtra("parent", parentUser).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void onLinkingSuccess(Student student) {}

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String, String> map = new HashMap<>();
        if(userCameFromDashboardActivity) {
            map.put("screenName", "manage_account");
        }else {
            map.put("screenName", "initial_manage_account");
        }
        map.put("userId", parentUser.getUserId());
        trackingUtils.sentTrackingRequest(map);
    }
}
