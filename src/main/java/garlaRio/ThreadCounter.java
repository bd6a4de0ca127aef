package garlaRio;

import javax.swing.JLabel;

/**
 * Shows how many command threads are running.
 */
public class ThreadCounter extends JLabel {
	private int running = 0;

	public ThreadCounter() {
		// Sets the first text, "Running threads: 0", which tests poll for.
		add(0);
	}

	/**
	 * Command threads add and remove concurrently, so the update is synchronized.
	 */
	synchronized void add(int delta) {
		running += delta;
		setText("Running threads: " + running);
	}
}
