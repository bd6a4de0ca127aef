/*
 * Picks a controller from the first argument, builds the arena, log and thread counter they share,
 * and routes drag events from the arena into the log. The window is then built on the Swing event
 * thread, where every button, check box and typed key becomes a call to Controller.invoke with a
 * method name. Once the frame is visible, the controller's start-up names are invoked too.
 */
package garlaRio;

import torrilor.ArenaListener;
import torrilor.Grob;
import torrilor.GrobArena;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program: the arena, a controller's buttons and check boxes, its log and thread count.
 * Usage: TurtleGUI [zero|one]
 */
public class TurtleGUI {

	public static void main(String[] args) {
		// With no argument the "zero" controller is used.
		String name = args.length > 0 ? args[0] : "zero";
		GrobArena arena = new GrobArena();
		Log log = new Log();
		ThreadCounter threadCounter = new ThreadCounter();
		Controller controller;
		if (name.equals("zero")) controller = new TurtleController0(arena, log, threadCounter);
		else if (name.equals("one")) controller = new TurtleController1(arena, log, threadCounter);
		else {
			System.err.println("Unknown controller " + name + "; known: zero, one");
			System.exit(2);
			// System.exit does not return, but the compiler cannot know that, so this return keeps
			// controller definitely assigned for the lambda below.
			return;
		}
		arena.setListener(new ArenaListener() {
			public void mousePressed(Grob g) {}
			public void mouseReleased(Grob g) {}
			public void startDrag(Grob draggedGrob) {
				log.println("Drag started: " + draggedGrob);
			}
			public void endDrag(Grob draggedGrob, Grob target) {
				log.println("Drag ended on " + (target == null ? "none" : target));
			}
		});
		// Swing components are built and shown on the event dispatch thread, never on the main
		// thread.
		SwingUtilities.invokeLater(() -> show(controller, arena, log, threadCounter));
	}

	private static void show(Controller controller, GrobArena arena, Log log, ThreadCounter threadCounter) {
		// Zero rows with one column stacks the controls in a single column with as many rows as
		// needed.
		JPanel controls = new JPanel(new GridLayout(0, 1));
		for (String name : controller.buttons()) {
			JButton button = new JButton(name);
			button.addActionListener(e -> controller.invoke(name));
			controls.add(button);
		}
		for (String name : controller.checkBoxes()) {
			JCheckBox box = new JCheckBox(name);
			// The listener reads the box after it has toggled, so ticking a box named wiggle
			// invokes "wiggleOn" and clearing it invokes "wiggleOff".
			box.addActionListener(e -> controller.invoke(name + (box.isSelected() ? "On" : "Off")));
			controls.add(box);
		}
		// Keys typed anywhere in the window run the method named by the character.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			// Only KEY_TYPED counts, so one keystroke gives one call: typing a invokes method "a",
			// and a key with no method only logs "No method". Returning false lets the key reach
			// the focused component as usual.
			if (e.getID() == KeyEvent.KEY_TYPED) controller.invoke(String.valueOf(e.getKeyChar()));
			return false;
		});

		JFrame frame = new JFrame(controller.controllerName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(threadCounter, BorderLayout.NORTH);
		frame.add(arena, BorderLayout.CENTER);
		frame.add(controls, BorderLayout.EAST);
		frame.add(new JScrollPane(log), BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
		// Each start-up name gets a thread of its own from invoke, so these commands can run at
		// the same time rather than one after another.
		for (String name : controller.startUp()) controller.invoke(name);
	}
}
