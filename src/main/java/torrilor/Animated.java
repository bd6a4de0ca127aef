package torrilor;

/**
 * An animated object will implement this interface.
 * 
 */
public interface Animated {
    /**
     * Restart the animation. Call this at the end of the first loop if you 
     * want the animation to be repeated.
     */
    void restartAnimation();

    /**
     * Advance the animation. Call this at regular time intervals.
     * @param thisFrame The sequence number of this frame
     * @param maxFrames The total number of frames in the animation
     */
    void updateAnimation(int thisFrame, int maxFrames);
}
