package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PWizardQuery;
import mibeLix.Page;
import mibeLix.PanelWizard;

/**
 * Action for the upload button; hands the stored page to PWizardQuery so the
 * panel can be published to the account.
 */
public class PWizardUploadPanelAction extends PWizardAction {
	private static final String UPLOADTEXT="Upload";
	private static final long serialVersionUID = 1L;
	Page page;
    private static final String UPLOADHINT = "Publish the panel to your account at panelsite.example";
	
	public PWizardUploadPanelAction(PWizardCommand cmd, PanelWizard wiz, Page p) {
		super(cmd, wiz);
		page=p;
		setTip(UPLOADHINT);
		setName(UPLOADTEXT);
	}

	@Override
	public void doAction(ActionEvent e) {
		// Uploads the page given at construction on every press; "panels" is passed unchanged to
		// PWizardQuery.upload.
		PWizardQuery.upload("panels", page);
	}

}
