/*
 * Removes the selected conjugation through the conjugations page, and describes that selection as
 * vendor and catalog taken from the conjugation table.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import mibeLix.PanelWizard;

public class PWizardRemoveReagentAction extends PWizardAction {
	
	private static final long serialVersionUID = 1L;
	
	public PWizardRemoveReagentAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		this.setName("Remove");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		fWiz.getConjugationsPage().removeSelection();
	}
	
	/**
	 * Returns "vendor-catalog" of the selected conjugation row, or null if no row is selected
	 */
	public String addExtraInfo()
	{
		JTable conjugations = fWiz.getConjugationsPage().getConjugationTable();
		int curRow = conjugations.getSelectedRow();
		// A row counts as selected only if getSelectedRow is not -1 and its first column is
		// non-null, so a row with an empty first cell also gives null.
		if (curRow >= 0 && conjugations.getValueAt(curRow,0) != null)
		{
			String vendor = (String) conjugations.getValueAt(curRow, 3);
			String catalog = (String) conjugations.getValueAt(curRow, 4);
			// With vendor "V" in column 3 and catalog "12" in column 4, the result is "V-12".
			return vendor + "-" + catalog;
		}else 
		{
			return null;
		}
	}
}
