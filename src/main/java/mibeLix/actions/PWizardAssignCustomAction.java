/*
 * Summary-panel button bound to one detector on one page. A click marks that detector as custom
 * through the page's laser UI and then redraws the UI.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.DetectorDef;
import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardAssignCustomAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private DetectorDef detector;
    private Page page;

    public PWizardAssignCustomAction(PWizardCommand cmd, PanelWizard wiz, DetectorDef d, Page p) {
        super(cmd, wiz);
        setName("");
        detector=d;
        page=p;
    }

    // What to do when clicked
    public void doAction(ActionEvent e) {
        page.getLaserUI().assignCustom(detector);
        // The redraw must come after assignCustom so that the new assignment appears on screen.
        page.getLaserUI().generateLaserUI(true);
    }
}
