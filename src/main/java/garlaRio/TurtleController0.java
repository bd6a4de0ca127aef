/*
 * Drives one blue turtle, crush, from GUI buttons and checkboxes, with a red turtle, squirt, also
 * placed in the arena. Each name returned by buttons, checkBoxes and startUp matches a public
 * method here, and each checkbox name pairs with an On and an Off method. Buttons act on crush's
 * speed, orientation and pen. Checkbox behaviors loop, pausing between steps, until their Off
 * method clears a boolean flag.
 */
package garlaRio;

import torrilor.GrobArena;
import torrilor.ShapeGrob;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class TurtleController0 extends Controller {
	
	private Turtle crush;
	private Turtle squirt; 
	
	public TurtleController0(GrobArena arena, Log log, ThreadCounter threadCounter) {
		super(arena, log, threadCounter);
		crush = new Turtle(Color.blue);
		squirt = new Turtle(Color.red);
		arena.add(crush);
		arena.add(squirt);
	}

	public String controllerName() {
		return "zero";
	}	

	
	public String[] buttons() {
		String[] s = {"reset","start","stop","faster","slower",
				"penUp","penDown","left","right","square","circle","star52"
			    ,"hexagon", "octagon", "mySequence"};
		return s;
	}
	
	public String[] checkBoxes() {
		String[] s = {"wiggle", "bounce", "trailCheck" ,"changeColor"};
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

	public void start() {
		crush.setSpeed(100);
	}
	public void stop() {
		crush.setSpeed(0);
	}
	
	public void circle() {
	}
	//Turn Methods
	void turn(double angle) {
		// Turns are relative to the current orientation, so right then left restores it.
		double alpha = crush.getOrientation();
		crush.setOrientation(alpha + angle);
	}
	
	public void right() {
		turn(30);
	}
	
	public void left() {
		turn(-30);
	}
	
	public void mySequence() {
	}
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
	public void faster() {
		double speed = crush.getSpeed();
		// Steps up by 20 with a cap of 100: 70 becomes 90, while 85 becomes 100.
		if (speed < 80) crush.setSpeed(speed + 20);
		else crush.setSpeed(100);
	}
	public void slower() {
		double speed = crush.getSpeed();
		// Steps down by 20 with a floor of 0: 30 becomes 10, while 15 becomes 0.
		if (speed > 20) crush.setSpeed(speed - 20);
		else crush.setSpeed(0);
	}
	/**
	 * Each side moves at speed length through one pause(1), then turns 360*revolutions/n degrees;
	 * star52 turns 720/5 = 144 degrees per side.
	 */
	void polygon(int n, double length, int revolutions) {
		crush.penDown();
		crush.setSpeed(length);
		for (int i=0; i<n; i++) {
			pause(1);
			turn(360.0*revolutions/n);
		}
		crush.setSpeed(0);
	}
	public void square() {polygon(4, 100, 1);}
	
	public void hexagon() {polygon(6, 80, 1);}
	
	public void octagon() {polygon(8, 60, 1);}
	
	public void star52() {polygon(5, 100, 2);}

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
		
		// Each velocity component flips only while moving toward the wall, so a turtle still
		// inside the margin is not flipped back and forth. vx keeps the flipped value, so a corner
		// turns both components.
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
	
	//----- Repeated behavior change color using a checkbox
	boolean changeColor;
	{changeColor = false;}
	/**
	 * Cycles gray, green, blue at quarter pauses; after changeColorOff the last color set stays.
	 */
	public void changeColorOn() {
		changeColor = true;
		while(changeColor) {
			pause(0.25);
			crush.setFillColor(Color.GRAY);
			pause(0.25);
			crush.setFillColor(Color.GREEN);
			pause(0.25);
			crush.setFillColor(Color.BLUE);
		}
	}
	public void changeColorOff() { changeColor = false; }
	
	//----- Radar test ------------------------------------------------
		public void radarTest() {
			// The circle's box spans 200 to 250 on both axes; every 0.1 pause crush's 40-unit
			// radar beam is tested against each target.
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
