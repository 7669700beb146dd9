/*
 * Holds the wizard and builds the wizard's standard set of actions against it when the base
 * manager asks for them.
 */
package mibeLix.actions;

import com.treestar.lib.gui.actions.AbstractActionManager;

import mibeLix.PanelWizard;

public class PanelWizardActionManager extends AbstractActionManager {

	private PanelWizard fWiz;
	
	public PanelWizardActionManager(PanelWizard panelWizard) {
		fWiz = panelWizard;
	}

	@Override
	public void createActions() {
		new PWizardAddFieldAction(PWizardCommand.ADDFIELD,fWiz);
		new PWizardCytometerDroppedAction(PWizardCommand.CUSTOMCYTOMETERDROPPED,fWiz);
		new PWizardAddDyeAction(PWizardCommand.ADDDYE,fWiz);
		new PWizardRemoveDyeAction(PWizardCommand.REMOVEDYE,fWiz);
		new PWizardSelectSpeciesAction(PWizardCommand.SELECTSPECIES,fWiz);
		new PWizardAddTargetAction(PWizardCommand.ADDTARGET,fWiz);
		new PWizardRemoveTargetAction(PWizardCommand.REMOVETARGET,fWiz);
		new PWizardAddReagentAction(PWizardCommand.ADDREAGENT,fWiz);
		new PWizardRemoveReagentAction(PWizardCommand.REMOVEREAGENT,fWiz);
		new PWizardChooceSecondary(PWizardCommand.SECONDARYCHROMEDIALOG,fWiz);
	}
}
