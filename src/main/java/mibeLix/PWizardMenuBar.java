/*
 * Builds an AWT menu bar for the wizard frame with a File menu whose items set proxy settings,
 * export the panel, or quit. Each item routes its action command to FileMenu.actionPerformed,
 * which picks a branch by comparing that command with the item's label, so a renamed MenuItem
 * needs its matching string changed too. The frame passed to the constructor is the parent for
 * dialogs and the window closed on exit. Quitting, and a proxy error, end the JVM only when
 * PanelWizard.isFOR_CHIMERA() is false.
 */
package mibeLix;

import com.treestar.lib.crypto.Base64Coder;
import com.treestar.lib.logging.ActionLoggerManager;
import com.treestar.lib.logging.SimpleLoggable;
import com.treestar.lib.network.ProxyConnect;
import com.treestar.lib.xml.SElement;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PWizardMenuBar extends MenuBar {

	private static final long serialVersionUID = 1L;
	/**
	 * Parent for the exit and export dialogs, and the window disposed on exit when the JVM keeps
	 * running.
	 */
	private JFrame mainFrame;

	public PWizardMenuBar(JFrame dlg) {
		mainFrame = dlg;

		FileMenu fileMenu = new FileMenu();
		this.add(fileMenu);
	}

	class FileMenu extends Menu implements ActionListener {

		private static final long serialVersionUID = 1L;

		public FileMenu() {
			super("File");

			MenuItem mi;
			this.add(mi = new MenuItem("Proxy Settings"));
			mi.addActionListener(this);
			this.add(mi = new MenuItem("Save As"));
			mi.addActionListener(this);
			this.add(mi = new MenuItem("Exit"));
			mi.addActionListener(this);
		}

		/**
		 * The action command of these items defaults to their label text, which is what each
		 * branch compares against.
		 */
		public void actionPerformed(ActionEvent e) {
			String item = e.getActionCommand();
			if ("Exit".equals(item)) {
				SimpleLoggable info = new SimpleLoggable("PanelSwitch","pwiz.currentpage.step.cancel","");
				ActionLoggerManager.getInstance().logLoggable(info);
				// PanelWizard.savePanel() runs before the dialog is shown, so it happens on every
				// choice, Cancel included.
				PanelWizard.savePanel();
				int option = JOptionPane.showConfirmDialog(mainFrame,
				  	      "<HTML>Would you like to Save your panel to a specific destination.<br/>If no is selected, the panel will be preserved in its current state within the panel wizard.</HTML>","Save Before Exit?", JOptionPane.YES_NO_CANCEL_OPTION);
				if(option == JOptionPane.YES_OPTION){
					// Yes exports first and then falls through to the shutdown branch below.
					PanelWizard.exportAs("wiz", mainFrame);
				}
				// Cancel, or closing the dialog, matches neither option, so the wizard stays open.
				if (option == JOptionPane.YES_OPTION || option == JOptionPane.NO_OPTION)
				{
					// When running inside the host application only the window is closed; otherwise logs are sent and the JVM exits
					if(!PanelWizard.isFOR_CHIMERA() )
					{
						ActionLoggerManager.getInstance().shutDownAndSend();	
						System.exit(0);
					}
					else{											
						mainFrame.dispose();
					}
				}
				
			} else if ("Save As".equals(item)) {
				PanelWizard.exportAs("wiz", mainFrame);
				
			} else if ("Proxy Settings".equals(item)) {
				ProxyConnect.createProxyPrefsPDialog();
				// An error is reported only when a message is present; not connected with a null
				// error goes on to the settings comparison.
				if (!ProxyConnect.connected && ProxyConnect.error != null)
				{
					JOptionPane.showMessageDialog(null, ProxyConnect.error );
					if (!PanelWizard.isFOR_CHIMERA()) // inside the host application its JVM keeps running
					{
						System.exit(0);
					}
				}
				else 
				{	
					SElement elem = PanelWizard.getPanelElement().getProxyPanelElement();
					
					String host = elem.getString(PanelElementStructure.PROXY_HOST_ATTRIBUTE.getElementTag());
					String port = elem.getString(PanelElementStructure.PROXY_PORT_ATTRIBUTE.getElementTag());
					String username = elem.getString(PanelElementStructure.PROXY_USERNAME_ATTRIBUTE.getElementTag());
					String encryptedPassword = elem.getString(PanelElementStructure.PROXY_PASSWORD_ATTRIBUTE.getElementTag());
					// The stored password is Base64-encoded, so it is decoded before comparing
					// with ProxyConnect.pPass and encoded again when saved.
					String password = Base64Coder.decodeString(encryptedPassword);
					String pacURL = elem.getString(PanelElementStructure.PROXY_PAC_ATTRIBUTE.getElementTag());
					
					// Any single difference triggers a save of all five values; for example,
					// changing only the port from 8080 to 3128 makes the second test true.
					if (!host.equals(ProxyConnect.pHost) || !port.equals(ProxyConnect.pPort) 
							|| !username.equals(ProxyConnect.pUser) || !password.equals(ProxyConnect.pPass) 
							|| !pacURL.equals(ProxyConnect.pPac)		
						)
					{ 
						PanelWizard.getPanelElement().saveProxyPanelElement(ProxyConnect.pHost, ProxyConnect.pPort, 
																			ProxyConnect.pUser, 
																			Base64Coder.encodeString(ProxyConnect.pPass), 
																			ProxyConnect.pPac);		
				
						// Nothing here reconnects with the new values; the message asks the user
						// to restart.
						JOptionPane.showMessageDialog(null, "Please restart the panel wizard after making proxy setting changes."); 
					}
				}
			}
		}
	}

	/**
	 * Help menu with two items, a checkbox item and a Miscellaneous submenu; its handler only
	 * prints the labels Basics and Help to standard output, and the other items do nothing.
	 */
	class HelpMenu extends Menu implements ActionListener {

		private static final long serialVersionUID = 1L;

		public HelpMenu() {
			super("Help");

			MenuItem mi;
			this.add(mi = new MenuItem("Basics"));
			mi.addActionListener(this);
			this.add(mi = new MenuItem("Advanced"));
			mi.addActionListener(this);
			this.addSeparator();

			this.add(mi = new CheckboxMenuItem("Manual"));
			mi.addActionListener(this);
			Menu subMenu = new Menu("Miscellaneous");
			subMenu.add(mi = new MenuItem("Help"));
			mi.addActionListener(this);
			subMenu.add(mi = new MenuItem("Other Option"));
			mi.addActionListener(this);
			this.add(subMenu);
		}

		public void actionPerformed(ActionEvent e) {

			String item = e.getActionCommand();
			if (item.equals("Basics"))
				System.out.println("Basics");
			else if (item.equals("Help"))
				System.out.println("Help");
			
		}
	}
}
