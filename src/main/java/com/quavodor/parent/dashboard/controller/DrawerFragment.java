/*
 * Builds the dashboard's navigation drawer, with a header showing the parent's name and picture
 * above the menu rows from DrawerAdapter. Each row tap sends tracking events through GAManager and
 * initFireBaseAnaltics and then calls the matching method of the host activity. The host is cast
 * to DashBoardActivity in onAttach and also supplies parentUser when the view is created, so the
 * fragment only works inside that activity. newInstance hands out one shared static instance,
 * which onDestroy clears. addStudent and onProfileUpdate reach views that setTopParentData
 * creates, so they need the view to exist first.
 */
package com.quavodor.parent.dashboard.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.settings.EditAccountActivity;
import com.quavodor.parent.settings.ManageAccountAdapter;
import com.quavodor.parent.utils.Utils;

public class DrawerFragment extends BaseFragment {

    /**
     * Menu codes are list positions as reported by onItemClick, which counts the header view as
     * position 0. EDIT_PROFILE is therefore adapter row 0 and LOGOUT adapter row 6.
     */
    private static final int EDIT_PROFILE = 1;
    private static final int ADD_AN_STUDENT = 2;
    private static final int MANAGE_ACCOUNTS = 3;
    private static final int OEPN_QUAVODOR_APP = 4;
    private static final int RATE_APP = 5;
    private static final int SEND_FEEDBACK = 6;
    private static final int LOGOUT = 7;
    private ParentUser parentUser;
    private View headerView;
    private ListView listView;
    private TextView parentName;
    private ImageView parentPic;
    private DrawerCallbackListener drawerCallbackListener;
    private LayoutInflater inflater;
    private static DrawerFragment instance;
    private ManageAccountAdapter manageAccountAdapter;

    /**
     * Implemented by the host activity. The menu switch calls the add, manage, student app, rate,
     * feedback and logout methods.
     */
    public interface DrawerCallbackListener {
        public void onOffersClick();

        public void onStudentSelected(Student student);

        public void onAddAnAccountClick();

        public void onManageAccountsClick();

        public void onQuavodorAppForStudentClick();

        public void onRateUsOnPlayStoreClick();

        public void onSendFeedbackClick();

        public void onLogoutClick();

        public void onPushNotificationClick();
    }

    public void addStudent(Student student) {
        // Clears the child views of the header's childLayout. headerView stays null until
        // setTopParentData has run, so this call must come after onCreateView.
        LinearLayout llHor = (LinearLayout) headerView.findViewById(R.id.childLayout);
        llHor.removeAllViews();

    }

    /**
     * One static instance is shared across calls until it is destroyed, so fields set in
     * onCreateView persist between attachments to the same host.
     */
    public static Fragment newInstance() {

        // Reuse the single fragment instance.

        if (instance == null) {
            instance = new DrawerFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this fragment, so a newer
        // instance from newInstance is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a DashBoardActivity.
        drawerCallbackListener = (DashBoardActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.dragger_layout, container, false);
        // parentUser must be read before setTopParentData, which puts its name in the header.
        parentUser = ((DashBoardActivity) getActivity()).parentUser;
        listView = (ListView) rootView.findViewById(R.id.draggerListView);
        listView.setDividerHeight(0);
        // The header is added before initializeView sets the adapter, because older Android
        // versions reject addHeaderView after setAdapter.
        setTopParentData(inflater, getActivity(), listView);
        initializeView(listView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the header picture view back to ParentApp on each resume, but only once the header
        // exists.
        if (parentPic != null)
            ParentApp.getInstance().setPic(parentPic);
    }

    public void initializeView(final ListView listView) {
        final DrawerAdapter drawerAdapter = new DrawerAdapter(getActivity(), R.layout.draggerlistview_item);
        listView.setAdapter(drawerAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                    // i already includes the header offset, so it maps directly to the menu codes.
                    // A header tap gives 0, which matches no case.
                    onDrawerMenuItemClick(i);

            }
        });

    }


    public void onProfileUpdate() {
        // Takes the user from ParentApp rather than from the host activity. It then updates the
        // header after a 1000 ms delay posted on the name view.
        parentUser = ParentApp.getInstance().getCurrentUser();
        parentName.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The picture is replaced only when ParentApp holds a cropped image, and it is
                // drawn as a circle.
                if (ParentApp.getInstance().getParentCroppedImage() != null) {
                    parentPic.setImageBitmap(Utils.circularBitMap(
                            ParentApp.getInstance().getParentCroppedImage()));
                }
                parentName.setText(parentUser.getName());

            }
        }, 1000);
    }

    private void onDrawerMenuItemClick(int itemId) {

        // Example: tapping the third menu row (adapter index 2) gives position 3, which is
        // MANAGE_ACCOUNTS. Values outside 1 to 7 do nothing.
        switch (itemId) {
            // Edit profile is handled here rather than by the host. openEditParentActivity sends a
            // further View Profile event.
            case EDIT_PROFILE:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Edit Parent",
                        "Offers");
                initFireBaseAnaltics("Account Fragment", "Manage Account");
                openEditParentActivity();
                break;
            case ADD_AN_STUDENT:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Add Account",
                        "Add Account");
                initFireBaseAnaltics("Account Fragment", "Add Account");
                drawerCallbackListener.onAddAnAccountClick();
                break;
            case MANAGE_ACCOUNTS:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Manage Account",
                        "Manage Account");
                initFireBaseAnaltics("Account Fragment", "Manage Account");
                drawerCallbackListener.onManageAccountsClick();
                break;
            case OEPN_QUAVODOR_APP:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Student App",
                        "Student App");
                initFireBaseAnaltics("Account Fragment", "Student App");
                drawerCallbackListener.onQuavodorAppForStudentClick();
                break;
            case RATE_APP:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Rate",
                        "Rate");
                initFireBaseAnaltics("Account Fragment", "Rate");
                drawerCallbackListener.onRateUsOnPlayStoreClick();
                break;
            case SEND_FEEDBACK:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Feedback",
                        "Feedback");
                initFireBaseAnaltics("Account Fragment", "Feedback");

                drawerCallbackListener.onSendFeedbackClick();
                break;
            case LOGOUT:
                GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "Logout",
                        "Logout");
                initFireBaseAnaltics("Account Fragment", "Logout");
                drawerCallbackListener.onLogoutClick();
                break;
        }


    }


    private void openEditParentActivity() {
        Bundle bundle = new Bundle();

        // The parent is passed to EditAccountActivity as a serializable extra under the key
        // "parent".
        bundle.putSerializable("parent", parentUser);
        Utils.openActivity(getActivity(), EditAccountActivity.class, false, bundle, -1);
        GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "View Profile",
                "View Profile");
        initFireBaseAnaltics("Account Fragment", "View Profile");

    }

    public void setTopParentData(LayoutInflater inflater, Context context, ListView listView) {

        // The profile block is inflated without a parent and is later added into the header's
        // parentLayout.
        View headerViewChild = inflater.inflate(R.layout.view_profile_account_parent, null);

        RelativeLayout parentLayout = (RelativeLayout) headerViewChild.findViewById(R.id.parentLayout);

        parentName = (TextView) headerViewChild.findViewById(R.id.textView_nameId);
        parentPic = (ImageView) headerViewChild.findViewById(R.id.pictureImageViewId);
        parentName.setText(parentUser.getName());

        String picUrl = Utils.findParentUserProfileImageURL(parentUser);

        // Registers the picture view with ParentApp before starting the network load of the
        // profile image URL.
        ParentApp.getInstance().setPic(parentPic);
        Utils.setPictureFromNetworkInImageView(getActivity().getApplicationContext(), picUrl, parentPic);


        headerView = inflater.inflate(R.layout.dragger_header_view, null);
        LinearLayout ll2 = (LinearLayout) headerView.findViewById(R.id.parentLayout);
        ll2.addView(headerViewChild);
        // The wrapped header becomes the list's first position, which shifts every menu row's
        // click position by one.
        listView.addHeaderView(headerView);
    }
}
