/*
 * Connects the target panel's "Add >>" button to the target page. addExtraInfo reports the target
 * list's current selection.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

/* *
 * Action handler for the add button on the target panel
 * 
 */
public class PWizardAddTargetAction extends PWizardAction {
	private static final long serialVersionUID = 1L;

	public PWizardAddTargetAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		setName("Add >>");

	}

	@Override
	public void doAction(ActionEvent e) {
		fWiz.getTargetPage().addTargetAction();
		 
	}

	/**
	 * Returns the selected target's text, or null when nothing is selected.
	 */
	public String addExtraInfo() {
		if(fWiz.getTargetPage().getTargetList().getSelectedIndex()>-1) {
			return (String) fWiz.getTargetPage().getTargetList().getSelectedValue();
		}
		return null;
	}
	
	
	
}
