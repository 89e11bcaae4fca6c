/*
 * A full-screen Android view paints a 2D overlay and routes every touch to a Joystick. onDraw asks
 * RenderManager which scene is current: the menu scene draws nothing here, and the map scene draws
 * the joystick, wrapped dataText, and a health number and bar over each on-screen frag. render
 * stays null until MapRender.createObjects assigns it, so health labels appear only after that.
 * setPercent can be called from another thread, because postInvalidate queues the redraw.
 */
package com.talvarex.test5.Render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talvarex.test5.Service.Joystick;

public class CanvasView extends View implements View.OnTouchListener {

	public Joystick joystick;
	protected Paint paint = new Paint();
	protected int alpha = 255;
	protected Bitmap logoImage;
	public int percentLoading = 0;

    private Activity activity;
    public DisplayMetrics metrics;
    
    public String s;

    public SceneRender render;
    
    @SuppressLint("NewApi")
	public CanvasView(Context inContext, DisplayMetrics inMetrics) {
    	super(inContext);  
        activity = (Activity) inContext;
        metrics = inMetrics;
        // These minimums are what onMeasure reports, so the view always takes the display size.
        setMinimumWidth(inMetrics.widthPixels);
        setMinimumHeight(inMetrics.heightPixels);
        joystick = new Joystick(inMetrics);
        this.setFocusable(false);
    }
    private boolean busy = false;
    public void setPercent(int in) {
    	percentLoading = in;
    	postInvalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs and uses the minimums set in the constructor.
        this.setMeasuredDimension(getSuggestedMinimumWidth(),
                getSuggestedMinimumHeight());
    }
    
    
	protected void drawGameCanvas(Canvas canvas) {
		joystick.draw(canvas);
		
		paint.setColor(Color.WHITE);
		paint.setAlpha(115);
		paint.setTextSize(20.0f);
		
		// Text is wrapped at 300 px in 20 px type, starting at (40,40).
		if (dataText != null) drawMultilineText(dataText, 40, 40, canvas, 20,300);
		
		Paint frPaint = new Paint();
		// The gradient is anchored at canvas point (20,20) with radius 20. CLAMP paints anything
		// farther away in the end colour, so bars drawn elsewhere come out flat.
		RadialGradient gradient = new RadialGradient(20, 20, 20, 0x00000000, 0x7F7F7FAA, Shader.TileMode.CLAMP );
		frPaint.setDither(true);
		frPaint.setShader(gradient);
		
		if (render != null) {
			for (int i=0;i<render.frags.fragObject.length;i++) {
				// Frags marked off screen carry -1, and this test drops them, along with any at a
				// coordinate of 0 or less.
				if (render.frags.fragObject[i].screenX > 0 && render.frags.fragObject[i].screenY > 0) {
					paint.setAlpha(190);
					int x = (int)render.frags.fragObject[i].screenX;
					int y = (int)render.frags.fragObject[i].screenY;
					drawMultilineText(String.valueOf(render.frags.fragObject[i].health), x, y - 40, canvas, 12,100);

					// The half-width is health/5. For example, health 100 gives a 40 px bar from
					// y-30 to y-20, under its number at y-40.
					int xLen = render.frags.fragObject[i].health/5;
					canvas.drawRect(x - xLen,y - 30, x + xLen, y - 20, frPaint);
				}
			}
		}

	}

	protected void drawMenuCanvas(Canvas canvas) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Any other index draws nothing.
		switch (RenderManager.getCurrentIndex()) {
			case RenderManager.sceneMenu:
				drawMenuCanvas(canvas);
			break;
			case RenderManager.sceneMap1:
				drawGameCanvas(canvas);
			break;
		}
	}
	
	/**
	 * Greedy word wrap. Words join the line while its measured width stays within maxWidth.
	 * Otherwise the line is drawn and the word starts a new one. Each line is a fixed step below
	 * the last, at 1.2 times the whole string's height.
	 */
	protected void drawMultilineText(String str, int x, int y, Canvas canvas
			 ,int fontSize, int maxWidth) {	
		// Splits on single spaces only. The first line keeps a leading space, because testString
		// starts empty.
		String[] lines = str.split(" ");
		String testString="";
		int addY = 0;	
		int fontLine = (int) (calculateHeightFromFontSize(str,fontSize)*1.2);

		for (int i = 0; i<lines.length; i++) {
			if (calculateWidthFromFontSize(testString + " " + lines[i],fontSize) <= maxWidth) {
				testString = testString + " " + lines[i];
			} else {
				// A word wider than maxWidth still gets a line of its own. It is never broken.
				canvas.drawText(testString, x, y + addY, paint);
				addY += fontLine;
				testString = lines[i];
			}
		}
		// The last line is drawn here, since the loop only draws when it overflows.
		canvas.drawText(testString, x, y + addY, paint);	
	}
	/**
	 * Sets the paint's text size as a side effect, so later drawText calls use currentSize.
	 */
	private int calculateWidthFromFontSize(String testString,int currentSize) {
		Rect bounds = new Rect();
        paint.setTextSize(currentSize);
        paint.getTextBounds(testString, 0, testString.length(), bounds);
        return (int) Math.ceil(bounds.width());
	}
	private int calculateHeightFromFontSize(String testString,int currentSize) {
        Rect bounds = new Rect();
        paint.setTextSize(currentSize);
        paint.getTextBounds(testString, 0, testString.length(), bounds);
        return (int) Math.ceil(bounds.height());
	}	
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Sets busy, hands the event to the joystick, then always clears busy.
    	if (!busy) {
    		busy = true;
    		joystick.onTouch(v, event);
    	}
    	busy = false;
    	// Returns true, so the view consumes every touch.
    	return true;
    }
    public String dataText;

	public float cz;

	public float cx;
}
