/*
 * Drives the running wizard as a user would, one numbered job per test, against the database
 * server that Fixture starts and reaches through the HTTP proxy settings. Tests run in name order
 * and share one wizard window, one panel and the login state, so a job starts from what the
 * earlier ones left; several end by resetting the account or clearing the account element. Clicks
 * and text edits go through the event thread. The modal dialogs they open are answered by Dialogs
 * from its queue, and the recorded messages are checked afterwards. Setting the proxy port to 1,
 * or to a silent socket, makes the database unreachable; the port is restored right after each
 * such call.
 */
package mibeLix;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Menu;
import java.awt.Rectangle;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/** The jobs of shared/JOBS.md, each through the running wizard as a user reaches it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WizardJobsTest {

	/**
	 * One folder is shared by every test of the class and deleted after the last one.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void server() throws Exception {
		// Starts the server once and sets the proxy properties before any test starts the wizard.
		Fixture.server();
	}

	@Test
	public void j01_startStopsWithoutServerAndShowsTheWizardWithIt() throws Exception {
		// Nothing listens on local port 1, so the connection check fails and main shows the
		// connection error, which CLOSE dismisses.
		System.setProperty("http.proxyPort", "1");
		Dialogs.expect(Dialogs.CLOSE);
		PanelWizard.main(new String[0]);
		// Restored right after main returns, so later starts reach the server.
		System.setProperty("http.proxyPort", Integer.toString(Fixture.port));
		assertEquals(Arrays.asList("Message: " + PanelWizard.DB_CONNECTION_ERROR), Dialogs.messages);
		// a server that takes the connection and answers nothing fails the database check too
		final ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread closer = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						// The loop ends when silent.close() makes accept throw, and that exception
						// is swallowed.
						silent.accept().close();
					}
				} catch (IOException e) {
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
		System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
		Dialogs.expect(Dialogs.CLOSE);
		PanelWizard.main(new String[0]);
		System.setProperty("http.proxyPort", Integer.toString(Fixture.port));
		silent.close();
		assertEquals(Arrays.asList("Message: " + PanelWizard.DB_CONNECTION_ERROR), Dialogs.messages);

		// The failed starts left no displayable window, so this call runs main again, now with the
		// working port.
		PanelWizard wizard = Fixture.wizard();
		assertTrue(Fixture.window().isShowing());
		// Nine steps; the wizard opens on the first one, welcome.
		assertEquals(9, wizard.getWizard().getAllSteps().length);
		assertEquals("welcome", wizard.getWizard().getCurrentStep());
	}

	private static List<JTextField> welcomeFields() throws Exception {
		// Text fields in component order on the welcome page: index 0 is the experiment name and
		// index 2 the investigator, as j02 shows.
		return Fixture.all(Fixture.wizard().getWelcomePage(), JTextField.class);
	}

	private static void type(final JTextField field, final String text) {
		Dialogs.onEdt(new Runnable() {
			public void run() {
				// setText runs on the event thread, so any document listener of the page runs
				// there too.
				field.setText(text);
			}
		});
	}

	@Test
	public void j02_experimentDetailsAndThreeExtraFieldsAreKept() throws Exception {
		PanelWizard wizard = Fixture.wizard();
		Fixture.step("welcome");
		// Starts from an empty panel, so no values from earlier tests show.
		Fixture.click(wizard.getWelcomePage(), "Start New Panel");
		type(welcomeFields().get(0), "Exp 2");
		type(welcomeFields().get(2), "Ann");
		// The three inputs name the three custom fields. The fourth click opens a message dialog,
		// which CLOSE answers and which is messages.get(3).
		Dialogs.expect(Dialogs.input("Donor"), Dialogs.input("Tube"), Dialogs.input("Run"), Dialogs.CLOSE);
		for (int i = 0; i < 4; i++) {
			Fixture.click(wizard.getWelcomePage(), "Add an additional field");
		}
		assertEquals("Message: Maximum Custom Fields Already Used", Dialogs.messages.get(3));
		// getAdd3 is the third custom field, so its value is stored as add3 under the label "Run",
		// the third input given.
		type(wizard.getWelcomePage().getAdd3(), "7");
		// The asserted values are read from the panel element only after leaving the welcome page.
		Fixture.step("cytometer");

		SElement experiment = PanelWizard.getPanelElement().getWelcomePanelElement();
		assertEquals("Exp 2", experiment.getString("name"));
		assertEquals("Ann", experiment.getString("investigator"));
		assertEquals("Run", experiment.getString("add3Label"));
		assertEquals("7", experiment.getString("add3"));
	}

	@Test
	public void j03_startNewPanelEmptiesThePanelAndKeepsTheAccount() throws Exception {
		PanelWizard wizard = Fixture.wizard();
		Fixture.step("welcome");
		// Stores an account element with an email, so the test can check that starting a new panel
		// keeps it.
		PanelWizard.getPanelElement().saveFluorishElement(true, "ada@example.org", "x", "1", "1", "Example University", "user", "Ada", "Lovelace");
		type(welcomeFields().get(0), "Old");
		Fixture.click(wizard.getWelcomePage(), "Start New Panel");
		// The name field is empty again and the first custom field is hidden, while the account
		// element below keeps its email.
		assertEquals("", welcomeFields().get(0).getText());
		assertFalse(wizard.getWelcomePage().getAdd1().isVisible());
		assertEquals("ada@example.org", PanelWizard.getPanelElement().getFluorishElement().getString("email"));
		assertNull(PanelWizard.getPanelElement().getWelcomePanelElement().getAttribute("name"));
		// Replaces the account element with an empty one, so later jobs do not inherit this
		// account.
		PanelWizard.getPanelElement().addOrReplace(new PanelElement(PanelElementStructure.FLUORISH_ELEMENT));
	}

	@Test
	public void j04_savedPanelFileLoadsAgain() throws Exception {
		PanelWizard wizard = Fixture.wizard();
		Fixture.step("welcome");
		type(welcomeFields().get(0), "Saved panel");
		PanelWizard.getPanelElement().saveFluorishElement(true, "ada@example.org", "x", "1", "1", "Example University", "user", "Ada", "Lovelace");
		File file = new File(folder.getRoot(), "saved.wiz");
		Dialogs.expect(Dialogs.file(file), Dialogs.CLOSE);
		// The chooser gets the file and CLOSE dismisses the success message, which is
		// messages.get(1) because the chooser is messages.get(0).
		Fixture.click(wizard.getWelcomePage().getGlassPanel(), "Save"); // what the page shown holds is saved
		assertEquals("Save Successful: Save Successful", Dialogs.messages.get(1));
		assertTrue(file.isFile());
		// the account stays in the panel and goes into no file, a new one or one replaced
		assertEquals("ada@example.org", PanelWizard.getPanelElement().getFluorishElement().getString("email"));
		// The second save to the same file gets a replace question, answered YES, so the success
		// message moves to index 2.
		Dialogs.expect(Dialogs.file(file), Dialogs.choose(JOptionPane.YES_OPTION), Dialogs.CLOSE);
		Fixture.click(wizard.getWelcomePage().getGlassPanel(), "Save");
		assertEquals("Save Successful: Save Successful", Dialogs.messages.get(2));
		// The file on disk has no account child, while the panel still holds the account.
		assertNull(new XMLUtil().fileToElement(file).getChild(PanelElementStructure.FLUORISH_ELEMENT.getElementTag()));
		PanelWizard.getPanelElement().addOrReplace(new PanelElement(PanelElementStructure.FLUORISH_ELEMENT));

		Fixture.step("welcome");
		Fixture.click(wizard.getWelcomePage(), "Start New Panel");
		// Edit Saved Panel opens a chooser that is answered with the same file; its name then
		// fills both the field and the panel element.
		Dialogs.expect(Dialogs.file(file));
		Fixture.click(wizard.getWelcomePage(), "Edit Saved Panel");
		assertEquals("Saved panel", welcomeFields().get(0).getText());
		assertEquals("Saved panel", PanelWizard.getPanelElement().getWelcomePanelElement().getString("name"));
	}

	/** Fills the login dialog and submits it. */
	private static Dialogs.Answer login(final String email, final String password) {
		// The login dialog uses AWT TextFields: the first for the email, the second for the
		// password. Submit is posted with invokeLater because the click opens a modal message. Run
		// inline, that message would hold up this answer, and with it the watcher's invokeAndWait,
		// so the watcher could never answer the message.
		return new Dialogs.Answer() {
			public void answer(Window dialog) {
				List<TextField> fields = Fixture.all(dialog, TextField.class);
				fields.get(0).setText(email);
				fields.get(1).setText(password);
				final AbstractButton submit = Dialogs.button(dialog, "submit");
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						submit.doClick();
					}
				});
			}
		};
	}

	/** Closes a message and the login dialog still open behind it. */
	private static final Dialogs.Answer CLOSE_LOGIN = new Dialogs.Answer() {
		public void answer(Window dialog) throws Exception {
			// The message is closed first. The login dialog behind it is then found by its title
			// and disposed.
			Dialogs.CLOSE.answer(dialog);
			for (Window window : Window.getWindows()) {
				if (window instanceof Dialog && "Log In".equals(((Dialog) window).getTitle())) {
					window.dispose();
				}
			}
		}
	};

	private static List<String> labels(Container root) {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : Fixture.all(root, JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	/**
	 * The login dialog is messages.get(0). CLOSE answers the message that follows it, which is
	 * messages.get(1).
	 */
	static void logIn() {
		Dialogs.expect(login("ada@example.org", "panel123"), Dialogs.CLOSE);
		Fixture.click(Page.getLogBox(), "Log In");
	}

	@Test
	public void j05_logInChecksTheFieldsAndThePasswordAndLogsOut() throws Exception {
		Fixture.wizard();
		Fixture.step("welcome");
		// Empty fields give the "Empty Field" message as the second dialog.
		Dialogs.expect(login("", ""), CLOSE_LOGIN);
		Fixture.click(Page.getLogBox(), "Log In");
		assertEquals("Empty Field: Both fileds must be filled in.", Dialogs.messages.get(1));
		Dialogs.expect(login("ada@example.org", "wrong"), CLOSE_LOGIN);
		Fixture.click(Page.getLogBox(), "Log In");
		assertTrue(Dialogs.messages.get(1).startsWith("No Existing Account: "));
		assertFalse(PanelWizard.isLoggedIn());
		// An email holding a backslash and a quote does not match the account and gets the same
		// answer as a wrong password.
		Dialogs.expect(login("o\\'neil@example.org", "panel123"), CLOSE_LOGIN);
		Fixture.click(Page.getLogBox(), "Log In");
		assertTrue(Dialogs.messages.get(1).startsWith("No Existing Account: "));

		logIn();
		assertEquals("Login Successful: You have successfully logged in", Dialogs.messages.get(1));
		assertTrue(PanelWizard.isLoggedIn());
		// After login the log box shows the user's name and institution as labels.
		assertTrue(labels(Page.getLogBox()).containsAll(Arrays.asList("Logged in as Ada Lovelace", "Example University")));

		// Logout puts the Log In button back.
		Fixture.click(Page.getLogBox(), "logout");
		assertFalse(PanelWizard.isLoggedIn());
		assertNotNull(Dialogs.button(Page.getLogBox(), "Log In"));
	}

	@Test
	public void j06_panelSavedInTheAccountLoads() throws Exception {
		Fixture.wizard();
		Fixture.step("welcome");
		logIn(); // the button the Log In button puts up
		// The single scripted choice picks the panel by name. That first dialog's message is the
		// core question checked next.
		Dialogs.expect(Dialogs.choose("T cell panel"));
		Fixture.click(Page.getPanelBox(), "Load Fluorish Panel ");
		assertEquals("Managed Cores: Please choose the core that you would like to associate with this cytometer.", Dialogs.messages.get(0));
		assertEquals("T cell panel", PanelWizard.getPanelElement().getWelcomePanelElement().getString("name"));
		assertEquals("CytoFLEX", PanelWizard.getPanelElement().getModel());
		assertEquals(2, PanelWizard.getPanelElement().getChannelElements().size());
		// Logs out, so later jobs begin without an account.
		PanelWizard.resetAcount();
	}

	/** Picks the cytometer on the cytometer page as a user does: its tab, then its button. */
	static void chooseCytometer(String tab, String button) throws Exception {
		final Page2_Cytometer page = Fixture.wizard().getCytometerPage();
		Fixture.step("cytometer");
		// The tab is selected first so its buttons show, and the button is searched only inside
		// that tab's component.
		final int index = page.getVendorTabs().indexOfTab(tab);
		Dialogs.onEdt(new Runnable() {
			public void run() {
				page.getVendorTabs().setSelectedIndex(index);
			}
		});
		Fixture.click((Container) page.getVendorTabs().getComponentAt(index), button);
	}

	@Test
	public void j07_cytometersComeFromTheDatabaseAndTheChoiceLoadsItsConfiguration() throws Exception {
		Page2_Cytometer page = Fixture.wizard().getCytometerPage();
		Fixture.step("cytometer");
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < page.getVendorTabs().getTabCount(); i++) {
			tabs.add(page.getVendorTabs().getTitleAt(i));
		}
		// The first tab is My Cytometers and the last is Other.
		assertEquals(Arrays.asList("My Cytometers", "BD Biosciences", "Beckman Coulter", "Cytek", "Other"), tabs);

		chooseCytometer("BD Biosciences", "LSRFortessa");
		assertEquals("LSRFortessa", PanelWizard.getPanelElement().getModel());
		// Choosing the model loads its configuration: four lasers and eleven detectors.
		assertEquals(4, PanelWizard.getPanelElement().getLaserList().size());
		assertEquals(11, PanelWizard.getPanelElement().getDetectorList().size());

		// a vendor filed under Other keeps its own name
		chooseCytometer("Other", "Miltenyi : MACSQuant Analyzer 10");
		// A button under Other holds the manufacturer and the model separated by " : ", and each
		// goes into its own field.
		assertEquals("Miltenyi", PanelWizard.getPanelElement().getManufacturer());
		assertEquals("MACSQuant Analyzer 10", PanelWizard.getPanelElement().getModel());

		// a user with a core gets the core's cytometers under My Cytometers
		logIn();
		// A core cytometer's button shows the model, then its own name in parentheses. That name
		// is stored as cytoName, and its configuration has three lasers.
		chooseCytometer("My Cytometers", "LSRFortessa (Fortessa Room 2)");
		assertEquals(3, PanelWizard.getPanelElement().getLaserList().size());
		assertEquals("Fortessa Room 2", PanelWizard.getPanelElement().getWelcomePanelElement().getString("cytoName"));

		// with the database out of reach the lists come back empty, after its message
		System.setProperty("http.proxyPort", "1");
		// An empty queue clears the messages, so the check below sees only dialogs from this
		// start; every dialog here is closed.
		Dialogs.expect();
		Fixture.step("welcome");
		// Start New Panel reloads the cytometer lists, so this is where the unreachable database
		// shows.
		Fixture.click(Fixture.wizard().getWelcomePage(), "Start New Panel");
		System.setProperty("http.proxyPort", Integer.toString(Fixture.port));
		assertEquals(0, page.getVendorTabs().getTabCount());
		assertTrue(Dialogs.messages.contains("Message: There was a problem retrieving Information from the database. Please try again later."));
		// With the port restored, a second Start New Panel fills all five tabs again.
		Fixture.click(Fixture.wizard().getWelcomePage(), "Start New Panel");
		assertEquals(5, page.getVendorTabs().getTabCount());
		PanelWizard.resetAcount();
	}

	private static String configText() throws Exception {
		for (String text : labels(Fixture.wizard().getConfigPage())) {
			// The explanation label on the config page is HTML and starts with this text; labels
			// without text are skipped.
			if (text != null && text.startsWith("<HTML>The cytometer you selected")) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void j08_configurationSaysFixedOrCustomAndNeedsALaser() throws Exception {
		final Page3_Config page = Fixture.wizard().getConfigPage();
		chooseCytometer("BD Biosciences", "FACSCanto II");
		Fixture.step("config");
		// A cytometer from the first vendor tab is described as fixed, while the one chosen later
		// reads as customized.
		assertTrue(configText().contains("typically fixed"));
		// a click on a laser in the tree redraws the spectrum for that laser
		final JTree tree = Fixture.all(page, JTree.class).get(0);
		final VisibleSpectrumPanel spectrum = Fixture.all(page, VisibleSpectrumPanel.class).get(0);
		final List<JComponent> repainted = new ArrayList<JComponent>();
		// The temporary manager records every component marked for repaint. It is put back to the
		// default inside the same event-thread run, after the click.
		RepaintManager.setCurrentManager(new RepaintManager() {
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				repainted.add(c);
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		Dialogs.onEdt(new Runnable() {
			public void run() {
				Rectangle row = null;
				for (int r = 0; r < tree.getRowCount(); r++) {
					// Finds the row of the "633 nm Laser" node, so the click can land 5 pixels
					// inside it.
					if ("633 nm Laser".equals(tree.getPathForRow(r).getLastPathComponent().toString())) {
						row = tree.getRowBounds(r);
					}
				}
				// One MOUSE_CLICKED event with a click count of 1 is sent straight to the tree,
				// which reaches its mouse listeners without a real mouse.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, row.x + 5, row.y + 5, 1, false));
				RepaintManager.setCurrentManager(null);
			}
		});
		// The spectrum's freq field takes the wavelength of the clicked laser.
		assertEquals(633, spectrum.freq);
		assertTrue(repainted.contains(spectrum));
		// before any configuration is kept there is none to open
		new File(System.getProperty("user.home"), "cytometer configurations").delete();
		// The OK button is pressed directly; allAnswered then proves that this dialog appeared.
		Dialogs.expect(new Dialogs.Answer() {
			public void answer(Window dialog) {
				Dialogs.button(dialog, "OK").doClick();
			}
		});
		Fixture.click(page, "Open Recent");
		assertTrue(Dialogs.allAnswered());
		Fixture.click(page, "Change Cytometer");
		assertEquals("cytometer", Page.getPanelWizard().getWizard().getCurrentStep());

		chooseCytometer("Beckman Coulter", "CytoFLEX");
		Fixture.step("config");
		assertTrue(configText().contains("typically customized"));

		Dialogs.onEdt(new Runnable() {
			public void run() {
				// Drops a configuration that has general information but no lasers or detectors.
				page.doReceivedDrop("<FlowCytometer><GeneralInfo manufacturer=\"Lab\" model=\"Empty\"/></FlowCytometer>");
			}
		});
		// Next keeps the wizard on config and shows the requirement for one laser and one
		// detector.
		Fixture.click(Fixture.window(), "Next >");
		assertEquals("config", Page.getPanelWizard().getWizard().getCurrentStep());
		assertTrue(labels(Fixture.window()).contains("You must have at least one laser and one detector configured to continue."));
		// Leaves a complete cytometer chosen, so the following jobs do not start from the empty
		// configuration.
		chooseCytometer("Beckman Coulter", "Gallios");
	}

	private static List<Object> items(ListModel model) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < model.getSize(); i++) {
			items.add(model.getElementAt(i));
		}
		return items;
	}

	/** Selects the value in the list (none: clears it) as a click on it does. */
	private static void select(final JList list, final Object value) {
		Dialogs.onEdt(new Runnable() {
			public void run() {
				// setSelectedValue on its own does not reach the page's mouse listeners, so a
				// synthetic click follows. With a null value the selection is cleared before that
				// click.
				list.setSelectedValue(value, true);
				if (value == null) {
					list.clearSelection();
				}
				list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
	}

	private static DetectorDef detector(int laser, int wavelength) {
		for (DetectorDef d : PanelWizard.getPanelElement().getDetectorList()) {
			// Matches on the laser's wavelength and the detector's centre wavelength; returns null
			// when no detector has both.
			if (d.getLaser().getFreq() == laser && d.getFrequency() == wavelength) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void j09_dyesFittingTheConfigurationAreAssignedToTheirDetector() throws Exception {
		final Page4_Dye page = Fixture.wizard().getDyePage();
		// Two cytometers are chosen in a row, and the second one sets the configuration the dye
		// list is based on.
		chooseCytometer("Beckman Coulter", "CytoFLEX");
		chooseCytometer("BD Biosciences", "LSRFortessa");
		Fixture.step("dye");
		// Items show the name and the emission wavelength. Only dyes that fit the configuration
		// are listed until Show All brings the count to three.
		assertEquals(Arrays.asList("DAPI(461)", "Propidium Iodide(617)"), items(page.getDyeList().getModel()));
		Fixture.click(page, "Show All");
		assertEquals(3, page.getDyeList().getModel().getSize());

		select(page.getDyeList(), "DAPI(461)");
		Fixture.click(page, "Add");
		assertEquals(Arrays.asList("DAPI"), items(page.getSelectedDyeModel()));
		// Adding DAPI assigns it to the 450 detector of the 405 laser.
		assertTrue(detector(405, 450).isUsed());
		assertEquals("DAPI", detector(405, 450).getChrome());

		select(page.getSelectedDyeList(), "DAPI");
		Fixture.click(page, "Remove");
		assertTrue(items(page.getSelectedDyeModel()).isEmpty());
		// Removing the dye frees the detector and deletes its channel, so the same dye can be
		// added again.
		assertFalse(detector(405, 450).isUsed());
		assertTrue(PanelWizard.getPanelElement().getChannelElements().isEmpty());
		// so it can be added again
		select(page.getDyeList(), "DAPI(461)");
		Fixture.click(page, "Add");
		assertEquals(Arrays.asList("DAPI"), items(page.getSelectedDyeModel()));
	}

	@Test
	public void j10_availableFluorochromesAreListedAndThoseThatFitChecked() throws Exception {
		Page5_Fluors page = Fixture.wizard().getFluorsPage();
		chooseCytometer("BD Biosciences", "LSRFortessa");
		chooseCytometer("Beckman Coulter", "CytoFLEX");
		Fixture.step("fluors");
		List<String> labels = new ArrayList<String>();
		List<String> checked = new ArrayList<String>();
		for (JCheckBox box : Fixture.all(page, JCheckBox.class)) {
			labels.add(box.getText());
			if (box.isSelected()) {
				checked.add(box.getText());
			}
		}
		// The boxes in the order the page places them; every box except BV421(421) starts checked.
		assertEquals(Arrays.asList("Pacific Blue(452)", "BV421(421)", "PerCP(678)", "FITC(519)", "PE(578)", "PE-Cy7(785)",
				"APC(660)", "APC-Cy7(785)"), labels);
		labels.remove("BV421(421)");
		assertEquals(labels, checked);

		// Clicking a checked box unchecks it, and moving on to targets keeps only the checked ones
		// as chrome elements.
		Fixture.click(page, "PE-Cy7(785)");
		Fixture.step("targets");
		List<String> kept = new ArrayList<String>();
		for (SElement chrome : PanelWizard.getPanelElement().getChromeElements()) {
			kept.add(chrome.getString("value"));
		}
		labels.remove("PE-Cy7(785)");
		assertEquals(labels, kept);
	}

	@Test
	public void j11_speciesLoadTheirTargetsAndClonesFollowAlternateNames() throws Exception {
		final Page6_Targets page = Fixture.wizard().getTargetPage();
		Fixture.step("targets");
		List<String> species = new ArrayList<String>();
		for (FJButton button : Fixture.all(page, FJButton.class)) {
			// Only species buttons carry a name, so FJButtons without one are skipped.
			if (button.getName() != null) {
				species.add(button.getName());
			}
		}
		assertEquals(Arrays.asList("Human", "Mouse", "Rat", "Non Human Primate", "Bacteria-Virus"), species);

		clickSpecies(page, "Mouse");
		// The mouse targets include alternate names, such as CD3 followed by CD3 with the Greek
		// letter epsilon. The clone lists start with an empty entry.
		assertEquals(Arrays.asList("CD3", "CD3\u03b5", "CD4", "CD8", "CD8\u03b1", "CD19", "CD45", "PTPRC"), items(page.getTargetModel()));
		assertEquals(Arrays.asList("", "145-2C11"), items(PWizardQuery.getClones("CD3", page).getModel()));

		clickSpecies(page, "Human");
		assertEquals(Arrays.asList("", "OKT4", "RPA-T4", "SK3"), items(PWizardQuery.getClones("CD4", page).getModel()));
		addTargets(page, "CD3", "CD4", "CD8");
		// with the database out of reach a clone cell still opens, without choices
		final JTable selected = page.getSelectedTargetTable();
		// With the database unreachable, the clone cell is still expected to open for editing,
		// with no choices in it.
		System.setProperty("http.proxyPort", "1");
		Dialogs.expect();
		Dialogs.onEdt(new Runnable() {
			public void run() {
				// Column 1 of row 0, which holds CD3, is the clone cell.
				selected.editCellAt(0, 1);
			}
		});
		System.setProperty("http.proxyPort", Integer.toString(Fixture.port));
		assertTrue(selected.isEditing());
		Dialogs.onEdt(new Runnable() {
			public void run() {
				// Cancelling the edit leaves the clone empty instead of committing the editor's
				// value.
				selected.getCellEditor().cancelCellEditing();
			}
		});
		Dialogs.onEdt(new Runnable() {
			public void run() {
				// Row 2 is CD8, the third target added, so Remove leaves CD3 and CD4.
				page.getSelectedTargetTable().setRowSelectionInterval(2, 2);
			}
		});
		Fixture.click(page, "<< Remove");
		Fixture.step("conjugations");
		List<String> kept = new ArrayList<String>();
		for (SElement target : PanelWizard.getPanelElement().getTargetElements()) {
			kept.add(target.getString("value"));
		}
		assertEquals(Arrays.asList("CD3", "CD4"), kept);
		assertEquals("Human", PanelWizard.getPanelElement().getSpecies());

		// the bacteria and viruses share a button; their products are found under each organism
		Fixture.step("targets");
		clickSpecies(page, "Bacteria-Virus");
		// The bacteria and virus button lists these two targets. On the conjugations page each
		// gets one reagent row, shown as target and format.
		assertEquals(Arrays.asList("O157", "Protein A"), items(page.getTargetModel()));
		addTargets(page, "O157", "Protein A");
		Fixture.step("conjugations");
		assertEquals(Arrays.asList("O157 FITC", "Protein A PE"),
				rows(Fixture.wizard().getConjugationsPage().getReagentTableModel(), 0, 1));

		// so do the primates
		Fixture.step("targets");
		clickSpecies(page, "Non Human Primate");
		assertEquals(Arrays.asList("CD3", "CD8"), items(page.getTargetModel()));
		addTargets(page, "CD8");
		Fixture.step("conjugations");
		// After CD8 is added for the primate species, the reagent table lists a single row.
		assertEquals(Arrays.asList("CD3 APC"), rows(Fixture.wizard().getConjugationsPage().getReagentTableModel(), 0, 1));
	}

	private static void clickSpecies(Page6_Targets page, String name) {
		for (FJButton button : Fixture.all(page, FJButton.class)) {
			// Every button with that name is clicked, not only the first.
			if (name.equals(button.getName())) {
				final FJButton species = button;
				Dialogs.onEdt(new Runnable() {
					public void run() {
						species.doClick();
					}
				});
			}
		}
	}

	private static void addTargets(Page6_Targets page, String... targets) {
		for (String target : targets) {
			select(page.getTargetList(), target);
			Fixture.click(page, "Add >>");
		}
	}

	private static List<String> rows(TableModel model, int... columns) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < model.getRowCount(); r++) {
			StringBuilder row = new StringBuilder();
			for (int c : columns) {
				// Cells are joined with single spaces in the order the columns are given; a null
				// cell appears as "null".
				row.append(row.length() > 0 ? " " : "").append(model.getValueAt(r, c));
			}
			rows.add(row.toString());
		}
		return rows;
	}

	private static void selectRow(final JTable table, final int column, final String value) {
		Dialogs.onEdt(new Runnable() {
			public void run() {
				for (int r = 0; r < table.getRowCount(); r++) {
					// Selects the first row whose cell equals the value. If there is none, the
					// AssertionError is thrown on the event thread and onEdt rethrows it wrapped.
					if (value.equals(table.getValueAt(r, column))) {
						table.setRowSelectionInterval(r, r);
						return;
					}
				}
				throw new AssertionError("no row " + value);
			}
		});
	}

	/** A CytoFLEX panel for CD3 and CD4 on human, its fluorochromes as the page checks them. */
	private static void humanCytoflexPanel() throws Exception {
		final Page6_Targets targets = Fixture.wizard().getTargetPage();
		// Choosing two cytometers in turn leaves the second one's configuration in place before
		// the targets are added.
		chooseCytometer("BD Biosciences", "LSRFortessa");
		chooseCytometer("Beckman Coulter", "CytoFLEX");
		Fixture.step("targets");
		clickSpecies(targets, "Human");
		addTargets(targets, "CD3", "CD4");
		Fixture.step("conjugations");
	}

	@Test
	public void j12_reagentsForTheChosenTargetsAndFormatsAreAssignedToChannels() throws Exception {
		final Page7_Conjugations page = Fixture.wizard().getConjugationsPage();
		humanCytoflexPanel();
		// Columns 0, 1, 2, 5 and 6 read as target, format, clone, vendor and catalog number;
		// selectRow looks up the catalog number in column 6.
		assertEquals(Arrays.asList("CD4 APC OKT4 BioLegend 317416", "CD3 FITC UCHT1 BioLegend 300406",
				"CD3 FITC UCHT1 BD Biosciences 555332", "CD3 PE UCHT1 BioLegend 300408", "CD4 PE-Cy7 SK3 BD Biosciences 557852"),
				rows(page.getReagentTableModel(), 0, 1, 2, 5, 6));
		// only the chosen format; unconjugated ones only when chosen
		select(page.getFinalFluorList(), "PURE");
		assertEquals(Arrays.asList("CD3 PURE 300402"), rows(page.getReagentTableModel(), 0, 1, 6));
		// a secondary chosen before is not taken when the choice of format is cancelled
		selectRow(page.getReagentTable(), 6, "300402");
		// YES answers the question about a secondary. In the secondary chooser that follows, PE is
		// selected and the dialog's first FJButton is clicked.
		Dialogs.expect(Dialogs.choose(JOptionPane.YES_OPTION), new Dialogs.Answer() {
			public void answer(Window dialog) {
				Fixture.all(dialog, JList.class).get(0).setSelectedValue("PE", false);
				Fixture.all(dialog, FJButton.class).get(0).doClick();
			}
		});
		Fixture.click(page, "Add");
		// The star before PE marks a secondary in the conjugation table.
		assertEquals(Arrays.asList("CD3 PURE *PE"), rows(page.getConjugationTableModel(), 0, 1));
		removeReagent(page, "300402");
		select(page.getFinalFluorList(), "PURE");
		selectRow(page.getReagentTable(), 6, "300402");
		// Closing the chooser this time adds no row and leaves the 488/585 detector free, even
		// though PE was picked in the earlier add.
		Dialogs.expect(Dialogs.choose(JOptionPane.YES_OPTION), Dialogs.CLOSE);
		Fixture.click(page, "Add");
		assertEquals(0, page.getConjugationTableModel().getRowCount());
		assertFalse(detector(488, 585).isUsed());
		// a secondary that no detector takes stays with its reagent, unassigned
		select(page.getFinalFluorList(), "PURE");
		selectRow(page.getReagentTable(), 6, "300402");
		Dialogs.expect(Dialogs.choose(JOptionPane.YES_OPTION), new Dialogs.Answer() {
			public void answer(Window dialog) {
				// Show All lists secondaries beyond the fitting ones. BV421 is picked, then a
				// "Manually Assign?" question follows and is answered NO.
				Dialogs.button(dialog, "Show All").doClick();
				Fixture.all(dialog, JList.class).get(0).setSelectedValue("BV421", false);
				Fixture.all(dialog, FJButton.class).get(0).doClick();
			}
		}, Dialogs.choose(JOptionPane.NO_OPTION));
		Fixture.click(page, "Add");
		// Messages in order: 0 is the secondary question, 1 the chooser, 2 the manual-assign
		// question.
		assertEquals("Manually Assign?", Dialogs.messages.get(2).split(":")[0]);
		// The channel keeps BV421 as its secondary although no detector took it.
		assertEquals("BV421", PanelWizard.getPanelElement().getChannelElements().get(0).getString("secondary"));
		assertEquals(Arrays.asList("CD3 PURE *BV421"), rows(page.getConjugationTableModel(), 0, 1));
		removeReagent(page, "300402");
		assertTrue(PanelWizard.getPanelElement().getChannelElements().isEmpty());
		// A null value clears the format filter, so reagents of every format return.
		select(page.getFinalFluorList(), null);

		selectRow(page.getReagentTable(), 6, "300406");
		Fixture.click(page, "Add");
		assertEquals(Arrays.asList("CD3 FITC BioLegend 300406"), rows(page.getConjugationTableModel(), 0, 1, 3, 4));
		// The FITC reagent is assigned to the 525 detector of the 488 laser.
		assertEquals("CD3", detector(488, 525).getTarget());
		// CD3 and FITC are taken: their reagents leave the table
		assertEquals(Arrays.asList("CD4 APC 317416", "CD4 PE-Cy7 557852"), rows(page.getReagentTableModel(), 0, 1, 6));

		// a biotin reagent without a secondary goes in unassigned
		select(page.getFinalFluorList(), "BIOTIN");
		selectRow(page.getReagentTable(), 6, "300504");
		Dialogs.expect(Dialogs.choose(JOptionPane.NO_OPTION));
		Fixture.click(page, "Add");
		assertEquals("use secondary Ab?: Would you like to use a fluorecently tagged secondary Ab?.", Dialogs.messages.get(0));
		SElement biotin = PanelWizard.getPanelElement().getChannelElements().get(1);
		assertEquals("BIOTIN", biotin.getString("fluor"));
		// A laser of 0 marks the biotin channel as unassigned.
		assertEquals(0, biotin.getInt("laser"));

		removeReagent(page, "300406");
		assertFalse(detector(488, 525).isUsed());
		// Only the biotin channel is left.
		assertEquals(1, PanelWizard.getPanelElement().getChannelElements().size());

		// a logged in user's lab inventory comes first
		logIn();
		// Leaving the page and coming back reloads the reagent table, now with the logged-in
		// user's inventory.
		Fixture.step("summarize");
		Fixture.step("conjugations");
		// The inventory is the first vendor entry, and its reagents head the table.
		assertEquals("Lab Inventory", page.getVendorListModel().get(0));
		assertEquals(Arrays.asList("CD3 APC BioLegend LAB-001", "CD4 PE BD Biosciences LAB-002"),
				rows(page.getReagentTableModel(), 0, 1, 5, 6).subList(0, 2));
		selectRow(page.getReagentTable(), 6, "LAB-001");
		Fixture.click(page, "Add");
		Fixture.step("summarize");
		Fixture.step("conjugations");
		assertTrue(rows(page.getConjugationTableModel(), 0, 1, 3, 4).contains("CD3 APC BioLegend LAB-001"));
		removeReagent(page, "LAB-001");
		// Removing the inventory reagent frees the 660 detector of the 638 laser it was assigned
		// to.
		assertFalse(detector(638, 660).isUsed());
		PanelWizard.resetAcount();
	}

	private static void removeReagent(Page7_Conjugations page, String catalog) {
		// Column 4 of the conjugation table holds the catalog number.
		selectRow(page.getConjugationTable(), 4, catalog);
		Fixture.click(page, "Remove");
	}

	/** The button in column 6 of the summary row of that detector. */
	private static void clickSummaryButton(int laser, int wavelength) throws Exception {
		DefaultTableModel table = Fixture.wizard().getSummarizePage().getLaserUI().getLaserTableModel();
		for (int r = 0; r < table.getRowCount(); r++) {
			// Only detector rows hold a DetectorDef in column 0; other rows fail the instanceof
			// check and are skipped.
			Object cell = table.getValueAt(r, 0);
			if (cell instanceof DetectorDef && ((DetectorDef) cell).getLaser().getFreq() == laser
					&& ((DetectorDef) cell).getFrequency() == wavelength) {
				// For a used detector the button clears its channel; for a free one it opens the
				// custom-channel dialog.
				final FJButton button = (FJButton) table.getValueAt(r, 6);
				Dialogs.onEdt(new Runnable() {
					public void run() {
						button.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("no detector " + laser + "/" + wavelength);
	}

	/** A CytoFLEX panel with CD3 FITC in 488/525, chosen on the conjugations page. */
	private static void cd3FitcPanel() throws Exception {
		Page7_Conjugations page = Fixture.wizard().getConjugationsPage();
		humanCytoflexPanel();
		selectRow(page.getReagentTable(), 6, "300406");
		Fixture.click(page, "Add");
	}

	@Test
	public void j13_summaryClearsAndAssignsCustomChannels() throws Exception {
		cd3FitcPanel();
		Fixture.step("summarize");
		clickSummaryButton(488, 525);
		assertFalse(detector(488, 525).isUsed());
		assertTrue(PanelWizard.getPanelElement().getChannelElements().isEmpty());

		Dialogs.expect(new Dialogs.Answer() {
			public void answer(Window dialog) {
				// Values in the order of the dialog's text fields: target, fluorochrome, vendor,
				// catalog number, price, clone.
				String[] values = { "CD8", "PerCP", "Acme Bio", "A-8", "99", "SK1" };
				List<TextField> fields = Fixture.all(dialog, TextField.class);
				for (int i = 0; i < values.length; i++) {
					fields.get(i).setText(values[i]);
				}
				for (Button button : Fixture.all(dialog, Button.class)) {
					if ("Submit".equals(button.getLabel())) {
						// The dialog uses AWT Buttons, which have no doClick, so the first
						// listener is called with a synthetic action event.
						button.getActionListeners()[0].actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Submit"));
					}
				}
			}
		});
		clickSummaryButton(488, 780);
		assertTrue(Dialogs.allAnswered());
		assertEquals("PerCP", detector(488, 780).getChrome());
		SElement channel = PanelWizard.getPanelElement().getChannelElements().get(0);
		// A custom channel gets "(CUSTOM)" before its vendor and "$" before its price, and its
		// detector is stored as 780.
		assertEquals("(CUSTOM)Acme Bio", channel.getString("vendor"));
		assertEquals(780, channel.getInt("detector"));
		assertEquals("$99", channel.getString("price"));
	}

	@Test
	public void j14_orderFillsTheCartAndUploadStoresThePanel() throws Exception {
		cd3FitcPanel();
		Fixture.step("finalize");
		Page9_Finalize page = Fixture.wizard().getFinalizePage();
		logIn();
		// Two orders of the same reagent give a single cart row for its catalog number.
		Fixture.click(page, "Order");
		Fixture.click(page, "Order");
		assertEquals(Arrays.asList("300406|1|2|2"), Fixture.query("SELECT * FROM user_cart"));

		// Upload asks first for visibility, answered "Lab", then for a core, answered "Flow Core";
		// the two messages are checked in that order.
		Dialogs.expect(Dialogs.choose("Lab"), Dialogs.choose("Flow Core"));
		Fixture.click(page, "Upload");
		assertEquals(Arrays.asList("Panel Visibility: Please choose the scope of visibility for your panel.",
				"Managed Cores: Please choose the core that you would like to associate with this cytometer."), Dialogs.messages);
		// The panel is stored for the account, its XML holds the reagent's catalog number, and the
		// cytometer is stored under the chosen core.
		assertEquals(Arrays.asList("1|Human|CytoFLEX|1"), Fixture.query(
				"SELECT userid, species, cytometer, sharingpref FROM user_panels WHERE panelid > 1"));
		assertEquals(Arrays.asList("1"), Fixture.query("SELECT panelXML LIKE '%catalog=\"300406\"%' FROM user_panels WHERE panelid > 1"));
		assertEquals(Arrays.asList("1|Beckman Coulter|CytoFLEX"), Fixture.query(
				"SELECT coreid, manufacturer, model FROM user_cytometers WHERE cytometerid > 1"));
		// the panel keeps its assignments
		assertTrue(detector(488, 525).isUsed());
		// a closed choice of core uploads the panel without its cytometer
		PanelWizard.getPanelElement().getWelcomePanelElement().setString("name", "Second");
		// Closing the core question still stores the panel under its new name, but adds no
		// cytometer, so the count stays at 1.
		Dialogs.expect(Dialogs.choose("Lab"), Dialogs.CLOSE);
		Fixture.click(page, "Upload");
		assertEquals(Arrays.asList("Second"), Fixture.query("SELECT name FROM user_panels WHERE panelid > 2"));
		assertEquals(Arrays.asList("1"), Fixture.query("SELECT COUNT(*) FROM user_cytometers WHERE cytometerid > 1"));
		PanelWizard.resetAcount();
	}

	@Test
	public void j15_everyPageExplainsItself() throws Exception {
		PanelWizard wizard = Fixture.wizard();
		List<String> titles = new ArrayList<String>();
		for (String step : wizard.getWizard().getAllSteps()) {
			// The welcome page is skipped. Every other page has Help on its glass panel, and the
			// empty queue makes the help dialog messages.get(0).
			if (!"welcome".equals(step)) {
				Fixture.step(step);
				Dialogs.expect();
				Fixture.click(wizard.getPageByID(step).getGlassPanel(), "Help");
				titles.add(Dialogs.messages.get(0));
			}
		}
		assertEquals(Arrays.asList("Cytometer Panel Explanation: ", "Configuration Panel Explanation: ", "Dye Panel Explanation: ",
				"Fluorochrome Panel Explanation: ", "Targets Panel Explanation: ", "Conjugations Panel Explanation: ",
				"Summary Panel Explanation: ", "Finalize Panel Explanation: "), titles);
	}

	@Test
	public void j16_cancelAndFinishSaveThePrefsAndTheNextStartRestoresThePanel() throws Exception {
		PanelWizard wizard = Fixture.wizard();
		Fixture.step("welcome");
		type(welcomeFields().get(0), "Kept panel");
		// CANCEL on the exit question keeps the window open, while the prefs file is written all
		// the same.
		Dialogs.expect(Dialogs.choose(JOptionPane.CANCEL_OPTION));
		Fixture.click(Fixture.window(), "Cancel");
		assertEquals("Save Before Exit?: " + PanelWizard.SAVEOPTIONDIALOG, Dialogs.messages.get(0));
		assertTrue(Fixture.window().isDisplayable());
		File prefs = new File(System.getProperty("user.home"), "MibeLix.wiz");
		assertTrue(prefs.isFile());

		Dialogs.expect(Dialogs.choose(JOptionPane.NO_OPTION));
		// NO closes the wizard without saving a file, and the window is disposed.
		Fixture.click(Fixture.window(), "Cancel");
		assertFalse(Fixture.window().isDisplayable());

		// The window is no longer displayable, so main runs again and the prefs bring back the
		// panel name.
		wizard = Fixture.wizard();
		assertEquals("Kept panel", welcomeFields().get(0).getText());
		Fixture.step("finalize");
		File file = new File(folder.getRoot(), "finished.wiz");
		// Finish asks about saving (YES), takes the file from the chooser, then shows a message
		// that CLOSE dismisses; the prefs keep the panel name.
		Dialogs.expect(Dialogs.choose(JOptionPane.YES_OPTION), Dialogs.file(file), Dialogs.CLOSE);
		Fixture.click(Fixture.window(), "Finish");
		assertTrue(file.isFile());
		assertFalse(Fixture.window().isDisplayable());
		assertEquals("Kept panel", new PanelElement(new XMLUtil().fileToElement(prefs)).getWelcomePanelElement().getString("name"));
	}

	private static void menu(String item) throws Exception {
		// The first menu of the window's AWT menu bar holds the items looked up by label.
		Menu file = Fixture.window().getMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			final MenuItem menuItem = file.getItem(i);
			if (item.equals(menuItem.getLabel())) {
				Dialogs.onEdt(new Runnable() {
					public void run() {
						// An ACTION_PERFORMED event sent to the menu item reaches its action
						// listeners.
						menuItem.dispatchEvent(new ActionEvent(menuItem, ActionEvent.ACTION_PERFORMED, menuItem.getLabel()));
					}
				});
			}
		}
	}

	/** Names 127.0.0.1 and that port in the proxy settings. */
	private static Dialogs.Answer proxy(final String port) {
		return new Dialogs.Answer() {
			public void answer(Window dialog) {
				// The first text field takes the host and the second the port; OK then closes the
				// pane.
				List<JTextField> fields = Fixture.all(dialog, JTextField.class);
				fields.get(0).setText("127.0.0.1");
				fields.get(1).setText(port);
				Dialogs.find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
			}
		};
	}

	@Test
	public void j17_fileMenuSavesAndSetsAProxyUsedAtTheNextStart() throws Exception {
		Fixture.wizard();
		File file = new File(folder.getRoot(), "menu.wiz");
		Dialogs.expect(Dialogs.file(file), Dialogs.CLOSE);
		menu("Save As");
		assertTrue(file.isFile());

		// a proxy that does not answer is reported and the wizard stays open
		Dialogs.expect(proxy("1"), Dialogs.CLOSE);
		menu("Proxy Settings");
		// Nothing listens on port 1, so the wizard reports the failed proxy connection and stays
		// open.
		assertTrue(Dialogs.messages.get(1).startsWith("Message: Could not connect to the proxy 127.0.0.1:1"));
		assertTrue(Fixture.window().isDisplayable());

		Dialogs.expect(proxy(Integer.toString(Fixture.port)), Dialogs.CLOSE);
		menu("Proxy Settings");
		assertEquals("Message: Please restart the panel wizard after making proxy setting changes.", Dialogs.messages.get(1));

		File exit = new File(folder.getRoot(), "exit.wiz");
		Dialogs.expect(Dialogs.choose(JOptionPane.YES_OPTION), Dialogs.file(exit), Dialogs.CLOSE);
		menu("Exit");
		assertTrue(exit.isFile());
		assertFalse(Fixture.window().isDisplayable());

		// the saved proxy, not the JVM's settings, takes the next start to the database
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		Dialogs.expect();
		Fixture.wizard();
		assertTrue(Fixture.window().isShowing());
		assertEquals(Integer.toString(Fixture.port), System.getProperty("http.proxyPort"));
		assertTrue(Dialogs.messages.isEmpty());
	}

	@Test
	public void j18_aCatalogNumberLinksToItsVendorsProductPage() throws Exception {
		// The vendor name selects the link pattern, and a vendor with no pattern gets null.
		assertEquals("http://www.bd.example/555332", PWizardQuery.getWebLink("555332", "BD Biosciences"));
		assertNull(PWizardQuery.getWebLink("555332", "BioLegend"));
	}
}
