package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.DetectorDef;
import mibeLix.Page;
import mibeLix.PanelWizard;

// The action that gets triggered by the assign dump channel button
public class PWizardAssignDumpAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private static final String ASSIGNDUMPTEXT = "Assign Dump Channel";
    private DetectorDef detector;
    private Page page;

    public PWizardAssignDumpAction(PWizardCommand cmd, PanelWizard wiz, DetectorDef d, Page p) {
        super(cmd, wiz);
        setName("");
        setTip(ASSIGNDUMPTEXT);
        detector=d;
        page=p;
    }

    // When clicked, leave a flag in the panelElement so that it is a dump channel
    public void doAction(ActionEvent e) {
    		// The flag is set on the detector and also written into the panel element with its
    		// current assignment, so both agree before the UI is rebuilt.
    		detector.setDump(true);
    		PanelWizard.getPanelElement().updateDetectorElement(true, true, detector.getChrome(), 
    				detector.getSecondary(), detector.getTarget(), 
    				detector.getLaser().getFreq(), detector.getFrequency(), detector.getBandwidth());
    		page.getLaserUI().generateLaserUI(true);
    }
}
