/*
 * Help button for one wizard page, which opens the question dialog of whichever page the wizard is
 * currently on.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

public class PWizardQuestionButtonAction extends PWizardAction
{
	private static final long serialVersionUID = 1L;
	
	public PWizardQuestionButtonAction(PWizardCommand cmd, PanelWizard wiz, String k) {
		// Adding ".page" and the key gives each page its own command, so a key of "2" becomes the
		// base command plus ".page2".
		super(cmd.getActionCommand() + ".page" + k, wiz);
		this.setName("Help");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		fWiz.getPageByID(fWiz.getWizard().getCurrentStep()).showQuestionDialog();
	}

}
