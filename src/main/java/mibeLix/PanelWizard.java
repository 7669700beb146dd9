/*
 * Starts the panel wizard application and keeps one shared, static PanelElement that every page
 * reads and writes. main shows a splash screen, loads the preferences file from the user's home
 * into that element and the account map, checks the proxy and the database connection, and then
 * builds the nine-page wizard. As the wizard's observer, the instance saves the page being left
 * and loads the page being entered on each change of step. finish and cancel write the preferences
 * file, offer an export through exportAs, and close. exportAs writes either the element as XML or
 * a CSV table built by exportCSV and writeNext.
 */
package mibeLix;

import com.treestar.lib.crypto.Base64Coder;
import com.treestar.lib.logging.ActionLoggerManager;
import com.treestar.lib.logging.SimpleLoggable;
import com.treestar.lib.network.ProxyConnect;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.spi.wizard.Wizard;
import org.netbeans.spi.wizard.WizardException;
import org.netbeans.spi.wizard.WizardObserver;
import org.netbeans.spi.wizard.WizardPage;

import mibeLix.actions.PWizardAction;
import mibeLix.actions.PanelWizardActionManager;

/**
 * One instance serves as both the result producer and the observer of the wizard it creates, so it
 * receives the finish and cancel calls and also every page change.
 */
public class PanelWizard implements WizardPage.WizardResultProducer, WizardObserver
{
	/**
	 * These compile-time switches are read only through the static accessors below. With
	 * FOR_CHIMERA true, checkExpire returns at once, a proxy error in testProxy does not exit, and
	 * close disposes the window instead of calling System.exit.
	 */
	private static final boolean CAN_EXPIRE = false;
	private static final boolean DEBUG_MODE = false;
	private static final boolean IS_BETA = true;
	private static final boolean USE_TEST_DB = false;
	public static final boolean FOR_CHIMERA = true;
	private static final boolean USE_LOCAL = false;
	public static final int SMALL_TEXT_SIZE = 13;
	public static final int LARGE_TEXT_SIZE = 18;
	public static final String TEXT_FONT = "Serif";

	/**
	 * Holds the whole panel state that the pages share. It starts as a fresh element, and
	 * loadPanel replaces it wholesale when a preferences file exists.
	 */
	private static PanelElement panelElement = PanelElement.creatNewPanelElement(null);
	private final Wizard fWizard;
	/**
	 * Step id of the page shown last. saveLastPanel uses it to find the page being left, so it
	 * must still hold the old step when a change of selection begins.
	 */
	private String laststep = "";
	/**
	 * Filled from the saved account child by loadPanel and blanked by resetAcount; both fields are
	 * static, so every page sees the same login.
	 */
	private static boolean loggedIn = false;
	private static Map<String, String> account = new HashMap<String, String>();

	private static final int DEFAULT_WIDTH = 1050;
	private static final int DEFAULT_HEIGHT = 725;
	private static final String REQUEST_EMAIL = "office@panelsite.example";
	private static final String REQUEST_SUBJECT = "Fluorish panel wizard request";
	protected static final String PANEL_WIZARD_VERSION = "1.0b34";
	public static final String PANEL_WIZARD_FILE_EXTENSION = "wiz";
	public static final String REAGENT_LIST_URL = "http://www.panelsite.example/search.php";
	/**
	 * getVersion returns a compile-time constant, so the text is complete even though it is built
	 * during static initialization.
	 */
	public static final String BETAWARNING = "<HTML>Beta version "
			+ getVersion()
			+ " has Expired.<br>Please get the most up to date version.<br></HTML>";
	public static final String DB_CONNECTION_ERROR = "There was a problem connecting to the database. Please try again later.";
	public static final String DB_EXPIRED_ERROR = "There was a problem verifying the panel wizard. Please try again later.";

	public static final String BETALINKTEXT = "<HTML><font color=\"#FF800D\"><a href= \"\">www.panelsite.example</a></font></HTML>";

	public static final String PAGE1_LABEL = "Welcome";
	public static final String PAGE2_LABEL = "Select Cytometer";
	public static final String PAGE3_LABEL = "Cytometer Configuration";
	public static final String PAGE4_LABEL = "Select Dyes";
	public static final String PAGE5_LABEL = "Fluorochromes";
	public static final String PAGE6_LABEL = "Targets";
	public static final String PAGE7_LABEL = "Conjugations";
	public static final String PAGE8_LABEL = "Summary";
	public static final String PAGE9_LABEL = "Finalize";

	private static final String ERRORSAVINGPANELTEXT = "Error Saving Panel";
	static final String SAVEOPTIONDIALOG = "<HTML>Would you like to Save your panel to a specific destination.<br/>If no is selected, the panel will be preserved in its current state within the panel wizard.</HTML>";
	private static final String REPLACEFILETEXT = "Replace existing file?";
	private static final String SAVESUCCESSFULTEXT = "Save Successful";
	public static final String CANCEL_BUTTON_LABEL = "Save Before Exit?";
	/**
	 * The preferences file that loadPanel reads at startup and savePanel writes on finish, cancel
	 * or an explicit save.
	 */
	private static String PWizPrefsPath = System.getProperty("user.home")
			+ File.separatorChar + "MibeLix.wiz";
	/**
	 * Shown by showSplashWindow and then disposed by whichever path ends startup: the constructor,
	 * the connection failure in main, or checkExpire.
	 */
	private static JFrame splash = new JFrame();
	/**
	 * Created with this instance during field initialization; the constructor calls createActions
	 * on it before anything else.
	 */
	private PanelWizardActionManager fActionManager = new PanelWizardActionManager(this);

	public static final int LP_MAX = 820;

	/**
	 * These page fields are null until loadPanels runs in the constructor, and getPageByID
	 * dereferences all of them.
	 */
	private Page1_Welcome Welcome_Panel;
	private Page2_Cytometer Cytometer_Panel;
	private Page3_Config Config_Panel;
	private Page4_Dye Dye_Panel;
	private Page5_Fluors Fluors_Panel;
	private Page6_Targets Targets_Panel;
	private Page7_Conjugations Conjugations_Panel;
	private Page8_Summarize Summarize_Panel;
	public Page9_Finalize Finalize_Panel;

	public static boolean isDEBUG_MODE()
	{
		return DEBUG_MODE;
	}

	public static boolean isFOR_CHIMERA()
	{
		return FOR_CHIMERA;
	}

	public static boolean canExpire()
	{
		return CAN_EXPIRE;
	}

	public static boolean isBETA()
	{
		return IS_BETA;
	}

	protected static String getVersion()
	{
		return PANEL_WIZARD_VERSION;
	}

	public Wizard getWizard()
	{
		return fWizard;
	}

	public static PanelElement getPanelElement()
	{
		return panelElement;
	}

	public static void setPanelElement(PanelElement elem)
	{
		panelElement = elem;
	}

	public Page1_Welcome getWelcomePage()
	{
		return Welcome_Panel;
	}

	public Page4_Dye getDyePage()
	{
		return Dye_Panel;
	}

	public Page2_Cytometer getCytometerPage()
	{
		return Cytometer_Panel;
	}

	public Page3_Config getConfigPage()
	{
		return Config_Panel;
	}

	public Page5_Fluors getFluorsPage()
	{
		return Fluors_Panel;
	}

	public Page6_Targets getTargetPage()
	{
		return Targets_Panel;
	}

	public Page7_Conjugations getConjugationsPage()
	{
		return Conjugations_Panel;
	}

	public Page8_Summarize getSummarizePage()
	{
		return Summarize_Panel;
	}

	public Page9_Finalize getFinalizePage()
	{
		return Finalize_Panel;
	}

	private void setLastStep(String currentStep)
	{
		laststep = currentStep;
	}

	public static boolean isLoggedIn()
	{
		return loggedIn;
	}

	public static void setLoggedIn(boolean log)
	{
		loggedIn = log;
	}

	public static boolean useLocal()
	{
		return USE_LOCAL;
	}

	public static boolean useTestDB()
	{
		return USE_TEST_DB;
	}

	public static Map<String, String> getAccountMap()
	{
		return account;
	}

	private String getLastStep()
	{
		return laststep;
	}

	public PanelWizardActionManager getActionManager()
	{
		return fActionManager;
	}

	/**
	 * The order matters here. loadPanel must run before testProxy because testProxy reads the
	 * saved proxy settings from the loaded element. The connection test then decides whether the
	 * wizard is built at all.
	 */
	public static void main(String[] args)
	{
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Fluorish Panel Wizard");

		showSplashWindow();
		loadPanel();
		testProxy();
		// The database test runs only when hasInternet succeeds, because && stops at the first
		// false.
		if (hasInternet() && PWizardQuery.testDBConnection())
		{
			checkExpire(); // exits if this beta version has expired
			// The logger must exist before the wizard is built, because selectionChanged, finish
			// and cancel log through ActionLoggerManager.getInstance.
			ActionLoggerManager.initActionLogger(new PWizLogger(5));
			new PanelWizard();
		}
		else
		{

			JOptionPane.showMessageDialog(null, DB_CONNECTION_ERROR);
			splash.setVisible(false);
			splash.dispose();
		}
	}

	/**
	 * Reads the saved proxy settings from the element's proxy child, where the password is kept
	 * Base64 encoded, and passes them to ProxyConnect together with the splash frame.
	 */
	public static void testProxy()
	{
		SElement elem = getPanelElement().getProxyPanelElement();
		String host = elem
				.getString(PanelElementStructure.PROXY_HOST_ATTRIBUTE.getElementTag());
		String port = elem
				.getString(PanelElementStructure.PROXY_PORT_ATTRIBUTE.getElementTag());
		String username = elem
				.getString(PanelElementStructure.PROXY_USERNAME_ATTRIBUTE.getElementTag());
		String encryptedPassword = elem
				.getString(PanelElementStructure.PROXY_PASSWORD_ATTRIBUTE.getElementTag());
		String pacURL = elem
				.getString(PanelElementStructure.PROXY_PAC_ATTRIBUTE.getElementTag());

		ProxyConnect.checkProxy(host, port, username, encryptedPassword, pacURL,
				splash, isDEBUG_MODE());

		// When the first check does not connect, the proxy dialog is offered and the flag is read
		// again. An error message is shown only if the second attempt also fails and ProxyConnect
		// reports an error.
		if (!ProxyConnect.connected)
		{
			ProxyConnect.createProxyPrefsPDialog();
			if (!ProxyConnect.connected)
			{
				if (ProxyConnect.error != null)
				{
					JOptionPane.showMessageDialog(null, ProxyConnect.error);
					if (!isFOR_CHIMERA()) // inside the host application its JVM keeps running
					{
						System.exit(0);
					}
				}
			}
		}
		// Runs whether or not the connection succeeded. It stores whatever values ProxyConnect now
		// holds, so any settings entered in the dialog reach the preferences, with the password
		// encoded again.
		getPanelElement().saveProxyPanelElement(ProxyConnect.pHost,
				ProxyConnect.pPort, ProxyConnect.pUser,
				Base64Coder.encodeString(ProxyConnect.pPass),
				ProxyConnect.pPac);
	}

	/**
	 * Each guard must pass before the expiry query runs. With the current constants the method
	 * returns at the first test, and PWizardQuery.isExpired is never called.
	 */
	public static void checkExpire()
	{
		if (!isFOR_CHIMERA())
		{
			if (canExpire())
			{
				if (isBETA())
				{
					if (PWizardQuery.isExpired())
					{
						JLabel warninglabel = new JLabel(BETAWARNING);
						JLabel linklabel = new JLabel(BETALINKTEXT);
						linklabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						Box b = Box.createVerticalBox();
						b.add(warninglabel);
						b.add(Box.createVerticalStrut(10));
						b.add(linklabel);
						// A click on the link tries to open the download page in the browser
						// through Page.open. It then ends the application whether or not the page
						// opened, because the exception is only printed.
						linklabel.addMouseListener(new MouseListener()
						{
							public void mouseClicked(MouseEvent arg0)
							{

								try
								{
									if (useLocal())
									{
										Page.open(new URI(
												"http://127.0.0.1/panelsite.example/download.php"));
									}
									else
									{
										Page.open(new URI("http://www.panelsite.example/download.php"));
									}
								}
								catch (Exception e1)
								{
									e1.printStackTrace();
								}
								splash.setVisible(false);
								splash.dispose();
								System.exit(0);
							}

							public void mouseEntered(MouseEvent e)
							{
							}

							public void mouseExited(MouseEvent e)
							{
							}

							public void mousePressed(MouseEvent arg0)
							{
							}

							public void mouseReleased(MouseEvent arg0)
							{
							}

						});

						// The dialog blocks until it is dismissed. After that the application
						// exits even if the link was never clicked.
						JOptionPane.showMessageDialog(null, b);
						splash.setVisible(false);
						splash.dispose();
						System.exit(0);
					}
				}
			}
		}
	}

	/**
	 * Succeeds only if a connection to the remote URL opens; the response status is never read. If
	 * that fails and useLocal is set, the local database URL is tried instead. Any exception,
	 * including a malformed URL or a failed local attempt, makes the result false.
	 */
	public static boolean hasInternet()
	{
		try
		{
			URL url = new URL("http://www.panelsite.example/user/include/paneldb.php");
			try
			{
				URLConnection conn = url.openConnection();
				conn.connect();
				return true;
			}
			catch (Exception e)
			{
				if (useLocal()) // falls back to the local database
				{
					url = new URL(MibeLixDB.LOCAL_DB_URL.getDBValue());
					URLConnection conn = url.openConnection();
					conn.connect();
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Steps run in this order: create the actions, set the sidebar image, create the pages, build
	 * the wizard, register as observer, drop the splash, show the wizard, and finally attach the
	 * menu bar to the window taken from the wizard's button manager.
	 */
	public PanelWizard()
	{
		fActionManager.createActions();
		try
		{
			// A missing or unreadable image is ignored by the empty catch, so the wizard keeps its
			// default sidebar.
			BufferedImage img = ImageIO.read(PWizardAction.class.getResource("bkgd.png"));
			UIManager.put("wizard.sidebar.image", img);

		}
		catch (Exception e)
		{

		}
		loadPanels();

		// The order of this array fixes the order of the steps shown to the user.
		fWizard = WizardPage.createWizard(new WizardPage[] { Welcome_Panel,
				Cytometer_Panel, Config_Panel, Dye_Panel, Fluors_Panel,
				Targets_Panel, Conjugations_Panel, Summarize_Panel,
				Finalize_Panel }, this);

		// Without this registration, selectionChanged would never run, and pages would be neither
		// saved nor loaded on a change of step.
		getWizard().addWizardObserver(this); // add self as a wizard observer
		splash.setVisible(false);
		splash.dispose();

		WizardDisplayer.showWizard(fWizard, new Rectangle(PanelWizard.DEFAULT_WIDTH,
				PanelWizard.DEFAULT_HEIGHT));
		JFrame window = getWizard().getButtonManager().getWindow();
		window.setMenuBar(new PWizardMenuBar(window));
	}

	/**
	 * The first argument to each page is the step id. getPageByID later matches step ids against
	 * each page's getPanelKey, so these ids must stay distinct.
	 */
	private void loadPanels()
	{
		Welcome_Panel = new Page1_Welcome("welcome",
				PAGE1_LABEL, this);
		Cytometer_Panel = new Page2_Cytometer("cytometer",
				PAGE2_LABEL, this);
		Config_Panel = new Page3_Config("config",
				PAGE3_LABEL, this);
		Dye_Panel = new Page4_Dye("dye",
				PAGE4_LABEL, this);
		Fluors_Panel = new Page5_Fluors("fluors",
				PAGE5_LABEL, this);
		Targets_Panel = new Page6_Targets("targets",
				PAGE6_LABEL, this);
		Conjugations_Panel = new Page7_Conjugations(
				"conjugations", PAGE7_LABEL, this);
		Summarize_Panel = new Page8_Summarize("summarize",
				PAGE8_LABEL, this);
		Finalize_Panel = new Page9_Finalize("finalize",
				PAGE9_LABEL, this);
	}

	public static void showSplashWindow()
	{
		// Window for the splash screen

		FadingPanel cytoImage = new FadingPanel(315, 90, 10, 1.0, "png");

		// Nesting two compound borders of two raised bevels each gives four bevel layers around
		// the image.
		cytoImage.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
						BorderFactory.createRaisedBevelBorder()),
				BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
						BorderFactory.createRaisedBevelBorder())));
		splash.setUndecorated(true);
		splash.getContentPane().add(cytoImage, BorderLayout.CENTER);
		splash.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension labelSize = cytoImage.getPreferredSize();
		// Centers the frame on the screen. For example, on a 1920x1080 screen a 400x200 panel is
		// placed at (960-200, 540-100) = (760, 440).
		splash.setLocation(screenSize.width / 2 - (labelSize.width / 2), screenSize.height
				/ 2 - (labelSize.height / 2));
		splash.setVisible(true);
		// The image sequence starts only after the frame is visible.
		cytoImage.nextImage("splash", "panelwizard" + File.separator);

	}

	/**
	 * Does nothing when the preferences file is missing, which keeps the fresh element made at
	 * class load. Otherwise the loaded XML replaces panelElement. If it has no account child,
	 * loggedIn stays false and the account map stays empty.
	 */
	private static void loadPanel()
	{
		File file = new File(PWizPrefsPath);
		if (file.isFile())
		{
			SElement elem = new XMLUtil().fileToElement(file);
			setPanelElement(new PanelElement(elem));
			SElement fluor = getPanelElement().getFluorishElement();
			if (fluor != null)
			{
				boolean val = fluor
						.getBool(PanelElementStructure.LOGGED_IN_ATTRIBUTE.getElementTag());
				String email = fluor
						.getString(PanelElementStructure.EMAIL_ATTRIBUTE.getElementTag());
				String pass = fluor
						.getString(PanelElementStructure.PASSWORD_ATTRIBUTE.getElementTag());
				String userID = fluor
						.getString(PanelElementStructure.USER_ID_ATTRIBUTE.getElementTag());
				String status = fluor
						.getString(PanelElementStructure.USER_STATUS_ATTRIBUTE.getElementTag());
				String institutionID = fluor
						.getString(PanelElementStructure.INSTITUTION_ID_ATTRIBUTE.getElementTag());
				String institution = fluor
						.getString(PanelElementStructure.INSTITUTION_ATTRIBUTE.getElementTag());
				String firstname = fluor
						.getString(PanelElementStructure.USER_FIRSTNAME_ATTRIBUTE.getElementTag());
				String lastname = fluor
						.getString(PanelElementStructure.USER_LASTNAME_ATTRIBUTE.getElementTag());
				setLoggedIn(val);
				getAccountMap().put("email", email);
				getAccountMap().put("password", pass);
				getAccountMap().put("userID", userID);
				getAccountMap().put("status", status);
				getAccountMap().put("institutionID",
						institutionID);
				getAccountMap().put("institution", institution);
				getAccountMap().put("firstname", firstname);
				getAccountMap().put("lastname", lastname);
			}
		}
	}

	/**
	 * Replaces the account child with an empty one and blanks each account key, including
	 * "userLevel", which loadPanel never sets. It then clears the login flag and lets Page reset
	 * its login state.
	 */
	public static void resetAcount()
	{
		getPanelElement().addOrReplace(
				new PanelElement(PanelElementStructure.FLUORISH_ELEMENT));
		getAccountMap().put("email", "");
		getAccountMap().put("password", "");
		getAccountMap().put("userID", "");
		getAccountMap().put("userLevel", "");
		getAccountMap().put("status", "");
		getAccountMap().put("institutionID", "");
		getAccountMap().put("institution", "");
		getAccountMap().put("firstname", "");
		getAccountMap().put("lastname", "");
		setLoggedIn(false);
		Page.resetLogin();
	}

	/**
	 * The shown page is saved first so that its latest edits reach panelElement before the file is
	 * written. An error in writing is only printed, so callers cannot tell that the save failed.
	 */
	protected static void savePanel()
	{
		Page.getPanelWizard().saveLastPanel(); // the page shown keeps what it shows, as a change of page does
		if (ProxyConnect.pPac != null && !"".equals(ProxyConnect.pPac)) // a PAC URL makes host and port unnecessary
		{
			getPanelElement().saveProxyPanelElement("", "", ProxyConnect.pUser,
					Base64Coder.encodeString(ProxyConnect.pPass), ProxyConnect.pPac);

		}
		else
		{
			getPanelElement().saveProxyPanelElement(ProxyConnect.pHost,
					ProxyConnect.pPort, ProxyConnect.pUser,
					Base64Coder.encodeString(ProxyConnect.pPass), ProxyConnect.pPac);
		}
		getPanelElement().setVersionElement(PANEL_WIZARD_VERSION); // sets the version of the app in the prefs file.
		File file = new File(PWizPrefsPath);
		try
		{
			new XMLUtil().write(getPanelElement(), file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The pages are compared in wizard order, and the first whose key equals id wins. An unknown
	 * or null id gives null. This must not be called before loadPanels, because every getter would
	 * return null.
	 */
	public Page getPageByID(String id)
	{
		if (getWelcomePage().getPanelKey().equals(id))
		{
			return getWelcomePage();
		}
		else if (getCytometerPage().getPanelKey().equals(id))
		{
			return getCytometerPage();
		}
		else if (getConfigPage().getPanelKey().equals(id))
		{
			return getConfigPage();
		}
		else if (getDyePage().getPanelKey().equals(id))
		{
			return getDyePage();
		}
		else if (getFluorsPage().getPanelKey().equals(id))
		{
			return getFluorsPage();
		}
		else if (getTargetPage().getPanelKey().equals(id))
		{
			return getTargetPage();
		}
		else if (getConjugationsPage().getPanelKey().equals(id))
		{
			return getConjugationsPage();
		}
		else if (getSummarizePage().getPanelKey().equals(id))
		{
			return getSummarizePage();
		}
		else if (getFinalizePage().getPanelKey().equals(id))
		{
			return getFinalizePage();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Page.setLogin runs before the page loads, so the page sees the current login state when it
	 * fills itself from panelElement.
	 */
	private void loadCurrentPanel(String currentStep)
	{
		Page p = getPageByID(currentStep);
		if (p != null)
		{
			Page.setLogin();
			p.loadPanel();
		}
	}

	/**
	 * Does nothing when laststep matches no page, which is what happens before any step has been
	 * shown.
	 */
	private void saveLastPanel()
	{
		Page p = getPageByID(getLastStep());
		if (p != null)
		{
			p.savePanel();
		}
	}

	/**
	 * The shown page is saved first, so the export includes edits that have not yet been saved.
	 * The result is true only when a file was written and exists afterwards. Dismissing the
	 * chooser, declining to replace a file, or any error all give false.
	 */
	public static boolean exportAs(String extension, Component p)
	{
		Page.getPanelWizard().saveLastPanel();
		if (getPanelElement() != null)
		{
			JFileChooser fc = new JFileChooser();
			FileFilter filter = new FileNameExtensionFilter(
					"PanelWizard " + extension + " File", extension);
			fc.setFileFilter(filter);
			int returnVal = fc.showSaveDialog(p);
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File file = null;
				// The extension is appended only when it is missing, so "panel" becomes
				// "panel.wiz" while "panel.wiz" stays as it is.
				if (!fc.getSelectedFile().getName().endsWith("." + extension))
				{
					file = new File(fc.getSelectedFile() + "." + extension);
				}
				else
				{
					file = fc.getSelectedFile();
				}
				if (file != null)
				{
					if (file.exists())
					{
						returnVal = JOptionPane.showConfirmDialog(p,
								REPLACEFILETEXT);
						// The confirm dialog offers Yes, No and Cancel. Only Yes overwrites the
						// file; No, Cancel or closing the dialog returns false.
						if (returnVal == JOptionPane.NO_OPTION)
						{
							return false;
						}
						else if (returnVal == JOptionPane.YES_OPTION)
						{
							try
							{
								// Only "wiz" and "csv" write anything. With any other extension
								// nothing is written, and the result then depends only on whether
								// the file already existed.
								if (PANEL_WIZARD_FILE_EXTENSION.equals(extension))
								{
									SElement elem = new SElement(getPanelElement()); // the file keeps no account
									elem.removeChild(PanelElementStructure.FLUORISH_ELEMENT.getElementTag());
									new XMLUtil().write(elem, file);
								}
								else if ("csv".equals(extension))
								{
									exportCSV(file);
								}
							}
							catch (Exception e)
							{
								JOptionPane.showMessageDialog(p, ERRORSAVINGPANELTEXT
										+ ":  " + e.getMessage());
								return false;
							}

							// Success is judged by whether the file exists after the write, not by
							// the write call alone.
							if (file.exists())
							{
								JOptionPane.showMessageDialog(p, SAVESUCCESSFULTEXT,
										SAVESUCCESSFULTEXT, JOptionPane.PLAIN_MESSAGE);
								return true;
							}
							else
							{
								JOptionPane.showMessageDialog(p, ERRORSAVINGPANELTEXT);
								return false;
							}
						}
						else
						{
							return false;
						}
					}
					else
					{
						try
						{
							if (PANEL_WIZARD_FILE_EXTENSION.equals(extension))
							{
								SElement elem = new SElement(getPanelElement()); // the file keeps no account
								elem.removeChild(PanelElementStructure.FLUORISH_ELEMENT.getElementTag());
								new XMLUtil().write(elem, file);
							}
							else if ("csv".equals(extension))
							{
								exportCSV(file);
							}
						}
						catch (Exception e)
						{
							// In this branch the exception message is printed only in debug mode,
							// while the overwrite branch shows it in the dialog.
							JOptionPane.showMessageDialog(p, ERRORSAVINGPANELTEXT);
							if (isDEBUG_MODE())
							{
								System.out.println(e.getMessage());
							}
							return false;
						}
						if (file.exists())
						{
							JOptionPane.showMessageDialog(p, SAVESUCCESSFULTEXT,
									SAVESUCCESSFULTEXT, JOptionPane.PLAIN_MESSAGE);
							return true;
						}
						else
						{
							JOptionPane.showMessageDialog(p, ERRORSAVINGPANELTEXT);
							return false;
						}
					}
				}
			}
			return false;
		}
		else
		{
			JOptionPane.showMessageDialog(p, ERRORSAVINGPANELTEXT);
			return false;
		}
	}

	/**
	 * Writes a header block, then one table row for each channel whose laser and detector match a
	 * detector, then the unassigned channels. An IOException is printed and then rethrown, so
	 * exportAs reports the failure. When panelElement is null, nothing is written.
	 */
	private static void exportCSV(File file) throws IOException
	{
		try
		{
			if (getPanelElement() != null)
			{
				SElement elem = getPanelElement().getWelcomePanelElement();
				String name = elem
						.getString(PanelElementStructure.EXP_NAME_ATTRIBUTE.getElementTag());
				String date = elem
						.getString(PanelElementStructure.EXP_DATE_ATTRIBUTE.getElementTag());
				String investigator = elem
						.getString(PanelElementStructure.EXP_INVESTIGATOR_ATTRIBUTE.getElementTag());
				String lab = elem
						.getString(PanelElementStructure.EXP_LAB_ATTRIBUTE.getElementTag());
				String description = elem
						.getString(PanelElementStructure.EXP_DESCRIPTION_ATTRIBUTE.getElementTag());
				FileWriter writer = new FileWriter(file);
				String[] nextLine =
				{ "FLUORISH" };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "" };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "Date", date };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "Experiment Name", name };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "Investigator", investigator };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "Lab", lab };
				writeNext(writer, nextLine);
				String model = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
				String manufacturer = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
				nextLine = new String[]
				{ "Cytometer", manufacturer + " : " + model };
				writeNext(writer, nextLine);
				// Each sentence goes on its own row. For example, "Stains T cells. Uses CD4."
				// splits into "Stains T cells" and " Uses CD4", because split drops the trailing
				// empty part. An empty description still gives one element, so temp[0] always
				// exists.
				String temp[] = description.split("\\.");
				nextLine = new String[]
				{ "Experimental Description", temp[0] };
				writeNext(writer, nextLine);
				if (temp.length > 1)
				{
					for (int i = 1; i < temp.length; i++)
					{
						nextLine = new String[]
						{ "", temp[i] };
						writeNext(writer, nextLine);
					}
				}
				nextLine = new String[]
				{ "" };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "" };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "", "Laser", "Detector", "Target", "Format", "Clone", "Target Species", "Vendor", "Catalog Number", "Amount", "Price", "Alternate Names" };
				writeNext(writer, nextLine);
				nextLine = new String[]
				{ "" };
				writeNext(writer, nextLine);

				// Rows follow the order of the detector list, not the order of the channels. A
				// channel appears under each detector whose frequency and laser frequency both
				// match it.
				for (DetectorDef detector : getPanelElement().getDetectorList())
				{
					for (SElement channel : getPanelElement().getChannelElements())
					{

						String vendor = channel
								.getString(PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE.getElementTag());
						String target = channel
								.getString(PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE.getElementTag());
						String fluor = channel
								.getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
						String catalog = channel
								.getString(PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
						String price = channel
								.getString(PanelElementStructure.CHANNEL_PRICE_ATTRIBUTE.getElementTag());
						String clone = channel
								.getString(PanelElementStructure.CHANNEL_CLONE_ATTRIBUTE.getElementTag());
						String amount = channel
								.getString(PanelElementStructure.CHANNEL_AMOUNT_ATTRIBUTE.getElementTag());
						String alternates = channel
								.getString(PanelElementStructure.CHANNEL_ALTERNATES_ATTRIBUTE.getElementTag());
						String secondary = channel
								.getString(PanelElementStructure.CHANNEL_SECONDARY_ATTRIBUTE.getElementTag());
						int laser = channel
								.getInt(PanelElementStructure.CHANNEL_LASER_ATTRIBUTE.getElementTag());
						int detect = channel
								.getInt(PanelElementStructure.CHANNEL_DETECTOR_ATTRIBUTE.getElementTag());
						String species = getPanelElement().getSpecies();
						
						if (detector.getFrequency() == detect
								&& detector.getLaser().getFreq() == laser)
						{
							String dump = "";
							if (detector.isDump())
							{
								dump = "DUMP";
							}
							// The Detector column shows the detector's band as low end "-" high
							// end, for example 505-525.
							String range = detector.getLowEnd() + "-"
									+ detector.getHighEnd();

							nextLine = new String[]
							{ dump, Integer.toString(laser), range, target, fluor, clone, species, vendor, catalog, amount, price, alternates };
							writeNext(writer, nextLine);
							// A non-empty secondary value adds a second row right under its
							// channel. In that row the fluor sits in the Target column and the
							// secondary value in the Format column.
							if (secondary != null && !"".equals(secondary))
							{
								nextLine = new String[]
								{ "SECONDARY", Integer.toString(laser), range, fluor, secondary, "", "", "", "", "", "", "" };
								writeNext(writer, nextLine);
							}
						}
					}
				}
				for (SElement channel : getPanelElement().getChannelElements())
				{
					int laser = channel
							.getInt(PanelElementStructure.CHANNEL_LASER_ATTRIBUTE.getElementTag());
					int detect = channel
							.getInt(PanelElementStructure.CHANNEL_DETECTOR_ATTRIBUTE.getElementTag());
					String vendor = channel
							.getString(PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE.getElementTag());
					String target = channel
							.getString(PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE.getElementTag());
					String fluor = channel
							.getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
					String catalog = channel
							.getString(PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
					String price = channel
							.getString(PanelElementStructure.CHANNEL_PRICE_ATTRIBUTE.getElementTag());
					String clone = channel
							.getString(PanelElementStructure.CHANNEL_CLONE_ATTRIBUTE.getElementTag());
					String amount = channel
							.getString(PanelElementStructure.CHANNEL_AMOUNT_ATTRIBUTE.getElementTag());
					String alternates = channel
							.getString(PanelElementStructure.CHANNEL_ALTERNATES_ATTRIBUTE.getElementTag());
					String species = getPanelElement().getSpecies();
					
					// A channel with both laser and detector equal to 0 counts as unassigned. Each
					// one is preceded by three blank rows of twelve empty fields.
					if (detect == 0 && laser == 0)
					{
						nextLine = new String[]
						{ "", "", "", "", "", "", "", "", "", "", "", "" };
						writeNext(writer, nextLine);
						writeNext(writer, nextLine);
						writeNext(writer, nextLine);
						nextLine = new String[]
						{ "UNASSIGNED", "", "", target, fluor, clone, species, vendor, catalog, amount, price, alternates };
						writeNext(writer, nextLine);
					}
				}
				writer.flush();
				writer.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	// Writes one row of quoted, comma separated values
	private static void writeNext(FileWriter writer, String nextLine[])
			throws IOException
	{
		// Every non-null field is wrapped in quotes, and each quote inside it is doubled, because
		// the escape and quote characters are the same. For example, a"b becomes "a""b". A null
		// field leaves an empty slot between commas, and a null row writes nothing.
		char SEPARATOR = ',';
		char ESCAPE_CHARACTER = '"';
		char QUOTE_CHARACTER = '"';
		String LINE_END = "\n";

		if (nextLine == null)
		{
			return;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nextLine.length; i++)
		{

			if (i != 0)
			{
				sb.append(SEPARATOR);
			}

			String nextElement = nextLine[i];
			if (nextElement == null)
			{
				continue;
			}

			sb.append(QUOTE_CHARACTER);
			for (int j = 0; j < nextElement.length(); j++)
			{
				char nextChar = nextElement.charAt(j);
				if (nextChar == QUOTE_CHARACTER)
				{
					sb.append(ESCAPE_CHARACTER).append(nextChar);
				}
				else if (nextChar == QUOTE_CHARACTER)
				{
					sb.append(QUOTE_CHARACTER).append(nextChar);
				}
				else
				{
					sb.append(nextChar);
				}
			}
			sb.append(QUOTE_CHARACTER);
		}

		sb.append(LINE_END);
		writer.write(sb.toString());
	}

	public void email() throws Exception
	{
		// Runtime.exec with a single string splits the command on whitespace, so the subject is
		// percent-encoded to keep it within one argument.
		String cmd = "open mailto:" + REQUEST_EMAIL; // this line opens the email link
		// setup subject line
		cmd += "?subject=" + urlEncode(REQUEST_SUBJECT);
		Runtime.getRuntime().exec(cmd);
	}

	/**
	 * Letters and digits are kept and every other character becomes % followed by its code in two
	 * or more hex digits. For example, "panel wizard" becomes "panel%20wizard".
	 */
	private static String urlEncode(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			if (Character.isLetterOrDigit(ch))
			{
				sb.append(ch);
			}
			else
			{
				sb.append(String.format("%%%02X", (int) ch));
			}
		}
		return sb.toString();
	}

	/**
	 * Clears the skip flag on every page that is a wizard step; step ids with no matching page are
	 * passed over.
	 */
	public void resetSkip()
	{
		String[] allSteps = getWizard().getAllSteps();
		for (String s : allSteps)
		{
			Page p = getPageByID(s);
			if (p != null)
			{
				p.setSkip(false);
			}
		}
	}

	/**
	 * Run on its own, this sends the action log and exits the JVM. Inside the host application
	 * only the wizard window is disposed.
	 */
	public void close()
	{
		if (!isFOR_CHIMERA())
		{
			ActionLoggerManager.getInstance().shutDownAndSend();
			System.exit(0);
		}
		else
		{
			getWizard().getButtonManager().getWindow().dispose();
		}
	}

	public void stepsChanged(Wizard wiz)
	{

	}

	/**
	 * Logs the finish, writes the preferences, and then offers an export. The wizard closes
	 * whatever the answer, and the null result is returned only if close did not exit.
	 */
	public Object finish(Map settings) throws WizardException
	{
		SimpleLoggable info = new SimpleLoggable("PanelSwitch", "pwiz.currentpage.step."
				+ "finish", "");
		ActionLoggerManager.getInstance().logLoggable(info); // logs that the user finished the wizard
		savePanel();// makes sure their current page is saved in the prefs
		// ask to save the panel before it exits
		Page p = getPageByID(getWizard().getCurrentStep()); // gets current page so it can get the component
		// The page for the current step supplies the parent component for both the dialog and the
		// file chooser.
		int option = JOptionPane.showConfirmDialog(p.getMainBox(),
				SAVEOPTIONDIALOG, CANCEL_BUTTON_LABEL,
				JOptionPane.YES_NO_OPTION);
		if (option == JOptionPane.YES_OPTION)
		{
			exportAs(PANEL_WIZARD_FILE_EXTENSION, p);
		}
		close(); // if no it just closes

		return null;
	}

	/**
	 * Cancel in the dialog returns false, which keeps the wizard open. Yes exports and then
	 * closes. No, or closing the dialog, closes without exporting.
	 */
	public boolean cancel(Map arg0)
	{
		SimpleLoggable info = new SimpleLoggable("PanelSwitch", "pwiz.currentpage.step."
				+ "cancel", "");
		ActionLoggerManager.getInstance().logLoggable(info); // logs that the user canceled the wizard
		savePanel();// makes sure their current page is saved in the prefs
		// ask to save the panel before it exits
		Page p = getPageByID(getWizard().getCurrentStep()); // gets current page so it can get the component
		int option = JOptionPane.showConfirmDialog(p.getMainBox(),
				SAVEOPTIONDIALOG, CANCEL_BUTTON_LABEL,
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (option == JOptionPane.YES_OPTION)
		{
			exportAs(PANEL_WIZARD_FILE_EXTENSION, p);
		}
		else if (option == JOptionPane.CANCEL_OPTION)
		{
			return false;
		}
		close();

		return true;
	}

	public void navigabilityChanged(Wizard arg0)
	{
	}

	/**
	 * The page being left must be saved before laststep is overwritten. Swapping these steps would
	 * save the new page instead, and the old page's edits would be lost.
	 */
	public void selectionChanged(Wizard wiz)
	{
		saveLastPanel();
		String currentStep = wiz.getCurrentStep();
		setLastStep(currentStep);
		loadCurrentPanel(currentStep);
		SimpleLoggable info = new SimpleLoggable("PanelSwitch", "pwiz.currentpage.step."
				+ currentStep, "");
		ActionLoggerManager.getInstance().logLoggable(info);
		dump();
	}

	/**
	 * Prints the whole shared element, but only in debug mode, so it can be checked after each
	 * change of page.
	 */
	public void dump()
	{
		if (isDEBUG_MODE())
		{
			System.out
					.println("---Panel Wizard Element--------------------------------------------------------------------------------");
			System.out.println(getPanelElement().toString());
			System.out
					.println("-------------------------------------------------------------------------------------------------------");
		}
	}
}
