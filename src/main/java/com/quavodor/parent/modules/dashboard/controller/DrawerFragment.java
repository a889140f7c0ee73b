/*
 * Builds the dashboard's navigation drawer: a ListView whose header shows the parent's name and
 * picture, and whose rows come from DrawerAdapter. onAttach must run before any row click, because
 * it stores the host activity as the DrawerCallbackListener. After sending analytics events, most
 * rows forward to that listener. onCreateView takes the parent user from DashBoardActivity, adds
 * the header through setTopParentData, and only then sets the adapter in initializeView. The
 * header's name and picture views are kept in fields so onProfileUpdate can refresh them later,
 * and newInstance hands out one shared fragment held in a static field.
 */
package com.quavodor.parent.modules.dashboard.controller;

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
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.modules.account.controller.EditAccountActivity;
import com.quavodor.parent.modules.account.controller.ManageAccountAdapter;
import com.quavodor.parent.modules.account.model.Student;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.utils.Utils;

public class DrawerFragment extends BaseFragment {

    /**
     * Set in onAttach by casting the activity to DashBoardActivity, so a host of any other class
     * throws ClassCastException there. Row clicks from ADD_AN_STUDENT to LOGOUT call methods on
     * it.
     */
    private DrawerCallbackListener drawerCallbackListener;
    private LayoutInflater inflater;
    private ListView listView;
    /**
     * Static, so every newInstance call after the first returns this same object, together with
     * whatever view fields it still holds.
     */
    private static DrawerFragment instance = null;
    private ParentUser parentUser ;
    /**
     * These values are ListView positions, not adapter indexes. Position 0 is the header added in
     * setTopParentData, so EDIT_PROFILE (1) is the first adapter row and LOGOUT (8) is the eighth.
     */
    private static final int EDIT_PROFILE = 1;
    private static final int ADD_AN_STUDENT = 2;
    private static final int MANAGE_ACCOUNTS = 3;
    private static final int OEPN_QUAVODOR_APP = 4;
    private static final int PUSH_NOTIFICATION = 5;
    private static final int RATE_APP = 6;
    private static final int SEND_FEEDBACK = 7;
    private static final int LOGOUT = 8;

    /**
     * headerView, parentPic and parentName are assigned only in setTopParentData, so they stay
     * null until onCreateView has run.
     */
    private View headerView;
    private ImageView parentPic;
    private TextView parentName;


    private ManageAccountAdapter manageAccountAdapter;

    /**
     * Looks up the childLayout container inside the header and removes all its child views. It
     * needs headerView, so calling it before onCreateView throws NullPointerException.
     */
    public void addStudent(Student student) {
        LinearLayout menuItemView = (LinearLayout) headerView.findViewById(R.id.childLayout);
        menuItemView.removeAllViews();
    }
    /**
     * Returns an instance of the DrawerFragment
     */

    public static Fragment newInstance() {
        // The first call creates the fragment; later calls return that same instance rather than a
        // new one.
        if (instance == null)
            instance = new DrawerFragment();
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        drawerCallbackListener = ((DashBoardActivity)activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View v = inflater.inflate(R.layout.dragger_layout, container, false);
        // parentUser must already be set on the activity when this view is built, because
        // setTopParentData calls getName on it right away.
        parentUser = ((DashBoardActivity)getActivity()).parentUser;
        listView = (ListView)v.findViewById(R.id.draggerListView);
        listView.setDividerHeight(0);
        // The header is added before initializeView sets the adapter. On older Android releases
        // ListView throws if addHeaderView is called after setAdapter, and adding the header first
        // is what makes it position 0.
        setTopParentData(inflater, getActivity(), listView);
        initializeView(listView);
        return v;
    }

    public void initializeView(ListView listView){
        listView.setAdapter(new DrawerAdapter(getActivity(), R.layout.draggerlistview_item));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the header, so it lines up with the EDIT_PROFILE to LOGOUT
                // constants rather than with adapter indexes.
                onDrawerMenuItemClick(position);
            }
        });
    }
    public void onProfileUpdate() {

        // Replaces the user taken from the activity with the application's current user, so the
        // delayed runnable below shows the latest name.
        parentUser = ParentApp.getInstance().getCurrentUser();
        // parentName is null until setTopParentData has run; in that case only parentUser is
        // updated and no view is touched.
        if(parentName != null) {
            // The refresh runs 1000 ms later on the UI thread through the view's message queue. It
            // reads the cropped image and parentUser when it runs, not when it is posted.
            parentName.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without a cropped image the picture keeps whatever the network load set;
                    // with one, the bitmap is first passed through Utils.circularBitMap.
                    if (ParentApp.getInstance().getParentCroppedImage() != null) {
                        parentPic.setImageBitmap(Utils.circularBitMap(ParentApp.getInstance().getParentCroppedImage()));
                    }
                    parentName.setText(parentUser.getName());
                }
            },1000);

        }
    }

    // Handles clicks on the drawer menu items
    private void onDrawerMenuItemClick(int position) {
        // Position 0 is the header and does nothing. Each other matched case sends a Google
        // Analytics event and a Firebase event before acting, and positions above 8 match no case
        // and are ignored.
        switch (position) {
            case 0:
                break;

            // openEditParentActivity sends its own "View Profile" events as well, so this click
            // logs two Google Analytics events and two Firebase events.
            case EDIT_PROFILE:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Edit Parent","Offers");
                initFireBaseAnaltics("Account Fragment", "Manage Account");
                openEditParentActivity();
                break;
            case ADD_AN_STUDENT:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Add Account","Add Account");
                initFireBaseAnaltics("Account Fragment", "Add Account");
                drawerCallbackListener.onAddAnAccountClick();
                break;
            case MANAGE_ACCOUNTS:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Manage Account", "Manage Account");
                initFireBaseAnaltics("Account Fragment", "Manage Account");
                drawerCallbackListener.onManageAccountsClick();
                break;
            case OEPN_QUAVODOR_APP:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Quavodor App","Quavodor App");
                initFireBaseAnaltics("Account Fragment", "Quavodor App");
                drawerCallbackListener.onQuavodorAppForStudentClick();
                break;
            case PUSH_NOTIFICATION:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Push Notification","Push Notification");
                initFireBaseAnaltics("Account Fragment", "Push Notification");
                drawerCallbackListener.onPushNotificationClick();
                break;
            case RATE_APP:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Rate","Rate");
                initFireBaseAnaltics("Account Fragment", "Rate");
                drawerCallbackListener.onRateUsOnPlayStoreClick();
                break;
            case SEND_FEEDBACK:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Feedback","Feedback");
                initFireBaseAnaltics("Account Fragment", "Feedback");
                drawerCallbackListener.onSendFeedbackClick();
                break;
            case LOGOUT:
                GAManager.sendTrackingEvent(getActivity(),"Account Fragment", "Logout","Logout");
                initFireBaseAnaltics("Account Fragment", "Logout");
                drawerCallbackListener.onLogoutClick();
                break;
        }
    }


    /**
     * Passes the current parentUser as a Serializable under the key "parent" and starts
     * EditAccountActivity through Utils.openActivity.
     */
    private void openEditParentActivity() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("parent", parentUser);
        Utils.openActivity(getActivity(), EditAccountActivity.class, false, bundle, -1);
        GAManager.sendTrackingEvent(getActivity(), "Account Fragment", "View Profile", "View Profile");
        initFireBaseAnaltics("Account Fragment", "View Profile");
    }



    //callbacks to be implemented by the activities
    public interface DrawerCallbackListener{
        public void onStudentSelected(Student student);
        public void onOffersClick();
        public void onAddAnAccountClick();
        public void onManageAccountsClick();
        public void onQuavodorAppForStudentClick();
        public void onPushNotificationClick();
        public void onRateUsOnPlayStoreClick();
        public void onSendFeedbackClick();
        public void onLogoutClick();
    }

    /**
     * Inflates the profile view, fills in the name at once, and starts a network load of the
     * picture from the URL that Utils derives from parentUser. It then wraps the view in the
     * drawer header layout and adds that as the list header. Call it after parentUser is set and
     * before the adapter is set; each call adds one more header to the list.
     */
    public void setTopParentData(LayoutInflater layoutInflater, Context context, ListView listView){
        View parentView = layoutInflater.inflate(R.layout.view_profile_account_parent, null);
        RelativeLayout relativeLayout =(RelativeLayout) parentView.findViewById(R.id.parentLayout);

        parentName = (TextView)parentView.findViewById(R.id.textView_nameId);
        parentPic = (ImageView)parentView.findViewById(R.id.pictureImageViewId);
        parentName.setText(parentUser.getName());

        String url = Utils.findParentUserProfileImageURL(parentUser);
        // The image load is given the application context rather than the activity.
        Utils.setPictureFromNetworkInImageView(getActivity().getApplicationContext(), url, parentPic);

        headerView = layoutInflater.inflate(R.layout.dragger_header_view, null);
        LinearLayout parentLayout = (LinearLayout)headerView.findViewById(R.id.parentLayout);
        parentLayout.addView(parentView);
        listView.addHeaderView(headerView);
    }

}
