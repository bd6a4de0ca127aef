package torrilor;

/**
 * Listener for stuff happening in the GrobArena.
 * 
 */
public interface ArenaListener {
    /**
     * g is the grob under the pointer, or null when nothing is hit.
     */
    public void mousePressed(Grob g);
    
    /**
     * g is the grob under the pointer at release time, or null when nothing is hit.
     */
    public void mouseReleased(Grob g);

    /**
     * Called when a drag is finished
     * @param draggedGrob The object that was dragged
     * @param target The object over which the drag ended (possibly null)
     */
    public void endDrag(Grob draggedGrob, Grob target);

    /**
     * Called when a drag starts
     * @param draggedGrob The object that will be dragged
     */
    public void startDrag(Grob draggedGrob);
}
