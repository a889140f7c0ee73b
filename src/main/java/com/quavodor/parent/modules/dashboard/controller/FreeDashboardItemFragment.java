/*
 * Renders one page of the free dashboard from the Feature at the argument "position" in the
 * SubjectMain passed to getInstance. A feature without a view type becomes a card with a coloured
 * title bar, an optional subtitle and a Picasso-loaded image. For videos, taps on that card open
 * the video URL in an external viewer. A "static" feature with sub type "0" shows a button that
 * sends the user's mobile number to DashboardManager behind a progress dialog; the three
 * OnAPIResponseListener callbacks close that dialog and show a toast. For any other view type
 * onCreateView returns null.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.modules.dashboard.manager.DashboardManager;
import com.quavodor.parent.modules.dashboard.model.Feature;
import com.quavodor.parent.modules.dashboard.model.SubjectMain;
import com.quavodor.parent.modules.dashboard.parser.DashboardParser;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;

public class FreeDashboardItemFragment extends BaseFragment implements OnAPIResponseListener {


   /**
    * Created on each call-me click that passes the network check, and cancelled by whichever
    * response callback runs.
    */
   private Dialog dialog;

   /**
    * Both values go into the arguments Bundle that onCreateView reads, so they survive the
    * framework recreating the fragment; subjectMain is stored as a Serializable.
    */
   public static FreeDashboardItemFragment getInstance(int position,SubjectMain subjectMain) {
         FreeDashboardItemFragment freeDashboardItemFragment = new FreeDashboardItemFragment();
         Bundle args = new Bundle();
         args.putInt("position", position);
         args.putSerializable("subject",subjectMain);
         freeDashboardItemFragment.setArguments(args);
         return freeDashboardItemFragment;
   }

   /**
    * Both fields are filled from the arguments in onCreateView.
    */
   List<Feature> featureList;
   int position;

   String[] mainHeading = {"Get access to a 'STATE OF THE ART' product",
                           "Comprehensive, curricullum alligned & created by EXPERTS",
                           "Over '1200' videos to help students UNDERSTAND every concept",
                           "Get complete 'INSIGHTS' into your child's performance",
                           "Help your child be a 'TOPPER'" };


   String[] subHeading = {"Watch our product demo video",
                           "",
                           "Watch one of our \"content videos\"",
                           "",
                           ""};
   /**
    * This array has five colours and is indexed by position modulo its length, so for the default
    * page type the colours repeat from position 5 onwards.
    */
   int[] colorArray = { R.color.state_of_art,
                        R.color.content_text,
                        R.color.content_video,
                        R.color.insights,
                        R.color.circle_view};


   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater,container,savedInstanceState);

      Bundle bundle = getArguments();
      position = bundle.getInt("position");
      // position must be a valid index into this list, or get throws IndexOutOfBoundsException.
      featureList = ((SubjectMain)bundle.getSerializable("subject")).getData().getFeatureList();
      Feature feature = featureList.get(position);
      View view = null;

      String viewType = feature.getViewType();
      String viewSubType = feature.getViewSubType();

      // The text "null" is treated like a missing view type, so both produce the card layout.
      if(viewType == null || viewType.equalsIgnoreCase("null")) {

         view = inflater.inflate(R.layout.view_dashboard_free_item, null);

         TextView tvTopHeader = (TextView) view.findViewById(R.id.tvTopHeader);
         LinearLayout topHeaderContainer = (LinearLayout) view.findViewById(R.id.topHeaderContainer);
         TextView tvSubHeading = (TextView) view.findViewById(R.id.tvSubHeading);

         tvTopHeader.setText(feature.getTitle());
         // For example, position 7 gives 7 % 5 = 2, so the header uses R.color.content_video.
         topHeaderContainer.setBackgroundResource(colorArray[position % colorArray.length]);

         // The subtitle is compared with equals, so it must not be null. An empty subtitle hides
         // the row with GONE, so it takes no space.
         if (!feature.getSubTitle().equals("")) {
            tvSubHeading.setVisibility(View.VISIBLE);
            tvSubHeading.setText(feature.getSubTitle());
         } else
            tvSubHeading.setVisibility(View.GONE);

         // The root view's id is set to the page position.
         view.setId(position);
         AQuery aq = new AQuery(view);
         String thumbnail = null;
         String url = null;
         // If the type is neither "image" nor "video", thumbnail stays null and playThumbnail
         // stays false, so both the image and the play button end up hidden.
         boolean playThumbnail = false;

         // For an image, the feature URL is the picture itself and there is nothing to play.
         if (feature.getType().equalsIgnoreCase("image")) {
              thumbnail = feature.getUrl();
              url = null;
              playThumbnail = false;
         }
         else if(feature.getType().equalsIgnoreCase("video")) {
             thumbnail = feature.getThumbnail();
             url = feature.getUrl();
             playThumbnail = true;
         }

         handleThumbnailImage(thumbnail,aq,feature);
         handlePlayButton(aq,playThumbnail,url);

      }
      else if(viewType.equalsIgnoreCase("static") && viewSubType.equalsIgnoreCase("0")){
         view = inflater.inflate(R.layout.layout_call_freedashboard,null);
         Button callMe = (Button)view.findViewById(R.id.btnClickContinue);
         callMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               String myPhoneNumber = ParentApp.getInstance().getCurrentUser().getMobileNo();
               // If the current user has no mobile number, the click does nothing.
               if(myPhoneNumber != null) {
                  myPhoneNumber = myPhoneNumber.trim();
                  // The connection is checked before the dialog opens, so an offline tap only gets
                  // a toast and no dialog is left open.
                  if (NetworkUtils.isConnected(getActivity())) {
                     dialog = Utils.createDialog(getActivity());
                     Utils.showDialog(dialog);
                     // This fragment is the listener, so the result arrives in onAPIResponse or in
                     // one of the two error callbacks below.
                     new DashboardManager(new DashboardParser(), FreeDashboardItemFragment.this).makeCallMeRequest("callMeRequest",myPhoneNumber);

                     GAManager.sendTrackingEvent(getActivity(),"Free Dashboard","Call Me", "Call Me");
                     initFireBaseAnaltics("Free Dashboard", "Call Me");

                  } else {
                     Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();
                  }
               }
            }
         });

      }

      return view;
   }

    /**
     * The image is shown only for a thumbnail that is non-null, non-empty and not the text "null";
     * otherwise it is hidden. For video features, tapping the image also opens the feature URL,
     * the same target the play button uses.
     */
    public void handleThumbnailImage(String thumbnail,AQuery aq,final Feature feature){
        if (thumbnail != null  && !thumbnail.equalsIgnoreCase("null") && thumbnail.length() > 0) {
            // Picasso loads the image asynchronously into the ImageView found through AQuery.
            Picasso.with(getActivity()).load(thumbnail).into(aq.id(R.id.dashboard_free_imageviewID).getImageView());
            aq.id(R.id.dashboard_free_imageviewID).visible();


            if (feature.getType().equalsIgnoreCase("video")) {
                final String videoUrl = feature.getUrl();
                    aq.id(R.id.dashboard_free_imageviewID).getImageView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            {//Method to play video
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri data = Uri.parse(videoUrl);
                                intent.setDataAndType(data, "video/*");
                                getActivity().startActivity(intent);

                                // Feature index 1 logs only a Google Analytics event, index 3 logs
                                // both a Google Analytics and a Firebase event, and any other
                                // index logs nothing.
                                if (feature.getFeatureIndex() == 1){
                                    GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Product Video", "Product Video");

                                }
                                else if (feature.getFeatureIndex() == 3) {
                                    GAManager.sendTrackingEvent(getActivity(), "Free Dashboard", "Grade Video", "Grade Video");
                                    initFireBaseAnaltics("Free Dashboard", "Grade Video");
                                }
                            }
                        }
                    });

            }
        }
        else {
            aq.id(R.id.dashboard_free_imageviewID).gone();
        }
    }

    /**
     * When playThumbnail is true, shows the play icon and wires it to open url as video; otherwise
     * hides it with GONE.
     */
    public void handlePlayButton(AQuery aq,boolean playThumbnail, final String url){
       ImageView imageView = aq.id(R.id.dashboard_free_play_imageviewID).getImageView();
        if(playThumbnail){
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data = Uri.parse(url);
                intent.setDataAndType(data, "video/*");
                getActivity().startActivity(intent);
            }
         });

        }
        else{
            imageView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onAPIResponse(AppData responseData, String tag) {
        // The dialog is cancelled before the attachment check, so it closes even after the
        // fragment has left its activity; only the toast is skipped then. The two error callbacks
        // below use the same order.
        Utils.cancelDialog(dialog);
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), "Thanks for your interest, our representative will call you soon", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInternalServerError(String errorMessage, String tag) {
        Utils.cancelDialog(dialog);
        if (getActivity() == null) return;
        // The server's error message is shown as it is.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAPIParsingException(JSONException exception, String tag) {
        Utils.cancelDialog(dialog);
        if (getActivity() == null) return;
        // The exception's toString, class name included, is what the user sees.
        Toast.makeText(getActivity(), exception.toString(), Toast.LENGTH_LONG).show();
    }
}
