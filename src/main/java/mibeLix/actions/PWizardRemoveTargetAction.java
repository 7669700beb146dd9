/*
 * Removes the selected target through the target page, and describes that selection from the first
 * two columns of the selected-target table.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PanelWizard;

public class PWizardRemoveTargetAction extends PWizardAction {
	
	private static final long serialVersionUID = 1L;
	
	public PWizardRemoveTargetAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		this.setName("<< Remove");
	}

	@Override
	public void doAction(ActionEvent e) 
	{
		fWiz.getTargetPage().removeTargetAction();
	}
	
	/**
	 * Returns target and clone of the selected target row, or null if no row is selected
	 */
	public String addExtraInfo()
	{
		// JTable reports -1 when no row is selected, which makes the method return null.
		if (fWiz.getTargetPage().getSelectedTargetTable().getSelectedRow() > -1)
		{
			String targ = (String) fWiz.getTargetPage().getSelectedTargetTable().getValueAt
			(fWiz.getTargetPage().getSelectedTargetTable().getSelectedRow(),0);
			String clone = (String) fWiz.getTargetPage().getSelectedTargetTable().getValueAt
			(fWiz.getTargetPage().getSelectedTargetTable().getSelectedRow(),1);
			// With "CD4" in column 0 and "X1" in column 1, the result is "CD4", a tab, "-", a tab,
			// then "X1"; string concatenation writes an empty cell as the text null.
			return targ + "\t-\t" + clone;
		} else
		{
			return null;
		}
	}
}
