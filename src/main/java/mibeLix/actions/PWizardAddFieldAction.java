/*
 * Lets the user add up to three custom labelled fields to the welcome page. Each click asks for a
 * label and shows the first hidden slot, so slots fill in order 1, 2, 3. Once slot 3 is visible,
 * further clicks only show a message.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import mibeLix.PanelWizard;

public class PWizardAddFieldAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private static final String DIALOGTEXT="Maximum Custom Fields Already Used";
	private static final String INPUTDIALOGTEXT="Enter Custom Field Label";
	private static final String ADDFIELDTEXT = "Add an additional field";

	public PWizardAddFieldAction(PWizardCommand cmd, PanelWizard wiz) {
        super (cmd, wiz);
        setName(ADDFIELDTEXT);
    }

    // Do this upon action
    public void doAction(ActionEvent e) {
    		            
    		// Because the slots fill in order, a visible third slot means all three are in use.
    		if(fWiz.getWelcomePage().getAdd3().isVisible()) {
            JOptionPane.showMessageDialog(fWiz.getWelcomePage(),
                    DIALOGTEXT);
        } else {
            // showInputDialog returns null when cancelled, which leaves the slots unchanged. An
            // empty label is not null, so it still fills a slot.
            String label = JOptionPane.showInputDialog(INPUTDIALOGTEXT);
            if(label!=null) {
                // Each slot's label and field are made visible together, so checking the field
                // alone tells whether the slot is taken.
                if(!fWiz.getWelcomePage().getAdd1().isVisible()) {
                    fWiz.getWelcomePage().getAdd1Label().setText(label);
                    fWiz.getWelcomePage().getAdd1Label().setVisible(true);
                    fWiz.getWelcomePage().getAdd1().setVisible(true);
                } else if(!fWiz.getWelcomePage().getAdd2().isVisible()) {
                    fWiz.getWelcomePage().getAdd2Label().setText(label);
                    fWiz.getWelcomePage().getAdd2Label().setVisible(true);
                    fWiz.getWelcomePage().getAdd2().setVisible(true);
                } else if(!fWiz.getWelcomePage().getAdd3().isVisible()) {
                    fWiz.getWelcomePage().getAdd3Label().setText(label);
                    fWiz.getWelcomePage().getAdd3Label().setVisible(true);
                    fWiz.getWelcomePage().getAdd3().setVisible(true);
                }
            }
        }
    }

}
