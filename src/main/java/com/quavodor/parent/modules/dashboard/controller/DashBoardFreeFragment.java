/*
 * Builds the free-plan dashboard: it shows a header with the student's name, curriculum and grade,
 * and a swipeable pager of feature cards filled from a server response. onCreateView inflates the
 * views, wires the purchase button and header, then starts the request through the inherited
 * getApiResponse flow. parseResponse turns the JSON into a SubjectMain, and createFeatureList
 * turns each known "data" entry into a sorted Feature. onApiSuccess then hands that SubjectMain to
 * a DashboardFreeAdapter for the ViewPager and indicator. The Student comes only from the fragment
 * arguments, so instances should be made through newInstance.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.controller.BaseFragment;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Feature;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.dashboard.model.SubjectData;
import com.quavodor.parent.dashboard.model.SubjectMain;
import com.quavodor.parent.dashboard.utils.CommonUtils;
import com.quavodor.parent.dashboard.utils.Constants;
import com.quavodor.parent.utils.Utils;
import com.quavodor.parent.application.ApiURLs;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardFreeFragment extends BaseFragment {
    /**
     * Gap in dp between pager pages; onApiSuccess converts it to pixels and applies it as a
     * negative margin.
     */
    private static final int PAGE_MARGIN = 22;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TextView headerText;
    private Button productDetailButton;
    private Student student;

    /**
     * Stores the student under the "Student" key, which onCreateView reads back; a fragment built
     * any other way has no arguments and fails there.
     */
    public static DashBoardFreeFragment newInstance(Student student) {
        Bundle args = new Bundle();
        args.putSerializable("Student", student);
        DashBoardFreeFragment fragment = new DashBoardFreeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Read before setHeaderData runs, because the header is built entirely from this student.
        student = (Student) getArguments().getSerializable("Student");

        View view = inflater.inflate(R.layout.view_dashboard_free, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.pagerfree);

        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.introduction_indicator);

        // The header and pager views must be looked up before the header is filled and before the
        // request that later fills the pager.
        headerText = (TextView) view.findViewById(R.id.name_textViewID);
        productDetailButton = (Button) view.findViewById(R.id.productDetailButton);
        // Opens the purchase page in an external viewer, then logs the tap to both analytics
        // channels.
        productDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse("https://www.learning.example/products/purchase?mncid=mobile_app_android"));
                // Launched through the host activity with request code 99, so any result goes to
                // the activity, not to this fragment.
                getActivity().startActivityForResult(i, 99);
                GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Product Details", "Product Details");
                initFireBaseAnaltics("Free Dashboard", "Product Details");
            }
        });
        //Header Data
        setHeaderData();
        //api call
        getApiResponse();
        GAManager.sendScreenView(getActivity(), "Free Dashboard");
        initFireBaseAnaltics("Free Dashboard", null);

        return view;
    }


    /**
     * Joins the name, curriculum and grade into one line, skipping any value that is null, empty
     * or the literal text "null". For example, name "kim", curriculum "X" and grade "5" give "KIM,
     * X-5", and a missing grade gives "KIM, X-". Does nothing if the header view was not found.
     */
    public void setHeaderData() {
        if (headerText != null) {
            StringBuilder headerData = new StringBuilder();
            String name = student.getName();
            String grade = student.getCurriculumName();
            String standard = student.getGradeName();
            if (name != null && !name.equalsIgnoreCase("null") && name.length() > 0) {
                headerData.append(name.toUpperCase() + ", ");
            }
            if (grade != null && !grade.equalsIgnoreCase("null") && grade.length() > 0) {
                headerData.append(grade + "-");
            }
            if (standard != null && !standard.equalsIgnoreCase("null") && standard.length() > 0) {
                headerData.append(standard);
            }
            headerText.setText(headerData.toString());
        }
    }


    @Override
    public void getApiResponse() {
        // Sets the inherited request to the free-dashboard GET URL, built from the shared
        // curriculum and grade ids in CommonUtils, before the base call runs, so that call sends
        // this dashboard's request.
        request = new Request(ApiURLs.getFreeDashboardUrlUrl(CommonUtils.curriculumId, CommonUtils.gradeId), Constants.GET);
        super.getApiResponse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BaseModel parseResponse(String response) {
        // Stays null if the text is not valid JSON, so callers get null instead of an exception.
        SubjectMain subjectMain = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            subjectMain = new SubjectMain();
            // The opt getters fall back to 0 or an empty string when a key is absent, so a partial
            // response still yields a SubjectMain.
            subjectMain.setStatus(jsonObject.optInt("status"));
            subjectMain.setMessage(jsonObject.optString("message"));
            subjectMain.setResponseCode(jsonObject.optString("response_code"));
            // A missing "data" object gives null here; createFeatureList then leaves the
            // SubjectMain without data.
            JSONObject jsonObjectData = jsonObject.optJSONObject("data");
            createFeatureList(jsonObjectData, subjectMain);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return subjectMain;
    }

    /**
     * Makes one Feature for each of five fixed keys found in the data object, fills its fields,
     * ranks it with getFeatureIndex, and sorts the list before storing it. Nothing is set when the
     * fragment is detached, because reading the image-type resource needs an attached activity.
     * Nothing is set either when the data object is null or empty.
     */
    public void createFeatureList(JSONObject jsonObjectData, SubjectMain subjectMain) {
        if (getActivity() != null) {
            // Image links in the response are keyed by density, so the device's image_type integer
            // picks the key; a value of 3 reads "dpi_3".
            int imageType = getResources().getInteger(R.integer.image_type);
            String imageTypePostfix = "dpi_" + imageType;
            Log.e("Image_type_key===", imageTypePostfix);
            if (jsonObjectData != null && jsonObjectData.length() > 0) {
                SubjectData data = new SubjectData();
                subjectMain.setData(data);
                ArrayList<Feature> featureList = new ArrayList<Feature>();

                // For state_of_art and content_video, the link is a plain string and only the
                // thumbnail is density-keyed. The three image entries below do the reverse and
                // leave the thumbnail empty.
                JSONObject jsonObjectDataItemStateOfArt = jsonObjectData.optJSONObject("state_of_art");
                if (jsonObjectDataItemStateOfArt != null) {
                    Feature feature = new Feature();
                    feature.setTarget(jsonObjectDataItemStateOfArt.optString("target"));
                    feature.setTitle(jsonObjectDataItemStateOfArt.optString("title"));
                    feature.setSubTitle(jsonObjectDataItemStateOfArt.optString("subtitle"));
                    feature.setType(jsonObjectDataItemStateOfArt.optString("type"));
                    feature.setUrl(jsonObjectDataItemStateOfArt.optString("url"));
                    feature.setThumbnail(getDpiImageUrl(jsonObjectDataItemStateOfArt, "thumbnail", imageTypePostfix));
                    feature.setFeatureType("state_of_art");
                    feature.setFeatureIndex(getFeatureIndex("state_of_art"));
                    featureList.add(feature);
                }
                JSONObject jsonObjectDataItemProductDetailImage = jsonObjectData.optJSONObject("product_detail_image");
                if (jsonObjectDataItemProductDetailImage != null) {
                    Feature feature = new Feature();
                    feature.setTarget(jsonObjectDataItemProductDetailImage.optString("target"));
                    feature.setTitle(jsonObjectDataItemProductDetailImage.optString("title"));
                    feature.setSubTitle(jsonObjectDataItemProductDetailImage.optString("subtitle"));
                    feature.setType(jsonObjectDataItemProductDetailImage.optString("type"));
                    feature.setUrl(getDpiImageUrl(jsonObjectDataItemProductDetailImage, "url", imageTypePostfix));
                    feature.setThumbnail("");
                    feature.setFeatureType("product_detail_image");
                    feature.setFeatureIndex(getFeatureIndex("product_detail_image"));
                    featureList.add(feature);
                }
                JSONObject jsonObjectDataItemContentVideo = jsonObjectData.optJSONObject("content_video");
                if (jsonObjectDataItemContentVideo != null) {
                    Feature feature = new Feature();
                    feature.setTarget(jsonObjectDataItemContentVideo.optString("target"));
                    feature.setTitle(jsonObjectDataItemContentVideo.optString("title"));
                    feature.setSubTitle(jsonObjectDataItemContentVideo.optString("subtitle"));
                    feature.setType(jsonObjectDataItemContentVideo.optString("type"));
                    feature.setUrl(jsonObjectDataItemContentVideo.optString("url"));
                    feature.setThumbnail(getDpiImageUrl(jsonObjectDataItemContentVideo, "thumbnail", imageTypePostfix));
                    feature.setFeatureType("content_video");
                    feature.setFeatureIndex(getFeatureIndex("content_video"));
                    featureList.add(feature);
                }
                JSONObject jsonObjectDataItemContentDemoImage = jsonObjectData.optJSONObject("content_demo_image");
                if (jsonObjectDataItemContentDemoImage != null) {
                    Feature feature = new Feature();
                    feature.setTarget(jsonObjectDataItemContentDemoImage.optString("target"));
                    feature.setTitle(jsonObjectDataItemContentDemoImage.optString("title"));
                    feature.setSubTitle(jsonObjectDataItemContentDemoImage.optString("subtitle"));
                    feature.setType(jsonObjectDataItemContentDemoImage.optString("type"));
                    feature.setUrl(getDpiImageUrl(jsonObjectDataItemContentDemoImage, "url", imageTypePostfix));
                    feature.setThumbnail("");
                    feature.setFeatureType("content_demo_image");
                    feature.setFeatureIndex(getFeatureIndex("content_demo_image"));
                    featureList.add(feature);
                }
                JSONObject jsonObjectDataItemFeatureImage = jsonObjectData.optJSONObject("feature_image");
                if (jsonObjectDataItemFeatureImage != null) {
                    Feature feature = new Feature();
                    feature.setTarget(jsonObjectDataItemFeatureImage.optString("target"));
                    feature.setTitle(jsonObjectDataItemFeatureImage.optString("title"));
                    feature.setSubTitle(jsonObjectDataItemFeatureImage.optString("subtitle"));
                    feature.setType(jsonObjectDataItemFeatureImage.optString("type"));
                    feature.setUrl(getDpiImageUrl(jsonObjectDataItemFeatureImage, "url", imageTypePostfix));
                    feature.setThumbnail("");
                    feature.setFeatureType("feature_image");
                    feature.setFeatureIndex(getFeatureIndex("feature_image"));
                    featureList.add(feature);
                }
                // Sorts with Feature's own ordering, so the display order comes from Feature's
                // compareTo and not from the order of the blocks above.
                Collections.sort(featureList);
                data.setFeatureList(featureList);
            }

        }
    }

    /**
     * Reads a nested object, then the string under the density key inside it. For example, key
     * "thumbnail" with postfix "dpi_2" reads thumbnail.dpi_2. If either level is missing, the
     * JSONException is caught and an empty string is returned.
     */
    private String getDpiImageUrl(JSONObject jsonObject, String childJsonObjectKey, String imageUrlKey) {
        String imageUrl = "";
        try {
            JSONObject imageJsonObject = jsonObject.getJSONObject(childJsonObjectKey);
            imageUrl = imageJsonObject.getString(imageUrlKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return imageUrl;
    }

    /**
     * Gives a fixed rank from 1 to 5 to each known feature key, compared without regard to case;
     * any other key gets 1.
     */
    private int getFeatureIndex(String key) {
        int featureIndex = 1;
        if (key.equalsIgnoreCase("state_of_art")) {
            featureIndex = 1;
        } else if (key.equalsIgnoreCase("product_detail_image")) {
            featureIndex = 2;
        } else if (key.equalsIgnoreCase("content_video")) {
            featureIndex = 3;
        } else if (key.equalsIgnoreCase("content_demo_image")) {
            featureIndex = 4;
        } else if (key.equalsIgnoreCase("feature_image")) {
            featureIndex = 5;
        }
        return featureIndex;
    }

    @Override
    public void onApiSuccess(BaseModel baseModel) {
        super.onApiSuccess(baseModel);
        // Skips the update on a null model or a detached fragment, because building the adapter
        // needs the activity.
        if (baseModel != null && getActivity() != null) {
            // The adapter appends one extra static page to this model's feature list, so the pager
            // shows the parsed features plus one.
            DashboardFreeAdapter dashBoardFreeAdapter = new DashboardFreeAdapter(getActivity().getSupportFragmentManager(), getActivity(), (SubjectMain) baseModel);
            viewPager.setAdapter(dashBoardFreeAdapter);
            // A negative margin pulls neighbouring pages 22 dp closer, after conversion to pixels
            // for this screen.
            viewPager.setPageMargin(-Utils.convertDpToPixel(PAGE_MARGIN, getActivity()));
            pageIndicator.setViewPager(viewPager);
            // Binding the indicator after the adapter is set lets it count the pages; the pager
            // then returns to the first page with a smooth scroll.
            viewPager.setCurrentItem(0, true);
        }
    }

}
