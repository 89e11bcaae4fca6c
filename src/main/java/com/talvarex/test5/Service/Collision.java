/*
 * Builds a top-down 2000x2000 bitmap of the map's lowest triangles from a raw resource of floats,
 * then decides whether a world X/Z point is free. A point outside the bitmap or on a black pixel
 * is blocked. A point inside a small box around a fragment object or the boat is also blocked, and
 * a rocket that hits a fragment takes 10 health from it. Until buildMap succeeds, checkCollision
 * reports every point as free. The SceneRender passed to buildMap supplies the fragments and the
 * boat.
 */
package com.talvarex.test5.Service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.talvarex.test5.Objects.Rocket;
import com.talvarex.test5.Objects.SceneObject;
import com.talvarex.test5.Render.SceneRender;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Collision {
public static int mapXSize=2000;
public static int mapYSize=2000;
public static Bitmap mapImage;
/**
 * Two bitmap pixels per world unit, with the world origin at the bitmap centre.
 */
public static float mapScale=2;
private static SceneRender render;
	
	public static void buildMap(String mapVertexResName,Context context, SceneRender mainRender) {
		render=mainRender;
		float[] resultBuf;
		
		//Load vertex binary data file
		try {
			InputStream objStream;
			DataInputStream ObjData;
			int fileResID =context.getResources().getIdentifier(mapVertexResName, "raw", context.getPackageName());
			objStream=context.getResources().openRawResource(fileResID);
			ObjData=new DataInputStream(objStream);
			byte[] resBuf=new byte[ObjData.available()];
			ObjData.readFully(resBuf);
			// The whole resource is read as little-endian 32-bit floats; any bytes after the last
			// complete float are dropped by the division by 4.
			resultBuf=new float[resBuf.length/4];
			ByteBuffer bb=ByteBuffer.wrap(resBuf);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.asFloatBuffer().get(resultBuf);
			//Clear
			resBuf=null;System.gc();
			ObjData.close();
			objStream.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			return;
		}
		
		//For each triangle
		
		mapImage=Bitmap.createBitmap(mapXSize, mapYSize, Bitmap.Config.RGB_565);
		// A new bitmap starts all zero, which reads back as black, so any pixel no triangle paints
		// counts as blocked.
		Canvas tempCanvas = new Canvas(mapImage);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		
		//find "sea level" (lowest Y)
		float minY=100;
		for (int i=0;i<resultBuf.length-10;i+=4) {
			if (minY>resultBuf[i+1]) minY=resultBuf[i+1];
		}
		
		//Path x,y,z
		for (int i=0;i<resultBuf.length-10;i+=3*4) {
			//skip triangles above sea level
			if (resultBuf[i+1]>minY+0.4f) continue; 
			//set triangle color by height
			int col=(int)(resultBuf[i+1]*(0xffff0000)+0xff0000ff);
			paint.setColor(col);
			//draw triangle
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            // World X maps to bitmap X and world Z maps to bitmap Y; for example, world X 10 and Z
            // -20 land on pixel (1020, 960).
            double x1=(resultBuf[i+0]*mapScale+mapXSize/2),y1=(resultBuf[i+2]*mapScale+mapYSize/2);
            double x2=(resultBuf[i+4]*mapScale+mapXSize/2),y2=(resultBuf[i+6]*mapScale+mapYSize/2);
            double x3=(resultBuf[i+8]*mapScale+mapXSize/2),y3=(resultBuf[i+10]*mapScale+mapYSize/2);
            // All three corners on one bitmap row make a zero-area triangle, so it is skipped.
            if (y1==y2 && y2==y3) continue;
            path.moveTo((float)x1,(float)y1);
            path.lineTo((float)x2,(float)y2);
            path.lineTo((float)x3,(float)y3);
            path.close();
            tempCanvas.drawPath(path, paint);
		}
		
	}
	
	public static float xToMap(float x) {
		return x*mapScale+mapXSize/2;
	}
	
	public static float yToMap(float y) {
		return y*mapScale+mapYSize/2;
	}
	
	/**
	 * Returns true when the point is open, and false when it is outside the bitmap, on black or
	 * touching another object.
	 */
	public static boolean checkCollision(SceneObject sceneObject, float x,float y) {
		if (mapImage==null) return true;
		float mapX=xToMap(x);
		float mapY=yToMap(y);
		if (!(mapX>0 && mapX<mapXSize)) return false;
		if (!(mapY>0 && mapY<mapYSize)) return false;
		if (mapImage.getPixel((int)mapX, (int)mapY)!=Color.BLACK) {
			//If check frags collision
			if (render.frags!=null) {
				float x2,y2;
				for (int i=0;i<render.frags.maxFrag;i++) {
					// The fragment being moved is skipped so that it never blocks itself.
					if (render.frags.fragObject[i]!=sceneObject) {
						x2=xToMap(render.frags.fragObject[i].x);
						y2=yToMap(render.frags.fragObject[i].z);
						// The radius is in bitmap pixels and the test is a box: a fragment at
						// pixel (500,500) blocks 495..505 on each axis, with the edges excluded.
						float radius=5;
						if (mapX>(x2-radius) && mapX<(x2+radius) && mapY>(y2-radius) && mapY<(y2+radius)) {
							// Only an object whose class is exactly Rocket does damage: health 15
							// drops to 5, and health 10 drops to 0 and calls shut.
							if (sceneObject.getClass()==Rocket.class) {
								if (render.frags.fragObject[i].health>10) {
									render.frags.fragObject[i].health-=10;
								} else {
									render.frags.fragObject[i].health=0;
									render.frags.fragObject[i].shut();
								}
							}
							return false;
						}
					}
				}
			}
			float radius=5;
			// The boat's box is built in world units and then mapped, so 5 units becomes 10 pixels
			// on each side; render.boat must be non-null when this line is reached.
			if (render.boat!=sceneObject && mapX>xToMap(render.boat.x-radius) && mapX<xToMap(render.boat.x+radius) && mapY>yToMap(render.boat.z-radius) && mapY<yToMap(render.boat.z+radius)) return false;
			return true;
		} else return false;
	}
	
}
