/*
 * Draws finger strokes onto an offscreen bitmap and hands the touch points to a background looper
 * thread, which matches them against a gesture library loaded from a raw resource.
 * dispatchTouchEvent drives the drawing path on down, move and up events. It posts an "x,y,1"
 * message for each move and "0,0,0" on up. The thread gathers the points into one stroke and, at
 * the end marker, recognizes it and passes the best name to the hosting Calculo activity on the UI
 * thread. The handler field is shared by both threads and stays null until the thread's run
 * assigns it. Attaching starts the thread and detaching quits its looper.
 */
package com.test.inteligencia.nearme.gamecenter;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

public class MyOverlayView extends GestureOverlayView {
	/**
	 * Holds the committed strokes; it is created only in onSizeChanged, so onDraw and onTouchUp
	 * depend on a size pass having run first.
	 */
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private Paint strokePaint;
	private Path strokePath;
	private Paint bitmapPaint;
	private Paint cursorPaint;
	private Path cursorPath;
 Context context;
	public int pointCount;
	public int eventCount;
	/**
	 * Assigned on the recognizer thread inside run and read on the UI thread in
	 * dispatchTouchEvent.
	 */
	private Handler handler;
	public MyOverlayView(Context context) {
		super(context);
		initPaints();
		
	}

	public MyOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public MyOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Stroke paint is opaque black, 20 px wide with round joins and caps; cursor paint is a 4 px
	 * blue outline.
	 */
	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xFF000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeWidth(20);
		strokePath = new Path();

		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		cursorPaint = new Paint();
		cursorPath = new Path();
		cursorPaint.setAntiAlias(true);
		cursorPaint.setColor(0xFF0000FF);
		cursorPaint.setStyle(Paint.Style.STROKE);
		cursorPaint.setStrokeJoin(Paint.Join.MITER);
		cursorPaint.setStrokeWidth(4f);

	}

	

	/**
	 * Layers are drawn in order: committed bitmap, then the stroke in progress, then the cursor
	 * circle, so the live stroke sits above earlier ones.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		canvas.drawPath(strokePath, strokePaint);
		canvas.drawPath(cursorPath, cursorPaint);
	}

	private float lastX;
	private float lastY;
	private static final float touchTolerance = 4f;

	/**
	 * Smooths the path with quadTo, using the last accepted point as control and the midpoint as
	 * end. Example: last (0,0), new (10,2) gives dx 10 ≥ 4, so the curve ends at (5,1) and (10,2)
	 * becomes the last point. Moves under 4 px on both axes are dropped, and the radius 30 cursor
	 * is recentred only on accepted moves.
	 */
	private void onTouchMove(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		if (dx >= touchTolerance || dy >= touchTolerance) {
			strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;

			cursorPath.reset();
			cursorPath.addCircle(lastX, lastY, 30, Path.Direction.CW);
		}
	}

	private void onTouchDown(float x, float y) {
		strokePath.reset();
		strokePath.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	/**
	 * lineTo finishes the last half segment up to the last accepted point, then the path is
	 * committed to the bitmap and reset so onDraw no longer draws it live.
	 */
	private void onTouchUp() {
		strokePath.lineTo(lastX, lastY);
		cursorPath.reset();
		bitmapCanvas.drawPath(strokePath, strokePaint);
		strokePath.reset();
	}

	 /**
	  * Paints the committed bitmap white and invalidates; the in-progress path and cursor path are
	  * not touched.
	  */
	 public void clear(){			 
	        //make a canvas to draw into the bitmap
	        Canvas canvas = new Canvas(bitmap);

	        //fill that bitmap completely with white
	        canvas.drawColor(Color.WHITE);

	        canvas.drawBitmap(bitmap, 0, 0, null);
	        invalidate();
	 }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only move events are forwarded, and only once the recognizer thread has set handler;
		// each sends its coordinates as text with flag 1.
		if (handler != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
			Message message = Message.obtain();
			message.obj = ev.getX() + "," + ev.getY() + ",1";
			handler.sendMessage(message);
			onTouchMove(ev.getX(), ev.getY());
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
		 
			
			Log.e("hola","aqui na");
			
			// Flag 0 tells the recognizer to close the current stroke.
			Message message = Message.obtain();
			message.obj = "0,0,0";
			handler.sendMessage(message);
		 
			onTouchUp();
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onTouchDown(ev.getX(), ev.getY());

			invalidate();
		}
		// Passing the event on keeps GestureOverlayView's own handling running.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach starts a new recognizer thread.
		new GestureRecognizerThread().start();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Quitting the looper makes Looper.loop in run return, so the thread ends.
		if (handler != null) {
			handler.getLooper().quit();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		// A new bitmap replaces the old one on every size change, so strokes drawn before it are
		// dropped.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
	}

	private class GestureRecognizerThread extends Thread {

		private static final int MIN_POINTS = 30;
		private ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		/**
		 * Loaded once in the constructor, which runs on the thread that creates the recognizer.
		 */
		private GestureLibrary library = GestureLibraries.fromRawResource(
				getContext(), R.raw.f);

		public GestureRecognizerThread() {
			library.load();
		}

		@Override
		public void run() {
			// Looper.prepare must come before the Handler is created so the handler binds to this
			// thread's queue.
			Looper.prepare();
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// message is "x,y,flag"; flag "0" ends the current stroke
					String[] point = String.valueOf(msg.obj).split(",");
					
					if (point[2].equals("0"))  {
						// An empty point list skips recognition. Otherwise the points form one
						// single-stroke gesture, and only the first prediction is acted on, and
						// only when its score exceeds 1.
						if(points.size()>0){
						GestureStroke stroke = new GestureStroke(points);
						Gesture gesture = new Gesture();
						gesture.addStroke(stroke);
						ArrayList<Prediction> list = library
								.recognize(gesture);
						if (list.size() > 0) {
							Prediction prediction = list.get(0);
							final String name = prediction.name;
							Log.e("Se hace","prediccion");
							if (prediction.score > 1) {
								Log.e("Found", name);
								
								
								// The view's context must be a Calculo activity; handleInput is
								// posted to its UI thread because this code runs on the recognizer
								// thread.
								final Calculo calculo = (Calculo) getContext();
								calculo.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										calculo.handleInput(name, true);
									}
								});
								
							}
						}
						
					}
						// Points are cleared at every end marker, whether or not a match was
						// found.
						points.clear();
					} else {
						// The timestamp is taken when the message is handled on this thread, not
						// when the touch happened.
						points.add(new GesturePoint(Float
								.parseFloat(point[0]), Float
								.parseFloat(point[1]), System
								.currentTimeMillis()));
					}
				}
			};

			Looper.loop();
		}

	}

}
