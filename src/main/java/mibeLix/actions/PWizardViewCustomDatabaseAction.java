/*
 * Opens the user's custom antibody database page through the site's remote login, which needs the
 * user to be logged in.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;
import java.net.URI;

import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardViewCustomDatabaseAction extends PWizardAction
{

	/**
	 * Customize the Database by adding antibodies
	 */
	
	private static final long serialVersionUID = 1L;
	private static final String TOOLTIP =  "Click to add, edit or remove antibodies in your own custom databas";
	private static final String BUTTONLABEL = "Custom Antibody Database";
	
	public PWizardViewCustomDatabaseAction(PWizardCommand cmd, PanelWizard wiz)
	{
		super(cmd, wiz);
		this.setTip(TOOLTIP);
		this.setName(BUTTONLABEL);
	}

	@Override
	public void doAction(ActionEvent e)
	{
		try
		{
				if (!PanelWizard.isLoggedIn())
				{
					// A login prompt is shown only when a page exists for the current step.
					Page p = fWiz.getPageByID(fWiz.getWizard().getCurrentStep());
					if (p != null)
					{
						Page.login();
					}
				}
				// This is checked again rather than written as an else so that a successful login
				// just above goes straight on to open the page.
				if (PanelWizard.isLoggedIn())
				{
					if (PanelWizard.useLocal())
					{
					  	Page.open(new URI("http://127.0.0.1/panelsite.example/user/remote_login.php?user=" + PanelWizard.getAccountMap().get("email") +
					  			"&pass=" + PanelWizard.getAccountMap().get("password") + "&page=custom"));
					}  else
					{
						Page.open(new URI("http://www.panelsite.example/user/remote_login.php?user=" + PanelWizard.getAccountMap().get("email") +
								"&pass=" + PanelWizard.getAccountMap().get("password") + "&page=custom"));
					}
				}
		}
		catch (Exception e1)
		{ 
			// Errors from the login call, from building the URI, or from opening the page are only
			// printed to standard error, so the user gets no message.
			e1.printStackTrace();
		}
	}
}
