/*
 * Save-to-CSV button that exports the page it was given when it was built, whatever step the
 * wizard is showing when it is clicked.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardSaveAsCSVAction extends PWizardAction
{
	
	private static final long serialVersionUID = 1L;
	private static final String CSVTEXT = "Save To CSV";
	private static final String CSVHINT = "Save your current selections to a CSV file";
	private Page page;
	
	public PWizardSaveAsCSVAction(PWizardCommand cmd, PanelWizard wiz, Page p)
	{
		super(cmd,wiz);
		page = p;
		this.setTip(CSVHINT);
		this.setName(CSVTEXT);
	}

	@Override
	public void doAction(ActionEvent e)
	{
		// The export itself is done by the static exportAs, with "csv" as the format.
		PanelWizard.exportAs("csv",page);
	}

}
