/*
 * Connects the conjugations panel's add button to the conjugations page. addExtraInfo describes
 * the selected reagent row by its vendor and catalog columns.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import mibeLix.PanelWizard;

/* *
 * Action handler for the add button on the conjugations panel
 * 
 */
public class PWizardAddReagentAction extends PWizardAction {

	private static final long serialVersionUID = 1L;

	public PWizardAddReagentAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		setName("Add");
	}

	@Override
	public void doAction(ActionEvent e) {
		fWiz.getConjugationsPage().addSelection();
	}

	public String addExtraInfo() {
		JTable reagents = fWiz.getConjugationsPage().getReagentTable();
		int curRow = reagents.getSelectedRow();
		// The row must be selected (index 0 or more) and must have a non-null first column.
		// Otherwise the result is null.
		if(!(curRow<0)&&reagents.getValueAt(curRow, 0)!=null) {
			String vendor = (String)reagents.getValueAt(curRow, 5);
			String catalog = (String)reagents.getValueAt(curRow, 6);
			// Joins column 5 and column 6 with a dash. For example, vendor "V" and catalog "42"
			// give "V-42".
			return vendor+"-"+catalog;
		}
		return null;
	}

}
