package torrilor;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import monitor.Assertion;
import monitor.Condition;
import monitor.Monitor;

/**
 * Movable and rotatable virtual objects with support for setting motion 
 * properties of position, orientation, speed and rate of change of speed.  Once 
 * the motion properties are set, the object will execute a update loop in 
 * which its state is modified according to these properties.
 * 
 */
public abstract class DynamicGrob  
extends Grob
{
    /** A monitor for synchronization */
    protected final Monitor monitor = new Monitor();
    
    /** The current state of the object */
    protected State state = new State();

    /** A separate thread is used to run the object's motion */
    protected Thread executionThread;
    
    /**
     * Constructor creates an object at (0,0) with orientation, speed, etc. of 
     * zero.  Creating an object does not draw or colour it.  
     */
    public DynamicGrob() {
        // reset() runs before the update thread exists, so its updateState() cannot race with the
        // loop. It also stamps state.time, which is needed because a fresh State has time 0 and
        // the first computeNewState() would otherwise see decades as its deltaT.
        reset();
        // Starting the thread inside the constructor means the loop can call updateHook() before a
        // subclass constructor has finished assigning its own fields.
        executionThread = new UpdateThread();
        executionThread.start();
    }

    /**
     * Per-object update thread for running the object's motion. Calls 
     * computeNewState() and then updateState() every 10 milliseconds.
     */
    private class UpdateThread extends Thread {
        /**
         * The loop never exits and the interrupt is swallowed, so the thread lives as long as the
         * process does, even after the grob has been removed from its arena.
         */
        public void run() {
            while (true) {
                try { 
                    Thread.sleep(10); 
                } catch(InterruptedException e) {
                }
                
                // Computing and storing the new state under the same monitor as the setters keeps
                // a setter's change from being lost between computeNewState() and updateState().
                monitor.enter();
                try {
                    DynamicGrob.State newState = computeNewState();
                    updateState(newState);
                } finally { 
                    monitor.leave();
                }
            }
        }
    }

    /* ------------------------------------------------------------------
     * Conditions */
    
    /** A list of Conditions needed for signalling */
    protected List<Condition> conditionList = new ArrayList<Condition>();
    
    /**
     * Add a condition
     * @param condition The condition to add
     */
    protected void addCondition(Condition condition) {
        conditionList.add(condition);
    }
    
    /**
     * Remove a condition
     * @param condition The condition to remove
     */
    protected void removeCondition(Condition condition) {
        conditionList.remove(condition);
    }
    
    /**
     * Signal conditions.
     */
    private void checkConditions() {
        // The list is walked by index and its size is re-read on every pass. A signalled waiter
        // can re-enter the monitor and remove its condition, so an iterator here could throw
        // ConcurrentModificationException.
        for (int i = 0; i < conditionList.size(); i++) {
            Condition condition = conditionList.get(i);
            condition.conditional_condition_signal();
        }
    }

    /* ------------------------------------------------------------------
     * State and state modification */

    /**
     * Inner class for holding the state of the object.
     */
    protected class State {
        /** Location of this DynamicObject */
        public Point2D.Double position = new Point2D.Double(0, 0);

        /** Speed of this DynamicObject */
        public double speed = 0;

        /** Where the object is facing */
        public double orientation = 0;

        /** The rate of change of speed */
        public double acceleration = 0;

        /** The rate of change of orientation */
        public double angularVelocity = 0;

        /** The system time at which this state was created */
        public long time;
        
        /** 
         * Copy ourselves.
         * @return A deep copy of ourselves.
         */
        public State copy() {
            // The position is cloned so that editing newState.position never moves the live state
            // before updateState() accepts it.
            State newState = new State();
            newState.position = (Point2D.Double) position.clone();
            newState.speed = speed;
            newState.orientation = orientation;
            newState.acceleration = acceleration;
            newState.angularVelocity = angularVelocity;
            newState.time = time;
            return newState;
        }
    }

    /* ------------------------------------------------------------------
     * Compute and update */
    
    /**
     * Compute the next state of the object, based on time elapsed since last 
     * update, speed and change of speed.
     */
    protected State computeNewState() {
        // deltaT comes from wall-clock time and not from the nominal 10 ms tick, so a late wake-up
        // only produces a larger step. For example, 25 ms at speed 100 moves the object 2.5 units.
        long time = System.currentTimeMillis();
        
        // Get number of seconds since the last state has been updated.
        double deltaT = (time - state.time) / 1000.0;
        
        // Compute position based on current position, speed, and orientation
        double radians = orientationInRadians();
        double deltaX = Math.cos(radians) * state.speed * deltaT;
        double deltaY = Math.sin(radians) * state.speed * deltaT;

        // Compute next state and update.
        State newState = new State();
        newState.position.x = state.position.x + deltaX;
        newState.position.y = state.position.y + deltaY;
        // Orientation is kept in degrees and is never normalised, so after long spinning it can
        // grow far beyond 360.
        newState.orientation = state.orientation + state.angularVelocity * deltaT;
        // Speed is allowed to pass through zero and go negative under deceleration, and the object
        // then moves backwards.
        newState.speed = state.speed + state.acceleration * deltaT;
        newState.acceleration = state.acceleration;
        newState.angularVelocity = state.angularVelocity;
        newState.time = time;
        return newState;
    }
    
    /**
     * Update the object's state.
     * @param newState The object's next state
     */
    protected void updateState(State newState) {

        // Ensure that no boundaries are crossed
        keepInBounds(newState);

        // Ensure that no collisions happen
        avoidCollisions(newState);
        
        // Perform any update involving re-drawing or repainting
        updateHook(newState);
        
        // Let it happen.
        state = newState;
        
        // Notify any observers that I have changed
        setChanged();
        // Observers run on this update thread while the monitor is held. GrobArena's observer only
        // calls repaint(), which just queues a paint request.
        notifyObservers();
        
        // Conditions are checked only after the new state is stored, because their assertions read
        // the field state.
        checkConditions();
    }

    /**
     * Is called from within updateState() and allows derived classes to 
     * implement functionality like morphing, repainting, etc.
     * @param newState The object's state after updating has been done.
     */
    protected abstract void updateHook(State newState);

    /**
     * Make sure that the newState obeys the boundary conditions. If something 
     * has been translated outside a boundary, wrap it around to the opposite 
     * side of the arena.
     */
    protected void keepInBounds(State newState){
        // With no arena there are no bounds, and positions can grow without limit.
        if (arena != null) {
            //-- For world-wrapping
            int width = arena.getWidth();
            int height = arena.getHeight();
            // Wrapping jumps to the opposite edge; it does not preserve the overshoot. For
            // example, in a 300-wide arena, x = -3 becomes 300, not 297.
            if (newState.position.x < 0)
                newState.position.x = width;
            if (newState.position.y < 0)
                newState.position.y = height;
            if (newState.position.x > width)
                newState.position.x = 0;
            if (newState.position.y > height)
                newState.position.y = 0;
        }
    }

    /**
     * Make sure that the object does not overlap with any other object.
     * @param newState The object's new state
     */
    protected void avoidCollisions(State newState) {
        // This check runs after keepInBounds(), so collisions are tested at the wrapped position.
        if (arena != null) {
            
            /* Hide the old position */
            Point2D.Double oldPosition = (Point2D.Double)state.position.clone();
            // The live state is moved to the candidate position for a moment, because intersects()
            // works on getShape(). Note that in ShapeGrob the shape follows the transform set in
            // updateHook(), not state.position.
            state.position.x = newState.position.x;
            state.position.y = newState.position.y;
            
            /* Check for any intersection */
            boolean collision = false;
            Iterator<Grob> it = arena.iterator();
            while(!collision && it.hasNext()) {
            	Grob g = it.next();
            	// Only torrilor with an equal zIndex count as colliding; see Grob.intersects(Grob).
            	if(g == this) continue;
            	if(intersects(g)) {
            		collision = true;
            	}
            }
            
            /* Reveal the old position */
            state.position.x = oldPosition.x;
            state.position.y = oldPosition.y;
            
            /* Back up if there was a collision */
            if(collision) {
            	// On a collision the object stays where it was and stops moving. Its orientation
            	// and spin still take the new values.
            	newState.position.x = state.position.x;
            	newState.position.y = state.position.y;
            	newState.speed = 0;
            }
        }
    }
    
    /**
     * Reset the object's state so that it is at (0,0) and all other state 
     * fields are zero.
     */
    public void reset() {
        monitor.enter();
        try {
            // A copy is made so that time and the rest of the current state carry over, and only
            // the motion fields are zeroed.
            State newState = state.copy();
            newState.position = new Point2D.Double(0,0);
            newState.angularVelocity = 0;
            newState.acceleration = 0;
            newState.orientation = 0;
            newState.speed = 0;        
            newState.time = System.currentTimeMillis();
            updateState(newState);
        } finally { 
            monitor.leave();
        }
    }
    
    /* ------------------------------------------------------------------
     * Getters and setters */
    
    /**
     * Change the position by adding to the x and y coordinates.
     * @param deltaX Amount to move horizontally
     * @param deltaY Amount to move vertically
     */
    @Override
    public void moveBy(double deltaX, double deltaY) {
        monitor.enter();
        try {
	        State newState = state.copy();
	        newState.position.x += deltaX;
	        newState.position.y += deltaY;
	        updateState(newState);
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Set the position of the object to the designated point.
     * @param x The final x position
     * @param y The final y position
     */
    public void setPosition(double x, double y) {
        monitor.enter();
        try {
            State newState = state.copy();
            newState.position.x = x;
            newState.position.y = y;
            updateState(newState);
        } finally { 
            monitor.leave();
        }
    }
    
    /**
     * Get the x coordinate of the object.
     * @return The x coordinate of the object.
     */
    public double getPositionX() {
        monitor.enter();
        try {
            return state.position.x;
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Get the y coordinate of the object.
     * @return The Y coordinate of the object.
     */
    public double getPositionY() {
        monitor.enter();
        try {
            return state.position.y;
        } finally { 
            monitor.leave();
        }    
    }

    /**
     * Set the speed of the object to the designated speed.
     * @param speedToGo The final speed of the object.
     */
    public void setSpeed(double speedToGo) {
        monitor.enter();
        try {
            State newState = state.copy();
            newState.speed = speedToGo;
            updateState(newState);
        } finally { 
            monitor.leave(); 
        }
    }

    /**
     * Get the speed of the object.
     * @return The speed of the object.
     */
    public double getSpeed() {
        monitor.enter();
        try {
            return state.speed;
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Set an explicit orientation (in degrees).
     * @param newOrientation The goal orientation.
     */
    public void setOrientation(double newOrientation) {
        monitor.enter();
        try {
            State newState = state.copy();
            newState.orientation = newOrientation;
            updateState(newState);
        } finally {
            monitor.leave();
        }
    }

    /**
     * Set the orientation to the direction of the vector (x,y).
     * @param x x component of the direction
     * @param y y component of the direction
     */
    public void setDirection(double x, double y) {
        monitor.enter();
        try {
            // atan2 returns a value in (-pi, pi], so the orientation falls in (-180, 180] degrees.
            // For example, (0, 1) gives 90.
            double newOrientation = Math.atan2(y, x) * 180 / Math.PI;
            State newState = state.copy();
            newState.orientation = newOrientation;
            updateState(newState);
        } finally {
            monitor.leave();
        }
    }

    /**
     * Get the orientation of the object.
     * @return The orientation of the object.
     */
    public double getOrientation() {
        monitor.enter();
        try {
            return state.orientation;
        } finally { 
            monitor.leave(); 
        }
    }

    /**
     * Set the final velocity and orientation so that the x and y components of 
     * the speed are as specified.
     * @param vx x component of the velocity
     * @param vy y component of the velocity
     */
    public void setVelocity(double vx, double vy) {
        monitor.enter();
        try {
            State newState = state.copy();
            // For example, (3, 4) gives speed 5 at about 53.13 degrees. (0, 0) gives speed 0 and
            // orientation 0.
            newState.speed = Math.sqrt(vx * vx + vy * vy);
            newState.orientation = (Math.atan2(vy, vx) / Math.PI) * 180;
            updateState(newState);
        } finally {
            monitor.leave();
        }    
    }

    /**
     * Return the x component of the speed.
     * @return the x component of the speed.
     */
    public double getVelocityX() {
        monitor.enter();
        try {
           return state.speed * Math.cos(orientationInRadians());
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Return the y component of the speed.
     * @return The y component of the speed.
     */
    public double getVelocityY() {
        monitor.enter();
        try {
           return state.speed * Math.sin(orientationInRadians());
        } finally {
            monitor.leave();
        }
    }

    /**
     * Set the rate of change of speed of the object.
     * @param newAcceleration The speed change for the object.
     */
    public void setRateOfChangeOfSpeed(double newAcceleration) {
        monitor.enter();
        try {
            State newState = state.copy();
            newState.acceleration = newAcceleration;
            updateState(newState);
        } finally {
            monitor.leave();
        }
    }

    /**
     * Return the rate of change of speed of the object.
     * @return The rate of change of speed.
     */
    public double getRateOfChangeOfSpeed() {
        monitor.enter();
        try {
            return state.acceleration;
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Set the angular velocity of the object.
     * @param newAngularVelocity The angular velocity of the object.
     */
    public void setSpin(double newAngularVelocity) {
        monitor.enter();
        try {
            State newState = state.copy();
            newState.angularVelocity = newAngularVelocity;
            updateState(newState);
        } finally {
            monitor.leave();
        }
    }

    /**
     * Return the angular velocity of the object.
     * @return The angular velocity of the object.
     */
    public double getSpin() {
        monitor.enter();
        try {
            return state.angularVelocity;
        } finally { 
            monitor.leave();
        }
    }

    /**
     * Convenience function for computing the current orientation in radians.
     * @return The object's orientation in radians
     */
    protected double orientationInRadians(){
        // For example, 90 degrees becomes pi/2.
        return state.orientation / 180.0 * Math.PI;
    }
    
    /* ------------------------------------------------------------------
     * Motion */
    
    /**
     * Rotates the object by a specified angle at a specified angular 
     * velocity, and waits until the rotation is complete.
     *
     * @param delta Angle to rotate over, in degrees
     * @param omega Angular velocity in degrees per second (its sign is 
     * ignored)
     */
    public void rotateRight(final double delta, double omega) {
        monitor.enter();
        try {
        	/** Create a condition that will only be true at the end of delta */
        	double oldOrientation = state.orientation;
        	// The goal is absolute and is measured from the orientation at the moment of the call.
        	// With delta 0 the condition is already true, yet the method still waits for one
        	// signal.
        	final double goal = oldOrientation + delta;
            Condition cond;
    
            /** Set spin according to delta */
            State newState = state.copy();          
            if (delta < 0) {
                newState.angularVelocity = - Math.abs(omega);
                cond = monitor.make_condition(new Assertion() {
                	public boolean assertion() {
                		// The condition fires only once the orientation reaches or passes the
                		// goal, so the test must be inclusive on the side of travel.
                		if(state.orientation <= goal) {
                			return true;
                		}
                		return false;
                	}
                });
            } else {
                newState.angularVelocity = Math.abs(omega);
                cond = monitor.make_condition(new Assertion() {
                	public boolean assertion() {
                		if(state.orientation >= goal) {
                			return true;
                		}
                		return false;
                	}
                });
            }
            // The condition is registered before the spin is applied. updateState() signals
            // conditions, so registering afterwards could miss an already-true signal.
            addCondition(cond);
            updateState(newState);
            cond.condition_wait();
            removeCondition(cond);
            // Setting the goal directly removes the overshoot from the last tick. The fields are
            // assigned in place, so no observers or repaint are triggered here.
            state.orientation = goal;
            state.angularVelocity = 0;
        } finally { 
            monitor.leave();
        }
	}
    
    /**
     * Rotates the object in the opposite direction of rotateRight.
     */
    public void rotateLeft(double delta, double omega) {
        rotateRight(-delta, omega);
    }

    /**
     * Moves the object forward (or backward depending on the sign of delta) 
     * by the specified distance at the given speed, and waits until the 
     * distance has been covered.
     */
    public void goForward(final double delta, double speedToGo) {
        monitor.enter();
        try {
        	/**
        	 * Before changing speed, make a condition so we know when delta has 
        	 * been reached.
        	 */            
            final Point2D.Double oldPosition = (Point2D.Double)state.position.clone();
            // The distance is measured along a straight line from the start, so a collision that
            // leaves speed at 0 means the condition is never met and the call blocks.
            Condition cond = monitor.make_condition(new Assertion() {
            	public boolean assertion() {
            		if(state.position.distance(oldPosition) > Math.abs(delta)) {
            			return true;
            		} else {
            			return false;
            		}
            	}
            });
            
            /* Set the new speed */
            State newState = state.copy();
            if (delta < 0) {
                // Only the sign of delta sets the direction; the sign of speedToGo is ignored.
                newState.speed = -Math.abs(speedToGo);
            } else {
                newState.speed = Math.abs(speedToGo);
            }
            newState.acceleration = 0;
            newState.angularVelocity = 0;
            updateState(newState);

            /* Wait until delta has been reached. */
            addCondition(cond);
            cond.condition_wait();
            removeCondition(cond);
                        
            /* Set the final position exactly. */
            double goalX = oldPosition.x + delta * Math.cos(orientationInRadians());
            double goalY = oldPosition.y + delta * Math.sin(orientationInRadians());
            newState = state.copy();
            newState.position.x = goalX;
            newState.position.y = goalY;
            newState.speed = 0;
            updateState(newState);
            
        } finally {
            monitor.leave();
        }
    }

}
