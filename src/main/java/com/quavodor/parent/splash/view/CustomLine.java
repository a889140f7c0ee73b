package com.quavodor.parent.splash.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The class is used to draw the dotted line from on of the two round image to arrow.
 *
 */
public class CustomLine 
{
	/**
	 * Stores the line start X coordinate.
	 */
	private float lineStartX;
	
	/**
	 * Stores line start Y coordinate.
	 */
	private float lineStartY;
	
	/**
	 * Stores line End X coordinate.
	 */
	private float lineEndX;
	
	/**
	 * Stores line End Y coordinate.
	 */
	private float lineEndY;
	
	/**
	 * Stores the current Movement X coordinate.
	 */
	private float lineTraverseCordX;
	
	/**
	 * Stores the current Movement Y coordinate.
	 */
	private float lineTraverseCordY;
	
	/**
	 * Path of the line that is drawn on the canvas.
	 */
	private Path path;
	
	/**
	 * Stores if the line is line 1 or line 2.
	 */
	private boolean isline ;
	
	/**
	 * Count will store the value,amount of time line is to be draw and its arrow.
	 */
	private int count;
	
	/**
	 * interface instance which gets called when text animation listener is called .
	 */
	private TextBounceAnimationListener animationListener;
	
	/**
	 * interface instance which gets called when setArrowCordinates is called .
	 */
	private ArrowPoslistener arrowPoslistener;
	
	/**
	 * interface instance which gets called when animation stops .
	 */
	private StopAnimationListener stopAnimation;
	
	/**
	 * Starts at -1 so that the first frame at the end point makes it 0, and the text animation
	 * starts only once.
	 */
	private int animationCount = -1;
	
	/**
	 * Called when instance of CustomLine is created.
	 * @param lineStartX
	 * @param lineStartY
	 * @param lineEndX
	 * @param lineEndY
	 * @param isline
	 * @param count
	 */
	public CustomLine(float lineStartX,float lineStartY,float lineEndX,float lineEndY,boolean isline,int count)
	{
		this.lineStartX=lineStartX;
		this.lineStartY=lineStartY;
		this.lineEndX=lineEndX;
		this.lineEndY=lineEndY;
		this.isline=isline;
		path=new Path();
		this.count=count;
		lineTraverseCordX=lineStartX;
		lineTraverseCordY=lineStartY;
	}
	
	/**
	 * Called when we associate listener on Bouncing text animation.
	 * @param animationListener
	 */
	public void setTextAnimationListener(TextBounceAnimationListener animationListener)
	{
		this.animationListener =  animationListener;
	}
	
	/**
	 * Called when managing the arrow on drawing line.
	 * @param arrowPoslistener
	 */
	public void setArrowPosListener(ArrowPoslistener arrowPoslistener)
	{
		this.arrowPoslistener =  arrowPoslistener;
	}
	
	/**
	 * Called when setting listener for animationStop.
	 * @param stopAnimationListener
	 */
	public void setStopAnimationListener(StopAnimationListener stopAnimationListener)
	{
		this.stopAnimation =  stopAnimationListener;
	}
	
	/**
	 * It calculate the traverseing coordinate for line.
	 * This has two parameter canvas and paint.
	 * @param canvas
	 * @param paint
	 */
	public void moveLine(Canvas canvas,Paint paint)
	{
		// Progress is judged on rounded X alone, and Y eases alongside it. If the end X is not
		// right of the start X, the first frame draws the full line.
		if(Math.round(lineTraverseCordX)<Math.round(lineEndX))
		{
			float x=findlineDestinationCord(lineTraverseCordX, lineEndX);
			float y=findlineDestinationCord(lineTraverseCordY,lineEndY);
			drawPath(x, y,paint,canvas);			
			lineTraverseCordX=x;			
			lineTraverseCordY=y;		
		}
		else
		{
			// Every frame after reaching the end lands here, so stopAnimation is called on each
			// such frame.
			animationCount++;
			if(animationListener!=null && animationCount==0)
				animationListener.startTextAnimation();
			
			// Snaps to the exact end point, since the easing only gets within half a pixel of it.
			drawPath(lineEndX, lineEndY, paint, canvas);
			if(stopAnimation!=null)
				stopAnimation.stopAnimation();
		}
	}
	
	/**
	 * Custom Method which allows to draw line.
	 * @param x
	 * @param y
	 * @param paint
	 * @param canvas
	 */
	public void drawPath(float x,float y,Paint paint,Canvas canvas)
	{
		/*
		 * It calls the method setArrowCordinates(),which implements interface method using listener,
		 * which moves the arrow along with the traversing line.
		 * */
		if(arrowPoslistener!=null)
		{
			arrowPoslistener.setArrowCordinates(isline,x,y,count);
			// Here count advances only when a listener is set. In drawFullPath it always advances.
			count++;
		}
		// The path is not reset, so each frame adds another segment from the start point. With the
		// control point at the start, quadTo draws a straight line.
		path.moveTo(lineStartX,lineStartY);
		path.quadTo(lineStartX,lineStartY,x,y);		
		canvas.drawPath(path,paint);		
	}
	
	/**
	 * Draw full line , with full length.
	 * @param canvas
	 * @param paint
	 */
	public void drawFullPath(Canvas canvas,Paint paint)
	{
		if(arrowPoslistener!=null)
		{
			arrowPoslistener.setArrowCordinates(isline,lineEndX,lineEndY,count);
		}
		count++;
		path.moveTo(lineStartX,lineStartY);
		path.quadTo(lineStartX,lineStartY,lineEndX,lineEndY);		
		canvas.drawPath(path,paint);	
		// Reset after each full draw so segments do not pile up across calls.
		path.reset();
	}
	
	/**
	 * @return the lineEndX
	 */
	public float getLineEndX() {
		return lineEndX;
	}

	/**
	 * @param lineEndX the lineEndX to set
	 */
	public void setLineEndX(float lineEndX) {
		this.lineEndX = lineEndX;
	}

	/**
	 * @return the lineEndY
	 */
	public float getLineEndY() {
		return lineEndY;
	}

	/**
	 * @param lineEndY the lineEndY to set
	 */
	public void setLineEndY(float lineEndY) {
		this.lineEndY = lineEndY;
	}
	/**
	 * It is a Custom Equation, which helps to find the destination coordinates of the line.
	 * This has two parameter value and endvalue.
	 * @param value
	 * @param endValue
	 * @return the value moved a tenth of the way towards endValue
	 */
	public float findlineDestinationCord(float value,float endValue)
	{
		// Each frame covers 10% of the remaining distance. For 0 to 100 that gives 10, 19, 27.1,
		// and about 51 frames pass before X rounds to 100.
		return value+(endValue-value)*.1f;		
	}
	
	/**
	 * Interface for creating Listener when animation stops between line flow.
	 */
	public interface StopAnimationListener
	{
		public void stopAnimation();
	}
	/**
	 * Interface for creating Listener on setArrowCoordinates.
	 */
	public interface ArrowPoslistener
	{
		/**
		 * @param isline indicates the type of the line to be drawn.
		 * @param x current Movement of the line on X Axis.
		 * @param y current Movement of the line on Y Axis.
		 * @param count count is there to indicate that if to draw arrow or not.
		 */
		public void setArrowCordinates(boolean isline,float x,float y,int count);
	}
	
	/**
	 * Interface for creating Listener on text animation.
	 */
	public interface TextBounceAnimationListener
	{
		public void startTextAnimation();
	}
}
