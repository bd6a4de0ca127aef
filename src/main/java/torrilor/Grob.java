package torrilor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Observable;

import garlaRio.Assert;

/**
 * The abstract base class for all torrilor. This class has a getShape() method 
 * that returns a Java Shape. Two torrilor intersect when the interiors of their 
 * shapes overlap and they have the same zIndex.
 *  
 */
public abstract class Grob extends Observable {

    /** The arena in which the Grob resides, or null */
    protected GrobArena arena = null;
    
    /** Border colour for drawing. Default: BLACK */
    protected Color outlineColor = Color.BLACK;

    /** Fill colour for drawing. Default: null (no filling) */
    protected Color fillColor = null;

    /** zIndex of the grob. Torrilor with high zIndex are on top */
    protected int zIndex = 0;
    
    /** Whether this grob can be clicked and dragged */
    protected boolean isDraggable = true;

    /** Whether another grob can be dragged onto this one */
    protected boolean isDropTarget = false;
    
    /**
     * Set the arena in which this Grob resides, or null.
     */
    void setArena(GrobArena arena) {
        // This is package-private, so only GrobArena.add() and GrobArena.remove() set it. It is
        // not synchronised with the monitor of a DynamicGrob.
        this.arena = arena;
    }
    
    /** 
     * Return the grob arena in which this Grob currently is
     * @return The arena in which we are living
     */
    public GrobArena getArena() {
    	return arena;
    }
    
    /**
     * Draw this object on its graphics context at the correct position of our 
     * width,height and angle.
     *
     * @param g The graphics context we are to paint on
     */
    public abstract void paint(Graphics2D g);

    /**
     * Change the position by adding to the x and y coordinates
     * @param deltaX Amount to move horizontally (in pixels)
     * @param deltaY Amount to move vertically (in pixels)
     */
    public abstract void moveBy(double deltaX, double deltaY);
    
    /**
     * The shape that describes the grob.
     * @return Shape of the grob.
     */
    public abstract Shape getShape();
    
    /**
     * Set the colour of the non-filled part. Not, that this method must
     * handle the case where c == null.
     * @param c The new colour
     */
    public void setOutlineColor(Color c) {
        outlineColor = c;
    }
    
    /**
     * Set the colour for filling. Not that this method must
     * handle the case where c == null.
     * @param c The new colour
     */
    public void setFillColor(Color c) {
        fillColor = c;
    }
    
    /**
     * Set the zIndex: torrilor with high zIndex are on top when drawn
     * @param z The new Z index of this grob
     */
    public void setZIndex(int z) {
    	zIndex = z;
    	// The arena keeps its list sorted by zIndex; adding the grob again re-sorts it.
    	if(arena != null) arena.add(this);
    }
    
    /** 
     * Return the zIndex of this grob
     * @return The zIndex of this grob
     * @see setZIndex
     */
    public int getZIndex() {
    	return zIndex;
    }
    
    /**
     * Set whether it can be dragged into a drop target
     * @param d New value for draggable state
     */
    public void setDraggable(boolean d) {
        isDraggable = d;
    }
    
    /**
     * Return whether this grob can be dragged 
     * @return Whether this grob can be dragged 
     */
    public boolean isDraggable() {
        return isDraggable;
    }
    
    /**
     * Set whether can be dropped upon by draggable objects
     * @param d New value for this grob's dropTarget status
     */
    public void setDropTarget(boolean d) {
        isDropTarget = d;
    }
    
    /**
     * Return whether this grob is a drop target 
     * @return Whether this grob is a drop target 
     */
    public boolean isDropTarget() {
        return isDropTarget;
    }
    
    /**
     * Return whether this grob intersects another grob with the same zIndex.
     */
	public boolean intersects(Grob grob) {
    	// Torrilor on different layers never collide, even when their shapes overlap.
    	if(zIndex != grob.zIndex) return false;
    	if(intersects(grob.getShape())) {
    		return true;
    	}
    	return false;
	}

	/**
	 * Return whether the shape of this grob intersects another shape
	 * @param shape1 The shape of the other grob
	 * @return True if the interiors of the shapes intersect each other.
	 */
	public boolean intersects(Shape shape1) {
		Shape shape0 = getShape();
		// Area intersection tests the interiors, so shapes that only touch along an edge count as
		// not intersecting.
		Area area0 = new Area(shape0);
		Area area1 = new Area(shape1);
		area0.intersect(area1);
		return !area0.isEmpty();
	}

	/**
	 * Return the line where another grob overlaps this one. Only rectangles 
	 * and ellipses are supported.
	 * TODO needs work!!!
	 * @param grob The other Grob
	 * @return The intersection line, or null 
	 */
	public Line2D lineOfIntersection(Grob grob) {
		
		/* Find out what this shape is: Ellipse or Rectangle */
		Shape shape0 = getShape();
		// At most one of each pair becomes non-null. Any other shape type goes to
		// Assert.assertTrue(false, ...), and if that returns, all four stay null and control
		// reaches the "Not reachable" branch.
		Ellipse2D ellipse0 = null, ellipse1 = null;
		Rectangle2D rect0 = null, rect1 = null;
		if(shape0 instanceof Ellipse2D) { 
			ellipse0 = (Ellipse2D)shape0;
		} else if(shape0 instanceof Rectangle2D) {
			rect0 = (Rectangle2D)shape0;
		} else {
			Assert.assertTrue(false, "Only rectangles and ellipses are supported for now");
		}

		/* Find out what the other shape is: Ellipse or Rectangle */
		Shape shape1 = grob.getShape();
		if(shape1 instanceof Ellipse2D) { 
			ellipse1 = (Ellipse2D)shape1;
		} else if(shape1 instanceof Rectangle2D) {
			rect1 = (Rectangle2D)shape1;
		} else {
			Assert.assertTrue(false, "Only rectangles and ellipses are supported for now");
		}

		/* Return the line */
		if(ellipse0 != null && ellipse1 != null) {
			return lineOfIntersection(ellipse0,ellipse1);
		} else if(ellipse0 != null && rect1 != null) {
			return lineOfIntersection(ellipse0,rect1);
		} else if(rect0 != null && ellipse1 != null) {
			// The arguments are swapped so the ellipse comes first, which lets one
			// ellipse/rectangle overload serve both orders.
			return lineOfIntersection(ellipse1,rect0);
		} else if(rect0 != null && rect1 != null) {
			return lineOfIntersection(rect0,rect1);
		}
		Assert.assertTrue(false, "Not reachable");
		return null;
	}

	private Line2D lineOfIntersection(Ellipse2D ellipse0, Ellipse2D ellipse1) {
		
		double x0 = ellipse0.getCenterX();
		double y0 = ellipse0.getCenterY();
		double x1 = ellipse1.getCenterX();
		double y1 = ellipse1.getCenterY();
		
		
		/* Compute distance to centers based on relative radii. Radius depends on where we
		 * happen to start the drawing of the ellipse. */
		double r0 = Math.sqrt(ellipse0.getHeight()*ellipse0.getHeight() + ellipse0.getWidth()*ellipse0.getWidth());
		double r1 = Math.sqrt(ellipse1.getHeight()*ellipse1.getHeight() + ellipse1.getWidth()*ellipse1.getWidth());
		double a = r0/(r0+r1);
		double b = r1/(r0+r1);
		
		return null;
	}

	private Line2D lineOfIntersection(Ellipse2D ellipse0, Rectangle2D rect1) {
		return null;
	}

	private Line2D lineOfIntersection(Rectangle2D rect0, Rectangle2D rect1) {
		return null;
	}

}
