/*
 * Checks Geom's segment intersection, with the crossing point it leaves in intersectX and
 * intersectY, and its even-odd point-in-polygon test.
 */
package com.talvarex.test5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvarex.test5.Service.Geom;

import org.junit.Test;

public class GeomTest {
	@Test
	public void crossingSegmentsMeetAtTheirCrossingAndParallelOnesDoNot() {
		assertTrue(Geom.intersect(0, 0, 4, 2, 0, 2, 4, 0));
		assertEquals(2, Geom.intersectX, 1e-6);
		assertEquals(1, Geom.intersectY, 1e-6);
		assertFalse(Geom.intersect(0, 0, 4, 0, 0, 1, 4, 1));
		// The lines y = x and y = 3 - x meet at (1.5, 1.5), beyond the end of both segments.
		assertFalse(Geom.intersect(0, 0, 1, 1, 3, 0, 2, 1));
	}

	@Test
	public void insidePolygonCountsCrossingsEvenOdd() {
		float[] square = {0, 0, 4, 0, 4, 4, 0, 4};
		assertTrue(Geom.insidePolygon(2, 2, square));
		assertFalse(Geom.insidePolygon(5, 2, square));
		// The outer square, then the inner one traced inside it, leaves a hole from 2 to 4.
		float[] ring = {0, 0, 6, 0, 6, 6, 0, 6, 0, 0, 2, 2, 2, 4, 4, 4, 4, 2, 2, 2};
		assertFalse(Geom.insidePolygon(3, 3, ring));
		assertTrue(Geom.insidePolygon(1, 3, ring));
	}
}
