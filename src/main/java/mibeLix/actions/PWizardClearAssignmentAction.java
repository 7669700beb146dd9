/*
 * Remove button for one assignment on a summary page. It stores the fluor, secondary and target it
 * was created for, and a click removes the matching channel from the page and then redraws the
 * laser UI.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardClearAssignmentAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private static final String REMOVEASSIGNMENTTIP = "Click to remove assignment";
	private String fluor;
    private String secondary;
    private String target;
    private Page page;

    public PWizardClearAssignmentAction(PWizardCommand cmd, PanelWizard wiz, String f, String s, String t, Page p) {
        super(cmd, wiz);
        setName("");
        setTip(REMOVEASSIGNMENTTIP);
        fluor=f;
        target=t;
        secondary=s;
        page=p;
    }

    // When clicked, remove all detectors with these assignments from the panel element
    public void doAction(ActionEvent e) {
        page.removeChannel(fluor, secondary, target);
        // The redraw follows the removal so the UI no longer shows the cleared channel.
        page.getLaserUI().generateLaserUI(true);
    }
}
