/*
 * Drives one red turtle, crush, from GUI buttons and checkboxes; each name returned by buttons,
 * checkBoxes and startUp matches a public method here, and each checkbox name pairs with an On and
 * an Off method. Checkbox behaviors loop, pausing between steps, until their Off method clears a
 * boolean flag.
 */
package garlaRio;

import torrilor.GrobArena;
import torrilor.ShapeGrob;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class TurtleController1 extends Controller {
	
	private Turtle crush;
		
	public TurtleController1(GrobArena arena, Log log, ThreadCounter threadCounter){
		super(arena, log, threadCounter);
		crush = new Turtle(Color.RED);
		arena.add(crush);
	}

	public String controllerName() {
		return "one";
	}	
	
	
	public String[] buttons() {
			String[] s = {"reset","start","stop","faster","slower",
					"penUp","penDown","left","right","square","circle"
				    , "hexagon", "mySequence"};
			return s;
		}
	
	public String[] checkBoxes() {
		String[] s = {"wiggle", "bounce", "trailCheck" };
		return s;
	}
		
	public String[] startUp() {
		String[] s = {"reset"};
		return s;
	}
	
	//------------------ Methods available to GUI ------------------
	
	public void reset() {
		// Empties the trail and lifts the length cap, then centers crush at half the arena width
		// and height, e.g. (400, 300) in an 800 by 600 arena.
		crush.reset();
		crush.clearTrail();
		crush.setTrailLength(Double.POSITIVE_INFINITY);
		double x = arena.getWidth() / 2.0;
		double y = arena.getHeight() / 2.0;
		crush.setPosition(x, y);
	
	}
	
	public void start() {}
	public void stop() {}
	
	public void circle() {}
	
	public void right() {}
	
	public void left() {}
	
	public void mySequence() { }
	
	public void a() {
		left();
	}
	
	public void d() {
		right();
	}
	
	public void penDown() {
		crush.penDown();
	}
	
	public void penUp() {
		crush.penUp();
	}
		
	public void faster() {}
	
	public void slower() {}
	
	public void square() {}
	
	/**
	 * With N = 4, the integer division 360 / N gives 90, so four sides at speed 100, one pause(1)
	 * each, with a 90-degree turn after each side.
	 */
	public void hexagon() {
		int N = 4;
		crush.penDown();
		crush.setSpeed(100);
		
		for (int i=0; i<N; i++) {
			pause(1);
			double alpha = crush.getOrientation();
			crush.setOrientation(alpha + 360 / N);
		}
		crush.setSpeed(0);
	}

	//----- Repeat behavior wiggle using a checkbox
	private boolean wiggle;
	{ wiggle = false; }
	public void wiggleOff() { wiggle = false; }
	/**
	 * Spin flips between 90 and -90 every half pause until wiggleOff clears the flag; the spin is
	 * then zeroed.
	 */
	public void wiggleOn() {
		wiggle = true;
		while (wiggle) {
			crush.setSpin(90);
			pause (0.5);
			crush.setSpin(-90);
			pause (0.5);
		}
		crush.setSpin(0);
	}
	//----- Repeated behavior bounce to opposite wall when hitting wall ---
	private boolean bounce;
	{ bounce = false; }
	public void bounceOff() { bounce = false; }
	/**
	 * Walls are checked every 0.1 pause until bounceOff clears the flag.
	 */
	public void bounceOn() {
		bounce = true;
		while (bounce) {
			pause (0.1);
			bouncer(crush);
		}
	}
	
	
	/**
	 * The turtle radius is the wall margin, so the body edge, not the center, meets the border.
	 */
	private void bouncer(Turtle t) {
		double rightEdge = arena.getWidth();
		double bottomEdge = arena.getHeight();
		double x = t.getPositionX();
		double y = t.getPositionY();
		double vx = t.getVelocityX();
		double vy = t.getVelocityY();
		double radius = t.getRadius();
		
		// A velocity component flips only while the turtle heads into the wall it is near. vx keeps
		// the flipped value, so a corner turns both components.
		if (x < radius && vx < 0 ) t.setVelocity(vx = -vx, vy);
		if (x > rightEdge - radius && vx > 0 ) t.setVelocity(vx = -vx, vy);
	
		if (y < radius && vy < 0 ) t.setVelocity(vx,-vy);
		if (y > bottomEdge - radius && vy > 0 ) t.setVelocity(vx, -vy);
	}
	//----- Repeated behavior trailCheck
	private boolean trailCheck;
	{ trailCheck = false; }
	public void trailCheckOff() { trailCheck = false; }
	/**
	 * Each cycle raises the trail cap by 20 (200, 220, 240, ...) and logs a numbered line when the
	 * trail crosses itself; self checks skip adjacent segments, which share an endpoint.
	 */
	public void trailCheckOn() {
		crush.penDown();
		int length = 200;
		trailCheck = true;
		int i = 0;
		while (trailCheck) {
			crush.setTrailLength(length);
			length+=20;
			if (crush.doesTrailIntersectTrail(crush)) {
				log.println("Intersect " + i++);
			}
		pause(1.0);
		}
	}
	//----- Radar test ------------------------------------------------
	public void radarTest() {
		// The circle's box spans 200 to 250 on both axes; every 0.1 pause crush's 40-unit radar
		// beam is tested against each target.
		Turtle secondTurtle = new Turtle(Color.RED);
		secondTurtle.setPosition(300, 300);
		arena.add(secondTurtle);
		Shape circle = new Ellipse2D.Double(200, 200, 50, 50);
		ShapeGrob circleGrob = new ShapeGrob(circle);
		arena.add(circleGrob);
		crush.setSpeed(100);
		crush.setRadarRange(40);
		while(true) {
			if (crush.checkRadarFor(secondTurtle)) log.print("second turtle");
			if (crush.checkRadarFor(circleGrob)) log.print("circle");
			pause(0.1);
		}
	}
}
