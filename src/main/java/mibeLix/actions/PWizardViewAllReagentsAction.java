/*
 * Opens the public catalog search page in the browser, either on the local host or on the public
 * site, depending on useLocal. A logged-in user is sent to the site's remote-login page instead,
 * with the stored email and password from the account map and a page parameter of "search".
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;
import java.net.URI;

import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardViewAllReagentsAction extends PWizardAction
{

	/**
	 * Search for all antibodies published by our partners
	 */
	
	private static final long serialVersionUID = 1L;
	private static final String TOOLTIP =  "Go to panelsite.example to manually search our partners\u2019 databases";
	private static final String BUTTONLABEL = "Search Catalogs";
	
	public PWizardViewAllReagentsAction(PWizardCommand cmd, PanelWizard wiz)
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
				// The not-logged-in and logged-in cases are two separate checks, so only one of
				// them opens a page unless the login state changes between them.
				if (!PanelWizard.isLoggedIn())
				{
					if (PanelWizard.useLocal())
					{
						Page.open(new URI("http://127.0.0.1/panelsite.example/search.php"));
					}else
					{
						Page.open(new URI("http://www.panelsite.example/search.php"));
					}
				}
				if (PanelWizard.isLoggedIn())
				{
					if (PanelWizard.useLocal())
					{
					  	// The email and password are added to the query string without encoding,
					  	// so characters that are not valid in a URI make the constructor throw,
					  	// and the catch below only prints the stack trace.
					  	Page.open(new URI("http://127.0.0.1/panelsite.example/user/remote_login.php?user=" + PanelWizard.getAccountMap().get("email") +
					  			"&pass=" + PanelWizard.getAccountMap().get("password") + "&page=search"));
					}  else
					{
						Page.open(new URI("http://www.panelsite.example/user/remote_login.php?user=" + PanelWizard.getAccountMap().get("email") +
								"&pass=" + PanelWizard.getAccountMap().get("password") + "&page=search"));
					}
				}
		}
		catch (Exception e1)
		{ 
			e1.printStackTrace();
		}
	}
}
