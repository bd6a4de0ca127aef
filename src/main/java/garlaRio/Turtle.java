package garlaRio;

import torrilor.DynamicGrob;
import torrilor.Grob;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;
import java.util.List;

/**
 * A circular turtle that can draw a trail of colored line segments and sweep a pie-shaped radar;
 * trail edits happen under the inherited monitor.
 */
public class Turtle extends DynamicGrob {
	private double radarBeamAngle = 90;
	private double radarRadius = 0;
	private double radarDirection = 0;
	private List<Segment> trail = new LinkedList<Segment>();
	private double trailLength = 0;
	private double maxTrailLength = Double.POSITIVE_INFINITY;
	private Segment lastSegment = null;
	private static final double FUZZ = 0.01; // for seeing if doubles are equal
	private int radius = 10;
	
	public Turtle(Color c) {
		fillColor = c;
	}
	
	public void paint(Graphics2D g) {

		int x = (int) state.position.x;
		int y = (int) state.position.y;
		double radians = orientationInRadians();
		
		// Draw radar image
		Shape radar = getRadarShape();
		g.setColor(Color.pink);
		g.fill(radar);
				
		// Draw orientation marker
		int headRadius = 4;
		// When the turtle is at rest the head dot sits half inside the body; when moving or
		// turning it pokes out past the body edge, e.g. offset 8 vs 12 for radius 10.
		int headOffset = (state.speed==0 && state.angularVelocity==0)
				? radius - headRadius/2
				: radius + headRadius/2;
		int headX = x + (int)(headOffset*Math.cos(radians));
		int headY = y + (int)(headOffset*Math.sin(radians));
		g.setColor(Color.black);
		g.fillOval(headX-headRadius, headY-headRadius, 2*headRadius, 2*headRadius);
		
		// Draw body circle in the fill color
		g.setColor(fillColor);
		// The body is filled after the head dot, so a resting turtle's head is partly covered by
		// the body.
		g.fillOval(x-radius, y-radius, 2*radius, 2*radius);
		
		// Draw trail
		for(int i=0; i<trail.size(); i++) {
			Segment seg = trail.get(i);
			g.setColor(seg.color);
			g.drawLine((int)seg.startPoint.x, (int)seg.startPoint.y, (int)seg.endPoint.x, (int)seg.endPoint.y);
		}
		g.setColor(Color.black);
	}

	public Shape getShape() {
		int x = (int) state.position.x;
		int y = (int) state.position.y;
		return new Ellipse2D.Double(x-radius, y-radius, 2*radius, 2*radius);
	}
	
	public double getRadius() {
		return radius;
	}
	
	//----- Methods for radar();
	// Return a pacman-shaped figure (a pie-shaped arc).  Its radius
	// is the radarRadius, its center is the turtle's center, and it
	// faces in the direction of the turtle offset by radarDirection.
	public Shape getRadarShape() {
		int x = (int) state.position.x;
		int y = (int) state.position.y;
		// Negated because Arc2D angles run counterclockwise while screen y grows downward; the
		// beam is then centered by starting half the beam angle earlier.
		double degrees = -(state.orientation + radarDirection);
		return new Arc2D.Double(x-radarRadius, y-radarRadius,
				                 2*radarRadius, 2*radarRadius,
				                 degrees-radarBeamAngle/2, radarBeamAngle, Arc2D.PIE);
	}
	
	public void setRadarRange(double range) {
		radarRadius = range;
	}
	
	public void setRadarDirection(double direction) {
		radarDirection = direction;
	}
	
	public void setRadarBeamAngle(double beamAngle) {
		radarBeamAngle = beamAngle;
	}
	
	/**
	 * True as soon as any other grob in the arena touches the beam; the turtle itself is skipped.
	 */
	public boolean checkRadar() {
		Shape radar = getRadarShape();
		for (Grob grob : getArena()) {
			if (grob != this && grob.intersects(radar)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean checkRadarFor(Grob thing) {
		Shape radar = getRadarShape();
			if (thing != this && thing.intersects(radar)) {
				return true;
			}
		return false;
	}
	//----- End of methods for radar.
	
	//----- Methods for drawing trail;
	public void penDown() {
		monitor.enter();
		try {
			// A second penDown while the pen is already down keeps the current segment instead of
			// starting a new one.
			if (lastSegment == null) {
				// Start and end are separate clones, so later moves extend the end point without
				// moving the start or the turtle's own position.
				Point2D.Double startPoint = (Point2D.Double) state.position.clone();
				Point2D.Double endPoint = (Point2D.Double) state.position.clone();
				lastSegment = new Segment(startPoint, endPoint, state.orientation, this.fillColor);
				trail.add(lastSegment);
			}
		} finally { monitor.leave(); }
	}
	
	public void penUp() {
		monitor.enter();
		try {
			if (lastSegment != null) lastSegment = null;
		} finally { monitor.leave(); }
	}
	
	public void clearTrail() {
		monitor.enter();
		try {
			if (lastSegment != null) lastSegment = null;
			// A new list replaces the old one, so segments already handed out are not changed
			// here.
			trail = new LinkedList<Segment>();
			trailLength = 0;
		} finally { monitor.leave(); }
	}
	
	public void setTrailLength(double newLength) {
		monitor.enter();
		try {
			maxTrailLength = newLength;
		} finally {  monitor.leave(); }
	}
	
	/**
	 * This returns the maximum trail length that was set, not the length currently drawn.
	 */
	public double getTrailLength() {
		monitor.enter();
		try {
			return maxTrailLength;
		} finally {  monitor.leave(); }
	}
	
	public boolean doesTrailIntersectTrail(Turtle otherTurtle) {
		monitor.enter();
		try {
			for(int i=0; i<trail.size(); i++) {
				// When a trail is checked against itself, each segment is compared only with
				// segments at least two places later. The next segment shares an endpoint with it
				// and would always count as an intersection.
				int j = (otherTurtle==this) ? i+2: 0;
				for(; j<otherTurtle.trail.size(); j++) {
					if (intersect(trail.get(i), otherTurtle.trail.get(j))) return true;
				}
			}
		} finally { monitor.leave() ;}
		return false;
	}
	
	//----- Hook for recording this position of the turtle in this frame.
	protected void updateHook(State newState) {
		// With the pen up nothing is recorded.
		if (lastSegment == null) return;
		// Moves within the same integer pixel are ignored, so tiny steps do not create zero-length
		// segments.
		if ((int)lastSegment.endPoint.x != (int)newState.position.x
		    || (int)lastSegment.endPoint.y != (int)newState.position.y)
		{
			double newLastSegLength;
			// Straight-line motion at the same heading stretches the last segment instead of
			// adding a new one, which keeps the list short.
			if (   lastSegment.orientation == newState.orientation
				&& colinear(lastSegment.startPoint, lastSegment.endPoint, newState.position))
			{
				double oldLastSegLength = lastSegment.length();
				lastSegment.endPoint.x = newState.position.x;
				lastSegment.endPoint.y = newState.position.y;
				newLastSegLength = lastSegment.length();
				trailLength += newLastSegLength - oldLastSegLength;
			}
			else {
				// The new segment shares its start point object with the previous segment's end,
				// so the trail stays connected.
				Point2D.Double startPoint = lastSegment.endPoint;
				Point2D.Double endPoint = (Point2D.Double)newState.position.clone();
				lastSegment = new Segment(startPoint, endPoint, newState.orientation, this.fillColor);
				newLastSegLength = lastSegment.length();
				trail.add(lastSegment);
				trailLength += newLastSegLength;
			}

			// chop trail, if necessary
			double amountToChop = trailLength - maxTrailLength;
			while (amountToChop > 0 && trail.size() > 0) {
				Segment firstSegment = trail.get(0);
				double firstSegmentLength = firstSegment.length();
				// Keeping one segment means lastSegment stays in the list even when the limit is
				// tiny.
				if (   firstSegmentLength < amountToChop
					&& trail.size() > 1)
				{
					trail.remove(0);
					trailLength -= firstSegmentLength;
					amountToChop -= firstSegmentLength;
				}
				else {
					// Moves the start point forward by the excess fraction, e.g. excess 3 on a
					// length-10 segment gives ratio 0.3 and leaves length 7.
					double ratio = amountToChop / firstSegmentLength;
					firstSegment.startPoint.x = firstSegment.startPoint.x
		                    + ratio*(firstSegment.endPoint.x - firstSegment.startPoint.x);
					firstSegment.startPoint.y = firstSegment.startPoint.y
		                    + ratio*(firstSegment.endPoint.y - firstSegment.startPoint.y);
					double newFirstSegmentLength = firstSegment.length();
					// Recomputed from the new length rather than subtracting amountToChop, so the
					// running total matches the geometry.
					trailLength += newFirstSegmentLength - firstSegmentLength;
			        amountToChop = 0;
				}
			}
		}
	}
	
	// Returns true if point p is within FUZZ of some point on
	// the line segment (start, end).
	private static boolean colinear(Point2D.Double start,
			                        Point2D.Double p,
			                        Point2D.Double end)
	{
		// shorthands
		double dx = end.x - start.x;
		double dy = end.y - start.y;

		// Three cases:
		// 1: end.x ≅ start.x in [-FUZZ, FUZZ)
		// 2: end.y ≅ start.y in [-FUZZ, FUZZ)
		// 3: x and y coordinates are reasonably different
		if (-FUZZ <= dx && dx < FUZZ) {
			if ( fuzzyEqual(p.x, start.x) && ((start.y<=p.y && p.y<=end.y) || (end.y<=p.y && p.y<=start.y)) ) {
				return true;
			}
			else return false;
		}
	    else if (-FUZZ <= dy && dy < FUZZ) {
			if ( fuzzyEqual(p.y, start.y) && ((start.x<=p.x && p.x<=end.x) || (end.x<=p.x && p.x<=start.x)) ) {
				return true;
			}
			else return false;
		}
		else {
			// Calc how far along the x and y axes point p lies
			double sx = (p.x - start.x) / dx;
			double sy = (p.y - start.y) / dy;
			// Check if p is between start and end
			if ( 0<=sx && sx<=1 && 0<=sy && sy<=1) {
				// Check if p lies on the diagonal
				double ds = sx - sy;
				if (-FUZZ <= ds && ds <= FUZZ) {
					return true;
				}
				else return false;
			}
			else return false;
		}
	}
	
	/*
	 * For a line connecting (x0, y0) to (x1, y1) and another connecting (x2,y2) 
	 * to (x3, y3), the intersection of these two lines happens when:
	 * 
	 * x = x0 + a (x1 - x0) = x2 + b (x3 - x2)
	 * y = y0 + a (y1 - y0) = y2 + b (y3 - y2)
	 * 
	 * Solving these two equations gives a and b.
	 *     
	 * If 0 <= a <= 1 and 0 <= b <= 1, then the intersection point is within
	 * the line segments. If the denominators are zero, or really close to zero,
	 * then the line segments are parallel, or nearly so, and they are
	 * considered intersecting only if an endpoint of one segment lies on
	 * the other.
	 */
	static boolean oldIntersect(Segment m, Segment n) {
		// Shorthands: (x1, y1) to (x2, y2) and (x3, y3) to (x4, y4)
		double a = m.startPoint.x;
		double b = m.endPoint.x;
		double c = n.startPoint.x;
		double d = n.endPoint.x;
		double e = m.startPoint.y;
		double f = m.endPoint.y;
		double g = n.startPoint.y;
		double h = n.endPoint.y;

		// Check for parallel
		double denom = (-f*d + f*c + e*d - e*c + h*b - h*a - g*b + g*a);
		// Near-zero determinant: the segments are treated as parallel and meet only if an endpoint
		// of one lies on the other.
		if (-FUZZ < denom && denom < FUZZ) {
			if (   colinear(m.startPoint,n.startPoint,m.endPoint)
				|| colinear(m.startPoint,n.endPoint,m.endPoint)
				|| colinear(n.startPoint,m.startPoint,n.endPoint)
				|| colinear(n.startPoint,m.endPoint,n.endPoint)) return true;
			else return false;
		}
		else {
			double t = (-h*a + g*a - d*g + c*h + e*d - e*c) / denom; 
		    double s = (-e*b + f*a - f*c + e*c + g*b - g*a) / denom; 
		    if (0 <= t && t <= 1 && 0 <= s && s <= 1) return true;
		    else return false;
		}
	}
	
	static boolean intersect(Segment m, Segment n) {
		Point2D.Double mStart = m.startPoint;
		Point2D.Double mEnd = m.endPoint;
		Point2D.Double nStart = n.startPoint;
		Point2D.Double nEnd = n.endPoint;
		boolean value;
		
		int a = side(mStart, mEnd, nStart);
		int b = side(mStart, mEnd, nEnd);
		// Segments cross only if each one's endpoints are on opposite sides of, or touch, the
		// other's line. A 0 from either test counts as touching. Segments on one line meet only
		// if an endpoint of one lies on the other.
		if (a==0 && b==0) {
			value = colinear(mStart,nStart,mEnd) || colinear(mStart,nEnd,mEnd)
				|| colinear(nStart,mStart,nEnd) || colinear(nStart,mEnd,nEnd);
		}
		else if ((a==0 || b==0 || a==-b)) {
			int c = side(nStart, nEnd, mStart);
			int d = side(nStart, nEnd, mEnd);
			value = (c==0 || d==0 || c==-d);
		}
		else value = false;
		
		return value;
	}
	
    // For a line from origin to end and a point, returns 
    // the side on which the point lies.
	//    1: point is to the right of the line.
	//   -1: point is to the left of the line.
	//    0: point lies on the line.
	static int side(Point2D.Double origin, Point2D.Double lineEnd, Point2D.Double point) {
		lineEnd = new Point2D.Double(lineEnd.x-origin.x, lineEnd.y-origin.y);
		point = new Point2D.Double(point.x-origin.x, point.y-origin.y);
		// Reflecting both points so the line points into the first quadrant keeps the slope
		// comparison in one orientation; the sign of the answer follows the reflected frame.
		if (lineEnd.y < 0) {
			lineEnd.y = -lineEnd.y;
			point.y = -point.y;
		}
		if (lineEnd.x < 0) {
			lineEnd.x = -lineEnd.x;
			point.x = -point.x;
		}
		double lineSlope, pointSlope;
        if (fuzzyEqual(lineEnd.x, 0)) { // lineEnd is on the y-axis above the origin
        	return fuzzyEqual(point.x, 0) ? 0 : (point.x < 0 ? 1 : -1);
        }
        else if (fuzzyEqual(point.x, 0)) { // point is on the y-axis
        	return fuzzyEqual(point.y, 0) ? 0 : (point.y < 0 ? 1 : -1);
        }
        else if (point.x > 0) {
        	lineSlope = lineEnd.y/lineEnd.x;
            pointSlope = point.y/point.x;
            return (fuzzyEqual(pointSlope, lineSlope)) ? 0 : ((pointSlope < lineSlope) ? 1 : -1);
        }
        else {
        	lineSlope = lineEnd.y/lineEnd.x;
            pointSlope = point.y/point.x;
            return (fuzzyEqual(pointSlope, lineSlope)) ? 0 : ((pointSlope < lineSlope) ? -1 : 1);
        }
	}
	
	/**
	 * True when the two values differ by at most FUZZ (0.01), ends included.
	 */
	static boolean fuzzyEqual(double x, double y) {
		if (x-FUZZ <= y && y <= x+FUZZ) {
			return true;
		}
		else return false;
	}
	//----- End of methods for drawing trail.
}
