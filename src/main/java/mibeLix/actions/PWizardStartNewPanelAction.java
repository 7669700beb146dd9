package mibeLix.actions;

import com.treestar.lib.xml.SElement;

import java.awt.event.ActionEvent;

import mibeLix.PanelElement;
import mibeLix.PanelWizard;

/**
 * Resets the wizard to an empty panel, keeping only the fluorish element of the old one.
 */
public class PWizardStartNewPanelAction extends PWizardAction {

	/**
	 * Removes saved panel and starts an empty one. 
	 */
	
	private static final long serialVersionUID = 1L;
	private static final String TOOLTIP = "Will clear previously saved settings";
	private static final String BUTTONLABEL = "Start New Panel";
	
	public PWizardStartNewPanelAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		this.setTip(TOOLTIP);
		this.setName(BUTTONLABEL);
	}

	@Override
	public void doAction(ActionEvent e) 
	{
		//creates a new panel, but with the old site metadata
		SElement fluorish = PanelWizard.getPanelElement().getFluorishElement();
		// fluorish must be read from the old panel before this call replaces the panel element.
		PanelWizard.setPanelElement(PanelElement.creatNewPanelElement(fluorish));
		//resets additional fields
		fWiz.getWelcomePage().clearAdditionalFields();
		//reloads the welcome page from the new panel
		fWiz.getWelcomePage().loadPanel();
		//resets vendor tabs
		fWiz.getCytometerPage().reloadVendorTabs();
		//reset the skip Dyes
		fWiz.resetSkip();
	}

}
