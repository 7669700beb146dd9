/*
 * Handles the Submit and Cancel buttons of the choose-detector dialog. On Submit, each checked
 * box's command gives a laser frequency, a detector centre and a bandwidth. Every detector in the
 * panel element that matches all three is then filled with this action's fluor, secondary and
 * target. Both buttons close the dialog.
 */
package mibeLix.actions;

import com.treestar.lib.parsing.ParseUtil;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

import mibeLix.DetectorDef;
import mibeLix.Page;
import mibeLix.PanelWizard;

/* *
 * Action handler for the choose detector dialog
 * 
 */
public class PWizardChooseDetectorAction extends PWizardAction {
	private JDialog detectorDialog;
	private String fluor;
	private String secondary;
	private String target;
	private List<JCheckBox> bGroup;

	private static final long serialVersionUID = 1L;

	public PWizardChooseDetectorAction(PWizardCommand cmd, PanelWizard wiz, List<JCheckBox> bg, 
			JDialog match, String name, String d, String s, String t, boolean dye) {
		// Adding the button name keeps the Submit and Cancel instances' commands distinct.
		super(cmd.getActionCommand()+"."+name, wiz);
		detectorDialog=match;
		fluor=d;
		secondary=s;
		target=t;
		bGroup=bg;
		setName(name);
	}

	@Override
	public void doAction(ActionEvent e) {
		// The event source must be a JButton, or the cast fails. The branch is chosen by the
		// button's text, and any other text does nothing.
		String button=((JButton)e.getSource()).getText();
		// If the submit button, get the info from the checkboxes
		if("Cancel".equals(button)) {
			detectorDialog.dispose();
		} else if("Submit".equals(button)) {
			for(JCheckBox jcb : bGroup) {
				if(jcb.isSelected()) {
					String action = jcb.getActionCommand().trim();
					int laserFrequency=0;
					String detector="";
                    
					// The checkbox command has the form "laser:detector". For example, "488:
					// 530/30" gives laserFrequency 488 and detector "530/30". Without a colon, the
					// values stay 0 and "", and no frequency is parsed below.
					if(action.contains(":")) {
						laserFrequency=ParseUtil.getInteger(action.substring(0, jcb.getActionCommand().indexOf(":")));
                        detector=action.substring(jcb.getActionCommand().indexOf(":")+1, jcb.getActionCommand().length()).trim();
					}
					int detectorFrequency=0;
					int detectorBandwidth=0;
					// "530/30" gives frequency 530 and bandwidth 30. A detector text that contains
					// "LP", such as "655/LP", takes PanelWizard.LP_MAX as its bandwidth instead of
					// parsing it.
					if(detector.contains("/")) {
						detectorFrequency=ParseUtil.getInteger(detector.substring(0, detector.indexOf("/")));
						if(detector.contains("LP")) {
							detectorBandwidth=PanelWizard.LP_MAX;
						} else {
							detectorBandwidth=ParseUtil.getInteger(detector.substring(detector.indexOf("/")+1, detector.length()));
						}
					}
					// go through the detectors, if one with this matching info is found
					// add the data to the panel
					for(DetectorDef d : PanelWizard.getPanelElement().getDetectorList()) {
						int bandwidth=0;
						// A stored bandwidth of "LP" is mapped to LP_MAX in the same way, so it
						// can be compared with the checkbox value.
						if(!"LP".equals(d.getBandwidth())) {
							bandwidth=ParseUtil.getInteger(d.getBandwidth());
						} else {
							bandwidth=PanelWizard.LP_MAX;
						}
						// Every detector that matches is updated, not just the first one.
						// Page.detectorfilled ends up holding the last match. The detector's own
						// dump flag is kept.
						if(d.getFrequency()==detectorFrequency&&bandwidth==detectorBandwidth&&
								d.getLaser().getFreq()==laserFrequency) {
							PanelWizard.getPanelElement().updateDetectorElement(true, d.isDump(), fluor, secondary, target, 
								d.getLaser().getFreq(), d.getFrequency(), d.getBandwidth());
							Page.detectorfilled=d;
						}
					}
				}
			}
			// The dialog is disposed only after all selected checkboxes have been processed.
			detectorDialog.dispose();
		}
	} 

}
