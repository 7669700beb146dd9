package mibeLix.actions;

import com.treestar.lib.gui.actions.FJAction;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

/**
 * This class is used to initialize the actions for the wizard components.
 */
public abstract class PWizardAction extends FJAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Owning wizard; subclasses reach every page through it, so it is set in both constructors.
	 */
	PanelWizard fWiz;
    
    // Constructor for the command interface, action manager, and background driver
    public PWizardAction(PWizardCommand cmd, PanelWizard wiz) {
        // Registers with the wizard's action manager, so wiz must be non-null here.
        super(cmd, wiz.getActionManager());
        fWiz = wiz;
    }
    
    // Constructor for the command interface, action manager, and background driver
    public PWizardAction(String actionString, PanelWizard wiz) {
        super(actionString, wiz.getActionManager());
        fWiz = wiz;
    }

	@Override
	public abstract void doAction(ActionEvent e);
}
