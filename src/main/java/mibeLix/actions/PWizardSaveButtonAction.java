/*
 * Save button for one page, which exports its fixed page in the "wiz" format through the static
 * exportAs.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardSaveButtonAction extends PWizardAction
{
	
	private static final long serialVersionUID = 1L;
	
	private Page page;
	
	public PWizardSaveButtonAction(PWizardCommand cmd, PanelWizard wiz, String k, Page p)
	{
		// The page key is added to the command so that each page's save button gets a separate
		// command.
		super(cmd.getActionCommand() + ".page" + k,wiz);
		page = p;
		this.setName("Save");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		PanelWizard.exportAs("wiz",page);
	}
}
