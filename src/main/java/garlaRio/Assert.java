package garlaRio;

/**
 * Checks that stop the program with a message when they fail.
 */
public class Assert {
	/**
	 * Throws by itself, so the check runs even when the JVM runs without -ea.
	 */
	public static void assertTrue(boolean condition, String message) {
		if (!condition) throw new AssertionError(message);
	}
}
