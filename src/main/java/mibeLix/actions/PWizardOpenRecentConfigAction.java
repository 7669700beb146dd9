/*
 * The "Open Recent" button on the config page. A click asks that page to open a cytometer
 * configuration.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

public class PWizardOpenRecentConfigAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private static final String BUTTONLABEL = "Open Recent";

	public PWizardOpenRecentConfigAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		setName(BUTTONLABEL);
	}

	@Override
	public void doAction(ActionEvent e) {
		fWiz.getConfigPage().openCytoConfig();
	}

}
