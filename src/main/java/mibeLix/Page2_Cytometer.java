/*
 * Builds the wizard page where the user picks a cytometer: a tabbed pane with one tab per vendor
 * title, each listing that vendor's instruments as radio buttons next to a column that shows an
 * image of the chosen one. The constructor and reloadVendorTabs call PWizardQuery with this page,
 * then read the cytos rows and vendors titles to build each tab through makeTextPanel. Every radio
 * button on every tab joins one ButtonGroup, so only one instrument is selected at a time.
 * selectCytometerAction takes the five values each button's action is built with, shows the image
 * and writes the cytometer element into the panel element. loadPanel restores the stored choice
 * through setSelectedTab.
 */
package mibeLix;

import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.gui.swing.FJRadioButton;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PWizardCytometerSelectedAction;

public class Page2_Cytometer extends Page {

	// Page2_Cytometer is the second page of the panel wizard, the part that focuses on allowing the
	// the user to select the cytometer that they are using.

	private static final long serialVersionUID = 1;
	/**
	 * Rows whose "tab" value is in this list are shown on the tab titled "Other" instead of a tab
	 * of their own, labelled as "tab : model".
	 */
	public static final List<String> OTHER_LIST = Arrays.asList("Stratedigm", "Miltenyi", "Amnis", "Life Technologies", "Amnis", "Miltenyi");
	private static final String TOPTEXT = "Choose your cytometer from the list below:";
	private static final String QUESTION_LABEL = "Cytometer Panel Explanation";
	private static final String QUESTION_TEXT1 = "<HTML>Pane 2 allows you to specify your default cytometer." + //
			"<br><br>Many cytometers have a manufacturer default setting and these are provided" + //
			"<br>in the next pane (pane 3) based on the manufacturers specifications." + //
			"<br><br>In pane 3, it is possible to view the laser lines and channel ranges." + //
			"</HTML>";
	private static final String QUESTION_TEXT2 = "Pane 3 will also allow you to drop in a custom configuration file exported from ";
	private static final String QUESTION_TEXT3 = "the instrument or created at ";
	public static final String FLUORISH_TAB = "My Cytometers";
	private static final String CYTEK_TAB = "Cytek";
	private static final String LOG_IN_TEXT1 = "Please login or create a ";
	private static final String LOG_IN_TEXT2 = " account to populate this list.";
	private static final String CORE_TEXT1 = "Your PanelHub account is currently not associated with a core facility.";
	private static final String CORE_TEXT2 = "If you join your instrument core facility at ";
	private static final String CORE_TEXT3 = ", their configurations files will automatically be available for use.";

	/**
	 * Static, so one list of rows is shared by every instance of this page. Each row is read with
	 * the keys "tab", "core", "coreid", "model", "cytometerID", "link" and "Name".
	 */
	private static ArrayList<Map<String, String>> cytos = new ArrayList<Map<String, String>>();
	/**
	 * Tab titles in display order, read after the PWizardQuery calls that receive this page; each
	 * entry becomes exactly one tab.
	 */
	private ArrayList<String> vendors = new ArrayList<String>();
	private JTabbedPane vendorTabs;
	/**
	 * A single image panel reused by all tabs; selectCytometerAction moves it into the image
	 * column of whichever tab is selected.
	 */
	public FadingPanel cytoImage = new FadingPanel(302, 212, 10, 1.0, "gif");
	/**
	 * Shared by the buttons of every tab, so selecting an instrument on one tab clears the
	 * selection on all others.
	 */
	ButtonGroup cytometerlist = new ButtonGroup();
	/**
	 * Keeps the listener currently on cytoImage so it can be removed before the next one is added;
	 * otherwise one click would open every link chosen so far.
	 */
	Page.linkListener ll;

	// Creates a Page2_Cytometer object.
	// Parameters: key (String)- the key that the page will have. name (String)- the name
	// that the page will have. wiz (PanelWizard)- the PanelWizard this page belongs to.
	// Returns: A Page2_Cytometer object.
	Page2_Cytometer(String key, String name, PanelWizard wiz) {
		super(key, name, wiz);
		addComponent(Box.createVerticalStrut(30));
		cytoImage.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), //
				BorderFactory.createRaisedBevelBorder()));

		addLine(TOPTEXT, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "CENTER");

		// Both queries must run before the tabs are built, because makeTextPanel reads getCytos()
		// and the loop below reads vendors.
		PWizardQuery.getFluorishCytos(getPanelWizard(), this);

		PWizardQuery.getCytoInfo(this);

		vendorTabs = new JTabbedPane();
		vendorTabs.setPreferredSize(new Dimension(870, 500));
		if (vendors != null) {
			for (String vendor : vendors) {
				JPanel panel1 = makeTextPanel(vendor);
				vendorTabs.addTab(vendor, getVendorIcon(vendor), panel1);
			}
		}
		// setMnemonicAt throws IndexOutOfBoundsException for a missing index, so the mnemonic is
		// only set when at least one tab exists.
		if (vendorTabs.getTabCount() >= 1) {
			vendorTabs.setMnemonicAt(0, KeyEvent.VK_1);
		}
		Box buttons = Box.createVerticalBox();
		HBox hLine = new HBox(false, false, buttons);
		VBox vLine = new VBox(Box.createVerticalStrut(30), vendorTabs, hLine);
		addComponent(vLine);
		// A panel element that already names both a manufacturer and a model starts with the skip
		// flag set, the same flag selectCytometerAction sets after a choice.
		SElement elem = getPanelElement().getCytometerInfoElement();
		if (elem != null) {
			String vendor = elem.getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
			String model = elem.getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
			if (vendor != null && model != null) {
				setSkip(true);
			}
		}

	}

	// Returns the FadingPanel cytoImage.
	public FadingPanel getCytoImage() {
		return cytoImage;
	}

	// Returns the ButtonGroup cytometerlist.
	public ButtonGroup getCytometerList() {
		return cytometerlist;
	}

	// Returns the JTabbedPane vendorTabs.
	public JTabbedPane getVendorTabs() {
		return vendorTabs;
	}

	public ArrayList<Map<String, String>> getCytos() {
		return cytos;
	}

	public ArrayList<String> getVendors() {
		return vendors;
	}

	/**
	 * Builds one tab's content: optional header lines, then a radio button for each matching row,
	 * all in a scrolling vertical box, beside an empty image column that selectCytometerAction
	 * fills later.
	 */
	private JPanel makeTextPanel(String vendor) {
		JPanel panel = new JPanel(false);
		Box b = Box.createVerticalBox();
		JScrollPane jsp = new JScrollPane(b);
		jsp.setOpaque(false);
		jsp.getViewport().setOpaque(false);
		jsp.setBorder(BorderFactory.createEmptyBorder());

		b.add(Box.createVerticalGlue());
		if (getCytos() != null) {
			if (FLUORISH_TAB.equals(vendor)) {
				Box instBox = Box.createHorizontalBox();
				JLabel instLabel = new JLabel();
				boolean hascores = false;
				try {
					// A failed lookup is treated the same as having no core facility.
					hascores = PWizardQuery.hasCore(PanelWizard.getAccountMap().get("userID"), PanelWizard.getAccountMap().get("institutionID"));
				} catch (IOException e) {
					hascores = false;
				}
				// The institution name is shown as a header only when the account has a core and a
				// non-empty "institution" value.
				if (hascores && !(PanelWizard.getAccountMap().get("institution") == null) && !"".equals(PanelWizard.getAccountMap().get("institution"))) {
					instLabel.setText((PanelWizard.getAccountMap().get("institution")));
					instLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, 30));
					instBox.add(instLabel);
					instBox.add(Box.createHorizontalGlue());
					b.add(instBox);
				} else if (PanelWizard.isLoggedIn() && !hascores) {
					JLabel linkText1, linkText2, linkText3;
					JLabel link;
					linkText1 = new JLabel(CORE_TEXT1);
					linkText2 = new JLabel(CORE_TEXT2);
					linkText3 = new JLabel(CORE_TEXT3);
					link = new JLabel("panelhub.example");
					link.setForeground(Color.BLUE);
					// useLocal() picks the loopback host for the link instead of the public one.
					if (PanelWizard.useLocal()) {
						link.addMouseListener(new Page.linkListener("http://127.0.0.1/panelhub.example/user/register.php", null));
					} else {
						link.addMouseListener(new Page.linkListener("http://www.panelhub.example/user/register.php", null));
					}
					instBox.add(linkText1);
					instBox.add(Box.createHorizontalGlue());
					Box line2 = Box.createHorizontalBox();
					line2.add(linkText2);
					line2.add(link);
					line2.add(linkText3);
					line2.add(Box.createHorizontalGlue());
					b.add(instBox);
					b.add(line2);

				} else {
					JLabel linkText1, linkText2;
					JLabel link;
					linkText1 = new JLabel(LOG_IN_TEXT1);
					linkText2 = new JLabel(LOG_IN_TEXT2);
					link = new JLabel("panelhub.example");
					link.setForeground(Color.BLUE);
					if (PanelWizard.useLocal()) {
						link.addMouseListener(new Page.linkListener("http://127.0.0.1/panelhub.example/user/register.php", null));
					} else {
						link.addMouseListener(new Page.linkListener("http://www.panelhub.example/user/register.php", null));
					}
					instBox.add(linkText1);
					instBox.add(link);
					instBox.add(linkText2);
					instBox.add(Box.createHorizontalGlue());
					b.add(instBox);
				}
				b.add(Box.createVerticalStrut(40));
			}
			if (CYTEK_TAB.equals(vendor)) {
				Box instBox = Box.createHorizontalBox();
				JLabel instLabel = new JLabel("FACScan and FACSCalibur Upgrades");
				instLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
				instBox.add(instLabel);
				instBox.add(Box.createHorizontalGlue());
				b.add(instBox);
				b.add(Box.createVerticalStrut(40));
			}
			// Holds the last core id that got a heading; a heading is added only when the id
			// changes, so rows must come grouped by core. Example: ids 5, 5, 7 give two headings,
			// while 5, 7, 5 give three.
			String coreid = "";
			for (Map<String, String> row : getCytos()) {
				// Every row needs a non-null "tab" value, or this call throws. A row matches its
				// own tab, or the "Other" tab when its "tab" is in OTHER_LIST.
				if (row.get("tab").equals(vendor) || (OTHER_LIST.contains(row.get("tab")) && "Other".equals(vendor))) {
					String corename = row.get("core");
					String tempCoreID = row.get("coreid");
					// Core headings are only drawn on the FLUORISH_TAB tab; rows with null or
					// empty "coreid" never start a new heading.
					if (tempCoreID != null && !"".equals(tempCoreID) && !tempCoreID.equals(coreid) && FLUORISH_TAB.equals(vendor)) {
						coreid = tempCoreID;
						Box coreBox = Box.createHorizontalBox();
						JLabel coreLabel = new JLabel();
						coreLabel.setText(corename);
						coreLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
						coreBox.add(coreLabel);
						coreBox.add(Box.createHorizontalGlue());
						b.add(Box.createVerticalStrut(15));
						b.add(coreBox);
					}
					String model = row.get("model");
					// On the "Other" tab the model text carries its vendor, e.g. tab "V" and model
					// "M" give "V : M"; selectCytometerAction splits this back apart.
					if (OTHER_LIST.contains(row.get("tab")) && "Other".equals(vendor)) {
						model = row.get("tab") + " : " + row.get("model");
					}
					String cytoID = row.get("cytometerID");
					String link = row.get("link");
					String name = row.get("Name");
					FJRadioButton btn = new FJRadioButton(new PWizardCytometerSelectedAction(PWizardCommand.CYTOMETERSELECTED,
							getPanelWizard(), vendor, model, cytoID, link, name));

					// The row's "Name" is shown in parentheses after the model when present; the
					// action still receives the bare model.
					if (name != null && !"".equals(name)) {
						btn.setText(model + " (" + name + ")");
					} else {
						btn.setText(model);
					}
					Box buttonbox = Box.createHorizontalBox();
					buttonbox.add(btn);
					buttonbox.add(Box.createHorizontalGlue());
					b.add(buttonbox);
					getCytometerList().add(btn);
				}

			}
			// The "Other" tab always ends with a "not listed" choice whose id, link and name are
			// empty strings.
			if ("Other".equals(vendor)) {
				FJRadioButton btn = new FJRadioButton(new PWizardCytometerSelectedAction(PWizardCommand.CYTOMETERSELECTED, getPanelWizard(),
						vendor, "not listed", "", "", ""));
				btn.setText("not listed");
				HBox buttonbox = new HBox(false, false, btn, Box.createHorizontalGlue());
				b.add(buttonbox);
				getCytometerList().add(btn);

			}
		}

		b.add(Box.createVerticalGlue());
		Box imageBox = Box.createVerticalBox();

		// selectCytometerAction relies on this layout: the HBox is the panel's component 0 and
		// imageBox is the HBox's component 2, after the scroll pane and the strut.
		HBox hor = new HBox(false, false, jsp, Box.createHorizontalStrut(110), imageBox, Box.createHorizontalGlue());
		hor.setMinimumSize(new Dimension(800, 450));
		hor.setMaximumSize(new Dimension(800, 450));
		hor.setPreferredSize(new Dimension(800, 450));
		panel.add(hor);

		return panel;
	}

	// Queries the cytometer lists again and rebuilds every vendor tab from the results.
	// Parameters: void.
	// Returns: void;
	public void reloadVendorTabs() {
		// Both lists are emptied before the queries run so titles and rows from the earlier load
		// are not kept alongside the new ones.
		getCytos().clear();
		vendors.clear();
		PWizardQuery.getFluorishCytos(getPanelWizard(), this);
		PWizardQuery.getCytoInfo(this);
		// All tabs are dropped and rebuilt, so any tab selection and image shown before the reload
		// are gone.
		vendorTabs.removeAll();
		if (vendors != null) {
			for (String vendor : vendors) {
				JPanel panel1 = makeTextPanel(vendor);
				vendorTabs.addTab(vendor, getVendorIcon(vendor), panel1);
			}
		}

	}

	// Used when selecting a cytometer. Shows the image of the selected cytometer and stores
	// the matching cytometer element in the panel element.
	// Parameters: A String vendor denoting the vendor (e.g. "BD Biosciences", "Other"), a String
	// model, which will be the name of the model (e.g. "Symphony A1", "LSR-II"), the cytometer id,
	// the link shown on the image and the name of the cytometer.
	// Returns: void;
	public void selectCytometerAction(String vendor, String model, String cytoID, String link, String name) {
		// Splits the "V : M" form built for the "Other" tab: indexOf(":") - 1 drops the space
		// before the colon and + 2 skips the colon and the space after it. Tracing "V : M", the
		// colon is at 2, so vendor becomes "V" and model becomes "M".
		if ("Other".equals(vendor) && model.contains(":")) {
			vendor = model.substring(0, model.indexOf(":") - 1);
			model = model.substring(model.indexOf(":") + 2, model.length());
		}
		// Walks the group to find the selected button; the work below runs once for it, and
		// nothing changes when no button is selected.
		Enumeration<AbstractButton> e = getCytometerList().getElements();
		while (e.hasMoreElements()) {
			FJRadioButton btn = (FJRadioButton) e.nextElement();
			if (btn.getModel() == getCytometerList().getSelection()) {
				// These casts depend on the component order set up in makeTextPanel.
				JPanel s = (JPanel) getVendorTabs().getSelectedComponent();
				HBox u = (HBox) s.getComponent(0);
				Box b = (Box) u.getComponent(2);
				b.removeAll();
				b.add(Box.createVerticalGlue());
				b.add(getCytoImage());
				b.add(Box.createVerticalGlue());
				if (model != null && vendor != null) {
					String m = model;
					if (FLUORISH_TAB.equals(vendor)) {
						// For FLUORISH_TAB everything up to and including ": " is cut off before
						// the image lookup; other vendors only have ": " removed, so "V : M" would
						// become "V M".
						if (m.contains(":")) {
							m = m.substring(m.indexOf(":") + 2, m.length());
						}
						getCytoImage().nextImage(m, "panelwizard" + File.separator + "cytometers" + File.separator);
					} else {
						if (m.contains(": ")) {
							m = m.replace(": ", "");
						}
						getCytoImage().nextImage(m, "panelwizard" + File.separator + "cytometers" + File.separator);
					}
					// The old link listener is always removed; a new one and a tooltip are added
					// only for a non-empty link.
					if (link != null && !"".equals(link)) {
						getCytoImage().removeMouseListener(ll);
						ll = new Page.linkListener(link, null);
						getCytoImage().addMouseListener(ll);
						getCytoImage().setToolTipText(link);
					} else {
						getCytoImage().removeMouseListener(ll);
					}
				} else {
					b.removeAll();
				}

				s.revalidate();
				if (getCytometerList().getSelection() != null) {
					SElement cytoelement = getPanelElement().getCytometerInfoElement();
					// FLUORISH_TAB choices fetch their element by cytometer id and also store the
					// chosen name in the welcome element.
					if (vendor != null && FLUORISH_TAB.equals(vendor)) {
						getPanelElement().setNewCytometer(PWizardQuery.getFluorishCytometerElement(cytoID));
						SElement welcomeElement = getPanelElement().getWelcomePanelElement();
						welcomeElement.setString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag(), name);
						getPanelElement().addOrReplace(welcomeElement);
					} else if (cytoelement != null) {
						String cyto = cytoelement.getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
						if (vendor != null && cyto != null && cyto != null && !cyto.equals(model)) {
							getPanelElement().setNewCytometer(PWizardQuery.getDefaultCytometerElement(vendor, model));
						}
					} else {
						getPanelElement().setNewCytometer(PWizardQuery.getDefaultCytometerElement(vendor, model));
					}

					setSkip(true);
				}
			}
		}

	}

	// Used when showing the image for the vendor.
	// Parameters: A String vendor denoting the vendor (e.g. "BD Biosciences").
	// Returns: An Icon for the container, null for the "Other" tab.
	private Icon getVendorIcon(String vendor) {
		// Turns the title into a file name, e.g. FLUORISH_TAB "My Cytometers" gives
		// "panelwizard/my_cytometers_logo" as a gif; "Other" gets no icon.
		vendor = vendor.toLowerCase();
		if (vendor.contains(" ")) {
			vendor = vendor.replace(" ", "_");
		}
		if (!"other".equals(vendor)) {
			return getIcon("panelwizard/" + vendor + "_logo", "gif");
		} else {
			return null;
		}
	}

	// Used when loading the saved panel to restore all the gui components that
	// need to be updated to show that this cytometer has been selected.
	// Parameters: A String vendor denoting the vendor (e.g. "BD Biosciences",
	// "Other") and A String model, which will be the name of the model (e.g. "Symphony A1",
	// "LSR-II").
	// Returns: void;
	private void setSelectedTab(String vendor, String model) {
		// Selects the tab titled with the stored vendor; if several match, the last one wins.
		int count = getVendorTabs().getTabCount();
		for (int i = 0; i < count; i++) {
			if (vendor != null && getVendorTabs().getTitleAt(i).equals(vendor)) {
				getVendorTabs().setSelectedIndex(i);
			}
		}
		Enumeration<AbstractButton> e = getCytometerList().getElements();
		while (e.hasMoreElements()) {
			FJRadioButton btn = (FJRadioButton) e.nextElement();
			// Each button in the group is made with a PWizardCytometerSelectedAction, so this cast
			// holds for every button built on this page.
			PWizardCytometerSelectedAction a = (PWizardCytometerSelectedAction) btn.getAction();
			if (a != null) {
				String m = a.getModel();
				// setSelected marks the button inside the group without firing its action, so no
				// image is shown and the panel element is not rewritten.
				if (m != null && model != null && m.equals(model)) {
					btn.setSelected(true);
				} else if (m != null && model != null && vendor != null && m.equals(vendor + " : " + model)) {
					btn.setSelected(true);
					for (int i = 0; i < count; i++) {
						if (vendor != null && "Other".equals(getVendorTabs().getTitleAt(i)) && OTHER_LIST.contains(vendor)) {
							getVendorTabs().setSelectedIndex(i);
						} else if (vendor != null && FLUORISH_TAB.equals(getVendorTabs().getTitleAt(i))) {
							getVendorTabs().setSelectedIndex(i);

						}
					}
				}
			}
		}

	}

	// Loads and populates the panel with any data that was previously entered into the
	// PanelWizard.
	// Parameters: void.
	// Returns: void.
	public void loadPanel() {
		// Resets the page to no selection and the first tab, then restores the stored manufacturer
		// and model if a cytometer element exists.
		if (!skipLoad()) {
			getGlassPanel().add(getLogBox());
			// The image stays hidden until a new selection shows it.
			getCytoImage().setVisible(false);
			getCytometerList().clearSelection();
			getVendorTabs().setSelectedIndex(0);
			SElement tempElement = getPanelElement().getCytometerInfoElement();
			if (tempElement != null) {
				String vendor = tempElement.getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
				String model = tempElement.getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
				setSelectedTab(vendor, model);
			}
		}
	}

	// Class savePanel(), used when saving the values for a panel.
	// Parameters: void
	// Returns: void;
	@Override
	public void savePanel() {
	}

	// Class validateContents(), shows the cytometer glass pane over the root pane.
	// Parameters: Component source, the component that created and validated the action. Object
	// o, the parameter that carries some information about the action.
	// Returns: always null, no errors are reported for this panel.
	@Override
	protected String validateContents(Component source, Object o) {
		// getRootPane() is null until the page is in a window; in that case nothing is shown.
		if (getRootPane() != null) {
			ImageIcon im = Page.getIcon("panelwizard/cyto", "png");
			getGlassLabel().setIcon(im);
			getRootPane().setGlassPane(getGlassPanel());
			getGlassPanel().setVisible(true);
			getRootPane().repaint();
		}

		// No input is checked here, so validation never blocks leaving this page.
		return null;
	}

	// Shows a dialog with an explanation for the question mark button, in this case
	// for the panel.
	// Parameters: void.
	// Returns: void.
	@Override
	public void showQuestionDialog() {
		// Modal, so setVisible(true) at the end blocks until the dialog is closed.
		questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);
		JLabel l = new JLabel();
		l.setText(QUESTION_TEXT1);
		HBox hor1 = new HBox(false, false, Box.createHorizontalStrut(20), l, Box.createHorizontalStrut(20));

		HBox hor2 = new HBox(false, false, Box.createHorizontalStrut(20));
		HBox hor3 = new HBox(false, false, Box.createHorizontalStrut(20));
		JLabel linkText = new JLabel(QUESTION_TEXT2);
		JLabel linkText2 = new JLabel(QUESTION_TEXT3);
		JLabel link;
		// The link target depends on login state and on useLocal(); in each case the HTML anchor
		// text and the click listener open the same address.
		if (PanelWizard.isLoggedIn()) {
			if (PanelWizard.useLocal()) {
				link = new JLabel("<HTML><a href= " + "\"" + "http://127.0.0.1/panelhub.example/user/remote_login.php?user="
						+ PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password") + "&page=instruments\"" + ">"
						+ "panelhub.example" + "</a></HTML>");
				link.addMouseListener(new Page.linkListener("http://127.0.0.1/panelhub.example/user/remote_login.php?user="
						+ PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password") + "&page=instruments", this));
			} else {
				link = new JLabel("<HTML><a href= " + "\"" + "http://www.panelhub.example/user/remote_login.php?user="
						+ PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password") + "&page=instruments\"" + ">"
						+ "panelhub.example" + "</a></HTML>");
				link.addMouseListener(new Page.linkListener("http://www.panelhub.example/user/remote_login.php?user="
						+ PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password") + "&page=instruments", this));
			}
		} else {
			if (PanelWizard.useLocal()) {
				link = new JLabel("<HTML><a href= " + "\"" + "http://127.0.0.1/panelhub.example/download.php\"" + ">" + "panelhub.example"
						+ "</a></HTML>");
				link.addMouseListener(new Page.linkListener("http://127.0.0.1/panelhub.example/download.php", this));
			} else {
				link = new JLabel("<HTML><a href= " + "\"" + "http://www.panelhub.example/download.php\"" + ">" + "panelhub.example"
						+ "</a></HTML>");
				link.addMouseListener(new Page.linkListener("http://www.panelhub.example/download.php", this));
			}
		}
		hor2.add(linkText);
		hor3.add(linkText2);
		hor3.add(link);
		hor3.add(Box.createHorizontalStrut(20));
		VBox v = new VBox(Box.createVerticalStrut(20), hor1, Box.createVerticalStrut(20), hor2, hor3, Box.createVerticalStrut(20));
		questionDialog.add(v);
		questionDialog.setResizable(false);
		questionDialog.setLocationRelativeTo(this);
		questionDialog.setAlwaysOnTop(true);
		questionDialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		questionDialog.pack();
		// Called a second time so the dialog ends up centred on the frame, not on this page.
		questionDialog.setLocationRelativeTo(getFrame());
		questionDialog.setVisible(true);
	}

}
