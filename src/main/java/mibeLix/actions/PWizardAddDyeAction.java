/*
 * Connects the dye panel's add button to the dye page. A click asks that page to add a dye, and
 * addExtraInfo reports which dye is selected in the list.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

/* *
 * Action handler for the add button on the dye panel
 * 
 */
public class PWizardAddDyeAction extends PWizardAction {

	private static final long serialVersionUID = 1L;

	public PWizardAddDyeAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		setName("Add");

	}

	@Override
	public void doAction(ActionEvent e) {
		fWiz.getDyePage().addDyeAction();
	}

	/**
	 * Returns the selected dye's text, or null when the list has no selection (index -1).
	 */
	public String addExtraInfo() {
		if(fWiz.getDyePage().getDyeList().getSelectedIndex()>-1) {
			return (String) fWiz.getDyePage().getDyeList().getSelectedValue();
		}
		return null;
	}


}
