/*
 * Shows the pages as cards in one frame beside a numbered list of steps; every move goes through
 * showStep, which highlights the step, sets the buttons, notifies observers and checks the page.
 */
package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Stand-in for the Wizard library's wizard, which is not served: steps through its pages in a frame
 * with Prev, Next, Finish and Cancel buttons, and tells its observers of each change of step.
 */
public class Wizard {

	private final WizardPage[] pages;
	private final WizardPage.WizardResultProducer producer;
	private final List<WizardObserver> observers = new ArrayList<WizardObserver>();
	private final ButtonManager buttonManager = new ButtonManager();
	private final CardLayout cards = new CardLayout();
	private final JPanel pagePanel = new JPanel(cards);
	private final JLabel problem = new JLabel(" ");
	private final JLabel[] stepLabels;
	private final JButton prev = new JButton("< Prev");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private JFrame window;
	private int current = -1;

	Wizard(WizardPage[] pages, WizardPage.WizardResultProducer producer) {
		this.pages = pages;
		this.producer = producer;
		stepLabels = new JLabel[pages.length];
	}

	public void addWizardObserver(WizardObserver observer) {
		observers.add(observer);
	}

	public String getCurrentStep() {
		return current < 0 ? null : pages[current].stepId;
	}

	public String[] getAllSteps() {
		String[] steps = new String[pages.length];
		for (int i = 0; i < pages.length; i++) {
			steps[i] = pages[i].stepId;
		}
		return steps;
	}

	public ButtonManager getButtonManager() {
		return buttonManager;
	}

	/** Gives the wizard's frame and steps it back. */
	public class ButtonManager {

		public JFrame getWindow() {
			return window;
		}

		public void processPrev() {
			if (current > 0) {
				showStep(current - 1);
			}
		}
	}

	/** Shows the wizard in a frame of the rectangle's size, on its first step, and returns. */
	public void show(Rectangle bounds) {
		window = new JFrame();
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
			}
		});
		JPanel steps = new JPanel(new GridLayout(pages.length, 1));
		steps.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int i = 0; i < pages.length; i++) {
			pagePanel.add(pages[i], pages[i].stepId);
			stepLabels[i] = new JLabel((i + 1) + ". " + pages[i].description);
			steps.add(stepLabels[i]);
		}
		JButton cancel = new JButton("Cancel");
		prev.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				buttonManager.processPrev();
			}
		});
		next.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (current < pages.length - 1 && validateCurrent()) {
					showStep(current + 1);
				}
			}
		});
		finish.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// In this stub, finish and cancel get an empty map, unlike the Wizard library,
					// which passes the values gathered from the pages.
					producer.finish(new HashMap<Object, Object>());
				} catch (WizardException ex) {
					JOptionPane.showMessageDialog(window, ex.getLocalizedMessage());
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(prev);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(problem, BorderLayout.WEST);
		bottom.add(buttons, BorderLayout.EAST);
		window.getContentPane().add(steps, BorderLayout.WEST);
		window.getContentPane().add(pagePanel, BorderLayout.CENTER);
		window.getContentPane().add(bottom, BorderLayout.SOUTH);
		window.setBounds(bounds);
		window.setLocationRelativeTo(null);
		window.setVisible(true);
		showStep(0);
	}

	private void cancel() {
		if (producer.cancel(new HashMap<Object, Object>())) {
			window.dispose();
		}
	}

	/** Shows the page's problem, if it has one; true when it has none. */
	private boolean validateCurrent() {
		String message = pages[current].validateContents(null, null);
		problem.setText(message == null ? " " : message);
		return message == null;
	}

	private void showStep(int step) {
		if (current >= 0) {
			stepLabels[current].setText((current + 1) + ". " + pages[current].description);
		}
		current = step;
		stepLabels[step].setText("<html><font color=blue>" + (step + 1) + ". " + pages[step].description + "</font></html>");
		cards.show(pagePanel, pages[step].stepId);
		prev.setEnabled(step > 0);
		next.setEnabled(step < pages.length - 1);
		finish.setEnabled(step == pages.length - 1);
		// Only selectionChanged is ever fired in this stub; stepsChanged and navigabilityChanged
		// are never called.
		for (WizardObserver observer : observers) {
			observer.selectionChanged(this);
		}
		validateCurrent();
	}
}
