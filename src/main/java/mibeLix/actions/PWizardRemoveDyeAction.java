package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

public class PWizardRemoveDyeAction extends PWizardAction {
	private static final long serialVersionUID = 1L;
	
	public PWizardRemoveDyeAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		this.setName("Remove");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		fWiz.getDyePage().removeDyeAction();
	}
	
	/**
	 * Returns the dye selected in the selected dye list, or null if nothing is selected
	 */
	public String addExtraInfo()
	{
		// getSelectedIndex is -1 when nothing is selected, so the list value is read only for a
		// real selection.
		if (fWiz.getDyePage().getSelectedDyeList().getSelectedIndex() > -1)
		{
			return (String) fWiz.getDyePage().getSelectedDyeList().getSelectedValue();
		} else
		{
			return null;
		}
	}
}
