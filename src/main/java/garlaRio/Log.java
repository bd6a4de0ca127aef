package garlaRio;

import javax.swing.JTextArea;

/**
 * The program's log, shown in its window.
 */
public class Log extends JTextArea {
	public Log() {
		// Prefers 8 rows of 40 columns. Only the program writes to it.
		super(8, 40);
		setEditable(false);
	}

	public void print(String s) {
		append(s);
	}

	public void println(String s) {
		append(s + "\n");
	}
}
