package torrilor;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

/**
 * Base class for all Torrilor that are defined by a Shape object.
 * 
 */
public class ShapeGrob 
extends DynamicGrob  
{
	protected Shape shape;
	
    /** Transform to draw the shape at its present location */
    protected volatile AffineTransform transform = 
    	AffineTransform.getTranslateInstance(0,0);
	/** Area to fill and/or stroke */
	protected volatile Area area = null;

	/**
	 * super() starts the update thread before shape is assigned. updateHook() only clears area, so
	 * an early tick does no harm, but getShape() before this line would fail on a null shape.
	 */
	public ShapeGrob(Shape shape) {
		super();
		this.shape = shape;
	}
	
	/** Recompute the transformed area if it has been invalidated, and return it */
	protected Area updateArea() {
		// area == null marks a stale cache. It is rebuilt lazily from the untransformed shape plus
		// a translation only, so orientation never rotates what is drawn. The area is returned
		// because the update thread may clear the field again at any moment.
		Area current = area;
		if(current == null) {
			current = area = (new Area(shape)).createTransformedArea(transform);
		}
		return current;
	}
    
    /** 
     * Draw the shape with optional fill colour and draw colour.
     */
    public void paint(Graphics2D g) {
    	Area area = updateArea();
    	if(fillColor != null) {
            g.setColor(fillColor);
            g.fill(area);
    	}
        g.setColor(outlineColor);
        g.draw(area);
    }    

    public Shape getShape() {
    	return updateArea();
    }
    
	/**
     * Update by translating the shape to the new position.
     */
	@Override
	protected void updateHook(DynamicGrob.State newState) {
        /* Translate over the precise amount of pixels */
        transform = AffineTransform.getTranslateInstance(newState.position.x, newState.position.y);
	    // This invalidates the cache without rebuilding it. The next paint() or getShape()
	    // recomputes it, which keeps this hook cheap on every tick.
	    area = null;
	}
}
