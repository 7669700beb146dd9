/*
 * Action for the custom cytometer drop. A click does nothing, and addExtraInfo describes the
 * cytometer currently stored in the panel element.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelElementStructure;
import mibeLix.PanelWizard;

public class PWizardCytometerDroppedAction extends PWizardAction {

	private static final long serialVersionUID = 1L;

	public PWizardCytometerDroppedAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		
	}

	@Override
	public void doAction(ActionEvent e) {
		// does nothing
	}
	
	// Returns the cytometer's manufacturer and model
	public String addExtraInfo() {
		String model=PanelWizard.getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
		String manufacturer=PanelWizard.getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
		return manufacturer+" : "+model;
	}

}
