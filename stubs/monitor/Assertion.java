// Stand-in for the outside `monitor` library, which no registry serves: only what this project calls.
package monitor;

/**
 * The test that a Condition waits for; subclasses say when it holds.
 */
public abstract class Assertion {
    public abstract boolean assertion();
}
