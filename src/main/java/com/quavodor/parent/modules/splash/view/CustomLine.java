/*
 * Animates a dashed line growing from a start point toward an end point, one step per draw call,
 * and tells listeners where the tip is, when the end is first reached and when drawing should
 * stop. Each moveLine call moves the tip 10% of the remaining distance and draws onto the given
 * canvas. Once the rounded x reaches the rounded end x, it draws the whole segment and fires the
 * listeners. The count passed to the arrow listener grows by one per draw: in drawPath only while
 * an arrow listener is set, and in drawFullPath on every call.
 */
package com.quavodor.parent.modules.splash.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class CustomLine {
    private float lineStartX;
    private float lineStartY;
    private float lineEndX;
    private float lineEndY;
    private float lineTraverseCordX;
    private float lineTraverseCordY;
    private boolean isline;
    /**
     * Starts at -1, so the first call that reaches the end makes it 0 and starts the text
     * animation exactly once.
     */
    private int animationCount=-1;

    private Path path;
    private int count;
    private TextBounceAnimationListener animationListener;
    private ArrowPoslistener arrowPoslistener;
    private StopAnimationListener stopAnimation;

    public CustomLine(float lineStartX, float lineStartY, float lineEndX, float lineEndY, boolean isline,int count) {
        this.lineStartX = lineStartX;
        this.lineStartY = lineStartY;
        this.lineEndX = lineEndX;
        this.lineEndY = lineEndY;
        this.isline=isline;
        path = new Path();
        this.count=count;
        lineTraverseCordX = this.lineStartX;
        lineTraverseCordY = this.lineStartY;
    }
    public void setTextAnimationListener(TextBounceAnimationListener animationListener){
        this.animationListener=animationListener;
    }

    public void setArrowPosListener(ArrowPoslistener arrowPoslistener){
        this.arrowPoslistener=arrowPoslistener;
    }

    public void setStopAnimationListener(StopAnimationListener stopAnimation){
        this.stopAnimation=stopAnimation;
    }
    public void moveLine(Canvas canvas, Paint mPaint) {
        // Progress is judged on x alone, so the line advances only while the end lies to the right
        // of the start. Example: from 100 to 200 the tip goes 110, 119, 127.1 and so on, and stops
        // after 51 steps, when fewer than 0.5 pixels remain.
        if(Math.round(lineTraverseCordX)<Math.round(lineEndX) ) {
            float finalX = findlineDestinationCord(lineTraverseCordX, lineEndX);
            // Y uses the same 10% factor, so the tip stays on the straight line between start and
            // end.
            float finalY = findlineDestinationCord(lineTraverseCordY, lineEndY);
            drawPath(finalX,finalY,mPaint,canvas);
            lineTraverseCordX=finalX;
            lineTraverseCordY=finalY;
       }else {
            animationCount++;
            if(animationListener!=null && animationCount==0){
                animationListener.startTextAnimation();
            }
            drawPath(lineEndX,lineEndY,mPaint,canvas);
            // Fires on every call once the end is reached, unlike the one-time text animation.
            if(stopAnimation!=null)stopAnimation.stopAnimation();

        }

    }

    /**
     * The parameters shadow the fields. Using the start as the quad control point draws a straight
     * segment. The path is not reset here, so each frame adds another segment from the start.
     */
    public void drawPath(float lineEndX,float lineEndY,Paint mPaint,Canvas canvas){
        if(arrowPoslistener!=null) {
            arrowPoslistener.setArrowCordinates(isline,lineEndX,lineEndY,count);
            count+=1;
        }
        path.moveTo(lineStartX,lineStartY);
        path.quadTo(lineStartX, lineStartY, lineEndX, lineEndY);
        canvas.drawPath(path, mPaint);

    }

    /**
     * Draws the complete segment from start to end, then resets the path so the next call starts
     * empty.
     */
    public void drawFullPath(Canvas canvas, Paint mPaint){

        if(arrowPoslistener!=null) {
            arrowPoslistener.setArrowCordinates(isline,lineEndX,lineEndY,count);
        }
        count+=1;

        path.moveTo(lineStartX,lineStartY);
        path.quadTo(lineStartX, lineStartY, lineEndX, lineEndY);
        canvas.drawPath(path, mPaint);
        path.reset();
    }

    public float findlineDestinationCord(float startCord,float endCord){
        // Example: start 0 and end 50 give 5.
        float finalCord = startCord+(endCord-startCord)*0.1f;
        return finalCord;
    }

    public float getLineEndX() {
        return lineEndX;
    }

    public void setLineEndX(float lineEndX) {
        this.lineEndX = lineEndX;
    }

    public float getLineEndY() {
        return lineEndY;
    }

    public void setLineEndY(float lineEndY) {
        this.lineEndY = lineEndY;
    }

    public interface TextBounceAnimationListener{
        void startTextAnimation();
    }
    public interface ArrowPoslistener{
        void setArrowCordinates(boolean isLine,float lineEndX,float lineEndY,int count);
    }
    public interface StopAnimationListener{
        void stopAnimation();
    }

}
