// Stand-in for the outside `monitor` library, which no registry serves: only what this project calls.
package monitor;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Lets one thread at a time run between enter() and leave().
 */
public class Monitor {
    private final ReentrantLock lock = new ReentrantLock();

    public void enter() {
        lock.lock();
    }

    public void leave() {
        lock.unlock();
    }

    public Condition make_condition(Assertion assertion) {
        return new Condition(lock.newCondition(), assertion);
    }
}
