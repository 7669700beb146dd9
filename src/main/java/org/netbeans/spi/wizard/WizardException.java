package org.netbeans.spi.wizard;

/**
 * Throw out of a push-style custom component panel or a WizardPage's
 * validate method to abort the wizard with an error message.
 */
public final class WizardException extends Exception {
	private final String localizedMessage;

	private final String step;

	/**
	 * Set the error message shown to the user when rethrowing
	 *
	 * @param localizedMessage An error that will be presented to the user,
	 *                         in the locale appropriate for the context in which it is presented.  Some effort
	 *                         by the caller may be needed to ensure that the locale of the user is as
	 *                         expected.
	 * @param stepToReturnTo   The step the wizard should return to
	 */
	public WizardException ( String localizedMessage, String stepToReturnTo ) {
		// The fixed detail text is what getMessage returns; the user-facing text comes only from
		// getLocalizedMessage, which is overridden below.
		super ( "wizardException" );
		this.localizedMessage = localizedMessage;
		this.step = stepToReturnTo;
	}

	public WizardException ( String localizedMessage ) {
		// Without a step to return to, the step is set to this fixed marker string rather than
		// null.
		this ( localizedMessage, "_#UndeterminedStep" );
	}

	/**
	 * Overridden to return the specified localized message.
	 */
	@Override
	public String getLocalizedMessage () {
		return localizedMessage;
	}

	public String getStepToReturnTo () {
		return step;
	}
}
