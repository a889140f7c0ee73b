package com.quavodor.parent.splash.view;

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

import com.quavodor.parent.splash.IntroductionFifth;
import com.quavodor.parent.splash.SplashScreenActivity;
import com.quavodor.parent.utils.Utils;

import java.util.Timer;

/**
 * The class extends RelativeLayout, and used to manage both Custom Lines of the Splash Screen.
 * 
 *
 */
public class CustomRelativeView extends RelativeLayout  implements CustomLine.StopAnimationListener
{
	/**
	 * Frame rate value of the line animation.
	 */
	private final int FRAME_RATE=300;
	
	private Handler handler;
	
	private Paint mPaint;
	
	/**
	 * Instance of the Bitmap on which lines and the arrows are drawn.
	 */
	public Bitmap mBitmap;
	
	/**
	 * Canvas backed by mBitmap, on which the full lines are drawn.
	 */
	public Canvas mCanvas;
	
	/**
	 * reference of the line which is first to be draw.
	 */
	private CustomLine customLine;
	
	/**
	 * reference of the line which is second to be draw.
	 */
	private CustomLine customLineTwo;
	
	/**
	 * flag which holds the value,if this line is initialised or not. 
	 */
	private boolean initLine=false;
	
	/**
	 * Flag which turns to TRUE,when we have to start the second line animation.
	 */
	private boolean startDrawingSecondLine=false;
	
	
	Timer timer;
	
	int width=-1;
	int height=-1;	
	
	/**
	 * Acts a flag for starting the animation of the line.
	 */
	public boolean startAnimation = false;
	
	/**
	 * Integer which represent the amount of time full lines are drawn.
	 */
	public int counter = 0;
	
	/**
	 * Boolean to represent true or false for drawing full line canvas.
	 */
	public boolean drawFullPath = false;
	
	private Context context;
	/**
	 * Constructor class, which will return object to inflater.
	 * @param context
	 * @param attrs
	 */
	public CustomRelativeView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// The bitmap is made only on the first size change; later sizes keep the first bitmap.
		if(width == -1 || height == -1)
		{
			width=w;
			height=h;
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			mCanvas=new Canvas(mBitmap);	
		}
	}
	
	/**
	 * @param context
	 */
	public void init(Context context)
	{	
		this.context = context;
		handler=new Handler();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.GRAY);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setPathEffect(new CornerPathEffect(10));
		mPaint.setStyle(Paint.Style.STROKE);
		// A Paint holds one path effect, so this dash effect (10 on, 10 off) replaces the corner
		// effect set above.
		mPaint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
		mPaint.setTextSize(50);	
		timer=new Timer();
	}
	
	public CustomLine getCustomLine()
	{
		return customLineTwo;
	}
	
	//Method to return that the second line has started animation.
	public boolean isStartDrawingSecondLine()
	{
		return startDrawingSecondLine;
	}
	//Method to set that the second line has started animation.
	public void setStartDrawingSecondLine(boolean startDrawingSecondLine)
	{
		this.startDrawingSecondLine = startDrawingSecondLine;
	}
	
	/**
	 * Method to start line animation by requesting a redraw
	 */
	public void startAnimation()
	{
		// Only requests a redraw; the line moves one step per onDraw while startAnimation is true.
		postInvalidate();
	}
	
	/**
	 * Overrides basemethod onDraw which draws dotted line gradually on canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Full lines live in mBitmap, so they are painted first on every draw.
		canvas.drawBitmap(mBitmap,0,0,mPaint);
		if(startAnimation)
		{
			// Coordinates are computed on the first animated draw, once the children have been
			// laid out.
			if(!initLine)
				initLineOneCords();
			
			customLine.moveLine(canvas, mPaint);
			
			// The second line moves only after startDrawingSecondLine is set from outside this
			// view.
			if(startDrawingSecondLine)				
				customLineTwo.moveLine(canvas, mPaint);
		}
		else if(drawFullPath)
		{
			// Full lines go into mBitmap, not the view canvas, so they show on the next draw. Each
			// such draw redraws both lines and increments counter.
			counter++;
			customLine.drawFullPath(mCanvas, mPaint);
			customLineTwo.drawFullPath(mCanvas, mPaint);
		}
	}
	
	/**
	 * It is used to initiate coordinate for first line using getChild() method.
	 */
	public void initLineOneCords()
	{		
		initLine=true;
		// Child order matters: line one runs from child 1 to child 0. For example, left 100, width
		// 60 and top 80 give start (140, 90), or Y 75 on a tablet.
		float lineOneStartX=getChildAt(1).getLeft()+getChildAt(1).getWidth()/2+getChildAt(1).getWidth()/6;		
		float lineOneStartY;
		if(Utils.isTabletBySmallestWidth(context))
		{
			lineOneStartY = getChildAt(1).getTop()+getChildAt(1).getTop()/8-15;	
		}
		else lineOneStartY = getChildAt(1).getTop()+getChildAt(1).getTop()/8;		
		float lineOneEndX=getChildAt(0).getLeft();
		// Ends 5 px above the bottom of child 0.
		float lineOneEndY=getChildAt(0).getTop()+getChildAt(0).getHeight()-5;	
		
		customLine=new CustomLine(lineOneStartX, lineOneStartY, lineOneEndX, lineOneEndY, true,0);		
		// Requires the Context to be SplashScreenActivity with IntroductionFifth at index 2;
		// otherwise the cast throws.
		customLine.setTextAnimationListener((IntroductionFifth)((SplashScreenActivity)context).mFragments.get(2));
		customLine.setArrowPosListener((IntroductionFifth)((SplashScreenActivity)context).mFragments.get(2));
		initLineSecondCords();
	}
	
	/*
	 * It is used to initiate coordinate for second dotted line using same method.
	 */
	public void initLineSecondCords()
	{				
		// Line two runs from child 0 (5/6 across, 3/4 down) to the top centre of child 2.
		float lineOneStartX=getChildAt(0).getLeft()+getChildAt(0).getWidth()-getChildAt(0).getWidth()/6;
		float lineOneStartY=getChildAt(0).getTop()+getChildAt(0).getHeight()-getChildAt(0).getHeight()/4;		
		float lineOneEndX=getChildAt(2).getLeft()+getChildAt(2).getWidth()/2;
		float lineOneEndY=getChildAt(2).getTop();		
	
		customLineTwo=new CustomLine(lineOneStartX, lineOneStartY, lineOneEndX, lineOneEndY, false,0);
		customLineTwo.setArrowPosListener((IntroductionFifth)((SplashScreenActivity)context).mFragments.get(2));
		// Only line two has a stop listener, so the switch to full drawing happens when line two
		// reaches its end.
		customLineTwo.setStopAnimationListener(this);
	}

	/**
	 * Implements Method that stops animation.
	 */
	@Override
	public void stopAnimation() 
	{
		// Ends the step-by-step animation; later draws paint both full lines into the bitmap.
		startAnimation = false;
		drawFullPath = true;
	}
	
}
