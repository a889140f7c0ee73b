/*
 * Runs the parent dashboard. It reads the signed-in parent and an optional push payload from the
 * launching intent, then uses a bottom navigation bar to swap report, nurture and drawer fragments
 * into one container. A toolbar spinner picks whose reports are shown: a spinner selection or push
 * data passes through setTopParentData into onStudentSelected, which sets the shared static ids in
 * CommonUtils, loads the dashboard fragment and sends a tracking event. An SMS receiver submits
 * incoming OTP text for mobile verification. A Google API client with fused location uploads
 * coordinates only when the stored last-upload day differs from today. Every network call reports
 * back to onAPIResponse, keyed by a request id string.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.controller.EditAccountActivity;
import com.quavodor.parent.modules.account.controller.ManageAccountActivity;
import com.quavodor.parent.modules.account.controller.OtpPinActivity;
import com.quavodor.parent.modules.account.controller.StudentAddActivity;
import com.quavodor.parent.modules.account.controller.StudentAddNewActivity;
import com.quavodor.parent.modules.account.manager.SignInNavigationManager;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.manager.DashboardManager;
import com.quavodor.parent.modules.dashboard.parser.DashboardParser;
import com.quavodor.parent.modules.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.DashBoardActivityUtils;
import com.quavodor.parent.modules.dashboard.utils.DrawerUtils;
import com.quavodor.parent.modules.utils.MLog;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * The activity is the callback target for the drawer, the Google API client, fused location
 * updates and every manager it creates, so all those results come back to methods of this class.
 */
public class DashBoardActivity extends BaseActivity implements DrawerFragment.DrawerCallbackListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnAPIResponseListener {
    BottomNavigationView bottomNavigationView;
    private static final String TAG = "DashBoardActivity";
    ParentUser parentUser;
    private DrawerUtils drawerUtils;
    private DashBoardActivityUtils dashBoardActivityUtils;
    private BroadcastReceiver broadcastReceiver;
    private String studentId;
    private static final int FIRST_CHILD = 0;
    private Student currentStudent;
    private BroadcastReceiver smsbroadcastReceiver;
    private boolean bReceiversRegistered;
    /**
     * Push payload from the launching intent. onStudentSelected uses it once and then sets it to
     * null, so later selections follow the spinner instead.
     */
    public PushNotificationData pushdata;
    Spinner spinner_nav;
    CustomSpinnerAdapter spinAdapter;
    /**
     * Set by getPreSelectedChildIndex to the index matching the push child id, or to 0 when no
     * child matches.
     */
    private int SELECTED_CHILD = 0;
    int currentSelected = 0;
    /**
     * Set to true by getPaidChildIndexIndex once a paid child is found. Nothing here sets it back
     * to false, so it stays true for the life of the activity.
     */
    boolean haspaid = false;
    protected Location mCurrentLocation;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop. onResume and onPause
     * dereference it without a null check, so it must already exist when they run.
     */
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        pushdata = (PushNotificationData) getIntent().getSerializableExtra("push_data");
        registerSMSReceivers();
        if (parentUser == null) {
            throw new IllegalArgumentException("DashBoardActivity : ParentUser must not be null");
        }
        // A push with a non-zero child id stores that child as the parent's selected student,
        // keyed by the push's parent id. setupToolbar then preselects that child in the spinner.
        if (pushdata != null && pushdata.getChildId() != 0) {
            SharedPrefUtils.setSelectedStudentUser("" + pushdata.getParentId(), "" + pushdata.getChildId());
            parentUser = (ParentUser) getIntent().getSerializableExtra("parent");
        }

        // Publishes the parent as the app-wide current user; updateUser later reads it back from
        // there.
        ParentApp.getInstance().setCurrentUser(parentUser);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // When the manage-account branch runs, fragment stays null. The tab still
                        // counts as selected because true is returned, but the container is left
                        // unchanged.
                        Fragment fragment = null;
                        switch (item.getItemId()) {
                            // With no children, an unverified mobile shows the OTP fragment;
                            // otherwise ManageAccountActivity starts with the edit and dashboard
                            // flags. With children, an unverified mobile shows OTP and a verified
                            // one shows reports with the child spinner visible.
                            case R.id.action_one:
                                if (parentUser.getChildStudentList().size() == 0) {
                                    if (parentUser != null && parentUser.getIsMobileVerified().equals("0")) {
                                        fragment = OtpFragment.newInstance();
                                        spinner_nav.setVisibility(View.GONE);
                                    } else {
                                        Intent manageAccIntent = new Intent(DashBoardActivity.this,
                                                ManageAccountActivity.class);
                                        manageAccIntent.putExtra("parent", parentUser);
                                        manageAccIntent.putExtra(
                                                "intent_extra_parent_edit_key", true);
                                        manageAccIntent.putExtra("isdashboard", true);
                                        startActivity(manageAccIntent);
                                    }
                                } else {
                                    if (parentUser != null && parentUser.getIsMobileVerified().equals("0")) {
                                        fragment = OtpFragment.newInstance();
                                        spinner_nav.setVisibility(View.GONE);
                                    } else {
                                        fragment = ReportFragment.newInstance();
                                        spinner_nav.setVisibility(View.VISIBLE);
                                    }
                                }

                                break;
                            // The nurture and drawer tabs hide the spinner, since choosing a child
                            // only affects the report view.
                            case R.id.action_two:
                                fragment = NurtureFragment.newInstance();
                                spinner_nav.setVisibility(View.GONE);
                                break;
                            case R.id.action_three:
                                fragment = DrawerFragment.newInstance();
                                spinner_nav.setVisibility(View.GONE);
                                break;
                        }

                        if (fragment != null) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction =
                                    fragmentManager.beginTransaction();
                            // Tab switches replace the fragment without adding to the back stack,
                            // so the previous tab's fragment is discarded rather than stacked.
                            fragmentTransaction.replace(R.id.DashtopLayout, fragment);
                            fragmentTransaction.commit();
                        }
                        return true;
                    }
                });

        // setupToolbar must run before the simulated clicks below, because the listener above
        // calls spinner_nav and would fail while it is still null.
        setupToolbar();
        // Simulates a tap on the starting tab: nurture when the parent has no children, reports
        // otherwise.
        if (parentUser.getChildStudentList().size() == 0) {
            View view = bottomNavigationView.findViewById(R.id.action_two);
            view.performClick();
        } else {
            View view = bottomNavigationView.findViewById(R.id.action_one);
            view.performClick();
        }

        drawerUtils = new DrawerUtils(this);
        dashBoardActivityUtils = new DashBoardActivityUtils(this);
        // The returned receiver is kept so onDestroy can unregister it.
        broadcastReceiver = Utils.registerProfileUpdateChangeReceivers(this);

        // A stored installation time of 0 marks the first launch. The current time is recorded and
        // the alarm is scheduled only that once.
        if (SharedPrefUtils.getInstallationtime() == 0) {
            SharedPrefUtils.putInstallationtime(System.currentTimeMillis());
            Utils.settingALarm(getApplicationContext());
        }

        buildGoogleApiClient();

        //  changePushStatus
        String status = "1";
        // Sends the stored push setting to the server: 0 sends "0", any other value sends "1".
        // onAPIResponse has no case for this request id, so a success is ignored and a failure
        // goes to handleCommonErrors.
        if (parentUser.getPushNotificationStatus() == 0)
            status = "0";
        UserApiParser parser = new UserApiParser();
        UserManager userManager = new UserManager(parser, this);
        userManager.changePushNotificationStatus("changeNotificationStatus", status, this);

        initFireBaseAnaltics("Dashboard", null);
    }

    /**
     * Rebuilds the child spinner from the current parent and shows a fresh ReportFragment. Unlike
     * tab switches, this transaction is added to the back stack.
     */
    public void replaceFragment(ParentUser parentUser) {
        setupToolbar();

        spinner_nav.setVisibility(View.VISIBLE);
        Fragment newFragment = new ReportFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.DashtopLayout, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Returns the index of the first student whose id matches, ignoring case. If nothing matches,
     * or the id is null, it returns 0, so the first child becomes the default. Example: ids
     * ["3","8"] with "8" gives 1, and with "9" gives 0.
     */
    private int indexOfUser(List<Student> studentList, String preselectedChildId) {
        int position = 0;
        for (Student item : studentList) {
            if (item.getId().equalsIgnoreCase(preselectedChildId)) {
                position = studentList.indexOf(item);
                break;
            }
        }

        return position;
    }

    /**
     * Setting the field to null makes repeated calls do nothing, so onStop followed by onDestroy
     * unregisters the receiver only once.
     */
    private void unregisterSMSReceivers() {
        if (smsbroadcastReceiver != null) {
            unregisterReceiver(smsbroadcastReceiver);
            smsbroadcastReceiver = null;
        }

    }


    // Listens for incoming SMS to pick up the OTP automatically
    private void registerSMSReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered here only, from onCreate; onStart does not register it again.
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");


        smsbroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked even though the filter admits only SMS_RECEIVED.
                if (intent.getAction().equalsIgnoreCase("android.provider.Telephony.SMS_RECEIVED")) {
                    MLog.e(TAG, "message Received");
                    String smsmessage = Utils.parseSMS(intent);
                    MLog.e(TAG, "message Received" + smsmessage);

                    // A parsed message is sent as the OTP, and the result arrives in onAPIResponse
                    // under "mobileVerificationRequestOtp". When nothing could be parsed, any
                    // progress dialog is hidden.
                    if (smsmessage != null) {
                        showProgressDialog("Validating OTP...");
                        sendVerificationCode(smsmessage);
                    } else {
                        hideProgressDialog();
                    }
                }
            }
        };
        registerReceiver(smsbroadcastReceiver, intentFilter);
    }

    /**
     * Sends the OTP with the parent's user id and mobile number. On success, onAPIResponse marks
     * the mobile as verified.
     */
    private void sendVerificationCode(String otp) {
        UserApiParser parser = new UserApiParser();
        UserManager userManager = new UserManager(parser, this);
        userManager.requestMobileVerificationwithOTP("mobileVerificationRequestOtp", parentUser.getUserId(),
                parentUser.getMobileNo(), otp, this);
    }

    @Override
    public void setupToolbar() {
        // The spinner view is looked up only on the first call. Each call still installs a new
        // adapter and listener, so the list matches the current parentUser.
        if (spinner_nav == null) {
            spinner_nav = (Spinner) findViewById(R.id.spinner_nav);
            spinner_nav.setFocusable(true);
        }

        spinAdapter =
                new
                        CustomSpinnerAdapter(getApplicationContext(), parentUser.getChildStudentList());
        spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_nav.setAdapter(spinAdapter);

        spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

                // The parsed paid flag is only logged and plays no part in the choice below.
                int userispaid =
                        Integer.parseInt(parentUser.getChildStudentList().get(position).getIsPaid());
                MLog.e("Tag", "on child selected" + userispaid);
                // A mobile-verified value of "0" or the text "null" sends the parent to the OTP
                // screen and finishes the dashboard, so no child data loads until verification.
                if (parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")) {
                    Intent idIntent = new Intent(DashBoardActivity.this, OtpPinActivity.class);
                    idIntent.putExtra("parent", parentUser);
                    idIntent.putExtra("isdashboard", true);
                    startActivity(idIntent);
                    finish();
                } else {
                    setTopParentData(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Preselects the child saved for this parent (index 0 if none matches). The spinner
        // reports that selection to the listener above, which leads into setTopParentData.
        spinner_nav.setSelection(
                indexOfUser(parentUser.getChildStudentList(), SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId())));

    }

    /**
     * Clears the old adapter and builds a new one from parentUser, leaving the listener in place.
     * If parentUser is null, the cleared adapter is put back on the spinner.
     */
    public void refreshToolBar() {
        if (spinAdapter != null) {
            spinAdapter.clearAdapter();
        }
        if (parentUser != null) {
            spinAdapter =
                    new
                            CustomSpinnerAdapter(getApplicationContext(), parentUser.getChildStudentList());
            spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        }
        if (spinner_nav != null) {
            spinner_nav.setAdapter(spinAdapter);
        }
    }


    /**
     * Decides which child's data to load and keeps the saved selection, spinner and adapter in
     * step. Push data takes priority over the stored selection, and the stored selection over the
     * paid-child search.
     */
    public void setTopParentData(int position) {
        String preselectedChildId =
                SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId());
        // With push data, the child whose id equals the push child id is loaded; if none matches,
        // the first child is loaded. The position argument and the stored selection are ignored.
        if (pushdata != null) {
            PushNotificationData data = pushdata;
            int childId = data.getChildId();
            int childIndex = getPreSelectedChildIndex(childId);
            onStudentSelected(parentUser.getChildStudentList().get(childIndex));
        } else {
            // No stored selection. getPaidChildIndexIndex runs first because it also sets haspaid,
            // which the branch below depends on.
            if (preselectedChildId == null) {

                int pos = getPaidChildIndexIndex();
                // Right after a student is deleted, the flag is cleared and the first child is
                // selected, loaded and saved.
                if (SharedPrefUtils.getDeleteStudent(parentUser.getUserId())) {
                    SharedPrefUtils.setDeleteStudent(parentUser.getUserId(), false);
                    spinAdapter.setSelection(0);
                    spinner_nav.setSelection(0);
                    onStudentSelected(parentUser.getChildStudentList().get(0));
                    SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(),
                            parentUser.getChildStudentList().get(0).getId());
                } else {
                    // When no paid child has been seen, pos is 0: the first child's id is saved
                    // and the nurture tab opens instead of loading reports. Example: paid flags
                    // ["1","0"] give pos 0 with haspaid true, so the else branch loads the first
                    // child.
                    if (!haspaid && !SharedPrefUtils.getDeleteStudent(parentUser.getUserId())) {
                        SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(),
                                parentUser.getChildStudentList().get(pos).getId());

                        View view = bottomNavigationView.findViewById(R.id.action_two);
                        view.performClick();
                    } else {
                        onStudentSelected(parentUser.getChildStudentList().get(pos));
                        spinAdapter.setSelection(pos);
                        spinner_nav.setSelection(pos);
                        SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(),
                                parentUser.getChildStudentList().get(pos).getId());
                    }


                }
            } else {
                // With a stored selection, the spinner position chosen by the user or by
                // indexOfUser is used and saved.
                spinAdapter.setSelection(position);
                spinner_nav.setSelection(position);
                onStudentSelected(parentUser.getChildStudentList().get(position));
                SharedPrefUtils.setSelectedStudentUser(parentUser.getUserId(),
                        parentUser.getChildStudentList().get(position).getId());

            }
        }


    }

    /**
     * Returns the index of the first child whose paid flag is "1" (ignoring case) and sets
     * haspaid. Otherwise it returns 0, the same value as a paid first child, so callers check
     * haspaid to tell these apart. Example: flags ["0","1","1"] give 1.
     */
    private int getPaidChildIndexIndex() {
        int i = 0;
        for (Student item : parentUser.getChildStudentList()) {
            if (item.getIsPaid().equalsIgnoreCase("1")) {
                haspaid = true;
                return i;

            }

            i++;
        }
        return 0;
    }

    /**
     * Matches the numeric push id against string ids by building "" + id. So id "42" matches 42,
     * but "042" does not; with no match it falls back to 0.
     */
    private int getPreSelectedChildIndex(int preselectedChildId) {
        int i = 0;
        for (Student item : parentUser.getChildStudentList()) {
            if (item.getId().equals("" + preselectedChildId)) {
                SELECTED_CHILD = i;
                return i;

            }

            i++;
        }
        SELECTED_CHILD = 0;
        return 0;
    }

    /**
     * Returns a new DrawerFragment on every call, not the instance shown by the drawer tab.
     */
    public DrawerFragment getDrawerFragment() {

        return (DrawerFragment) DrawerFragment.newInstance();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Does nothing if onStop already unregistered the SMS receiver.
        unregisterSMSReceivers();
        GCMRegistrar.onDestroy(getApplicationContext());
        if (broadcastReceiver != null)
            Utils.unRegisterProfileUpdateChangeReceivers(this, broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of leaving the dashboard. The
        // activity is then recreated before the default back handling runs.
        moveTaskToBack(true);

        recreate();
        super.onBackPressed();
    }

    /**
     * Resolves the student's picture and stores the curriculum, grade and student ids in the
     * static CommonUtils fields that other screens read. Then it loads the dashboard fragment and
     * tracks the view.
     */
    @Override
    public void onStudentSelected(Student student) {
        showToast("Showing reports of " + student.getName());
        Utils.getStudentPicURL(student);
        studentId = student.getId();
        CommonUtils.curriculumId = student.getCurriculumId();
        CommonUtils.gradeId = student.getGradeId();
        CommonUtils.userId = student.getId();
        String page = "";
        // A push with a non-empty open page passes "DB" or "RU" to the fragment only when the push
        // targets this student. Any other case loads the plain dashboard.
        if (pushdata != null && !pushdata.getOpenPage().equalsIgnoreCase("")) {
            page = pushdata.getOpenPage();
            if (student.getId().equals("" + pushdata.getChildId()) && (pushdata.getOpenPage().equalsIgnoreCase("DB") || pushdata.getOpenPage().equalsIgnoreCase("RU"))) {
                dashBoardActivityUtils.addDashBoardFragment(student, pushdata.getOpenPage());
            } else {
                dashBoardActivityUtils.addDashBoardFragment(student);
            }
        } else {
            dashBoardActivityUtils.addDashBoardFragment(student);
        }

        // Clearing the push means only the first selection after launch follows it. The page code
        // is kept in a local variable for the dispatch below.
        pushdata = null;
        // The page code opens a screen: "MC" manage accounts, "LC" add student, "RC" register new
        // student, "EP" edit parent. An empty or unknown code opens nothing.
        if (page.equalsIgnoreCase("MC")) {
            onManageAccountsClick();
        } else if (page.equalsIgnoreCase("LC")) {
            onAddAnAccountClick();
        } else if (page.equalsIgnoreCase("RC")) {
            openRegisterStudentActivity();
        } else if (page.equalsIgnoreCase("EP")) {
            openEditParentActivity();
        }
        mn_track(student);
    }

    /**
     * Sends the tracking event again for the last tracked student, if there is one.
     */
    public void mn_tarck_other_class() {
        if (currentStudent != null) {

            mn_track(currentStudent);

        }
    }

    /**
     * Records the student as current and sends a screen event. The screen name depends on whether
     * the paid flag is "1"; the user and child ids come along with it.
     */
    public void mn_track(Student student) {
        currentStudent = student;
        TrackingUtils objTrackingUtils = new TrackingUtils(this);
        HashMap<String, String> trackParam = new HashMap<>();
        if (student.getIsPaid().equalsIgnoreCase("1")) {
            trackParam.put("screenName", "completion_tab");
        } else {
            trackParam.put("screenName", "free_user_dashboard");
        }
        trackParam.put("userId", parentUser.getUserId());
        trackParam.put("childId", student.getId());

        objTrackingUtils.sentTrackingRequest(trackParam);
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
    public void onOffersClick() {

    }

    @Override
    public void onQuavodorAppForStudentClick() {
        // Launches the student application by its package name through DrawerUtils.
        drawerUtils.startApplication("com.quavodor.school");
    }

    @Override
    public void onPushNotificationClick() {

    }

    @Override
    public void onRateUsOnPlayStoreClick() {
        // Opens the store listing for this app's own package name.
        drawerUtils.showInMarket(getApplicationContext().getPackageName());
    }

    @Override
    public void onSendFeedbackClick() {
        drawerUtils.sendFeedback();
    }

    @Override
    public void onLogoutClick() {
        // Sign-out needs a network connection. The local profile is deleted right after the
        // request is issued, without waiting. The user is finally signed out in onAPIResponse,
        // once the server returns data "Sign out".
        if (NetworkUtils.isConnected(this)) {
            showProgressDialog("Logging out ...");
            UserApiParser parser = new UserApiParser();
            UserManager userManager = new UserManager(parser, this);
            userManager.SignOut("signout", this);
            userManager.deleteProfileData();
        } else {
            showToast("No internet connection");
        }
    }

    private void openManageStudentActivity(ParentUser parentUser) {
        // An unverified mobile opens the OTP screen while the dashboard stays open, unlike the
        // spinner path, which finishes it.
        if (parentUser != null && parentUser.getIsMobileVerified().equals("0")) {
            Intent idIntent = new Intent(DashBoardActivity.this, OtpPinActivity.class);
            idIntent.putExtra("parent", parentUser);
            startActivity(idIntent);
        } else {
            Intent manageAccIntent = new Intent(this, ManageAccountActivity.class);
            manageAccIntent.putExtra("parent", parentUser);
            manageAccIntent.putExtra("intent_extra_parent_edit_key", true);
            startActivity(manageAccIntent);
        }
    }

    /**
     * Passes request code 101, the code onActivityResult handles to add the returned student.
     */
    private void openAddStudentActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("parentUserId", parentUser.getUserId());
        bundle.putBoolean("intent_extra_link_student_key", true);
        Utils.openActivity(this, StudentAddActivity.class, true, bundle, 101);
    }

    /**
     * Uses the same request code 101, so a student registered here is added the same way as a
     * linked one.
     */
    private void openRegisterStudentActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("parentUserId", parentUser.getUserId());
        bundle.putBoolean("intent_extra_link_student_key", true);
        Utils.openActivity(this, StudentAddNewActivity.class, true, bundle, 101);
    }

    /**
     * Request code -1, so no result is handled for the edit screen.
     */
    private void openEditParentActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);
        Utils.openActivity(this, EditAccountActivity.class, false, bundle, -1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK is handled. The "Student" extra is appended when its id
        // is not already listed, and then the parent is cached again.
        switch (requestCode) {
            case 101:
                switch (resultCode) {
                    case RESULT_OK:
                        Student student = (Student) data.getSerializableExtra
                                ("Student");
                        if (isStudentValid(student)) {
                            parentUser.getChildStudentList().add(student);
                            showToast(student.getName() + " added");
                            addStudentInParentObject(student);
                        } else {
                            showToast("This student exist in current list");
                        }
                        break;
                }
                break;

        }
    }

    /**
     * Caches the whole parent, whose list already contains the new student. An IOException is only
     * printed, which leaves the student in memory but not in the cache.
     */
    private void addStudentInParentObject(Student student) {
        UserManagerCache userManagerCache = new UserManagerCache(this);
        try {
            userManagerCache.setParentUserInCache(parentUser);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no existing child shares the id; an empty or null list also gives true.
     * Example: ids ["5","7"] with a new "7" give false.
     */
    private boolean isStudentValid(Student student) {
        boolean isValid = true;
        List<Student> studentList = parentUser.getChildStudentList();
        if (studentList != null && studentList.size() > 0) {
            for (Student studentFromCurrentList : studentList) {
                if (studentFromCurrentList.getId().equals(student.getId())) {
                    isValid = false;
                    break;
                }

            }
        }

        return isValid;
    }

    /**
     * Reloads the parent from the app singleton. The spinner keeps its old list until setupToolbar
     * or refreshToolBar runs.
     */
    public void updateUser() {
        parentUser = ParentApp.getInstance().getCurrentUser();
    }

    /**
     * Builds the client for LocationServices and prepares the request. The connection itself
     * starts in onStart.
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
        // PRIORITY_NO_POWER delivers locations only when other apps obtain them, without starting
        // fixes of its own.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates are requested only if the client is already connected at resume. onConnected
        // reads the last known location but does not start updates.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnecting drops the fused-location registration along with the client, and onStart
        // connects again.
        mGoogleApiClient.disconnect();
        unregisterSMSReceivers();
    }

    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough. Without both, no updates are requested and
        // no permission prompt is shown.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        if (mCurrentLocation != null) {
            updateInfo();
        }

    }

    /**
     * Uploads the coordinates when the stored last-upload day differs from today. When offline or
     * logged out, it saves them instead, so onConnected can send them later.
     */
    private void updateInfo() {
        if (mCurrentLocation != null) {
            String latitude = mCurrentLocation.getLatitude() + "";
            String longitude = mCurrentLocation.getLongitude() + "";
            String lastupdatedDate = SharedPrefUtils.getLocationUpdateTimer();

            if (ifDateChange() || lastupdatedDate.equalsIgnoreCase("")) {
                if (NetworkUtils.isConnected(this) && Utils.isUserLoggedIn(this)) {

                    DashboardParser dashboardParser = new DashboardParser();
                    DashboardManager dashboardManager = new DashboardManager(dashboardParser, this);
                    dashboardManager.makeLocationRequest("locationRequest", this, latitude, longitude);
                } else {
                    SharedPrefUtils.putLatitudeLongitude(latitude, longitude);
                }
            }
        }
    }

    /**
     * Compares today's "MM/dd/yyyy" string, formatted in the default time zone, with the stored
     * day string. A different day or an empty store returns true.
     */
    private boolean ifDateChange() {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        String strDate = sdf.format(date);
        String lastupdatedDate = SharedPrefUtils.getLocationUpdateTimer();
        if (!strDate.equalsIgnoreCase(lastupdatedDate)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // If the last known location is missing, it falls back to coordinates saved while offline.
        // These are sent only when online, logged in, both values are non-empty and the day has
        // changed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                updateInfo();
            } else {
                if (NetworkUtils.isConnected(this) && Utils.isUserLoggedIn(this)) {
                    String latitude = SharedPrefUtils.getLatitude();

                    String longitude = SharedPrefUtils.getLongitude();
                    if (!latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
                        if (ifDateChange()) {
                            DashboardParser dashboardParser = new DashboardParser();
                            DashboardManager dashboardManager = new DashboardManager(dashboardParser, this);
                            dashboardManager.makeLocationRequest("locationRequest", this, latitude, longitude);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away after a suspension; onConnected then runs again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    private boolean if30days() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date = new Date();
        String strDate = sdf.format(date);
        String lastupdatedDate = SharedPrefUtils.getLocationUpdateTimer();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        if (!lastupdatedDate.equalsIgnoreCase("")) {
            try {
                Date lastupdateddate = format.parse(lastupdatedDate);
                Date updatedDate = format.parse(strDate);
                long diff = updatedDate.getTime() - lastupdateddate.getTime();
                long diffSeconds = diff / 1000 % 60;
                long diffMinutes = diff / (60 * 1000) % 60;
                long diffHours = diff / (60 * 60 * 1000) % 24;
                long diffDays = diff / (24 * 60 * 60 * 1000);
                System.out.print((diffDays) + " days, ");
                System.out.print((diffHours) + " hours, ");
                System.out.print((diffMinutes) + " minutes, ");
                System.out.print((diffSeconds) + " seconds.");

                if (diffDays >= 30) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores today's day string as the last upload marker. It is called only after a successful
     * location response, so a failed upload is tried again on the next fix or connection.
     */
    private void setDatefor24hoursCounter() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date date = new Date();
        String strDate = sdf.format(date);
        SharedPrefUtils.putLocationUpdateTimer(strDate);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestId) {

        // Each success is dispatched by request id. A null or failed result, for any id, hides the
        // progress dialog and goes to handleCommonErrors.
        if (appData != null && appData.isSucceeded()) {
            switch (requestId) {
                case "signout":
                    if (appData.getData().toString().equals("Sign out")) {
                        hideProgressDialog();
                        Utils.signOutUser(this);
                    }
                    break;
                case "locationRequest":
                    // Records today and clears the saved coordinates, so onConnected will not send
                    // them again.
                    setDatefor24hoursCounter();
                    SharedPrefUtils.putLatitudeLongitude("", "");
                    break;
                case "mobileVerificationRequestOtp":
                    hideProgressDialog();
                    // Marks the mobile as verified, caches the parent, and hands navigation to
                    // SignInNavigationManager with the updated parent.
                    parentUser.setIsMobileVerified("1");
                    UserManagerCache userManagerCache = new UserManagerCache(this);
                    try {
                        userManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SignInNavigationManager signInNavigationManager = new SignInNavigationManager(this
                            , parentUser);
                    signInNavigationManager.navigateApp();
                    break;

            }

        } else {
            hideProgressDialog();
            handleCommonErrors(appData);

        }
    }

    @Override
    public void onInternalServerError(String errorMessage, String requestId) {
        // Server errors hide the progress dialog and show the server's message whatever the
        // request id.
        hideProgressDialog();
        showToast(errorMessage);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestId) {
        // Parsing failures hide the progress dialog and show the exception text whatever the
        // request id.
        hideProgressDialog();
        showToast(e.toString());
    }

}
