/*
 * Holds one ChromeDef for a chrome checkbox. Its label is the name, and its tooltip shows the
 * chrome's peak excitation and emission.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.ChromeDef;
import mibeLix.PanelWizard;

/* *
 * Action handler for the chrome checkboxes
 * 
 */
public class PWizardCheckChromeAction extends PWizardAction {
	
	private static final long serialVersionUID = 1L;
	ChromeDef cd;
    
    public PWizardCheckChromeAction(PWizardCommand cmd, PanelWizard wiz, String label, ChromeDef cdin) {
        // Appending the label gives each checkbox its own action command. For example, label "X"
        // gives "pwiz.fluorspanel.chromecheckbox.X".
        super(cmd.getActionCommand()+"."+label, wiz);
        cd=cdin;
        setName(label);
        setTip("peak excitation: "+cdin.getExcitation()+" -\tpeak emissions: "+cdin.getEmission());
    }
    
    // get the stored chromedef object
    public ChromeDef getChromeDef() {
    		return cd;
    }
    
	/**
	 * A click does nothing here. The checkbox only carries its ChromeDef for callers of
	 * getChromeDef.
	 */
	@Override
	public void doAction(ActionEvent e) {}
	
}
