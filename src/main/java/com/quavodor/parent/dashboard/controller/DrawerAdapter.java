/*
 * Supplies the rows of a navigation drawer list and can send the parent's push-notification
 * setting to the server. The row count comes from Constants.dragerViewArray. getView fills each
 * row with that array's text and with the drawable at the same position in a fixed seven-entry
 * icon list, and hides the row's checkbox. pushNotificationClickListener reads the cached parent,
 * hands the status to a SignManager and registers this adapter as its callback listener.
 */
package com.quavodor.parent.dashboard.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.SignManager;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.Subject;

public class DrawerAdapter extends ArrayAdapter<Subject> implements SignManager.SignOutCallbackListener
{

    private Context context;
    private int resource;
    private LayoutInflater layoutInflater;
    private ParentUser parentUser;
    private UserManager objUserManager;
    int pushnotification_status;
    ListView listView;

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * No items are passed to the ArrayAdapter; getCount supplies the row count instead, so the
     * adapter's own item list stays empty.
     */
    public DrawerAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.layoutInflater = getLayoutInflater(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when the list offers one and otherwise inflates the layout given
        // to the constructor, without attaching it to the parent.
        final View view;
        if (convertView == null)
            view = layoutInflater.inflate(resource, parent, false);
        else
            view = convertView;

        // Icons are matched to rows by position, so row 0 gets edit_icon and row 6 gets
        // ic_open_in_new_24dp; the list is rebuilt on every call.
        ArrayList<Integer> dragerIcons = new ArrayList<Integer>();
        dragerIcons.add(R.drawable.edit_icon);
        dragerIcons.add(R.drawable.ic_person_add_black_24dp);
        dragerIcons.add(R.drawable.ic_recent_actors_black_24dp);
        dragerIcons.add(R.drawable.ic_phone_android_black_24dp);
        dragerIcons.add(R.drawable.ic_star_24dp);
        dragerIcons.add(R.drawable.ic_feedback_24dp);
        dragerIcons.add(R.drawable.ic_open_in_new_24dp);


        // The view id is set to the row position.
        view.setId(position);
        AQuery aQuery = new AQuery(view);
        aQuery.id(R.id.dragger_listView_textitem).text(Constants.dragerViewArray[position]);
        aQuery.id(R.id.imageview_profile).image(dragerIcons.get(position));

        // The checkbox in the shared row layout is hidden for every drawer row.
        aQuery.id(R.id.drawer_checkbox_id).gone();
        aQuery.id(R.id.dragger_listView_textitem).text(Constants.dragerViewArray[position]);
        return view;
    }


    public void pushNotificationClickListener() {
        if (NetworkUtils.isConnected(context)) {
            objUserManager = new UserManager(context);
            try {
                parentUser = objUserManager.getParentUserFromCache();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Maps the cached status to a string: 0 becomes "0" and any other value, such as 2,
            // becomes "1".
            String status = (parentUser.getPushNotificationStatus() == 0 ? "0" : "1");
            SignManager signManager = new SignManager(context);
            // The listener is set before the request starts so that the result can reach this
            // adapter.
            signManager.setSignOutCallbackListener(this);
            signManager.changePushNotificationStatus(status);
        } else {
            // Without a connection no request is made and only a toast is shown.
            Utils.showToast(context, "No Internet Access! Please check your network settings and try again.");
        }
    }

    @Override
    public void onSignOutFailed(String message) {

    }

    @Override
    public void onSignOutSuccess() {

    }

    /**
     * The row count follows the text array's length, so each text entry needs a matching icon in
     * getView.
     */
    @Override
    public int getCount() {
        return Constants.dragerViewArray.length;
    }
}
