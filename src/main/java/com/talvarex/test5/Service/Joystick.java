package com.talvarex.test5.Service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talvarex.test5.Objects.Boat;

/**
 * Draws an on-screen stick and a fire area, turns touches into Boat commands, and records
 * accelerometer readings relative to the first sample. onTouch routes down, move and up events to
 * handlers. The stick follows one tracked pointer id; each move or release recomputes an angle and
 * a deflection, which sendCommand maps to steering and thrust commands. boat must be set before
 * touches arrive or setSensor is called.
 */
public class Joystick implements SensorEventListener {
	
	protected Paint paint=new Paint();
	protected DisplayMetrics metrics;
	public Boat boat;
	private float diagonal;
	private float joyRadius;
	private float joyPosX,joyPosY;
	private float tempDownX,tempDownY;
	private int alpha;
	private float radius;
	private boolean touch=false;
	/** Pointer id of the finger on the stick, -1 while none is. */
	private int joyId=-1;
	private double tempRadius;
	public float alphaPercent;
	private float downX,downY;
	private float zoneX,zoneW,zoneY,zoneH;
	private float fireZoneX,fireZoneW,fireZoneY,fireZoneH;
	public SensorManager mSensorManager;
	public Sensor mAccelerometer;
	public float accXdef=4095,accYdef=4095,accZdef=4095;
	public float accX=0,accY=0,accZ=0;
	
	public Joystick(DisplayMetrics metrics) {
		this.metrics=metrics;
		// diagonal is a sixth of the average screen side, using integer division; 1920x1080 gives
		// 1500/6 = 250, so the knob radius is 62.5.
		diagonal=((metrics.widthPixels+metrics.heightPixels)/2)/6;
		downX=diagonal;downY=metrics.heightPixels-diagonal;
		// zoneW and zoneH hold the right and bottom edges, not sizes; the fire zone is the
		// bottom-right square, 2*diagonal on each side.
		zoneX=diagonal;zoneW=diagonal*4;zoneY=metrics.heightPixels-diagonal*4;zoneH=metrics.heightPixels-diagonal;
		fireZoneX=metrics.widthPixels-diagonal*2;fireZoneW=metrics.widthPixels;fireZoneY=metrics.heightPixels-diagonal*2;fireZoneH=metrics.heightPixels;
		joyRadius=diagonal/4;
		joyPosX=diagonal;joyPosY=metrics.heightPixels-diagonal;
	}
	
	public void setSensor() {
	    // Requires boat and its render context to be set.
	    mSensorManager = (SensorManager) boat.render.context.getSystemService(Context.SENSOR_SERVICE);
	    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);	
	}
	
	private void down(MotionEvent event,int pos) {
		tempDownX=event.getX(pos);tempDownY=event.getY(pos);
		// The fire zone is checked first, so a touch there never moves the stick.
		if (tempDownX>fireZoneX && tempDownY>fireZoneY) {
			boat.command("FIRE",0);
		} else {
			// A touch inside the inner zone re-centres the base circle there; any touch to the
			// left of zoneW and below zoneY places the knob and claims that finger.
			if (tempDownX>zoneX && tempDownX<zoneW && tempDownY>zoneY && tempDownY<zoneH) {
				downX=tempDownX;downY=tempDownY;
				touch=true;
			}
			if (tempDownX<zoneW && tempDownY>zoneY) {
				joyPosX=tempDownX;joyPosY=tempDownY;
				touch=true;
				joyId=event.getPointerId(pos);
			}
		}
	}
	
	private void move(MotionEvent event,int pos) {
		float tX,tY;
		tX=event.getX(pos);tY=event.getY(pos);
		//Расчет угла
		float ugX=downX-tX;float ugY=tY-downY;
		// The angle is measured clockwise from straight up: straight up gives 360, right 90, down
		// 180 and left 270.
		double tempAlpha=Math.PI+Math.atan2(ugX, ugY);
		tempRadius=Math.sqrt(ugX*ugX+ugY*ugY);
		// A drag past diagonal-joyRadius is clamped just inside that limit along the same angle;
		// with diagonal 250 the limit is 187.5, and the radius becomes 185.5.
		if (tX<zoneW && tY>zoneY && tempRadius>(diagonal-joyRadius)) {tempRadius=(diagonal-joyRadius)-2;
			tX=((float)(downX+tempRadius*Math.sin(tempAlpha)));tY=downY-(float)(tempRadius*Math.cos(tempAlpha));
		}
		//точка внутри?
		if (tX<zoneW && tY>zoneY) if (tempRadius<(diagonal-joyRadius)) {
			joyPosX=tX;joyPosY=tY;
			alpha=(int)(Math.toDegrees(tempAlpha));
			radius=(float)tempRadius;
		}
		//Отправляем алгоритм
		sendCommand();
	}
	
	private void up(MotionEvent event,int pos) {
		// Only the stick's own finger recentres it, wherever it is lifted.
		if (event.getPointerId(pos)==joyId) {
			joyId=-1;
			//Центр
			downX=diagonal;downY=metrics.heightPixels-diagonal;
			joyPosX=downX;joyPosY=downY;
			touch=false;
			//Сбрасываем алгоритм
			sendCommand();
		}			
	}
	
	private float getPercent(float startVal,float endVal,float val) {
		// getPercent(20,70,45) gives 50.
		return (val-startVal)/((endVal-startVal)/100);
	}
	
	private void sendCommand() {
		// Deflection as a percent of the allowed radius; a radius of 93.75 out of 187.5 gives 50.
		float percent=radius/((diagonal-joyRadius)/100);
		//По центру - откл
		if (joyPosX==downX && joyPosY==downY) 
			boat.command("S",0);
		else if (alpha<340 && alpha>20) {
			//Назад
			if (alpha>160 && alpha<200) {
				boat.command("SR", 0);
				boat.command("B", percent);
			//Право
			} else if (alpha>70 && alpha<110) {
				boat.command("SF", 0);
				boat.command("RR", percent);
			//Лево
			} else if (alpha>250 && alpha<290) {
				boat.command("SF", 0);
				boat.command("RL", percent);
			} 
			//Угол 1-я четверть
			else if (alpha>20 && alpha<70){
				alphaPercent=getPercent(20,70,alpha);
				boat.command("RR", getPercent(20,70,alpha));
				boat.command("F", percent-getPercent(20,70,alpha));
			}
			//Угол 2-я четверть
			else if (alpha>110 && alpha<160){
				boat.command("RR", getPercent(110,160,alpha));
				boat.command("B", percent-getPercent(110,160,alpha));
			}
			//Угол 3-я четверть
			else if (alpha>200 && alpha<250){
				boat.command("RL", getPercent(200,250,alpha));
				boat.command("B", percent-getPercent(200,250,alpha));
			}
			//Угол 4-я четверть
			else if (alpha>290 && alpha<340){
				
				// The angle is mirrored so that the turn share grows toward pure left; alpha 300
				// maps to 330 and gives RL 80.
				boat.command("RL", getPercent(290,340,340-alpha+290));
				boat.command("F", percent-getPercent(290,340,340-alpha+290));
			}
		} else {
			//Вперед
			boat.command("SR", 0);
			boat.command("F", percent);
		}
	}
	
	public void draw(Canvas lockedCanvas) {
		Shader shader;
		if (touch) {
			// The gradients are centred at the fixed point (200,200) with radius 200, and colours
			// past that radius are clamped.
			shader = new RadialGradient(200, 200, 200, 0,  0x0fffffff,  Shader.TileMode.CLAMP);
		} else {
			shader = new RadialGradient(200, 200, 200, 0,  0x09f9f9ff,  Shader.TileMode.CLAMP);
		}
		paint.setDither(true);
		paint.setShader(shader);
		
		// Рисуем нашу фигуру 
		lockedCanvas.drawCircle(downX, downY, diagonal, paint);
		
		//fire
		lockedCanvas.drawRect(fireZoneX,fireZoneY,fireZoneW,fireZoneH, paint);
		
		Shader shader2;
		if (touch) {
			shader2 = new RadialGradient(200, 200, 200, 0,  0x7fffaaaa,  Shader.TileMode.CLAMP);
		} else {
			shader2 = new RadialGradient(200, 200, 200, 0,  0x7fffffff,  Shader.TileMode.CLAMP);
		}
		paint.setDither(true);
		paint.setShader(shader2);
		
		//joystick
		lockedCanvas.drawCircle(joyPosX, joyPosY, joyRadius, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(32);
		// Draws the current angle and radius as text at a fixed screen position.
		lockedCanvas.drawText(String.valueOf(alpha)+" ("+String.valueOf(radius)+")", 400, 100, paint);
		
	}
	
	public boolean onTouch(View view, MotionEvent event) {
	    int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_POINTER_DOWN:
	        	// Extracts which pointer went down or up from the action's index bits.
	        	int pos=(action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	        	try {
	        		down(event,pos);
	        	} catch(Exception ex) {}
	        break;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_POINTER_UP:
	        	int pos2=(action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	        	try {
	        		up(event,pos2);
	        	} catch(Exception ex) {}
	        break;
	        case MotionEvent.ACTION_MOVE:
	        	// A move carries every finger and no index, so the stick's finger is found by its id.
	        	int pos3=event.findPointerIndex(joyId);
	        	try {
	        		move(event,pos3);
	        	} catch(Exception ex) {}
	        break;
        }
        // Always consumes the event.
        return true;
	}
	
	  public void onAccuracyChanged(Sensor sensor, int accuracy) {
		  
	  }
	  
	 /**
	  * The first reading becomes the baseline, and a baseline of 4095 marks that no sample has
	  * arrived yet. Later readings are stored as offsets from that baseline, on the boat when one
	  * is set and otherwise on the joystick; for example, a Z baseline of 9.8 and a reading of 9.0
	  * give -0.8.
	  */
	 public void onSensorChanged(SensorEvent event) {
		 if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
		 if (boat!=null) {
		 	if (boat.accXdef==4095) {
		 		boat.accXdef = event.values[0];
		 		boat.accYdef = event.values[1];
		 		boat.accZdef = event.values[2];
		 	} else {
		 		boat.accX = event.values[0]-boat.accXdef;
		 		boat.accY = event.values[1]-boat.accYdef;
		 		boat.accZ = event.values[2]-boat.accZdef;
			}
		 } else {
			if (accXdef==4095) {
				accXdef = event.values[0];
				accYdef = event.values[1];
				accZdef = event.values[2];
			} else {
				accX = event.values[0]-accXdef;
				accY = event.values[1]-accYdef;
				accZ = event.values[2]-accZdef; 
			}
		 }
		 }
	  }  
	
}
