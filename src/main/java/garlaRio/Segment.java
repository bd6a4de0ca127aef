package garlaRio;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * One straight piece of a turtle's trail; Turtle moves its points in place.
 */
public class Segment {
	Point2D.Double startPoint;
	Point2D.Double endPoint;
	double orientation;
	Color color;

	public Segment(Point2D.Double startPoint, Point2D.Double endPoint, double orientation, Color color) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.orientation = orientation;
		this.color = color;
	}

	/**
	 * Measured from the current points, so it follows Turtle's in-place moves.
	 */
	public double length() {
		return startPoint.distance(endPoint);
	}
}
