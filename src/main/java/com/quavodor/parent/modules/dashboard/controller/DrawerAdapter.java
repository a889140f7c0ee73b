/*
 * Fills the navigation drawer list from Constants.dragerViewArray, giving each row the icon at the
 * same position in a fixed list of eight. The "Push Notification" row also shows a checkbox whose
 * state comes from the cached ParentUser. Toggling it updates that user, sends the new status
 * through UserManager and writes the user back to the cache. The API response callbacks do
 * nothing.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.account.user.ParentUser;
import com.quavodor.parent.modules.account.user.UserManagerCache;
import com.quavodor.parent.modules.dashboard.utils.Constants;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.Subject;

import org.json.JSONException;

/**
 * The row count comes from dragerViewArray, not from the ArrayAdapter's items, so that array must
 * have no more entries than the icon list.
 */
public class DrawerAdapter extends ArrayAdapter<Subject> implements OnAPIResponseListener {
    ListView listView;
    private LayoutInflater layoutInflater;
    private Context context;
    private int resource;
    /**
     * 1 means checked and 0 means unchecked; it defaults to 1 when the cache cannot be read.
     */
    int pushnotification_status;
    private ParentUser parentUser;
    private UserManagerCache objUserManagerCache;
    /**
     * Fetches the inflater service from the given context; the constructor uses it once to keep an
     * inflater for rows.
     */
    public static LayoutInflater getLayoutInflater(Context context) {

        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public DrawerAdapter(Context context, int resource) {

        super(context, resource);
        this.context = context;
        this.resource = resource;
        layoutInflater = getLayoutInflater(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(resource,parent,false);
        }

        // The icon list is rebuilt on every call to getView, and its order must match the titles
        // in dragerViewArray.
        ArrayList<Integer> itemsimg = new ArrayList<Integer>();
        itemsimg.add(R.drawable.edit_icon);
        itemsimg.add(R.drawable.ic_person_add_black_24dp);
        itemsimg.add(R.drawable.ic_recent_actors_black_24dp);
        itemsimg.add(R.drawable.ic_phone_android_black_24dp);
        itemsimg.add(R.drawable.ic_notifications_24dp);
        itemsimg.add(R.drawable.ic_star_24dp);
        itemsimg.add(R.drawable.ic_feedback_24dp);
        itemsimg.add(R.drawable.ic_open_in_new_24dp);

        // Each row view's id is set to its position in the list.
        convertView.setId(position);
        AQuery aq = new AQuery(convertView);

        aq.id(R.id.dragger_listView_textitem).text(Constants.dragerViewArray[position]);

        aq.id(R.id.imageview_profile).image(itemsimg.get(position));
        String obj = Constants.dragerViewArray[position];

       // Only this row title, compared without regard to case, gets a visible checkbox; every
       // other row hides it.
       if(obj!=null && obj.equalsIgnoreCase("Push Notification")) {
            objUserManagerCache = new UserManagerCache(context);
            try {
                parentUser = objUserManagerCache.getParentUserFromCache();
                pushnotification_status = parentUser.getPushNotificationStatus();
            } catch (IOException e) {
                // On a cache read error parentUser keeps its earlier value, which may be null, and
                // the box is shown checked.
                pushnotification_status = 1;
            }

            CheckBox checkBox = (CheckBox) aq.id(R.id.drawer_checkbox_id).getView();
            if(pushnotification_status == 1){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With no cached user there is nothing to update, so the toggle only changes
                    // the box.
                    if (parentUser == null) {
                        return;
                    }
                    if (isChecked) {
                        parentUser.setPushNotificationStatus(1);
                    }
                    else {
                        parentUser.setPushNotificationStatus(0);
                    }
                    // The cache write below happens whether or not the request went out, so an
                    // offline toggle is still saved locally.
                    pushNotificationClickListener();
                    try {
                        objUserManagerCache.setParentUserInCache(parentUser);
                    } catch (IOException e) {
                    }
                }
            });

         ((AQuery)aq.id(R.id.drawer_checkbox_id)).visible();
        }else {
            ((AQuery)aq.id(R.id.drawer_checkbox_id)).gone();
        }

        aq.id(R.id.dragger_listView_textitem).text(Constants.dragerViewArray[position]);

        return convertView;
    }

    /**
     * Sends "0" when the user's status is 0 and "1" otherwise, tagged "changeNotificationStatus".
     * With no connection it only shows a toast. Needs a non-null parentUser, which the checkbox
     * listener checks first.
     */
    public void pushNotificationClickListener() {
            if (NetworkUtils.isConnected(context)) {
                String PushStatus = "1";
                if (parentUser.getPushNotificationStatus() == 0)
                    PushStatus = "0";

                UserManager userManager = new UserManager(new UserApiParser(), this);
                userManager.changePushNotificationStatus("changeNotificationStatus", PushStatus, context);
            }
            else {
                Utils.showToast(context, "No Internet Access! Please check your network settings and try again.");
            }
        }

    /**
     * Results of the status change are ignored, so a failed request does not undo the cached
     * value.
     */
    @Override
    public void onAPIResponse(AppData appData, String tag) {

    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {

    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {

    }

    @Override
    public int getCount() {
        return Constants.dragerViewArray.length;

    }
}
