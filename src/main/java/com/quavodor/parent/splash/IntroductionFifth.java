/*
 * An intro page that runs a custom line-drawing view and places an arrow image next to what it
 * draws. Each time the page becomes visible it sends a "splash_4" tracking event and starts the
 * CustomRelativeView. It also implements CustomLine's two listener interfaces. startTextAnimation
 * bounces a notification text into view and, once the bounce ends, tells the view to start drawing
 * its second line. setArrowCordinates moves and rotates the arrow using coordinates passed in by
 * the caller. Everything goes through the AQuery that onCreateView creates, so none of this works
 * before the view exists.
 */
package com.quavodor.parent.splash;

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
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.splash.view.CustomLine;
import com.quavodor.parent.splash.view.CustomRelativeView;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;

public class IntroductionFifth extends Fragment implements CustomLine.TextBounceAnimationListener, CustomLine.ArrowPoslistener {

    /**
     * Null until onCreateView runs; setArrowCordinates checks for this, and the other methods rely
     * on the catch in setUserVisibleHint.
     */
    AQuery aQuery;


    public IntroductionFifth() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View conView = inflater.inflate(R.layout.frag_introduction_anim_5, null);
        aQuery = new AQuery(conView);
        return conView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * There is no run-once flag, so the tracking event and the animation restart on every visit to
     * the page. If this runs before the view exists, the null aQuery throws, and the exception is
     * caught and printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                TrackingUtils trackingUtils = new TrackingUtils(getActivity());
                HashMap<String, String> map = new HashMap<>();
                map.put("screenName", "splash_4");
                map.put("userId", "0");
                trackingUtils.sentTrackingRequest(map);
                showAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The startAnimation flag is set before startAnimation() is called on the same view.
     */
    private void showAnimation() {
        ((CustomRelativeView) aQuery.id(R.id.relativeLayout_ID).getView()).startAnimation = true;
        ((CustomRelativeView) aQuery.id(R.id.relativeLayout_ID).getView()).startAnimation();
    }

    @Override
    public void startTextAnimation() {
        // The text only becomes visible when the bounce starts, so it is never shown in its
        // resting place first.
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                aQuery.id(R.id.textView_notificationID).visible();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((CustomRelativeView) aQuery.id(R.id.relativeLayout_ID).getView()).setStartDrawingSecondLine(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        aQuery.id(R.id.textView_notificationID).getTextView().startAnimation(bounceAnimation);
    }

    /**
     * Only identifier 0 is rotated. The matrix rotates about the image's top-left corner, and the
     * MATRIX scale type is needed for setImageMatrix to take effect.
     */
    public void setRotation(AQuery aq, int imageIdentifier, int rotationDegrees) {
        if (imageIdentifier == 0) {
            Matrix matrix = new Matrix();
            aq.id(R.id.imageViewArrowID).getImageView().setScaleType(ImageView.ScaleType.MATRIX);
            matrix.postRotate(rotationDegrees);
            aq.id(R.id.imageViewArrowID).getImageView().setImageMatrix(matrix);
        }
    }

    /**
     * Margins place the arrow's left edge at fromLine1 minus the arrow width. Example: with
     * fromLine1 300, width 40, imageGap 500 and height 60, the unflipped arrow gets left 262 and
     * top 442, so its bottom sits near imageGap; a flipped arrow on a phone gets left 263 and top
     * 500. Width and height are 0 until the arrow has been laid out.
     */
    @Override
    public void setArrowCordinates(boolean isFlipped, float fromLine1, float imageGap, int imageindentifier) {

        if (aQuery == null)
            return;
        aQuery.id(R.id.imageViewArrowID).visible();
        // The current layout params are copied so that the margins set below change only this
        // arrow.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(aQuery.id(R.id.imageViewArrowID).getImageView().getLayoutParams());

        if (isFlipped) {
            setRotation(aQuery, imageindentifier, 3);
            aQuery.id(R.id.imageViewArrowID).getImageView().setImageResource(R.drawable.arrow2);
            if (Utils.isTabletBySmallestWidth(getActivity())) {
                layoutParams.setMargins(((int) fromLine1) - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth(), (int) imageGap, 0, 0);
            } else
                layoutParams.setMargins(((int) fromLine1) - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth() + 3, (int) imageGap, 0, 0);
        } else {
            setRotation(aQuery, imageindentifier, 0);
            aQuery.id(R.id.imageViewArrowID).getImageView().setImageResource(R.drawable.arrow);
            layoutParams.setMargins(((int) fromLine1) - aQuery.id(R.id.imageViewArrowID).getImageView().getWidth() + 2, ((int) imageGap) + 2 - aQuery.id(R.id.imageViewArrowID).getImageView().getHeight(), 0, 0);
        }

        // requestLayout applies the new margins and invalidate redraws the rotated matrix.
        aQuery.id(R.id.imageViewArrowID).getImageView().setLayoutParams(layoutParams);
        aQuery.id(R.id.imageViewArrowID).getImageView().requestLayout();
        aQuery.id(R.id.imageViewArrowID).getImageView().invalidate();
        if (aQuery.id(R.id.imageViewArrowID).getImageView().getVisibility() == android.view.View.GONE)
            aQuery.id(R.id.imageViewArrowID).getImageView().setVisibility(android.view.View.VISIBLE);
    }

}
