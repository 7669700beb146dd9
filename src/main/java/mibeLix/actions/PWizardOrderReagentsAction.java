package mibeLix.actions;

import java.awt.event.ActionEvent;

import mibeLix.PWizardQuery;
import mibeLix.Page;
import mibeLix.PanelWizard;

/**
 * Action for the order button; hands the stored page to PWizardQuery so the
 * selected reagents can be ordered.
 */
public class PWizardOrderReagentsAction extends PWizardAction {
	private static final String ORDERTEXT="Order";
	private static final long serialVersionUID = 1L;
	/**
	 * The page given at construction; order always uses this one, not the wizard's current step.
	 */
	Page page;
    private static final String ORDERHINT = "Create a shopping cart and order at panelhub.example";
	
	public PWizardOrderReagentsAction(PWizardCommand cmd, PanelWizard wiz, Page p) {
		super(cmd, wiz);
		page=p;
		setTip(ORDERHINT);
		setName(ORDERTEXT);
	}

	@Override
	public void doAction(ActionEvent e) {
		PWizardQuery.order(page);
	}

}
