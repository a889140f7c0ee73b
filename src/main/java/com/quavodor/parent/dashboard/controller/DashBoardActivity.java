/*
 * Hosts the parent dashboard. onCreate reads the serialized parent and an optional push payload
 * from the launching intent, puts a first fragment into DashtopLayout, and wires a bottom
 * navigation bar and a child-picker spinner that swap fragments and store the selected child in
 * shared preferences. A child choice goes from the spinner through setTopParentData to
 * onStudentSelected, which writes the child's curriculum, grade and id into CommonUtils static
 * fields, uses up any pending push payload and sends a tracking request. The activity also handles
 * drawer, sign-out and location-send callbacks. A Google API client is built in onCreate,
 * connected in onStart and disconnected in onStop. Location fixes are sent to the server only when
 * the stored send day differs from today, and coordinates are kept in preferences when they cannot
 * be sent.
 */
package com.quavodor.parent.dashboard.controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.quavodor.parent.Progress.controller.DashboardFragment;
import com.quavodor.parent.Progress.controller.ProgressFragment;
import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.R;
import com.quavodor.parent.account.controller.FragmentFeedbackBottomSheet;
import com.quavodor.parent.account.controller.StudentAddActivity;
import com.quavodor.parent.account.controller.StudentAddNewActivity;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.PushNotificationManager;
import com.quavodor.parent.application.controller.BaseDashboardActivity;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.dashboard.model.LocationUpdateManager;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.DrawerUtils;
import com.quavodor.parent.dashboard.utils.productAccessService;
import com.quavodor.parent.settings.EditAccountActivity;
import com.quavodor.parent.settings.ManageAccountActivity;
import com.quavodor.parent.utils.MLog;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DashBoardActivity extends BaseDashboardActivity
        implements
        LocationUpdateManager.LocationSendHandler,
        DrawerFragment.DrawerCallbackListener,
        SignManager.SignOutCallbackListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Index used by setTopParentData when no child has been stored as selected yet.
     */
    private static final int FIRST_CHILD = 0;

    /**
     * Taken from the "parent" intent extra, or reloaded by updateUser. Its child list sets which
     * first fragment is shown and what each spinner position means.
     */
    public ParentUser parentUser;
    /**
     * Last student passed to mn_track, so mn_tarck_other_class can send the tracking request
     * again.
     */
    private Student currentStudent;
    private DrawerUtils drawerUtils;
    private String studentId;
    /**
     * Backing list for the spinner: the parent's children followed by one ADD_STUDENT_CARD
     * placeholder. With N children, positions 0 to N-1 are children and position N is the add
     * card.
     */
    private List<Student> data = new ArrayList<>();
    /**
     * Written by getPreSelectedChildIndex: the matched child's index, or 0 when no child matches.
     */
    private int SELECTED_CHILD = 0;
    Fragment home;
    BottomNavigationView bottomNavigationView;
    Spinner spinner_nav;
    /**
     * Push payload from the launching intent. onStudentSelected sets it to null after it has been
     * applied, so push routing runs only for the first child selection.
     */
    public PushNotificationData pushdata;
    /**
     * Registered in onCreate and unregistered in onDestroy when it is non-null.
     */
    private BroadcastReceiver broadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the WebEngage user before any screen content or attributes are set;
        // setWebengageAttributes fills it in later.
        ParentApp.getInstance().initWebEngageUser();
        setContentView(R.layout.activity_dashboard);

        parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        pushdata = (PushNotificationData) getIntent().getSerializableExtra("push_data");

        // Sends the Firebase token to the server each time the activity is created.
        new PushNotificationManager().sendFirebaseTokenToServer(this);

        // An empty child list shows NurtureFragment; otherwise DashboardFragment is shown.
        if (parentUser.getChildStudentList().size() == 0) {
            home = new NurtureFragment();
        } else {
            home = new DashboardFragment();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.DashtopLayout, home);
        fragmentTransaction.commit();

        if (parentUser == null)
            throw new IllegalArgumentException(
                    "DashBoardActivity : ParentUser must not be null");

        // When the push names a child (non-zero id), the pair is stored as the parent's selected
        // child. For example, parent id 12 and child id 34 are stored as "12" mapped to "34", so
        // setupToolbar later restores that child in the spinner.
        if (pushdata != null && pushdata.getChildId() != 0) {
            SharedPrefUtils.setSelectedStudentUser(pushdata.getParentId() + "", pushdata.getChildId() + "");
            parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        }

        // Makes this parent the app-wide current user; updateUser reads it back from there.
        ParentApp.getInstance().setCurrentUser(parentUser);

        bottomNavigationView =
                (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        // Runs before the listener is attached, so item views already have shifting disabled when
        // tabs are first drawn.
        disableShiftMode(bottomNavigationView);

        // Each tab replaces the fragment in DashtopLayout. The spinner is shown only on tabs one
        // and four. Tab one with no children opens account management instead and leaves fragment
        // null, so no transaction runs. The listener always returns true, so the tapped item is
        // shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            case R.id.action_one:
                                if (parentUser.getChildStudentList().size() == 0) {
                                    onManageAccountsClick();
                                } else {
                                    fragment = DashboardFragment.newInstance();
                                    spinner_nav.setVisibility(View.VISIBLE);
                                }
                                break;
                            case R.id.action_two:
                                fragment = NurtureFragment.newInstance();
                                spinner_nav.setVisibility(View.GONE);
                                break;
                            case R.id.action_three:
                                fragment = DrawerFragment.newInstance();
                                spinner_nav.setVisibility(View.GONE);
                                break;
                            case R.id.action_four:
                                fragment = ProgressFragment.newInstance();
                                spinner_nav.setVisibility(View.VISIBLE);
                                break;
                        }
                        if (fragment != null) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.DashtopLayout, fragment);
                            try {
                                // commitAllowingStateLoss lets a tab switch that happens after the
                                // state was saved go through without an IllegalStateException. Any
                                // other exception is printed and the current fragment stays.
                                fragmentTransaction.commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                });
        // Must run after bottomNavigationView is assigned, because the spinner listener clicks the
        // first tab.
        setupToolbar();

        drawerUtils = new DrawerUtils(this);

        broadcastReceiver =
                Utils.registerProfileUpdateChangeReceivers(this);

        // A zero installation time means it has not been recorded yet. So the time is saved and
        // the alarm is scheduled only on the first launch.
        if (SharedPrefUtils.getInstallationtime() == 0) {
            SharedPrefUtils.putInstallationtime(System.currentTimeMillis());
            Utils.settingALarm(getApplicationContext());
        }

        // Only builds the client; onStart, which runs after onCreate, makes the connection.
        buildGoogleApiClient();


        // A push status of 0 is sent as "0", and any other value as "1".
        String status;
        if (parentUser.getPushNotificationStatus() == 0) {
            status = "0";
        } else {
            status = "1";
        }

        // The sign-out listener is attached, but this SignManager only sends the push notification
        // status.
        SignManager signManager = new SignManager(this);
        signManager.setSignOutCallbackListener(this);
        signManager.changePushNotificationStatus(status);

        initFireBaseAnaltics("Dashboard", null);
        setWebengageAttributes();
    }

    /**
     * Starts productAccessService with the child list as the "students" extra. It then sets the
     * WebEngage user's child count and the father's and mother's names, emails and phone numbers.
     */
    private void setWebengageAttributes() {
        List<Student> studentList = parentUser.getChildStudentList();
        Intent productIntent = new Intent(this, productAccessService.class);
        Bundle extras = new Bundle();
        extras.putSerializable("students", (Serializable) studentList);
        productIntent.putExtras(extras);
        startService(productIntent);
        User user = WebEngage.get().user();
        user.setAttribute("Number of Children", studentList.size());
        user.setAttribute("Father Name", parentUser.getFatherName());
        user.setAttribute("Father Email", parentUser.getFatherEmail());
        user.setAttribute("Father Number", parentUser.getFatherMobileNumber());
        user.setAttribute("Mother Name", parentUser.getMotherName());
        user.setAttribute(" Mother Number", parentUser.getMotherMobileNumber());
        user.setAttribute("Mohter Email", parentUser.getMotherEmail());
    }

    /**
     * Returns the position of the first student whose non-null id equals student_id, ignoring
     * case. It returns 0 when none match, so an unknown stored id selects the first child.
     */
    private int indexOfUser(List<Student> studentList, String student_id) {
        for (Student student : studentList) {
            if (student.getId() != null && student.getId().equalsIgnoreCase(student_id)) {
                return studentList.indexOf(student);
            }
        }

        return 0;
    }

    public void setupToolbar() {
        spinner_nav = (Spinner) findViewById(R.id.spinner_nav);
        spinner_nav.setFocusable(true);
        // Placeholder that the adapter shows as the add-student card. It is appended after the
        // children, so with 3 children it sits at position 3.
        Student student = new Student();
        student.setType(CustomSpinnerAdapter.SPINNER_ITEM_TYPE.ADD_STUDENT_CARD);
        data.addAll(parentUser.getChildStudentList());
        data.add(student);
        final CustomSpinnerAdapter spinAdapter = new CustomSpinnerAdapter(getApplicationContext(), data, parentUser.getUserId());
        spinner_nav.setAdapter(spinAdapter);

        spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Tells the adapter the new position before any routing, so the adapter's
                // selection matches the spinner.
                spinAdapter.setSelection(position);
                MLog.e("Tag", "on child selected");

                // A position equal to the child count is the add card. It opens the add-student
                // screen, writes the stored selection back unchanged, and logs a "Change Child"
                // event for the child in the session, not the card.
                if (parentUser.getChildStudentList().size() == position) {
                    openAddStudentActivity();
                    SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(), SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId()));
                    Student student = SessionUtil.getSelectedStudent();
                    Map<String, Object> props = new HashMap<>();
                    props.put("Grade_Id", student.getGradeId());
                    props.put(" Child Board", student.getCurriculumId());
                    props.put(" Child Name", student.getName());
                    props.put(" Child isPaid", student.getIsPaid());
                    props.put("ChildId", student.getId());
                    com.quavodor.parent.application.utils.Utils.trackWebEngageEvent("Change Child", props);
                } else if (pushdata != null || SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId()) == null
                        || SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId()) != null
                        && !SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId()).equals(parentUser.getChildStudentList().get(position).getId())) {
                    // Only runs when a push is pending, no child is stored or the stored id differs
                    // from the picked one. Otherwise picking the already-selected child does nothing.
                    SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(), parentUser.getChildStudentList().get(position).getId());
                    // Clicks the first tab's view to reload the dashboard (or open account
                    // management when there are no children). setTopParentData then applies the
                    // child at this position.
                    bottomNavigationView.findViewById(R.id.action_one).performClick();
                    setTopParentData(position);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //initially set selecte position
        if (SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId()) != null) {
            // Moves the spinner to the stored child's index (0 if that id is not found); the
            // selection listener above then handles the choice.
            spinner_nav.setSelection(indexOfUser(parentUser.getChildStudentList(), SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId())));
        }


    }

    /**
     * Uses reflection to clear the private "mShiftingMode" flag on the bar's first child, the menu
     * view. It then turns off shifting on each item and sets its checked state again so the item
     * redraws. If the field is missing or cannot be accessed, the exception is ignored and the bar
     * keeps its default behaviour.
     */
    @SuppressLint("RestrictedApi")
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }

    /**
     * Picks which child to apply. With a pending push it is the child matching the push's child id
     * (the first child when none match). With no stored selection it is the first child. Otherwise
     * it is the child at pos, so pos must be a child index and not the add-card position.
     */
    public void setTopParentData(int pos) {
        String currentSelectedUser = SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId());

        if (pushdata != null) {
            int childIdp = pushdata.getChildId();
            int index = getPreSelectedChildIndex(childIdp);
            Student student = parentUser.getChildStudentList().get(index);
            onStudentSelected(student);
        } else if (currentSelectedUser == null) {
            Student student = parentUser.getChildStudentList().get(FIRST_CHILD);
            onStudentSelected(student);
        } else {
            Student student = parentUser.getChildStudentList().get(pos);
            onStudentSelected(student);
        }
    }

    /**
     * Compares each child id with the decimal text of childIdp; for example, 34 matches the id
     * "34". The match index is recorded in SELECTED_CHILD, and 0 is returned and recorded when
     * nothing matches.
     */
    private int getPreSelectedChildIndex(int childIdp) {
        int index = 0;
        for (Student student : parentUser.getChildStudentList()) {
            if (student.getId().equals("" + childIdp)) {
                SELECTED_CHILD = index;
                return index;
            }
            index++;
        }
        SELECTED_CHILD = 0;
        return SELECTED_CHILD;
    }

    /**
     * Returns a new DrawerFragment on each call, not the one that tab three shows.
     */
    public DrawerFragment getDrawerFragment() {
        return (DrawerFragment) DrawerFragment.newInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Tells GCMRegistrar the activity is being destroyed, then unregisters the profile-update
        // receiver if one was registered.
        GCMRegistrar.onDestroy(getApplicationContext());
        if (broadcastReceiver != null)
            Utils.unRegisterProfileUpdateChangeReceivers(this,
                    broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * isPaid is parsed as an integer, and only a value of 1 shows the "Showing reports" toast.
     */
    @Override
    public void onStudentSelected(Student student) {
        int isPaid = Integer.parseInt(student.getIsPaid());
        if (isPaid == 1) {
            String msg = "Showing reports of " + student.getName();
            showToast(msg);
        }
        Utils.getStudentPicURL(student);
        studentId = student.getId();

        // These static fields carry the chosen child's curriculum, grade and id to code outside
        // this activity.
        CommonUtils.curriculumId = student.getCurriculumId();
        CommonUtils.gradeId = student.getGradeId();
        CommonUtils.userId = student.getId();

        // Stays empty unless a pending push has a non-empty open-page code; the routing below then
        // does nothing.
        String openPage = "";

        Fragment fragment;
        if (pushdata != null && !pushdata.getOpenPage().equalsIgnoreCase("")) {
            openPage = pushdata.getOpenPage();
            if (student.getId().equals(pushdata.getChildId() + "") && (pushdata.getOpenPage().equalsIgnoreCase("DB") || pushdata.getOpenPage().equalsIgnoreCase("RU"))) {
                fragment = DashboardFragment.newInstance();

            } else {
                fragment = DashboardFragment.newInstance();

            }
        } else {
            fragment = DashboardFragment.newInstance();

        }

        // Cleared here, after openPage has been copied, so later spinner choices skip the push
        // branch in setTopParentData and here.
        pushdata = null;

        // Open-page codes: MC opens account management, LC adds a student, RC registers a new
        // student, EP edits the parent. Any other code only leads to the tracking call.
        if (openPage.equalsIgnoreCase("MC")) {
            onManageAccountsClick();
        } else if (openPage.equalsIgnoreCase("LC")) {
            onAddAnAccountClick();
        } else if (openPage.equalsIgnoreCase("RC")) {
            openRegisterStudentActivity();
        } else if (openPage.equalsIgnoreCase("EP")) {
            openEditParentActivity();
        }

        mn_track(student);
    }


    /**
     * Sends tracking again for the last tracked student; does nothing before the first mn_track
     * call.
     */
    public void mn_tarck_other_class() {
        if (currentStudent != null)
            mn_track(currentStudent);
    }

    /**
     * Sets screenName to "completion_tab" when isPaid is "1" and to "free_user_dashboard"
     * otherwise, then adds the parent user id and child id and sends the request.
     */
    public void mn_track(Student student) {
        currentStudent = student;
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String, String> requestMap = new HashMap<String, String>();
        if (student.getIsPaid().equalsIgnoreCase("1")) {
            requestMap.put("screenName", "completion_tab");
        } else {
            requestMap.put("screenName", "free_user_dashboard");
        }
        requestMap.put("userId", parentUser.getUserId());
        requestMap.put("childId", student.getId());
        trackingUtils.sentTrackingRequest(requestMap);
    }

    @Override
    public void onAddAnAccountClick() {
        openAddStudentActivity();
    }


    @Override
    public void onManageAccountsClick() {
        openManageStudentActivity(parentUser);
    }

    @Override
    public void onQuavodorAppForStudentClick() {
        // Launches another app by its package name through drawerUtils.
        drawerUtils.startApplication("com.quavodor.school");
    }

    @Override
    public void onRateUsOnPlayStoreClick() {
        // Opens the store listing for this app's own package name.
        drawerUtils.showInMarket(getApplicationContext().getPackageName());
    }


    @Override
    public void onSendFeedbackClick() {
        FragmentFeedbackBottomSheet fragmentFeedbackBottomSheet =
                FragmentFeedbackBottomSheet.newInstance();

        fragmentFeedbackBottomSheet.show(getSupportFragmentManager(), "Dialog");
    }


    /**
     * Signs out only when online. The progress dialog shown here is hidden by onSignOutSuccess or
     * onSignOutFailed.
     */
    @Override
    public void onLogoutClick() {
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Logging out ...");
            SignManager signManager = new SignManager(this);
            signManager.setSignOutCallbackListener(this);
            signManager.signOut();
        } else
            showToast("No internet connection");
    }


    /**
     * Passes the parent and sets the edit flag to true for ManageAccountActivity.
     */
    private void openManageStudentActivity(ParentUser parentUser) {
        Intent intent = new Intent(this, ManageAccountActivity.class);
        intent.putExtra("parent", parentUser);
        intent.putExtra("intent_extra_parent_edit_key", true);
        startActivity(intent);
    }

    /**
     * Request code 101 is the one onActivityResult checks for a newly linked student.
     */
    private void openAddStudentActivity() {
        Bundle extraData = new Bundle();
        extraData.putString("parentUserId", parentUser.getUserId());
        extraData.putBoolean("intent_extra_link_student_key", true);
        Utils.openActivity(this, StudentAddActivity.class, true,
                extraData, 101);
    }

    /**
     * Uses the same request code 101 as openAddStudentActivity, so either screen's result is
     * handled the same way.
     */
    private void openRegisterStudentActivity() {
        Bundle extraData = new Bundle();
        extraData.putString("parentUserId", parentUser.getUserId());
        extraData.putBoolean("intent_extra_link_student_key", true);
        Utils.openActivity(this, StudentAddNewActivity.class, true,
                extraData, 101);
    }

    private void openEditParentActivity() {
        Bundle extraData = new Bundle();
        extraData.putSerializable("parent", parentUser);
        Utils.openActivity(this, EditAccountActivity.class, false, extraData, -1);
    }


    /**
     * For request 101 with RESULT_OK, the "Student" extra is added to the child list unless a
     * child with the same id already exists. The parent is then cached and the activity relaunches
     * its own intent and finishes, so onCreate rebuilds the spinner and fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (requestCode == 101
                && resultCode == RESULT_OK) {
            Student student =
                    (Student) intentData.getSerializableExtra("Student");
            if (isStudentValid(student)) {
                parentUser.getChildStudentList().add(student);
                showToast(student.getName() + " added");
                addStudentInParentObject(student);
                Intent intent = getIntent();
                startActivity(intent);
                finish();
                // refresh Activity.
            } else
                showToast("This student exist in current list");
        }
    }

    /**
     * Writes the whole parentUser, which already holds the new student, to the cache. An
     * IOException is printed and otherwise ignored.
     */
    private void addStudentInParentObject(Student student) {
        UserManager userManager = new UserManager(this);
        try {
            userManager.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when any existing child has the same id as student, and true for a null or
     * empty list. Ids of existing children must be non-null for equals to be called.
     */
    private boolean isStudentValid(Student student) {
        List<Student> studentList = parentUser.getChildStudentList();
        if (studentList != null && studentList.size() > 0) {
            for (Student student_old : studentList) {
                if (student_old.getId().equals(student.getId()))
                    return false;
            }
            return true;
        } else
            return true;
    }


    @Override
    public void onPushNotificationClick() {
    }

    @Override
    public void onOffersClick() {

    }

    /**
     * Replaces the local parent with the app-wide current user set through ParentApp.
     */
    public void updateUser() {
        parentUser = ParentApp.getInstance().getCurrentUser();
    }

    /**
     * Hides the logout dialog before handing off to Utils.signOutUser.
     */
    @Override
    public void onSignOutSuccess() {
        hideProgressDialog();
        Utils.signOutUser(this);
    }

    @Override
    public void onSignOutFailed(String message) {
        hideProgressDialog();
        showToast(message);
    }

    /**
     * Location state: the client is created in buildGoogleApiClient, and the current location is
     * set by onConnected and onLocationChanged.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected Location mCurrentLocation;

    /**
     * Registers this activity for connection callbacks and failures, adds the location API, then
     * builds the request used when updates start.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        createLocationRequest();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // PRIORITY_NO_POWER only delivers fixes that other apps request, so this activity triggers
        // no location work of its own.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
    }

    /**
     * Starts updates here only when the client is already connected; onConnected reads the last
     * known location instead of starting updates.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Stops updates while paused if connected, matching the start in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * Disconnects on every stop; onStart connects again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Returns without requesting updates when neither fine nor coarse location is granted; no
     * permission is asked for here.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient,
                this);
    }

    /**
     * Each non-null fix goes through updateInfo, which decides whether to send it.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation != null) {
            updateInfo();
        }
    }

    /**
     * Coordinates become decimal strings. A send is tried when the stored send day is empty or
     * differs from today, but only when online and logged in. Otherwise the coordinates are saved
     * so onConnected can send them later.
     */
    private void updateInfo() {
        if (mCurrentLocation != null) {
            String lat = "" + mCurrentLocation.getLatitude();
            String longitude = "" + mCurrentLocation.getLongitude();
            String locationSnedDate = SharedPrefUtils.getLocationUpdateTimer();
            if (ifDateChange() || locationSnedDate.equalsIgnoreCase("")) {
                if (NetworkUtils.isConnected(this) && Utils.isUserLoggedIn(this)) {
                    LocationUpdateManager locationUpdateManager = new LocationUpdateManager();
                    locationUpdateManager.makeLocationRequest(this, this, lat, longitude);
                } else {
                    SharedPrefUtils.putLatitudeLongitude(lat, longitude);
                }
            }
        }
    }

    /**
     * Formats today as MM/dd/yyyy in the default time zone and compares it to the stored day,
     * ignoring case. An empty stored value always counts as changed.
     */
    private boolean ifDateChange() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        String currentDate = dateFormat.format(date);
        String locationSnedDate = SharedPrefUtils.getLocationUpdateTimer();
        return !currentDate.equalsIgnoreCase(locationSnedDate);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Uses the last known fix if there is one. If not, while online and logged in, it sends the
     * saved coordinates when both are non-empty and the day has changed.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mCurrentLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            updateInfo();
        } else {
            if (NetworkUtils.isConnected(this) && Utils.isUserLoggedIn(this)) {
                String lat = SharedPrefUtils.getLatitude();
                String longitude = SharedPrefUtils.getLongitude();
                if (!lat.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
                    if (ifDateChange()) {
                        LocationUpdateManager locationUpdateManager = new LocationUpdateManager();
                        locationUpdateManager.makeLocationRequest(this, this, lat, longitude);
                    }
                }
            }
        }
    }

    /**
     * Reconnects right away after a suspension.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    /**
     * True when the stored timestamp, read with the full date-time pattern, is at least 30 whole
     * days before now. For example, a difference of 2,595,600,000 ms gives 30 days and 1 hour. An
     * empty value or a parse failure returns false.
     */
    private boolean if30days() {
        String FORMAT = "MM/dd/yyyy HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(FORMAT);
        Date date = new Date();
        String currentDate = formatter.format(date);
        String locationSnedDate = SharedPrefUtils.getLocationUpdateTimer();
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
        if (!locationSnedDate.equalsIgnoreCase("")) {
            try {
                Date d1 = sdf.parse(locationSnedDate);
                Date d2 = sdf.parse(currentDate);

                long diff = d2.getTime() - d1.getTime();
                long diffSeconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);

                System.out.print(diffDays + " days, ");
                System.out.print(diffHours + " hours, ");
                System.out.print(diffMinutes + " minutes, ");
                System.out.print(diffSeconds + " seconds.");
                return diffDays >= 30;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Records today as the send day so further fixes today are skipped, and clears the saved
     * coordinates so onConnected does not send them again.
     */
    @Override
    public void locationSendSuccessfull() {
        setDatefor24hoursCounter();
        SharedPrefUtils.putLatitudeLongitude("", "");
    }

    /**
     * Nothing is stored on failure, so the next fix or connection tries again the same day.
     */
    @Override
    public void locationSendUnSuccessfull(String msg) {

    }

    @Override
    public void permissionDeniedAndToldToNeverAsk(int requestCode) {
    }

    /**
     * Stores today in the MM/dd/yyyy form that ifDateChange compares against.
     */
    private void setDatefor24hoursCounter() {
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        String currentData = dateFormat.format(date);
        SharedPrefUtils.putLocationUpdateTimer(currentData);
    }
}
