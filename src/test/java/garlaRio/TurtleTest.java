/*
 * Tests Turtle's geometry directly, with no controller. line() builds a turtle whose trail is one
 * pen stroke, and the tests check when trails meet, how a trail limit drops old parts, and which
 * way the radar looks.
 */
package garlaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

import torrilor.GrobArena;

class TurtleTest {

	private static Turtle line(double x0, double y0, double x1, double y1) {
		Turtle t = new Turtle(Color.blue);
		t.setPosition(x0, y0);
		t.penDown();
		t.setPosition(x1, y1);
		return t;
	}

	@Test
	void trailsCrossOnlyWhereTheyMeet() {
		Turtle across = line(0, 50, 100, 50);
		assertTrue(across.doesTrailIntersectTrail(line(50, 0, 50, 100)));
		assertFalse(across.doesTrailIntersectTrail(line(0, 80, 100, 80)));
		// Collinear strokes on y = 50 count as meeting when they overlap, as 90..150 does with
		// 0..100, and not when they don't, as with 150..250.
		assertTrue(across.doesTrailIntersectTrail(line(90, 50, 150, 50)));
		assertFalse(across.doesTrailIntersectTrail(line(150, 50, 250, 50)));
	}

	@Test
	void trailLengthChopsTheOldestPart() {
		Turtle t = new Turtle(Color.blue);
		t.penDown();
		// The stroke to 100,0 is 100 long, so a limit of 50 keeps only its newer half, from x 50
		// to 100: a cross at x 25 misses and one at x 75 hits.
		t.setTrailLength(50);
		t.setPosition(100, 0);
		assertFalse(t.doesTrailIntersectTrail(line(25, -10, 25, 10)));
		assertTrue(t.doesTrailIntersectTrail(line(75, -10, 75, 10)));
	}

	@Test
	void radarSeesAheadNotBehind() {
		GrobArena arena = new GrobArena();
		arena.setSize(200, 200);
		Turtle t = new Turtle(Color.blue);
		Turtle behind = new Turtle(Color.red);
		arena.add(t);
		arena.add(behind);
		t.setPosition(100, 100);
		behind.setPosition(70, 100);
		// The other turtle is 30 to the left, inside the range of 40. The test expects the default
		// radar direction to miss it and a direction of 180 to find it.
		t.setRadarRange(40);
		assertFalse(t.checkRadar());
		assertFalse(t.checkRadarFor(behind));
		t.setRadarDirection(180);
		assertTrue(t.checkRadar());
		assertTrue(t.checkRadarFor(behind));
	}
}
