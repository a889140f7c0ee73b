/*
 * One page of the introduction pager. Each time it becomes visible, it sends a tracking event and
 * tells its CustomRelativeView to start drawing. As a CustomLine listener, it bounces a
 * notification text and, when that bounce ends, lets the relative view draw its second line. It
 * also moves and rotates an arrow image to coordinates reported by the line drawing. All view
 * access goes through aQuery, which is bound in onCreateView.
 */
package com.quavodor.parent.modules.splash;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.quavodor.parent.R;
import com.quavodor.parent.modules.splash.view.CustomLine;
import com.quavodor.parent.modules.splash.view.CustomRelativeView;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.util.HashMap;

public class IntroductionFifth extends Fragment implements CustomLine.TextBounceAnimationListener,
                                                CustomLine.ArrowPoslistener{


    /**
     * Bound to the inflated root. Every callback below looks up views through it.
     */
    AQuery aQuery;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootVeiw = inflater.inflate(R.layout.frag_introduction_anim_5,null);
        aQuery = new AQuery(rootVeiw);
        return  rootVeiw;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This page has no once-only flag, so the tracking call and the animation run again on
        // every visibility change to visible. Any exception, such as a view lookup before
        // onCreateView has run, is printed and dropped.
        if (isVisibleToUser) {
            try {
                TrackingUtils objTrackingUtils = new TrackingUtils(getActivity());
                HashMap<String, String> trackParam = new HashMap<>();
                trackParam.put("screenName", "splash_4");
                trackParam.put("userId", "0");
                objTrackingUtils.sentTrackingRequest(trackParam);
                showAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The layout's relativeLayout_ID view must be a CustomRelativeView. The public flag is set
     * before the start call.
     */
    private void showAnimation() {
        ((CustomRelativeView)aQuery.id(R.id.relativeLayout_ID).getView()).startAnimation = true;
        ((CustomRelativeView)aQuery.id(R.id.relativeLayout_ID).getView()).startAnimation();
    }

    @Override
    public void startTextAnimation() {
        // The bounce animation is loaded fresh on each call and drives the next step of the
        // sequence.
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text is shown only as the bounce begins, so it first appears already moving.
                aQuery.id(R.id.textView_notificationID).visible();
            }

            // Ending the bounce lets the relative view draw its second line, which chains the text
            // animation into the drawing.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((CustomRelativeView)aQuery.id(R.id.relativeLayout_ID).getView()).setStartDrawingSecondLine(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aQuery.id(R.id.textView_notificationID).getTextView().startAnimation(a);
    }


    /**
     * Rotation applies only when isTrue is 0. The MATRIX scale type is required for setImageMatrix
     * to take effect. postRotate turns the image by rotationVaue degrees about its top-left
     * corner; the callers pass 3 or 0.
     */
    public void setRotation(AQuery aQuery, int isTrue, int rotationVaue) {
        if(isTrue==0) {
            Matrix matrix = new Matrix();
            aQuery.id(R.id.imageViewArrowID).getImageView().setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postRotate(rotationVaue);
            aQuery.id(R.id.imageViewArrowID).getImageView().setImageMatrix(matrix);
        }
    }

    /**
     * Margins place the arrow's top-left corner. Subtracting the arrow's width puts its right edge
     * near coordinateX; for example, x 200 and width 40 give a left margin of 160, or 163 on
     * phones in the scroller case. Without the scroller, the arrow's bottom sits 2 pixels below
     * coordinateY. getWidth and getHeight are 0 before the arrow's first layout.
     */
    @Override
    public void setArrowCordinates(boolean scroller, float coordinateX, float coordinateY, int isTrue) {
        ((AQuery)aQuery.id(R.id.imageViewArrowID)).visible();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aQuery.id(R.id.imageViewArrowID).getImageView().getLayoutParams());
        if (scroller) {
            setRotation(aQuery,isTrue,3);
            aQuery.id(R.id.imageViewArrowID).getImageView().setImageResource(R.drawable.arrow2);
            if(Utils.isTablet1(getActivity()))
                layoutParams.setMargins((int) coordinateX - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth() , (int) coordinateY , 0,0);
            else
                layoutParams.setMargins((int) coordinateX - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth() +3, (int) coordinateY , 0,0);
        } else {
            setRotation(aQuery,isTrue,0);
            aQuery.id(R.id.imageViewArrowID).getImageView().setImageResource(R.drawable.arrow);
            layoutParams.setMargins((int) coordinateX - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth() +2, (int) coordinateY +2 - aQuery.id(R.id.imageViewArrowID).getImageView().getHeight(), 0,0);
        }
        // New params alone don't move the view, so a relayout and redraw are requested.
        aQuery.id(R.id.imageViewArrowID).getImageView().setLayoutParams(layoutParams);
        aQuery.id(R.id.imageViewArrowID).getImageView().requestLayout();
        aQuery.id(R.id.imageViewArrowID).getImageView().invalidate();
        if(aQuery.id(R.id.imageViewArrowID).getImageView().getVisibility()==View.GONE)
            aQuery.id(R.id.imageViewArrowID).getImageView().setVisibility(View.VISIBLE);

    }

}
