/*
 * Renders one page of the free dashboard, picked by position from the feature list of a
 * SubjectMain passed in through getInstance. A feature whose view type is null or the text "null"
 * becomes a card with a coloured title bar, an optional subtitle, and an image or video thumbnail
 * with a play button that opens VideoActivity. A feature with view type "static" and sub-type "0"
 * becomes a call-me screen whose button sends the parent's mobile number through DashBoardManager
 * while a progress dialog shows. The dialog is kept in a field so this fragment's success and
 * failure callbacks can close it. Any other view type yields a null view.
 */
package com.quavodor.parent.dashboard.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.VideoActivity;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.dashboard.model.DashBoardManager;
import com.quavodor.parent.dashboard.model.Feature;
import com.quavodor.parent.dashboard.model.SubjectMain;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FreeDashboardItemFragment extends BaseFragment implements
        DashBoardManager.CallMeRequestCallBack {

    private Dialog dialog;
    int position;
    String mainHeading[] = {
            "Get access to a 'STATE OF THE ART' product",
            "Comprehensive, curricullum alligned & created by EXPERTS",
            "Over '1200' videos to help students UNDERSTAND every concept",
            "Get complete 'INSIGHTS' into your child's performance",
            "Help your child be a 'TOPPER'"};

    String subHeading[] = {"Watch our product demo video",
            "", "Watch one of our \"study videos\"",
            "", ""};

    int colorArray[] = {R.color.state_of_art,
            R.color.content_text,
            R.color.content_video,
            R.color.insights,
            R.color.circle_view};

    /**
     * Position and subject go into the fragment arguments so that onCreateView can read them back,
     * including after the system recreates the fragment.
     */
    public static FreeDashboardItemFragment getInstance(int position, SubjectMain mSubjectMain) {
        FreeDashboardItemFragment fragment = new FreeDashboardItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("subject", mSubjectMain);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Filled from the subject in onCreateView; position must be a valid index into it.
     */
    List<Feature> featureList;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        View rootView = null;
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        SubjectMain mSubjectMain = (SubjectMain) bundle.getSerializable("subject");
        featureList = mSubjectMain.getData().getFeatureList();
        Feature mFeature = featureList.get(position);

        String viewsubType;
        String viewType = mFeature.getViewType();
        viewsubType = mFeature.getViewSubType();

        // The null check comes first so equalsIgnoreCase is never called on null. The text "null"
        // is treated the same as a missing view type.
        if (viewType == null || viewType.equalsIgnoreCase("null")) {
            rootView = inflater.inflate(R.layout.view_dashboard_free_item, null);
            final TextView tvHeading = (TextView) rootView.findViewById(R.id.tvTopHeader);
            LinearLayout llTOpHeading = (LinearLayout) rootView.findViewById(R.id.topHeaderContainer);
            TextView tvSubHeading = (TextView) rootView.findViewById(R.id.tvSubHeading);

            final String videoUrl;
            String imageUrl;
            boolean isPlayButtonVisible = false;
            tvHeading.setText(mFeature.getTitle());
            // colorArray has five entries, so the colours repeat from position 5 onwards.
            llTOpHeading.setBackgroundResource(colorArray[position % colorArray.length]);
            // An empty subtitle hides the subtitle view. getSubTitle must not return null, since
            // equals is called on it.
            if (!(mFeature.getSubTitle().equals(""))) {
                tvSubHeading.setVisibility(View.VISIBLE);
                tvSubHeading.setText(mFeature.getSubTitle());
            } else {
                tvSubHeading.setVisibility(View.GONE);
            }
            rootView.setId(position);
            AQuery aQuery = new AQuery(rootView);

            // The type decides which URLs are used, ignoring case. "image" shows url as the
            // picture with no play button, and "video" shows thumbnail as the picture and plays
            // url. Any other type leaves both null, so the picture and the play button are both
            // hidden.
            if (mFeature.getType().equalsIgnoreCase("image")) {
                videoUrl = null;
                imageUrl = mFeature.getUrl();
            } else if (mFeature.getType().equalsIgnoreCase("video")) {
                isPlayButtonVisible = true;
                imageUrl = mFeature.getThumbnail();
                videoUrl = mFeature.getUrl();
            } else {
                imageUrl = null;
                videoUrl = null;
            }

            handleThumbnailImage(imageUrl, aQuery, mFeature);

            handlePlayButton(aQuery, isPlayButtonVisible, videoUrl);


        } else if (viewType.equalsIgnoreCase("static") && viewsubType.equalsIgnoreCase("0")) {
            rootView = inflater.inflate(R.layout.layout_call_freedashboard, null);
            Button btnClickContinue;
            btnClickContinue = (Button) rootView.findViewById(R.id.btnClickContinue);
            btnClickContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobileNumber =
                            ParentApp.getInstance().getCurrentUser().getMobileNo();
                    // If the current user has no mobile number, the tap does nothing.
                    if (mobileNumber != null) {
                        mobileNumber = mobileNumber.trim();
                        if (NetworkUtils.isConnected(getActivity())) {
                            // The dialog is stored in the field so that onCallMeRequestSuccess or
                            // onCallMeRequestFailed can close it.
                            dialog = Utils
                                    .createDialog(getActivity());
                            Utils.showDialog(dialog);
                            DashBoardManager dashBoardManager = new DashBoardManager();
                            // This fragment is passed as the callback, so the result comes back
                            // through the two methods at the end of the class.
                            dashBoardManager.makeCallMeRequest(FreeDashboardItemFragment.this, getActivity(), mobileNumber);
                            GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Call Me",
                                    "Call Me");
                            initFireBaseAnaltics("Free Dashboard", "Call Me");
                        } else {
                            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * If it is image
     *
     * @param imageUrl
     * @param aQuery
     */
    public void handleThumbnailImage(final String imageUrl, final AQuery aQuery,
                                     final Feature mFeature) {
        // A picture loads only when the URL is non-null, is not the text "null" and is not empty;
        // otherwise the image view is hidden. Picasso loads it asynchronously into the image view.
        if (imageUrl != null && !(imageUrl.equalsIgnoreCase("null")) && imageUrl.length() > 0) {
            Picasso.with(getActivity())
                    .load(imageUrl)
                    .into(aQuery.id(R.id.dashboard_free_imageviewID).getImageView());
            aQuery.id(R.id.dashboard_free_imageviewID).visible();
            // For video features the thumbnail itself is also tappable and opens the same player
            // as the play button.
            if (mFeature.getType().equalsIgnoreCase("video")) {
                final String videoUrl = mFeature.getUrl();
                aQuery.id(R.id.dashboard_free_imageviewID).getImageView()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("passedVideoPath", videoUrl);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(bundle);
                                ((BaseActivity) getActivity()).openActivity(intent);
                                // Tracking depends on the feature index: 1 sends a Product Video
                                // event, 3 sends Grade Video plus an initFireBaseAnaltics event,
                                // and other indexes send nothing.
                                if (mFeature.getFeatureIndex() == 1) {
                                    GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Product Video",
                                            "Product Video");
                                } else if (mFeature.getFeatureIndex() == 3) {
                                    GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Grade Video",
                                            "Grade Video");
                                    initFireBaseAnaltics("Free Dashboard", "Grade Video");
                                }
                            }
                        });
            }
        } else {
            aQuery.id(R.id.dashboard_free_imageviewID).gone();
        }
    }

    /**
     * Handles play button depending on videoPath
     *
     * @param aQuery
     * @param isPlayButtonVisible
     * @param videoUrl
     */
    public void handlePlayButton(AQuery aQuery, boolean isPlayButtonVisible,
                                 final String videoUrl) {
        // The play view is looked up by id in the card layout, so this method relies on
        // view_dashboard_free_item having been inflated.
        ImageView imgPlay = aQuery.id(R.id.dashboard_free_play_imageviewID).getImageView();

        // Only video features pass true here. The click starts VideoActivity with the video URL
        // under "passedVideoPath".
        if (isPlayButtonVisible) {
            imgPlay.setVisibility(View.VISIBLE);
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("passedVideoPath", videoUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(bundle);
                    ((BaseActivity) getActivity()).openActivity(intent);
                }
            });
        } else {
            imgPlay.setVisibility(View.GONE);
        }
    }


    @Override
    public void onCallMeRequestSuccess() {
        // The dialog is closed before the attachment check so it never stays open. The toast is
        // skipped when the fragment has no activity.
        Utils.cancelDialog(dialog);
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), "Thanks for your interest, our representative will call you soon", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCallMeRequestFailed(String message) {
        // Shows the failure message from DashBoardManager as given.
        Utils.cancelDialog(dialog);
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

    }
}
