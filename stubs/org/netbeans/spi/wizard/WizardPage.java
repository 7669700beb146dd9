package org.netbeans.spi.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Stand-in for the Wizard library's page, which is not served: a panel with a BorderLayout, a step
 * id and a description. Only the members the project calls.
 */
public class WizardPage extends JPanel {

	private static final long serialVersionUID = 1L;
	final String stepId;
	final String description;

	public WizardPage(String stepId, String description) {
		super(new BorderLayout());
		this.stepId = stepId;
		this.description = description;
	}

	/** Why the wizard may not go on from this page, or null. */
	protected String validateContents(Component component, Object event) {
		return null;
	}

	public static Wizard createWizard(WizardPage[] pages, WizardResultProducer producer) {
		return new Wizard(pages, producer);
	}

	/** Finishes or cancels the wizard. */
	public interface WizardResultProducer {

		Object finish(Map wizardData) throws WizardException;

		boolean cancel(Map settings);
	}
}
