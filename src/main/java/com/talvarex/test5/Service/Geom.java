/*
 * Static 2D helpers: a segment intersection test that leaves its hit point in static fields, and
 * an even-odd point-in-polygon test.
 */
package com.talvarex.test5.Service;

public final class Geom {
	  public static float intersectX, intersectY;
	  public static boolean isIntersecting = false;

	  /**
	   * A product of zero counts as the same sign.
	   */
	  private static boolean same_sign(float a,float b) {
		  return a*b >= 0; 
	  }

	  // Returns true if the segments intersect; the intersection point is stored in intersectX, intersectY
	  public static boolean intersect(float p0_x,float p0_y,float p1_x,float p1_y,float p2_x,float p2_y,float p3_x,float p3_y)
	  {
	    // Each segment's line is written as a*x + b*y + c = 0.
	    float a1=p1_y-p0_y,b1=p0_x-p1_x,c1=p1_x*p0_y - p0_x*p1_y;
	    float a2=p3_y-p2_y,b2=p2_x-p3_x,c2=p3_x*p2_y - p2_x*p3_y;		    
	    float r3=a1*p2_x+b1*p2_y+c1;
	    float r4=a1*p3_x+b1*p3_y+c1;
	    // If both ends of the second segment lie strictly on one side of the first line, the
	    // segments cannot cross; an end exactly on the line passes.
	    if (r3!=0 && r4!=0 && same_sign(r3, r4)) return false;
	    float r1=a2*p0_x+b2*p0_y+c2;
	    float r2=a2*p1_x+b2*p1_y+c2;
	    if (r1!=0 && r2!=0 && same_sign(r1, r2)) return false;
	    float denom = a1*b2 - a2*b1;
	    // Parallel or collinear lines give a zero denominator and are reported as no intersection.
	    if (denom==0) return false;
	    // Cramer's rule; intersectX and intersectY keep the last hit whenever the method returns
	    // false.
	    intersectX = (b1*c2 - b2*c1) / denom;
	    intersectY = (a2*c1 - a1*c2) / denom;
	    isIntersecting=true;
	    return true;
	  }
	  
	  /**
	   * polyPoints holds flat x,y pairs. A ray cast toward +X toggles c at each crossed edge, and
	   * the half-open y test keeps a shared vertex from being counted twice. For example, the
	   * square {0,0,1,0,1,1,0,1} with point (0.5,0.5) crosses only the edge at x=1, so the result
	   * is true.
	   */
	  public static boolean insidePolygon(float x,float y,float[] polyPoints) {
		    int i, j, c = 0;
		    int pnum=polyPoints.length/2;
		    for (i = 0, j = pnum-1; i < pnum; j = i++) {
		      if (
		      		(
		      			(polyPoints[2*i+1]<=y && y<polyPoints[2*j+1]) || 
		      			(polyPoints[2*j+1]<=y && y<polyPoints[2*i+1])
		              ) && 
		      		  (x < (polyPoints[2*j]-polyPoints[2*i]) * (y-polyPoints[2*i+1]) / (polyPoints[2*j+1]-polyPoints[2*i+1]) + polyPoints[2*i])
		      	) c=(c+1)%2;
		    }
		    return c == 1;
		}	  
	  
}
