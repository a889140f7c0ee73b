/*
 * A RelativeLayout that draws two animated dashed connector lines between its first three
 * children, over a backing bitmap. Once startAnimation is true and a redraw is requested, onDraw
 * computes the line coordinates from the children's positions on first use and steps the first
 * line each frame. The second line is stepped too once startDrawingSecondLine is set. When the
 * second line reaches its end, its stop callback clears startAnimation and sets drawFullPath, and
 * after that each draw renders both complete lines into the bitmap. The view relies on its context
 * being SplashScreenActivity with an IntroductionFifth at fragment index 2.
 */
package com.quavodor.parent.modules.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavodor.parent.modules.splash.IntroductionFifth;
import com.quavodor.parent.modules.splash.SplashScreenActivity;
import com.quavodor.parent.modules.utils.Utils;

import java.util.Timer;

public class CustomRelativeView extends RelativeLayout implements CustomLine.StopAnimationListener{

    public Bitmap mBitmap;
    public Canvas mCanvas;
    private Paint mPaint;
    private Handler handler;
    private Context context;
    Timer timer;
    private final int FRAME_RATE = 300;
    private CustomLine customLine;
    private CustomLine customLineTwo;
    private boolean initLine = false;
    private boolean startDrawingSecondLine = false;
    /**
     * These stay -1 until the first size change. The bitmap is created only once, so later size
     * changes keep the first bitmap.
     */
    int width = -1, height = -1;

    /**
     * These flags are public and are meant to be switched from outside.
     */
    public boolean startAnimation=false;
    public int counter=0;
    public boolean drawFullPath=false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(width==-1 || height==-1){
            width=w;
            height=h;
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

    }

    public CustomRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);


    }

    public void init(Context context){
        this.context=context;
        handler = new Handler();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2f);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10));
        mPaint.setStyle(Paint.Style.STROKE);
        // This replaces the corner effect set above, so strokes are drawn as 10-pixel dashes with
        // 10-pixel gaps.
        mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10 }, 0));
        mPaint.setTextSize(50);
        timer = new Timer();
    }


    /**
     * Returns the second line, not the first.
     */
    public CustomLine getCustomLine() {
        return customLineTwo;
    }

    public boolean isStartDrawingSecondLine() {
        return startDrawingSecondLine;
    }

    public void setStartDrawingSecondLine(boolean startDrawingSecondLine) {
        this.startDrawingSecondLine = startDrawingSecondLine;
    }



    /**
     * Only requests a redraw, and this works from any thread. Nothing animates unless
     * startAnimation is true.
     */
    public void startAnimation() {

        postInvalidate();

    }



    @Override
    protected void onDraw(Canvas canvas) {

        // The backing bitmap is drawn first, so lines already rendered into it show under each new
        // frame.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        if(startAnimation){
            // Coordinates are computed on the first animated frame, when the children have been
            // laid out.
            if(initLine==false) {
                initLineOneCords();
            }
            customLine.moveLine(canvas,mPaint);
            if(startDrawingSecondLine){
                customLineTwo.moveLine(canvas,mPaint);
            }


        }else if(drawFullPath){
            counter++;
            // These draw into the backing bitmap rather than the frame canvas. The finished lines
            // become visible through drawBitmap on the next frame.
            customLine.drawFullPath(mCanvas,mPaint);
            customLineTwo.drawFullPath(mCanvas,mPaint);
        }

    }

    public void initLineOneCords(){
        initLine = true;
        // Child 1 is the start of line one, child 0 is its end and the start of line two, and
        // child 2 is the end of line two. Example: left 100 and width 60 give 100 + 30 + 10 = 140,
        // using integer division.
        float lineOneStartX = getChildAt(1).getLeft() + getChildAt(1).getWidth() / 2 + getChildAt(1).getWidth()/6;
        float lineOneStartY;
        // Example: top 80 gives 80 + 10 = 90 y, and on a tablet 15 pixels higher, at 75.
        if(Utils.isTablet1(context))
            lineOneStartY = getChildAt(1).getTop() + getChildAt(1).getTop()/8 - 15;
        else
            lineOneStartY = getChildAt(1).getTop() + getChildAt(1).getTop()/8;
        float lineOneEndX = getChildAt(0).getLeft();
        float lineOneEndY = getChildAt(0).getTop() + getChildAt(0).getHeight() - 5;
        customLine = new CustomLine(lineOneStartX,lineOneStartY,lineOneEndX,lineOneEndY,true,0);
        // Fragment index 2 receives the text animation start and the arrow coordinates. The cast
        // needs the context to be SplashScreenActivity.
        customLine.setTextAnimationListener((IntroductionFifth)((SplashScreenActivity)context).mFragments.get(2));
        customLine.setArrowPosListener((IntroductionFifth) ((SplashScreenActivity) context).mFragments.get(2));

        initLineSecondCords();
    }


    public void initLineSecondCords(){

        float lineSecondStartX;
        // Starts one sixth in from the right edge of child 0 and three quarters of the way down
        // it, and ends at the top centre of child 2.
        lineSecondStartX = getChildAt(0).getLeft() + getChildAt(0).getWidth() - getChildAt(0).getWidth()/6;
        float lineSecondStartY = getChildAt(0).getTop()+getChildAt(0).getHeight()-getChildAt(0).getHeight()/4;
        float lineSecondEndX = getChildAt(2).getLeft() + getChildAt(2).getWidth()/2;
        float lineSecondEndY = getChildAt(2).getTop();
        // isline false lets the shared arrow listener tell this line from the first.
        this.customLineTwo = new CustomLine(lineSecondStartX,lineSecondStartY,lineSecondEndX,lineSecondEndY,false,0);
        customLineTwo.setArrowPosListener((IntroductionFifth) ((SplashScreenActivity) context).mFragments.get(2));
        // Only the second line carries the stop callback, so the switch to full-path drawing waits
        // for it.
        customLineTwo.setStopAnimationListener(this);
    }

    /**
     * Ends stepwise animation and switches onDraw to redrawing both complete lines.
     */
    @Override
    public void stopAnimation() {
        startAnimation=false;
        drawFullPath=true;
    }
}
