package torrilor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Torrilor are kept sorted by zIndex in ascending order. Painting iterates in that order, so torrilor
 * with a higher zIndex are drawn later and appear on top.
 */
public class GrobArena extends JComponent implements Iterable<Grob> {

  /** List of current Torrilor on display */
  private List<Grob> list = new CopyOnWriteArrayList<Grob>();
  
  /** Something that listens to torrilor being dragged */
  private ArenaListener listener;
 
  /**
   * Arrange for the Grob to be painted when it makes a visible change.
   */
  private Observer observer = new Observer() {
	  public void update(Observable grob, Object arg) {
		  repaint();
	  }
  };
  
  public GrobArena() {
    setPreferredSize(new Dimension(300, 180));
    setMinimumSize(new Dimension(300, 180));
    setBackground(Color.WHITE);
    ArenaMouseListener mouseListener = new ArenaMouseListener();
    addMouseListener(mouseListener);
    addMouseMotionListener(mouseListener);
  }
  
  public void setListener(ArenaListener listener) {
	this.listener = listener; 
  }
  
  /**
   * Add a grob to the arena.  The grob will be drawn according to 
   * its zIndex: torrilor with higher zIndex will be drawn on top of other 
   * torrilor.
   */
  public void add(Grob grob) {
    // Adding the same grob again only re-sorts the list, as setZIndex() needs, and repaints.
    if(!list.contains(grob)) {
      list.add(grob);
      grob.setArena(this);
      grob.addObserver(observer);
    }
    // Collections.sort is stable, so torrilor with equal zIndex keep their insertion order.
    // Subtracting zIndex values can overflow for extreme values of opposite sign.
    Collections.sort(list, new Comparator<Grob>() {
  	  public int compare(Grob o1, Grob o2) {
  		  return o1.zIndex - o2.zIndex;
  	  }
    });
    repaint();
  }
  
  /**
   * Remove a grob from the arena.
   */
  public void remove(Grob grob) {
    if(list.contains(grob)) {
      list.remove(grob);
      grob.setArena(null);
      grob.deleteObserver(observer);
    }
    repaint();
  }

  public void paintComponent(Graphics g) {
    
    // The graphics context is a copy, so its state changes and dispose() do not affect the
    // caller's graphics.
    Graphics2D g2 = (Graphics2D)g.create();

    g2.setBackground(getBackground());
    g2.clearRect(0, 0, getWidth(), getHeight());

    // The list is copied on every change, so neither this loop nor the update threads, which get
    // it from iterator(), see it change under them.
    Iterator<Grob> it = list.iterator();
    while (it.hasNext()) {
      Grob grob = it.next();
      grob.paint(g2);
    }

    g2.dispose();
  }
  
  public Iterator<Grob> iterator() {
	  return list.iterator();
  }
 
  /**
   * Internal class for tracking mouse motions and clicks in the arena.
   */
  class ArenaMouseListener extends MouseAdapter {
    
	/** The Grob that is being dragged now */
    Grob draggedGrob = null;
    
    /* Track the last position */
    int lastX, lastY;
    
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      lastX = e.getX();
      lastY = e.getY();
      // listener must be set before any mouse event arrives, because it is dereferenced without a
      // null check.
      listener.mousePressed(find(false,false));
    }
	
    public void mouseReleased(MouseEvent e) {
      super.mouseReleased(e);
      lastX = e.getX();
      lastY = e.getY();
      listener.mouseReleased(find(false,false));
      
      /* Notify drag target when dragging ends */
      if(draggedGrob != null) {
    	  // The drop target is looked up at the release point; find() skips the dragged grob,
    	  // which lies under the pointer.
    	  Grob target = find(false,true);
    	  listener.endDrag(draggedGrob,target);
    	  draggedGrob = null;
      }
    }

    public void mouseDragged(MouseEvent e) {
      super.mouseDragged(e);
      
      /* Trigger the start of a drag */
      if(draggedGrob == null) {
    	  // A drag starts on the first motion event with the button held, and it picks the topmost
    	  // draggable grob under the last press or drag point.
    	  draggedGrob = find(true,false);
    	  if(draggedGrob != null) {
    		  listener.startDrag(draggedGrob);
    	  }
      }

      /* Move the grob and reset the last position */
      if(draggedGrob != null) {
	      int x = e.getX(); 
	      int y = e.getY();
	      // Events with no movement are skipped so that moveBy(0, 0) does not run a collision
	      // check and notify observers.
	      if(x == lastX && y == lastY) return;
	      draggedGrob.moveBy(x - lastX, y - lastY);
	      lastX = x;
	      lastY = y;
      }
    }
    
    /**
     * Find a grob at the clicked point (lastX,lastY), which optionally
     * must be draggable or a drop target.  If no such exists, return null, 
     * and if multiple exist, return the one with the highest zIndex.
     * @param mustBeDraggable If true, non-draggable torrilor will be ignored
     * @param mustBeDropTarget If true, then non-drop targets will be ignored  
     * @return The grob found, or null if not found
     */
	private Grob find(boolean mustBeDraggable, boolean mustBeDropTarget) {
    	
    	/* Loop over all torrilor */
      Point2D point = new Point2D.Float(lastX,lastY);
      Grob result = null;
      for(Grob g : GrobArena.this) {
    	/* Skip or attempt a match */
        if((!mustBeDraggable || g.isDraggable()) && (!mustBeDropTarget || g.isDropTarget() && g != draggedGrob)){
          // Because the list is in ascending zIndex order, the last match is the topmost grob.
          if(g.getShape().contains(point)) {
        	  /* If something found, pick the one with the highest ZIndex */
        	  result = g;
          }
        }
      }
      
      return result;
    }
  }
}
