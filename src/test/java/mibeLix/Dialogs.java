/*
 * A daemon watcher thread looks at the open windows every 100 ms. Each dialog that has just
 * appeared is recorded as "title: message" in messages and then answered on the event thread with
 * the next queued Answer, or with CLOSE when the queue is empty. A test calls expect before the
 * action that opens dialogs, then checks messages and allAnswered. find walks the component tree
 * depth first and is used by the answers and by the other helpers.
 */
package mibeLix;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the program's modal dialogs from a watcher thread, in the order a test
 * scripts them, and records the title and message of each.
 */
final class Dialogs {

	/**
	 * One scripted response, run on the event dispatch thread with the dialog window the watcher
	 * found.
	 */
	interface Answer {
		void answer(Window dialog) throws Exception;
	}

	/**
	 * Synchronized because the watcher thread appends while the test thread reads. An entry holds
	 * the title, ": ", and the option pane's message, or nothing after the colon when the dialog
	 * has no pane.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private static final ConcurrentLinkedQueue<Answer> answers = new ConcurrentLinkedQueue<Answer>();
	/**
	 * Used only by the watcher thread. A dialog stays in this set while it is showing, so it is
	 * answered once; it is removed once hidden, so the same window is answered again the next time
	 * it is shown.
	 */
	private static final Set<Window> showing = new HashSet<Window>();

	static {
		// Started by the static initializer, so the first use of Dialogs starts the watching. As a
		// daemon thread it does not keep the JVM alive after the tests end.
		Thread watcher = new Thread(new Runnable() {
			public void run() {
				watch();
			}
		}, "dialogs");
		watcher.setDaemon(true);
		watcher.start();
	}

	private Dialogs() {
	}

	/** Forgets earlier answers and messages; then queues these answers. */
	static void expect(Answer... next) {
		// Clearing messages as well means the indices count from the dialogs opened after this
		// call: messages.get(1) is the second dialog shown.
		answers.clear();
		messages.clear();
		Collections.addAll(answers, next);
	}

	static boolean allAnswered() {
		return answers.isEmpty();
	}

	/** Closes the dialog; an option pane answers CLOSED_OPTION. */
	static final Answer CLOSE = new Answer() {
		public void answer(Window dialog) {
			JOptionPane pane = find(dialog, JOptionPane.class, null);
			if (pane != null) {
				// Setting the value makes the pane's own dialog close, and the show call that
				// opened it returns CLOSED_OPTION. Windows without a pane, such as a file chooser,
				// are disposed instead.
				pane.setValue(JOptionPane.CLOSED_OPTION);
			} else {
				dialog.dispose();
			}
		}
	};

	/** Answers an option pane with this value (an Integer option or one of its option objects). */
	static Answer choose(final Object value) {
		return new Answer() {
			public void answer(Window dialog) {
				// The value is what the pane's caller gets back, so an Integer such as YES_OPTION
				// or an option object such as the string "Lab" both work.
				find(dialog, JOptionPane.class, null).setValue(value);
			}
		};
	}

	static Answer input(final String text) {
		return new Answer() {
			public void answer(Window dialog) {
				JOptionPane pane = find(dialog, JOptionPane.class, null);
				// The input is set before the value because setting the value closes the dialog,
				// and the caller reads the input value after that.
				pane.setInputValue(text);
				pane.setValue(JOptionPane.OK_OPTION);
			}
		};
	}

	static Answer file(final File file) {
		return new Answer() {
			public void answer(Window dialog) {
				JFileChooser chooser = find(dialog, JFileChooser.class, null);
				// approveSelection closes the chooser as the approve button would, so the caller
				// gets APPROVE_OPTION with this file selected.
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	static AbstractButton button(Container root, final String text) {
		return find(root, AbstractButton.class, text);
	}

	/** The first component of that type (with that text, for a button) below root, or null. */
	static <T> T find(Component root, Class<T> type, String text) {
		// The cast to AbstractButton happens only when text is non-null, so a text should only be
		// given when type is a button type.
		if (type.isInstance(root) && (text == null || text.equals(((AbstractButton) root).getText()))) {
			return type.cast(root);
		}
		// Children are searched depth first in container order, and the first match in that order
		// is returned.
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void onEdt(Runnable runnable) {
		try {
			// Blocks until run has finished. An exception thrown inside run arrives wrapped by
			// invokeAndWait and is rethrown unchecked, so it fails the calling test.
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void watch() {
		while (true) {
			try {
				// A new dialog is seen up to 100 ms after it appears, and the loop checks it again
				// only after another pause.
				Thread.sleep(100);
				for (Window window : Window.getWindows()) {
					if (!window.isShowing()) {
						showing.remove(window);
					} else if (window instanceof Dialog && showing.add(window)) {
						// A further pause before the dialog's content is searched and answered.
						Thread.sleep(200);
						answer(window);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void answer(final Window window) throws Exception {
		JOptionPane pane = find(window, JOptionPane.class, null);
		// The message is recorded before answering, so it is kept even if the answer then fails.
		messages.add(((Dialog) window).getTitle() + ": " + (pane == null ? "" : String.valueOf(pane.getMessage())));
		Answer next = answers.poll();
		// With an empty queue the dialog is closed, so a dialog the test did not script cannot
		// leave the test thread blocked.
		final Answer answer = next == null ? CLOSE : next;
		// Components are touched on the event thread. A modal dialog keeps events running, so this
		// call completes, and the watcher waits here before it handles the next dialog.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					answer.answer(window);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
