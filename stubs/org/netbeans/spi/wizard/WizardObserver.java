package org.netbeans.spi.wizard;

/** Stand-in for the Wizard library's observer, which is not served: hears the wizard's changes. */
public interface WizardObserver {

	void stepsChanged(Wizard wizard);

	void navigabilityChanged(Wizard wizard);

	void selectionChanged(Wizard wizard);
}
