// Stand-in for the outside `monitor` library, which no registry serves: only what this project calls.
package monitor;

/**
 * A condition of a Monitor, used only by a thread that holds the monitor. A waiter is woken by a
 * signal that finds the assertion true.
 */
public class Condition {
    private final java.util.concurrent.locks.Condition queue;
    private final Assertion assertion;
    private boolean waiting = false;

    Condition(java.util.concurrent.locks.Condition queue, Assertion assertion) {
        this.queue = queue;
        this.assertion = assertion;
    }

    /** Give the monitor up until a signal finds the assertion true, then hold it again. */
    public void condition_wait() {
        waiting = true;
        while (waiting) {
            queue.awaitUninterruptibly();
        }
    }

    /** Wake the waiter, if there is one, when the assertion is true. */
    public void conditional_condition_signal() {
        if (waiting && assertion.assertion()) {
            waiting = false;
            queue.signal();
        }
    }
}
