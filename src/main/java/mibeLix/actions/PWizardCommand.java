/*
 * Lists every wizard command, each tied to a fixed dotted string that serves as its action
 * command. Actions pass a constant to the FJAction constructor, or build a longer string from
 * getActionCommand, as the chrome and detector actions do by adding "." and a label. match
 * compares a string against the stored command, and no command supplies an icon.
 */
package mibeLix.actions;

import com.treestar.lib.gui.actions.ActionCommand;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

public enum PWizardCommand implements ActionCommand {
    STARTNEWPANEL("pwiz.welcomepanel.startnewpanel"),
    UPLOADPANEL("pwiz.finalizepanel.uploadpanel"),
    LOGIN("pwiz.welcomepanel.login"),
    EDITSAVEDPANEL("pwiz.welcomepanel.editsavedpanel"),
    VIEWCUSTOMDATABASE("pwiz.welcomepanel.viewcustomedatabase"),
    VIEWALLREAGENTS("pwiz.welcomepanel.viewallreagents"),
    ADDFIELD("pwiz.welcomepanel.addadditionalfield"),
    CYTOMETERSELECTED("pwiz.cytometerpanel.cytometerselected"),
    CUSTOMCYTOMETERDROPPED("pwiz.configpanel.customcytometerdropped"),
    OPENSAVEDCONFIG("pwiz.configpanel.opensavedconfig"),
    QUESTIONBUTTON("pwiz.questionbutton"),
    SAVEBUTTON("pwiz.savebutton"),
    CHOOSEDETECTORDIALOG("pwiz.choosedetector"),
    CHECKCHROME("pwiz.fluorspanel.chromecheckbox"),
    ADDDYE("pwiz.fluorspanel.adddye"),
    REMOVEDYE("pwiz.fluorspanel.removedye"),
    SELECTSPECIES("pwiz.targetpanel.selectspecies"),
    ADDTARGET("pwiz.targetpanel.addtarget"),
    REMOVETARGET("pwiz.targetpanel.removetarget"),
    ADDREAGENT("pwiz.conjugatinspanel.addreagent"),
    REMOVEREAGENT("pwiz.conjugationspanel.removereagent"),
    SECONDARYCHROMEDIALOG("pwiz.conjugationspanel.usesecondarychrome"),
    CLEARASSIGNMENT("pwiz.summarypanel.clearassignment"),
    ASSIGNDUMP("pwiz.summarypanel.assigndump"),
    ASSIGNCUSTOM("pwiz.summarypanel.assigncustom"),
    PRINTPANEL("pwiz.finalizepanel.printpanel"),
    ORDERREAGENTS("pwiz.finalizepanel.orderreagents"),
    SAVECSV("pwiz.finalizepanel.savecsv");
	
    // Constructor for PWizardCommands, takes in the action name as a String
	private PWizardCommand(String command){
		actionCommand=command;
	}
	
	/**
	 * Set once by the constructor and never changed, so each constant's command is fixed.
	 */
	private final String actionCommand;
	
	// Returns the action command string of this command
	public String getActionCommand() {
		return this.actionCommand;
	}

	// Matching function for the action commands
    public boolean match(String cmd) {
        return actionCommand.equals(cmd);
}

	@Override
	public ResizableIcon getResizableIcon() {
		return null;
	}

}
