package org.netbeans.api.wizard;

import java.awt.Rectangle;

import org.netbeans.spi.wizard.Wizard;

/** Stand-in for the Wizard library's displayer, which is not served: shows a wizard in a frame. */
public class WizardDisplayer {

	/**
	 * Returns null at once, unlike the library, which waits for the wizard to end and gives
	 * finish's result.
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds) {
		wizard.show(bounds);
		return null;
	}
}
