/*
 * Tests how ShapeGrob discs of radius 10 move, stack, paint and get dragged. Some tests use a disc
 * with no arena and call moves that are expected to be done when they return. Others add discs to
 * a 200 by 200 arena and sleep so motion can happen there, with a 10-second timeout. Dragging is
 * simulated by passing MouseEvents straight to the arena's first mouse and motion listeners.
 */
package torrilor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(10)
class DynamicGrobTest {

	private static ShapeGrob disc(GrobArena arena, double x, double y) {
		ShapeGrob g = new ShapeGrob(new Ellipse2D.Double(-10, -10, 20, 20));
		if (arena != null) arena.add(g);
		g.setPosition(x, y);
		return g;
	}

	private static GrobArena arena() {
		GrobArena arena = new GrobArena();
		arena.setSize(200, 200);
		return arena;
	}

	@Test
	void goForwardAndRotateLandOnTheGoal() {
		ShapeGrob g = disc(null, 0, 0);
		// A move of 30 at speed 100 must end exactly at 30,0 with speed 0. Turning right 90 then
		// left 45 leaves the orientation at 45, with spin back to 0.
		g.goForward(30, 100);
		assertEquals(30, g.getPositionX());
		assertEquals(0, g.getPositionY());
		assertEquals(0, g.getSpeed());
		g.rotateRight(90, 180);
		assertEquals(90, g.getOrientation());
		assertEquals(0, g.getSpin());
		g.rotateLeft(45, 180);
		assertEquals(45, g.getOrientation());
	}

	@Test
	void wrapsAtTheArenaEdge() throws InterruptedException {
		// At speed 100, 150 ms moves about 15 pixels, so x would be near 210 without wrapping; x
		// below 50 shows the disc came back in from the left edge.
		ShapeGrob g = disc(arena(), 195, 100);
		g.setSpeed(100);
		Thread.sleep(150);
		assertTrue(g.getPositionX() < 50);
	}

	@Test
	void collisionStopsOnlyOnTheSameLayer() throws InterruptedException {
		GrobArena arena = arena();
		// The two radius-10 discs touch once their centres are 20 apart, at x 80, which the mover
		// reaches in about 0.3 s. It must stop before 90. After moving it to layer 1 it keeps its
		// speed, because discs on other layers are not expected to collide.
		ShapeGrob mover = disc(arena, 50, 100);
		disc(arena, 100, 100);
		mover.setSpeed(100);
		Thread.sleep(500);
		assertEquals(0, mover.getSpeed());
		assertTrue(mover.getPositionX() < 90);

		mover.setZIndex(1);
		mover.setSpeed(100);
		Thread.sleep(100);
		assertEquals(100, mover.getSpeed());
	}

	@Test
	void raisingAGrobPutsItOnTopWhileOthersKeepMoving() throws InterruptedException {
		GrobArena arena = arena();
		ShapeGrob mover = disc(arena, 20, 150);
		ShapeGrob raised = disc(arena, 50, 50);
		disc(arena, 50, 50);
		mover.setSpeed(100);
		long end = System.currentTimeMillis() + 200;
		// z is raised over and over for 200 ms while the other disc moves. Arena iteration must
		// end with the highest layer, and the mover must still be moving afterwards.
		for (int z = 1; System.currentTimeMillis() < end; z++) raised.setZIndex(z);
		Grob top = null;
		for (Grob g : arena) top = g;
		assertSame(raised, top);
		double x = mover.getPositionX();
		Thread.sleep(50);
		assertNotEquals(x, mover.getPositionX());
	}

	@Test
	void aMovingGrobAlwaysHasAShapeToPaint() {
		ShapeGrob g = disc(null, 0, 0);
		g.setFillColor(Color.RED);
		g.setSpeed(100);
		Graphics2D graphics = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			assertNotNull(g.getShape());
			// Painting goes on in a loop while the speed is set, and getShape must never be null
			// between paints.
			g.paint(graphics);
		}
	}

	@Test
	void dragMovesTheTopmostGrobAndTellsTheListener() {
		GrobArena arena = arena();
		// Both discs sit at 50,50, with top on layer 1, so a press there must pick top. Dragging
		// to 70,60 moves only top. The release reports a null target.
		ShapeGrob top = disc(arena, 50, 50);
		top.setZIndex(1);
		ShapeGrob below = disc(arena, 50, 50);
		List<String> heard = new ArrayList<String>();
		arena.setListener(new ArenaListener() {
			public void mousePressed(Grob g) {}
			public void mouseReleased(Grob g) {}
			public void startDrag(Grob g) { heard.add(g == top ? "start top" : "start other"); }
			public void endDrag(Grob g, Grob target) { heard.add("end " + target); }
		});
		MouseListener mouse = arena.getMouseListeners()[0];
		MouseMotionListener motion = arena.getMouseMotionListeners()[0];
		mouse.mousePressed(event(arena, MouseEvent.MOUSE_PRESSED, 50, 50));
		motion.mouseDragged(event(arena, MouseEvent.MOUSE_DRAGGED, 70, 60));
		mouse.mouseReleased(event(arena, MouseEvent.MOUSE_RELEASED, 70, 60));
		assertEquals(70, top.getPositionX());
		assertEquals(60, top.getPositionY());
		assertEquals(50, below.getPositionX());
		assertEquals(List.of("start top", "end null"), heard);
	}

	private static MouseEvent event(GrobArena arena, int id, int x, int y) {
		// The arguments are source, id, time 0, no modifiers, x, y, a click count of 1, and no
		// popup trigger.
		return new MouseEvent(arena, id, 0, 0, x, y, 1, false);
	}
}
