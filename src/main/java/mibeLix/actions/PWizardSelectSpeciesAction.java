/*
 * Makes the species buttons act as one exclusive choice, then passes the chosen species to the
 * target page.
 */
package mibeLix.actions;

import com.treestar.lib.gui.FJButton;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import mibeLix.PanelWizard;

public class PWizardSelectSpeciesAction extends PWizardAction {
	
	private static final long serialVersionUID = 1L;
	
	public PWizardSelectSpeciesAction(PWizardCommand cmd, PanelWizard wiz) {
		super(cmd, wiz);
		this.setName("");
	}

	@Override
	public void doAction(ActionEvent e)
	{
		if (e.getSource() instanceof FJButton)
		{
			FJButton fj = (FJButton) e.getSource();
			Enumeration ee= fWiz.getTargetPage().getSpeciesGroup().getElements();
			while (ee.hasMoreElements())
			{
				FJButton fj2 = (FJButton) ee.nextElement();
				// The button that was clicked is selected and every other button in the species
				// group is cleared, so exactly one stays on.
				if (fj != fj2)
				{
					if (fj2.isSelected())
					{
						fj2.setSelected(false);
					}
				}else
				{
					fj2.setSelected(true);
				}
			}
			// The clicked button's component name is used as the species key, so it must match
			// what selectSpecies expects.
			String extra = fj.getName();
			fWiz.getTargetPage().selectSpecies(extra);
		}
	}
	
	public String addExtraInfo()
	{
		return fWiz.getTargetPage().getSelectedSpecies();
	}
}
