/*
 * The Ok button of the secondary-chrome dialog. A click passes control to the conjugations page,
 * and addExtraInfo reports the selected fluor.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import javax.swing.JList;

import mibeLix.PanelWizard;

public class PWizardChooceSecondary extends PWizardAction {

	private static final long serialVersionUID = 1L;

	public PWizardChooceSecondary(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		setName("Ok");
	}

	@Override
	public void doAction(ActionEvent e) {
		fWiz.getConjugationsPage().okSecondaryDialog();
	}
	
	/**
	 * Returns the selected fluor's text, or null when the list has no selection.
	 */
	public String addExtraInfo() {
		JList fluorlist = fWiz.getConjugationsPage().getFluorList();
		if(fluorlist.getSelectedIndex()>-1) {
			return (String) fluorlist.getSelectedValue();
		}
		return null;
	}

}
