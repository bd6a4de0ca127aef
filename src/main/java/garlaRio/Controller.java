package garlaRio;

import torrilor.GrobArena;

import java.lang.reflect.Method;

/**
 * Base of the controllers: the GUI runs their public no-argument methods by name.
 */
public abstract class Controller {
	protected GrobArena arena;
	protected Log log;
	private ThreadCounter threadCounter;

	public Controller(GrobArena arena, Log log, ThreadCounter threadCounter) {
		this.arena = arena;
		this.log = log;
		this.threadCounter = threadCounter;
	}

	public abstract String controllerName();

	public abstract String[] buttons();

	public abstract String[] checkBoxes();

	public abstract String[] startUp();

	/**
	 * Runs the public no-argument method of that name on a thread of its own, counted while it runs.
	 */
	public void invoke(String name) {
		Method method;
		try {
			// getMethod finds only public methods with no parameters, inherited ones included. A
			// name with arguments is logged as missing.
			method = getClass().getMethod(name);
		} catch (NoSuchMethodException e) {
			log.println("No method " + name);
			return;
		}
		// Counted before the thread starts, so a waiter that sees zero right after invoke cannot
		// miss this run.
		threadCounter.add(1);
		new Thread(() -> {
			try {
				method.invoke(this);
			} catch (ReflectiveOperationException e) {
				// The method's own exceptions arrive wrapped. getCause logs the thrown one, and
				// finally still takes the count back down.
				log.println(name + " failed: " + e.getCause());
			} finally {
				threadCounter.add(-1);
			}
		}).start();
	}

	public void pause(double seconds) {
		try {
			// The cast truncates, so 0.0015 s sleeps 1 ms. An interrupt ends the pause early
			// without an error.
			Thread.sleep((long) (seconds * 1000));
		} catch (InterruptedException e) {
		}
	}
}
