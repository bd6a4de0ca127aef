/*
 * Drives both controllers through Controller.invoke, as the GUI does, and then checks the first
 * turtle in the arena. Because invoke runs each command on a new thread, the helpers poll the
 * ThreadCounter label until it reads zero before anything is asserted. The 30-second timeout ends
 * any wait that never finishes. JUnit makes a new instance for each test, so every test gets a
 * fresh arena, log and counter.
 */
package garlaRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import torrilor.Grob;
import torrilor.GrobArena;

@Timeout(30)
class ControllerTest {
	private final GrobArena arena = new GrobArena();
	private final Log log = new Log();
	private final ThreadCounter threadCounter = new ThreadCounter();

	ControllerTest() {
		// The expected start position of 300,200 is half of this 600 by 400 size.
		arena.setSize(600, 400);
	}

	/** Runs the names through the controller's runner, one at a time, each to its end. */
	private void run(Controller controller, String... names) throws InterruptedException {
		for (String name : names) {
			controller.invoke(name);
			// Waiting after each name keeps the commands in order and stops them from overlapping.
			awaitIdle();
		}
	}

	/**
	 * The label reads "Running threads: N", and only N equal to 0 ends in " 0"; for 10 the text
	 * ends in "10".
	 */
	private void awaitIdle() throws InterruptedException {
		while (!threadCounter.getText().endsWith(" 0")) Thread.sleep(10);
	}

	/** Checks the box, waits, unchecks it and waits for its loop to end. */
	private void check(Controller controller, String box, long millis) throws InterruptedException {
		controller.invoke(box + "On");
		// The sleep gives the box's loop time to act before Off is sent.
		Thread.sleep(millis);
		controller.invoke(box + "Off");
		awaitIdle();
	}

	private Turtle firstTurtle() {
		Iterator<Grob> it = arena.iterator();
		// This relies on the controller's constructor having put a turtle first in the arena; an
		// empty arena throws here.
		return (Turtle) it.next();
	}

	@Test
	void zeroButtonsAndKeys() throws InterruptedException {
		Controller zero = new TurtleController0(arena, log, threadCounter);
		Turtle crush = firstTurtle();
		run(zero, zero.startUp());
		assertEquals(300, crush.getPositionX());
		assertEquals(200, crush.getPositionY());

		run(zero, "start");
		assertEquals(100, crush.getSpeed());
		run(zero, "faster");
		// The test expects speed to stop at 100, and at 281 to stay at 0 when slowed below it.
		assertEquals(100, crush.getSpeed());
		run(zero, "slower", "stop");
		assertEquals(0, crush.getSpeed());
		run(zero, "slower");
		assertEquals(0, crush.getSpeed());

		run(zero, "a");
		assertEquals(-30, crush.getOrientation());
		run(zero, "d", "right");
		// From -30, the two turns "d" and "right" together must add 60 degrees.
		assertEquals(30, crush.getOrientation());

		run(zero, "x");
		// An exact match also shows that no earlier command wrote to the log.
		assertEquals("No method x\n", log.getText());
	}

	@Test
	void zeroSquareEndsWhereItStarted() throws InterruptedException {
		Controller zero = new TurtleController0(arena, log, threadCounter);
		Turtle crush = firstTurtle();
		run(zero, "reset", "square");
		assertEquals(0, crush.getSpeed());
		// After four turns the orientation is expected at 360, not wrapped to 0; position may be
		// off by up to 5 pixels.
		assertEquals(360, crush.getOrientation());
		assertEquals(300, crush.getPositionX(), 5);
		assertEquals(200, crush.getPositionY(), 5);
	}

	@Test
	void zeroCheckBoxesLoopUntilUnchecked() throws InterruptedException {
		Controller zero = new TurtleController0(arena, log, threadCounter);
		Turtle crush = firstTurtle();
		run(zero, "reset");

		zero.invoke("wiggleOn");
		Thread.sleep(200);
		assertEquals(90, crush.getSpin());
		zero.invoke("wiggleOff");
		awaitIdle();
		assertEquals(0, crush.getSpin());

		// 585 is 15 pixels from the right edge of the 600-wide arena, so moving right at 20 it
		// must bounce within 600 ms.
		crush.setPosition(585, 200);
		crush.setVelocity(20, 0);
		check(zero, "bounce", 600);
		assertTrue(crush.getVelocityX() < 0);

		// A path that crosses itself, shorter than the first trail limit of 200.
		run(zero, "reset", "penDown");
		// From 300,200 the strokes run to 360,200, then to 330,230, then to 330,170. The last one
		// crosses the first at 330,200, and the total length of 60 + 42.4 + 60 = 162.4 stays under
		// 200.
		crush.setPosition(360, 200);
		crush.setPosition(330, 230);
		crush.setPosition(330, 170);
		check(zero, "trailCheck", 200);
		assertEquals("Intersect 0\n", log.getText());
	}

	@Test
	void oneHexagonDrawsASquare() throws InterruptedException {
		Controller one = new TurtleController1(arena, log, threadCounter);
		Turtle crush = firstTurtle();
		run(one, one.startUp());
		run(one, "hexagon");
		assertEquals(360, crush.getOrientation());
		assertEquals(300, crush.getPositionX(), 5);
		assertEquals(200, crush.getPositionY(), 5);
	}

	@Test
	void radarTestLogsWhatTheBeamTouches() throws InterruptedException {
		// The arena is narrowed to 300 wide, and the loop polls the log until "circle" shows up,
		// leaving the timeout to fail the test.
		arena.setSize(300, 400);
		Controller zero = new TurtleController0(arena, log, threadCounter);
		run(zero, "reset");
		zero.invoke("radarTest");
		while (!log.getText().contains("circle")) Thread.sleep(10);
	}
}
