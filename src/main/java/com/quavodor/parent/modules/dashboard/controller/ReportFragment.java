/*
 * Report screen inside DashBoardActivity. When its view is created, it shows an OtpFragment in its
 * top layout if the parent's mobile number is unverified, and otherwise asks the activity to set
 * up its toolbar. setTopParentData picks which child student to report on: the child from pending
 * push data, then a saved selection, then a default. It passes that child to the activity through
 * DrawerCallbackListener. newInstance caches and returns a single instance.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.controller.BaseFragment;
import com.quavodor.parent.dashboard.controller.DashBoardActivity;
import com.quavodor.parent.dashboard.controller.DrawerFragment;
import com.quavodor.parent.application.gcm.PushNotificationData;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.modules.dashboard.utils.DashBoardActivityUtils;

public class ReportFragment extends BaseFragment{

    private static final int FIRST_CHILD = 0;
    /**
     * Static cache: after the first call, newInstance returns this same object every time.
     */
    private static ReportFragment instance = null;
    private DrawerFragment.DrawerCallbackListener drawerCallbackListener;
    private ParentUser parentUser;
    /**
     * Records the last index found by getPreSelectedChildIndex; getPaidChildIndexIndex does not
     * change it.
     */
    private int SELECTED_CHILD = FIRST_CHILD;
    private String studentId;
    private DashBoardActivityUtils dashBoardActivityUtils;

    public static Fragment newInstance() {
        if (instance == null) {
            instance = new ReportFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_report, container, false);
        // setTopParentData reads parentUser, so it relies on onCreateView having run first.
        parentUser = ((DashBoardActivity)getActivity()).parentUser;
        initFireBaseAnaltics("Report Fragment", null);
        // The flag is compared as text: "null" or "0" means unverified. It must not be a null
        // reference.
        if(parentUser.getIsMobileVerified().equals("null") || parentUser.getIsMobileVerified().equals("0")) {
            Fragment Home = new OtpFragment();
            FragmentTransaction transaction = CommonUtils.getFragmentTransaction(getActivity());
            transaction.replace(R.id.reporttopLayout, Home);
            transaction.commit();
        }else{
            ((DashBoardActivity)getActivity()).setupToolbar();
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DashBoardActivity, otherwise this cast throws ClassCastException.
        drawerCallbackListener = (DashBoardActivity) activity;
    }

    public void setTopParentData() {

        // Every branch below indexes the child list, so the list must hold at least one student.
        String preselectedChildId = SharedPrefUtils.getSelectedStudentUser(parentUser.getUserId());

        // Notifications flow checking
        if(((DashBoardActivity)getActivity()).pushdata != null) {
            PushNotificationData data = ((DashBoardActivity) getActivity()).pushdata;
            int ChildStudentId = 0;
            ChildStudentId = data.getChildId();
            initFireBaseAnaltics("Report Fragment", "Get student report");
            // The numeric child id becomes a string to match Student ids, for example 42 becomes
            // "42". An id with no match falls back to the first child.
            drawerCallbackListener.onStudentSelected(parentUser.getChildStudentList().get(getPreSelectedChildIndex(ChildStudentId+"")));
        } else {
            if (preselectedChildId == null) {

                // No saved selection: first child if a student was deleted, otherwise the first paid child
                int isPaidIndex = getPaidChildIndexIndex();
                if (SharedPrefUtils.getDeleteStudent(parentUser.getUserId()))
                    drawerCallbackListener.onStudentSelected(parentUser.getChildStudentList().get(FIRST_CHILD));
                else
                    drawerCallbackListener.onStudentSelected(parentUser.getChildStudentList().get(isPaidIndex));
            } else {
                drawerCallbackListener.onStudentSelected(parentUser.getChildStudentList().get(getPreSelectedChildIndex(preselectedChildId)));
            }
        }
    }

    /**
     * Scans the children in order and returns the index of the first one whose id equals ChildId,
     * also storing it in SELECTED_CHILD. With ids "7" and "9", "9" gives 1. No match gives 0.
     */
    private int getPreSelectedChildIndex(String ChildId){
        int index = 0;
        for(Student child : parentUser.getChildStudentList()){
            if(child.getId().equals(ChildId)){
                SELECTED_CHILD = index;
                return index;
            }
            index++;
        }
        SELECTED_CHILD = FIRST_CHILD;
        return FIRST_CHILD;
    }

    /**
     * Returns the index of the first child whose isPaid is "1", ignoring case. With no paid child
     * it returns 0.
     */
    private int getPaidChildIndexIndex(){
        int index = 0;
        for(Student child : parentUser.getChildStudentList()){
            if(child.getIsPaid().equalsIgnoreCase("1")){
                return index;
            }
            index++;
        }
        return FIRST_CHILD;
    }
}
