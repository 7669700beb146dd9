/*
 * Provides the shared base for every wizard page: subclasses fill a vertical content box, and the
 * constructor builds a transparent overlay panel holding save and help buttons plus two static
 * boxes that show login status and a panel-loading button. Static state is shared by all pages,
 * including the wizard reference (the last constructed page sets it), the chrome definition list,
 * the login and question dialogs, both status boxes and the detector picked in the chooser dialog.
 * Assigning a reagent runs fillChannel, then fillDetector, which either marks a detector as used
 * directly or opens the modal chooseDetectorDialog and returns what detectorfilled holds once that
 * dialog closes. Login flows through the modal login(), after which LoginAction or setLogin
 * rebuild the status boxes. The file also holds link handling, icon loading, table cell colouring
 * and a natural-order string comparison used by ListSorter.
 */
package mibeLix;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.netbeans.spi.wizard.WizardPage;

import mibeLix.actions.PWizardChooseDetectorAction;
import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PWizardLogInAction;
import mibeLix.actions.PWizardQuestionButtonAction;
import mibeLix.actions.PWizardSaveButtonAction;

/**
 * 
 *         Page
 *         An abstract class to represent a page within the wizard
 *         Has a panel for gui elements that is populated in subclasses
 *         All Pages extend this class
 */
@SuppressWarnings("serial")
public abstract class Page extends WizardPage {
	/**
	 * Dialog texts.
	 */
	private static final String FITS_DETECTOR_TEXT = "The fluorochrome selected can be detected by multiple channels in the current instrument configuration."
													 + "  Provided below is a list of all possible detection channels, with laser excitation efficiencies and the detector ranges."
													 + "  Please manually assign the fluorochrome to a laser/detector combination.";
	/**
	 * Used by chooseDetectorDialog in place of FITS_DETECTOR_TEXT when it is given an empty match
	 * list, which happens only on the manual-assignment path.
	 */
	private static final String FITS_NO_DETECTOR_TEXT = "The fluorochrome selected can not be automatically assigned because it is not optimal for the current instrument configuration."
														+ " Below is a list of all open channels.  Please manually select which channel(s) to assign this fluorochrome.";
	/**
	 * Chosen by the same hasfit flag as the two dialog texts above: this hint goes with the manual
	 * list, where several checkboxes may be ticked.
	 */
	private static final String NO_DETECTOR_HINT = "HINT: Multiple selections can be made";
	private static final String MULTIPLE_DETECTOR_HINT = "HINT: Closing all possible channels will reduce cross-beam compensation issues";
	/**
	 * JOptionPane renders text that starts with <HTML> as HTML, so the <br> tags become line
	 * breaks in the confirm dialog that fillDetector shows when no detector matches the chrome.
	 */
	private static final String MANUALLY_ASSIGN_TEXT = "<HTML>Based on the excitation/emission profile of this selected fluorochrome," +
													"<br>it is not optimal for the specified instrument configuration and cannot be automatically assigned." +
													"<br>You can manually assign the fluorochrome conjugate to a specific channel or it will go into the panel as unassigned." +
													"<br><br>Would you like to manually assign the fluorochrome conjugate?</HTML>";
	/**
	 * Shown by fillDetector when matching detectors exist but none is free; ALREADY_FILLED_TEXT
	 * further down is a separate message used when there is one match or none.
	 */
	private static final String ALLREADY_FILLED_TEXT = "<HTML>The optimal channel to detect this fluorochrome has already been selected. Please choose a different fluorochrome conjugate."+
	                                                   "<br>If you would like to make multiple assignments to the same channel, please set the channel as a \"Dump\" channel in panel 3</HTML>";
	private static final String CUSTOM_LABEL = "Specify custom antibody";
	public static final String DB_CONNECTION_ERROR = "There was a problem retrieving the format list from the database. Please try again later.";
	/**
	 * CUSTOM_TEXT and CUSTOM_TEXT2 become two centred label lines at the top of the custom
	 * assignment dialog.
	 */
	private static final String CUSTOM_TEXT = "Provided below is a summary of your current antibody channel assignments based on the fluorochromes selected and";
	private static final String CUSTOM_TEXT2 = "the instrument configuration. click on the text area of the channel you wish to fill to make a custom assignment.";
	public static final String NOT_AVAILABLE_TEXT = "Not yet Available";
	private static final String MANUALLY_ASSIGN_LABEL = "Manually Assign?";
	private static final String ALREADY_FILLED_TEXT = "All Detectors have already been filled.";
	private static final String ALREADY_FILLED_LABEL = "Detectors Full";
	/**
	 * 
	 * Page strings of characters.
	 */
	private static final String BETWEENTEXT = "Between ";
	private static final String LOAD_FLUORISH = "Load Fluorish Panel ";
	protected static final String LOGINTEXT = "Please sign in to your Fluorish account.";
	private static final String LOGINLABEL = "Log In";
	private static final String CREATEACCOUNTTEXT ="create a Fluorish account";
	protected static final String MISSING_TEXT ="Missing an option?";
	private static final String EFFICIENCYTEXT = " efficiency by the ";
	private static final String DETECTEDTEXT = " nm laser and detected in the channel with a range of ";
	private static final String CHOOSE_DETECTOR = "Choose Detector";
	private static final String LOGGEDINTEXT = "Logged in as";
	private static final String LOGTEXT = "Log In";
	private static final String NO_PANELS_TEXT = "No panels available from your account at this time.";
	private static final String LOGHINT = "Log into your panel-portal.example account";
	/**
	 * static member variables
	 */
	private static final String IMAGE_DIR = "images";
	/**
	 * Static flag shared by all pages; this class only stores and returns it through setSkipLoad
	 * and skipLoad.
	 */
	private static boolean skipLoad = false;
	/**
	 * Shared by all pages; linkListener disposes it before acting on a click and uses its root
	 * pane for the hand cursor while it is set.
	 */
	protected static JDialog questionDialog;
	public static final String GIF_EXT = "gif";
	public static final String PNG_EXT = "png";
	private static final long serialVersionUID = 1L;
	/*
	 * the wizard this page belongs to
	 */
	private static PanelWizard pWizard;
	/*
	 * common panel elements
	 */
	protected Page currentPage = this;
	private Box mainBox;
	/**
	 * The icon of this label is painted as the background of glassPanel, so it must hold an
	 * ImageIcon before that panel paints.
	 */
	private JLabel glass = new JLabel();
	private JPanel glassPanel;
	private String panelName;
	/**
	 * Rows of custom reagent values; MyTableCellRender compares index 6 of each row with column 6
	 * of the ReagentTable to bold those rows.
	 */
	private String[][] customs;
	private String panelKey;
	/**
	 * logBox and panelBox are single static components placed on every page's glass panel; Swing
	 * lets a component have only one parent, so each add moves them to the page constructed last.
	 */
	private static Box logBox = Box.createVerticalBox();
	private static Box panelBox = Box.createVerticalBox();
	/**
	 * Stays -1 until a subclass calls setCustomRows.
	 */
	private int customRows = -1;
	/**
	 * Loaded once when the class initialises and shared by all pages; getMatchingChromeDef,
	 * hasAvailableDetector and fitsDump scan it.
	 */
	private static List<ChromeDef> cdList = PWizardQuery.loadAllChromeDefs();
	/**
	 * Each page owns its own laser view; showCustomAssignmentDialog regenerates it and moves it
	 * into the dialog.
	 */
	private LaserUI laserUI = new LaserUI(this);
	/*
	 * dialogs
	 */
	public JDialog customDialog;
	/**
	 * Constructor - calls super and then generates common panel elements.
	 * 
	 * @param key
	 * @param name
	 * @param wizard
	 */
	Page(String key, String name, PanelWizard wizard) {
		// Overwrites the static wizard reference, so every page sees the wizard passed to the most
		// recent constructor.
		super(key, name);
		panelName = name;
		panelKey = key;
		pWizard = wizard;
		// Content added through addComponent, addLine and addButton stacks top to bottom in this
		// box, which sits at the north edge of the page.
		mainBox = new Box(BoxLayout.Y_AXIS);
		add(mainBox, BorderLayout.NORTH);
		// A null layout means each child keeps the exact bounds set below; the panel is reached
		// through getGlassPanel, and this constructor only fills it.
		glassPanel = new JPanel(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public void paintComponent(Graphics g) {
				// Draws the glass label's image unscaled at the panel origin, beneath the buttons
				// and boxes placed on the panel.
				g.drawImage(((ImageIcon)getGlassLabel().getIcon()).getImage(), 0, 0, null);
			}
		};
		// create the save and help buttons that appear in all pages
		// size and placement is calculated dynamically, as the panel is resized for Mac or PC
		FJButton save = new FJButton(new PWizardSaveButtonAction(
				PWizardCommand.SAVEBUTTON, getPanelWizard(), key, this));
		save.setFocusPainted(false);
		glassPanel.add(save);
		// Insets are those of the empty-bordered panel, so positions are the fixed offsets plus
		// any border width.
		Insets insets = glassPanel.getInsets();
		Dimension size = save.getPreferredSize();
		// Only the vertical position depends on the platform: y is 668 when os.name contains
		// "Mac", otherwise 673 - 25 = 648, while x stays 570 for save.
		String osName = System.getProperty("os.name");
		int macHeight = 668;
		int pcHeight = 673 - 25;
		if (osName.contains("Mac")){
			save.setBounds(570 + insets.left, macHeight + insets.top, 
					size.width, size.height);
		} else {
			save.setBounds(570 + insets.left, pcHeight + insets.top, 
					size.width, size.height);
		}
		// add help button
		FJButton help = new FJButton(new PWizardQuestionButtonAction(
				PWizardCommand.QUESTIONBUTTON, getPanelWizard(), key));
		help.setFocusPainted(false);
		glassPanel.add(help);
		insets = glassPanel.getInsets();
		// The help button is sized with the save button's preferred size, so both buttons get the
		// same width and height.
		size = save.getPreferredSize();
		if (osName.contains("Mac")){
			help.setBounds(180 + insets.left, macHeight + insets.top, 
					size.width, size.height);
		} else {
			help.setBounds(180 + insets.left, pcHeight + insets.top, 
					size.width, size.height);
		}
		// log information box
		getLogBox().setBounds(820 + insets.left, 25 + insets.top, 
		 					   100 + size.width, 70 + size.height);
		glassPanel.add(getLogBox());
		// panel information box
		getPanelBox().setBounds(414 + insets.left, 275 + insets.top, 
								100 + size.width, 70 + size.height);
		glassPanel.add(getPanelBox());
		// show the help button on all pages except for welcome
		if (!"welcome".equals(getPanelKey())){
			help.setVisible(true);
		} else {
			help.setVisible(false);
		}
		// A non-opaque panel tells Swing it may not cover its whole area, so the components behind
		// it are painted first.
		glassPanel.setOpaque(false);
	}	
	/**
	 * Appends below everything added before; order of calls is the on-screen order.
	 */
	protected void addComponent(Component c) {
		mainBox.add(c);
	}
	public String getPanelKey() {
		return panelKey;
	}
	public String[][] getCustoms() {
		return customs;
	}
	public void setCustoms(String[][] c) {
		customs = c;
	}
	protected int getCustomRows() {
		return customRows;
	}
	protected void setCustomRows(int cols) {
		customRows = cols;
	}
	protected String getPanelName() {
		return panelName;
	}
	/**
	 * Static, so it returns the wizard given to the last constructed page rather than one tied to
	 * this instance.
	 */
	protected static PanelWizard getPanelWizard() {
		return pWizard;
	}
	public Box getMainBox() {
		return mainBox;
	}
	protected JPanel getGlassPanel() {
		return glassPanel;
	}
	protected JLabel getGlassLabel() {
		return glass;
	}
	public static Box getLogBox() {
		return logBox;
	}
	public static Box getPanelBox() {
		return panelBox;
	}
	/**
	 * Replaces the static box for every page, but glass panels built earlier still contain the old
	 * box.
	 */
	public void setPanelBox(Box box) {
		panelBox= box;
	}
	public void setLogBox(Box box) {
		logBox= box;
	}
	public static boolean skipLoad() {
		return skipLoad;
	}
	public static void setSkipLoad(boolean skip) {
		skipLoad = skip;
	}
	public static List<ChromeDef> getChromeDefList() {
		return cdList;
	}
	public LaserUI getLaserUI() {
		return laserUI;
	}
    /**
     * The following pair of abstract methods pertain to showing a page and saving a page  
     */
	public abstract void loadPanel();
	public abstract void savePanel();
	/**
	 * Returns the frame used as owner for this page's modal dialogs: the root pane's parent when a
	 * root pane exists, otherwise the direct parent, each cast to JFrame.
	 */
	protected JFrame getFrame() {
		JRootPane jrp = getRootPane();
		if (jrp != null) {
			return (JFrame)getRootPane().getParent();
		}
		return (JFrame)getParent();
	}
	/**
	 * 
	 * resetLogin
	 * resets the log in and panel loading panels
	 */
	public static void resetLogin() {
		// Returns both status boxes to the logged-out state: the log box holds only a
		// right-aligned login button and the panel box is emptied.
		JButton loginButton = new JButton(LOGTEXT);
		loginButton.addActionListener(new LoginAction());
		getLogBox().removeAll();
		getPanelBox().removeAll();
		loginButton.setToolTipText(LOGHINT);
		HBox b = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), loginButton});
		getLogBox().add(b);
		// Both boxes change children after layout, so revalidate re-runs layout and repaint clears
		// what was drawn before.
		getLogBox().revalidate();
		getLogBox().repaint();
		getPanelBox().revalidate();
		getPanelBox().repaint();
	}
	/**
	 * Does nothing when already logged in; otherwise it shows the modal login dialog, and on
	 * success it rebuilds the two boxes with the same content setLogin produces.
	 */
	static class LoginAction implements ActionListener {
		public LoginAction() {}
		public void actionPerformed(ActionEvent e) {
			if (!PanelWizard.isLoggedIn()) {
				// Returns only after the modal login dialog closes, with the wizard's logged-in
				// state as its result.
				if (Page.login()) {
					getLogBox().removeAll();
					getPanelBox().removeAll();
					// Name and institution come from the account map keys firstname, lastname and
					// institution; missing keys make the label show "null".
					JLabel email = new JLabel(LOGGEDINTEXT + " " + 
							         PanelWizard.getAccountMap().get("firstname") + " " +
							         PanelWizard.getAccountMap().get("lastname"));	
					Box nameBox = Box.createHorizontalBox();
					nameBox.add(Box.createHorizontalGlue());
					nameBox.add(email);
					email.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
					JLabel institution = new JLabel(PanelWizard.getAccountMap().get("institution"));
					Box instBox = Box.createHorizontalBox();
					instBox.add(Box.createHorizontalGlue());
					instBox.add(institution);
					institution.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
					JButton logout = new JButton("logout");
					logout.setMaximumSize(new Dimension(30, 20));
					logout.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Logging out is handed to PanelWizard.resetAcount; this listener does
							// not touch the boxes itself.
							PanelWizard.resetAcount();
						}
					});
					HBox logoutbox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), logout});
					getLogBox().add(nameBox);
					getLogBox().add(instBox);
					getLogBox().add(logoutbox);
					getLogBox().revalidate();
					JButton viewPanels = new JButton(LOAD_FLUORISH);
					viewPanels.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							loadFluorishPanel();
						}
					});
					getPanelBox().add(viewPanels);
					getPanelBox().revalidate();
				}
			}
		}
	}
	/**
	 * 
	 * setLogin
	 * if a user is logged in, show their name and institution and the panel loading button
	 */
	public static void setLogin() {
		// Rebuilds the boxes for a logged-in user and falls back to resetLogin otherwise, so
		// calling it after any change to the account state brings both boxes in line.
		if (PanelWizard.isLoggedIn()){
			getLogBox().removeAll();
			getPanelBox().removeAll();
			JLabel name = new JLabel(LOGGEDINTEXT + " " + 
					         PanelWizard.getAccountMap().get("firstname") + " " +
					         PanelWizard.getAccountMap().get("lastname"));
			HBox nameBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), name});
			name.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
			JLabel institution = new JLabel(PanelWizard.getAccountMap().get("institution"));
			HBox instBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), institution});
			institution.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
			JButton logout = new JButton("logout");
			logout.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PanelWizard.resetAcount();
				}
			});
			logout.setMaximumSize(new Dimension(30, 20));
			HBox logoutbox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), logout});
			getLogBox().add(nameBox);
			getLogBox().add(instBox);
			getLogBox().add(logoutbox);
			getLogBox().revalidate();
			// The panel box gets a button that fetches and loads a stored panel through
			// loadFluorishPanel.
			JButton viewPanels = new JButton(LOAD_FLUORISH);
			viewPanels.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					loadFluorishPanel();
				}
			});
			getPanelBox().add(viewPanels);
			getPanelBox().revalidate();
		} else {
			resetLogin();
		}			
	}
	/**
	 * loadFluorishPanel
	 * loads the panel the user chooses from their Fluorish account into the pages
	 */
	private static void loadFluorishPanel() {
		// A null or empty reply shows NO_PANELS_TEXT; otherwise the XML is parsed into a
		// PanelElement and handed to the welcome page's loadSavedFile.
		String xml = PWizardQuery.getFluorishPanel();
		if (xml != null && !"".equals(xml)) {
			SElement root = new XMLUtil().stringToElement(xml);
			PanelElement elem = new PanelElement(root);
			if (elem != null){
				getPanelWizard().getWelcomePage().loadSavedFile(elem);
				// After loading, the cytometer list selection is cleared.
				getPanelWizard().getCytometerPage().getCytometerList().clearSelection();
			}
		} else {
			JOptionPane.showMessageDialog(null, NO_PANELS_TEXT);
		}
	}
	/**
	 * getMatchingChromeDef
	 * given two chrome names, finds if there is a match in the cdList and returns it or null
	 * @param newChrome
	 * @param secondary
	 * @return
	 */
	protected ChromeDef getMatchingChromeDef(String newChrome, String secondary) {
		// Returns the first definition in list order that matches, either by exact name or, for
		// BIOTIN or PURE with a non-empty secondary, by the secondary's name; e.g. ("PURE", "X")
		// returns the definition named X, and ("PURE", "") returns null unless one is named PURE.
		for (ChromeDef chrome : getChromeDefList()){
			if (chrome.getName().equals(newChrome)){
				return chrome;
			} else if (("BIOTIN".equals(newChrome) || "PURE".equals(newChrome)) && (secondary != null && !"".equals(secondary)) && chrome.getName().equals(secondary)){
				return chrome; // a match in pure case or custom biotin only case
			}
		}
		return null;
	}
	public PanelElement getPanelElement() {
		return PanelWizard.getPanelElement();
	}
	public abstract void showQuestionDialog();
	/**
	 * A font is applied only when name is non-null and size and style are both above zero;
	 * Font.PLAIN is 0, so plain styling leaves the label's default font.
	 */
	protected void addLine(String s, String name, int size, int style, String alignment) {
		Box b = Box.createHorizontalBox();
		JLabel label = new JLabel(s);
		if (name != null && size > 0 && style > 0) {
			label.setFont(new Font(name, style, size));
		}
		// RIGHT puts glue before the label, LEFT puts it after, CENTER does both, and any other
		// value, null included, adds no glue.
		if ("RIGHT".equals(alignment) || "CENTER".equals(alignment)) {
			b.add(Box.createHorizontalGlue());
		}
		b.add(label);
		if ("LEFT".equals(alignment) || "CENTER".equals(alignment)) {
			b.add(Box.createHorizontalGlue());
		}
		mainBox.add(b);
	}
	protected void addButton(String s, ActionListener al, String note) {
		// The button is centred and wrapped in its own row before being added to the content box.
		JButton button = new JButton(s);
		button.addActionListener(al);
		button.setAlignmentX(Component.CENTER_ALIGNMENT);
		HBox b = new HBox(false, false, new Component[] {button});
		mainBox.add(b);
	}
	/**
	 * Per-page flag read and written only through setSkip and skipStep.
	 */
	private boolean skipStep = false;
	/**
	 * 
	 * showCustomAssignmentDialog
	 * dialog to do custom assignments
	 */
	protected void showCustomAssignmentDialog() {
		// The dialog is modal, so the last line of this method blocks until the user closes it;
		// the field keeps it so the close button can dispose it.
		customDialog = new JDialog(getFrame(), CUSTOM_LABEL, true);
		customDialog.setResizable(false);
		customDialog.setSize(875, 675);
		customDialog.setLocationRelativeTo(this);
		customDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE); 
		Box dyeBox = Box.createVerticalBox();
		dyeBox.add(Box.createVerticalStrut(10));
		JLabel toptext = new JLabel(Page.CUSTOM_TEXT);
		HBox tobBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), toptext, Box.createHorizontalGlue()});
		dyeBox.add(tobBox);
		JLabel toptext2 = new JLabel(Page.CUSTOM_TEXT2);
		HBox tobBox2 = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), toptext2, Box.createHorizontalGlue()});
		dyeBox.add(tobBox2);
		dyeBox.add(Box.createVerticalStrut(30));
		// Manufacturer and model are read from the cytometer info element and shown as
		// "manufacturer : model".
		String model = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
		String manufacturer = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
		String cytoInfo = (manufacturer + " : " + model);
		JLabel cytoName = new JLabel("Cytometer Name - " + cytoInfo);
		cytoName.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
		HBox nameBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), cytoName, Box.createHorizontalGlue()});
		dyeBox.add(nameBox);
		dyeBox.add(Box.createVerticalStrut(10));
		// readjust laser UI
		getLaserUI().generateLaserUI(true);
		Box headerBox = new Box(BoxLayout.Y_AXIS);
		headerBox.add(getLaserUI());
		dyeBox.add(headerBox);
		// add close button
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				customDialog.dispose();
			}
		});
		dyeBox.add(Box.createVerticalStrut(15));
		HBox buttonBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), closeButton, Box.createHorizontalGlue()});
		dyeBox.add(buttonBox);
		dyeBox.setBorder(BorderFactory.createBevelBorder (BevelBorder.RAISED, new Color (150,100,100), new Color (150,100,100)));
		customDialog.add(dyeBox);
		customDialog.setVisible(true);
	}
	/**
	 * 
	 * linkListener
	 * Mouse listener for click on link in the panel, performs action depending on link value
	 * If no link is supplied shows a dialog not yet available
	 *
	 */
	protected static class linkListener implements MouseListener {
		/**
		 * Values CUSTOM, CUSTOMDB and MISSING are commands; any other non-null value is opened as
		 * a URI, and null shows NOT_AVAILABLE_TEXT.
		 */
		private final String link;
		Page page;

		public linkListener(String link, Page p) {
			this.link = link;
			page = p;
		}
		public void mouseClicked(MouseEvent e) {
			// get rid of dialogs that are open
			if (Page.questionDialog != null) {
				Page.questionDialog.dispose();
			}
			if (link != null) {
				if ("CUSTOM".equals(link)) {
					// CUSTOM closes the login dialog and opens the custom assignment dialog on the
					// page; with a null page it only closes dialogs.
					if (Page.login != null) {
						Page.login.dispose();
					}
					if (page != null) {
						page.showCustomAssignmentDialog();
					}
				} else if ("CUSTOMDB".equals(link)) {
					if (Page.login != null) {
						Page.login.dispose();
					}
					try {
						// Prompts for login when needed, then checks again so that a cancelled
						// login opens nothing; the host is the local one when useLocal is set,
						// else the test one when useTestDB is set, else the default.
						if (!PanelWizard.isLoggedIn()) {
							Page.login();
						}
						if (PanelWizard.isLoggedIn()) {
							// The account email and password are passed as query parameters with
							// page=custom.
							if (PanelWizard.useLocal()) {
								Page.open(new URI("http://127.0.0.1/panel-portal.example/user/remote_login.php?user=" + 
										      PanelWizard.getAccountMap().get("email") + "&pass=" + 
										      PanelWizard.getAccountMap().get("password") + "&page=custom"));
							} else if (PanelWizard.useTestDB()) {
								Page.open(new URI("http://test.panel-portal.example/site/user/remote_login.php?user=" + 
									      PanelWizard.getAccountMap().get("email") + "&pass=" + 
									      PanelWizard.getAccountMap().get("password") + "&page=custom"));
							} else {
								Page.open(new URI("http://www.panel-portal.example/user/remote_login.php?user=" + 
									      PanelWizard.getAccountMap().get("email") + "&pass=" + 
									      PanelWizard.getAccountMap().get("password") + "&page=custom"));
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}		
				} else if ("MISSING".equals(link)) {
					if (Page.login != null) {
						Page.login.dispose();
					}
					try {
						// Unlike CUSTOMDB this never prompts for login: a logged-in user gets the
						// account page with page=missing, anyone else gets the reagent contact
						// page.
						if (PanelWizard.isLoggedIn()) {
							if (PanelWizard.useLocal()) {
								Page.open(new URI("http://127.0.0.1/panel-portal.example/user/remote_login.php?user=" + 
										      PanelWizard.getAccountMap().get("email") + "&pass=" + 
										      PanelWizard.getAccountMap().get("password") + "&page=missing"));
							} else if (PanelWizard.useTestDB()) {
								Page.open(new URI("http://test.panel-portal.example/site/user/remote_login.php?user=" + 
										        PanelWizard.getAccountMap().get("email") + "&pass=" + 
										        PanelWizard.getAccountMap().get("password") + "&page=missing"));
							} else {
								Page.open(new URI("http://www.panel-portal.example/user/remote_login.php?user=" + 
									      PanelWizard.getAccountMap().get("email") + "&pass=" + 
									      PanelWizard.getAccountMap().get("password") + "&page=missing"));
							}
						} else {
							if (PanelWizard.useLocal()) {
								Page.open(new URI("http://127.0.0.1/panel-portal.example/contact/index.php?contact=reagent"));
							} else if (PanelWizard.useTestDB()) {
								Page.open(new URI("http://test.panel-portal.example/site/contact/index.php?contact=reagent"));
							} else {
								Page.open(new URI("http://www.panel-portal.example/contact/index.php?contact=reagent"));
							}

						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					try {
						// In local or test mode, a link on the default host has that host prefix
						// rewritten to the local or test host; other links open unchanged.
						if (PanelWizard.useLocal()) {
							String link2 = link;
							if (link2.contains("http://www.panel-portal.example")){
								link2 = link2.replace("http://www.panel-portal.example", "http://127.0.0.1/panel-portal.example");
							}
							URI uri = new URI(link2);
							Page.open(uri);
						} else if (PanelWizard.useTestDB()) {
							String link2 = link;
							if (link2.contains("http://www.panel-portal.example")){
								link2 = link2.replace("http://www.panel-portal.example", "http://test.panel-portal.example/site/");
							}
							URI uri = new URI (link2);
							Page.open(uri);
						} else {
							URI uri = new URI(link);
							Page.open(uri);
						}
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}
				}
			} else {
				// The message is parented on the login dialog when one exists, else on the page's
				// content box; with neither, the click does nothing.
				if (Page.login != null) {
					JOptionPane.showMessageDialog(login, NOT_AVAILABLE_TEXT);
				} else if (page != null) {
					JOptionPane.showMessageDialog(page.getMainBox(), NOT_AVAILABLE_TEXT);
				}
			}
		}
		/**
		 * The hand cursor goes on the login dialog's root pane if one exists, else the question
		 * dialog's, else the page's; null links change nothing.
		 */
		public void mouseEntered(MouseEvent e) {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			if (link != null) {
				if (Page.login != null){
					Page.login.getRootPane().setCursor(cursor);
				} else if (page != null && page.getMainBox() != null && page.getMainBox().getRootPane() != null){
					if (Page.questionDialog != null) {
						Page.questionDialog.getRootPane().setCursor(cursor);
					} else {
						page.getMainBox().getRootPane().setCursor(cursor);
					}
				}
			}
		}
		/**
		 * Restores the default cursor on the same root pane that mouseEntered chose.
		 */
		public void mouseExited(MouseEvent e) {
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			if (link != null) {
				if (Page.login != null){
					Page.login.getRootPane().setCursor(cursor);
				} else if (page != null && page.getMainBox() != null && page.getMainBox().getRootPane() != null){
					if (Page.questionDialog != null) {
						Page.questionDialog.getRootPane().setCursor(cursor);
					} else {
						page.getMainBox().getRootPane().setCursor(cursor);
					}
				}
			}
		}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
	}
	/**
	 * 
	 * open
	 * open page in default browser
	 * @param uri
	 */
	public static void open(URI uri) {
		// Does nothing when the desktop API is unsupported, and a failure to launch the browser is
		// dropped silently.
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(uri);
			} catch (IOException e) {}
		}
	}
	/**
	 * compareNatural
	 * compares alphanumeric strings
	 * @param s
	 * @param t
	 * @param matchCase
	 * @param subword
	 * @return
	 */
	protected static int compareNatural(String s, String t, boolean matchCase, Collator subword){
		// Walks both strings together, comparing runs of digits by numeric value and other text by
		// character or by the optional collator, so "a2" sorts before "a10".
		int sIndex = 0;
		int tIndex = 0;
		int sLength = s.length();
		int tLength = t.length();
		for (;;){
			// Running out of characters first makes that string smaller; equal ends return 0.
			if (sIndex == sLength && tIndex == tLength) return 0;
			if (sIndex == sLength) return -1;
			if (tIndex == tLength) return 1;
			char sChar = s.charAt(sIndex);
			char tChar = t.charAt(tIndex);
			boolean sCharIsDigit = Character.isDigit(sChar);
			boolean tCharIsDigit = Character.isDigit(tChar);
			if (sCharIsDigit && tCharIsDigit){
				// Leading zeros are skipped but counted, so they only break ties later.
				int sLeadingZeroCount = 0;
				while (sChar == '0'){
					sLeadingZeroCount++;
					sIndex++;
					if (sIndex == sLength) break;
					sChar = s.charAt(sIndex);
				}
				int tLeadingZeroCount = 0;
				while (tChar == '0'){
					tLeadingZeroCount++;
					tIndex++;
					if (tIndex == tLength) break;
					tChar = t.charAt(tIndex);
				}
				// A digit run made only of zeros compares as zero: two such runs are equal and the
				// loop continues, otherwise the zero run is smaller.
				boolean sAllZero = sIndex == sLength || !Character.isDigit(sChar);
				boolean tAllZero = tIndex == tLength || !Character.isDigit(tChar);
				if (sAllZero && tAllZero) continue;
				if (sAllZero && !tAllZero) return -1;
				if (!sAllZero && tAllZero) return 1;
				// diff keeps the first differing digit while both runs continue, so a longer run
				// wins first and diff decides only between runs of equal length.
				int diff = 0;
				for (;;){
					if (diff == 0) diff = sChar - tChar;
					sIndex++;
					tIndex++;
					// Example "a2" against "a10": diff becomes '2' - '1' = 1, then s ends while t
					// still has the digit 0, so the result is -1 and "a2" sorts first.
					if (sIndex == sLength && tIndex == tLength) return diff != 0 ? diff : sLeadingZeroCount - tLeadingZeroCount;
					if (sIndex == sLength) return diff == 0 ? -1 : Character.isDigit(t.charAt(tIndex)) ? -1 : diff;
					if (tIndex == tLength) return diff == 0 ? 1 : Character.isDigit(s.charAt(sIndex)) ? 1 : diff;
					sChar = s.charAt(sIndex);
					tChar = t.charAt(tIndex);
					sCharIsDigit = Character.isDigit(sChar);
					tCharIsDigit = Character.isDigit(tChar);
					// Both runs ended at the same length: a non-zero diff decides, otherwise
					// comparing resumes with the text that follows.
					if (!sCharIsDigit && !tCharIsDigit){
						if (diff != 0) return diff;
						// equal numbers, go on with the rest of the strings
						break;
					}
					// The s run stopped while t's still has digits, so t's number is longer and
					// larger.
					if (!sCharIsDigit) return -1;
					if (!tCharIsDigit) return 1;
				}
			} else {
				// With a collator, each side's text up to its next digit or end is compared as a
				// whole word, and comparison only continues when the collator reports them equal.
				if (subword != null){
					int aw = sIndex;
					int bw = tIndex;
					for (;;){
						sIndex++;
						if (sIndex >= sLength || Character.isDigit(s.charAt(sIndex))) break;
					}
					for (;;){
						tIndex++;
						if (tIndex >= tLength || Character.isDigit(t.charAt(tIndex))) break;
					}
					String as = s.substring(aw, sIndex);
					String bs = t.substring(bw, tIndex);
					int subwordResult = subword.compare(as, bs);
					if (subwordResult != 0) return subwordResult;
					continue;
				}
				// Without a collator characters are compared one by one, exactly when matchCase is
				// set, otherwise after upper- and then lower-case folding, returning the
				// lower-case difference.
				for (;;){
					if (sChar != tChar){
						if (matchCase) return sChar - tChar;
						sChar = Character.toUpperCase(sChar);
						tChar = Character.toUpperCase(tChar);
						if (sChar != tChar){
							sChar = Character.toLowerCase(sChar);
							tChar = Character.toLowerCase(tChar);
							if (sChar != tChar) return sChar - tChar;
						}
					}
					sIndex++;
					tIndex++;
					if (sIndex == sLength && tIndex == tLength) return 0;
					if (sIndex == sLength) return -1;
					if (tIndex == tLength) return 1;
					sChar = s.charAt(sIndex);
					tChar = t.charAt(tIndex);
					sCharIsDigit = Character.isDigit(sChar);
					tCharIsDigit = Character.isDigit(tChar);
					// A digit on either side ends this text run and sends control back to the
					// outer loop for number handling.
					if (sCharIsDigit || tCharIsDigit) break;
				}
			}
		}
	}
	/**
	 * removeChannel deletes a channel with the specified fluor / secondary chrome
	 * @param fluor
	 * @param sec
	 * @param target
	 */
	public void removeChannel(String fluor, String sec, String target) {
		// Null secondary and target become empty strings so they can equal the attribute values
		// read from stored elements.
		if (sec == null) sec = "";
		if (target == null) target = "";
		// Removes every channel whose fluor, secondary and target all match; these three values
		// identify a channel.
		for (SElement channel : getPanelElement().getChannelElements()){
			String chrome = channel.getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
			String secondary = channel.getString(PanelElementStructure.CHANNEL_SECONDARY_ATTRIBUTE.getElementTag());
			String targ = channel.getString(PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE.getElementTag());
			if (chrome.equals(fluor) && secondary.equals(sec) && target.equals(targ)) {
				getPanelElement().getChannelsElement().remove(channel);
			}
		}
		// remove channel elements in the detectors
		for (SElement lightsource : getPanelElement().getLaserElements()){
			for (SElement detector : lightsource.getChildren(PanelElementStructure.DETECTOR_ELEMENT.getElementTag())) {
				String chrome = detector.getString(PanelElementStructure.DETECTOR_CHROME_ATTRIBUTE.getElementTag());
				String secondary = detector.getString(PanelElementStructure.DETECTOR_SECONDARY_ATTRIBUTE.getElementTag());
				String targ = detector.getString(PanelElementStructure.DETECTOR_TARGET_ATTRIBUTE.getElementTag());
				if (chrome.equals(fluor) && sec != null &&secondary.equals(sec) && target.equals(targ)){
					// update the attributes of this detector in the panelElement
					getPanelElement().updateDetectorElement(false,
							detector.getBool(PanelElementStructure.DETECTOR_DUMP_ATTRIBUTE.getElementTag()),
															"", "", "",
															lightsource.getInt(PanelElementStructure.LASER_WAVELENGTH_ATTRIBUTE.getElementTag()),
															detector.getInt(PanelElementStructure.DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag()),
															detector.getString(PanelElementStructure.DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag())); 
				}
			}
		}
		// remove the dye if its the case
		ChromeDef def = getMatchingChromeDef(fluor, sec);
		// Dye entries are removed only when the chrome definition is marked as a dye, matching the
		// dye value against the definition's name.
		if (def != null && def.isDye()) {
			for (SElement inDye : getPanelElement().getDyeElements()){	
				String dyestring = inDye.getString(PanelElementStructure.DYE_VALUE_ATTRIBUTE.getElementTag());
				if (dyestring.equals(def.getName())) {
					getPanelElement().getDyesElement().remove(inDye);
				}
			}
		}
	}
	/**
	 * hasAvailableDetector
	 * determines if there is an available dump detector or normal detector for a value
	 */
	public boolean hasAvailableDetector(String value) {
		// Returns true if a definition named value has a matching detector that is either free or
		// a dump channel, since a dump channel takes more than one assignment; a null value
		// returns false.
		for (ChromeDef cd : getChromeDefList()){	
			if (value != null && cd.getName() != null && value.equals(cd.getName())){
				for (DetectorDef d : getPanelElement().getMatchingChromeDetectors(cd)){
					if (!d.isUsed() || d.isDump()){
						return true;
					}
				}
			}
		}
		return false; 
	}
	protected boolean fitsDump(String value) {
		// Same scan as hasAvailableDetector, but only dump channels count.
		for (ChromeDef cd : getChromeDefList()){	
			if (value != null && cd.getName() != null && value.equals(cd.getName())){
				for (DetectorDef d : getPanelElement().getMatchingChromeDetectors(cd)){
					if (d.isDump()){
						return true;
					}
				}
			}
		}
		return false; 
	}
	/**
	 * numberAssigned
	 * Number of instances a detector is assigned
	 * @param detector
	 * @return
	 */
	public int numberAssigned(DetectorDef detector) {
		// Counts channels whose laser attribute equals the detector's laser frequency and whose
		// detector attribute equals its frequency; a null detector gives 0.
		int counter = 0;
		if (detector != null) {
			for (SElement channel : getPanelElement().getChannelElements()){
				int laser = channel.getInt(PanelElementStructure.CHANNEL_LASER_ATTRIBUTE.getElementTag());
				int det = channel.getInt(PanelElementStructure.CHANNEL_DETECTOR_ATTRIBUTE.getElementTag());
				if (laser == (detector.getLaser().getFreq()) && det == (detector.getFrequency())){
					counter++;
				}
			}
		} else {
			return counter;
		}
		return counter;
	}
	/**
	 * fillChannel
	 * Assigns a chrome to a detector and adds the channel to the panel
	 * @return 1 if assigned to a detector, 0 if not added, 2 if added without a detector
	 */
	public int fillChannel(ChromeDef cd, String fluor, String secondary, String target, String clone, String vendor, String catalog, String amount, String price, String alternates, boolean isdye, DetectorDef customDetector) {
		// The detector is chosen, and may be marked as used, before the outcome is known; any
		// dialogs run inside this call.
		DetectorDef fill = fillDetector(cd, fluor, secondary, target, isdye, customDetector, vendor);
		//use chromedef to place in appropriate channel
		if (cd != null && fill != null) {
			// Dye reagents are stored with the target "DYE" instead of the given target.
			if (!isdye) {
				getPanelElement().addChannel(target, fluor, secondary, vendor, catalog, amount, price, clone, alternates, fill);
			} else {
				getPanelElement().addChannel("DYE", fluor,  secondary, vendor, catalog, amount, price, clone, alternates, fill);
			}
			return 1;
		} else if (cd != null && !hasAvailableDetector(cd.getName()) && getPanelElement().getMatchingChromeDetectors(cd).size() != 0) {
			return 0; // matching detectors are all filled, the channel is not added
		} else {
			// no detector was assigned, add the channel unassigned
			getPanelElement().addChannel(target, fluor, secondary, vendor, catalog, amount, price, clone, alternates, fill);
			return 2;
		}
	}
	/**
	 * fillDetector
	 * finds a detector for the chrome, asking the user where needed, and marks it as filled
	 * @param cd
	 * @param fluor 
	 * @param secondary 
	 * @param target
	 * @param isdye
	 * @param customDetector
	 * @param vendor
	 */
	public DetectorDef fillDetector(ChromeDef cd, String fluor, String secondary, String target, boolean isdye, DetectorDef customDetector, String vendor) {
		// handling for non custom reagents
		if (cd != null && !vendor.startsWith("(CUSTOM)")){
			List<DetectorDef> dlist = getPanelElement().getMatchingChromeDetectors(cd);
			if (hasAvailableDetector(cd.getName())){		
				// With several matches the non-manual chooser lists the wizard's detectors that
				// fit the chrome's excitation and emission, and returns the user's pick or null.
				if (dlist.size() > 1){ // if there are more than 1 possible detector matches, have them choose one
					return chooseDetectorDialog(cd, fluor, secondary, target, isdye, dlist, false);
				} else if (dlist.size() == 1) {
					DetectorDef d = dlist.get(0);
					if (!d.isUsed()){
						// A single free match is marked used with this fluor, secondary and target
						// and returned.
						getPanelElement().updateDetectorElement(true,
																d.isDump(), fluor, secondary, target,
																d.getLaser().getFreq(),
																d.getFrequency(), 
																d.getBandwidth());
						return d;
					} else {
						// detector is already used
						JOptionPane.showMessageDialog(getMainBox(), ALREADY_FILLED_TEXT, ALREADY_FILLED_LABEL, JOptionPane.PLAIN_MESSAGE);
						return null;					
					}
				} else {
					// BIOTIN and PURE reach this point without a message; other chromes get
					// ALREADY_FILLED_TEXT.
					if (!"BIOTIN".equals(fluor) && !"PURE".equals(fluor)){
						//dlist size == 0 no possible detector matches that are available
						JOptionPane.showMessageDialog(getMainBox(), ALREADY_FILLED_TEXT, ALREADY_FILLED_LABEL, JOptionPane.PLAIN_MESSAGE);
					}
					return null;					
				}
			} else {   // no available detectors in this lot, give our best shot
				// No free or dump detector: a non-empty match list only gets a message, while an
				// empty one offers manual assignment, and both return null unless the manual
				// chooser yields a detector.
				if (dlist.size() != 0){
					//dlist is not empty, but all of its detectors are already filled
					JOptionPane.showMessageDialog(getMainBox(), ALLREADY_FILLED_TEXT);
				} else {
					// dlist is empty, offer a manual assignment
					if (JOptionPane.showConfirmDialog(getMainBox(), MANUALLY_ASSIGN_TEXT, MANUALLY_ASSIGN_LABEL, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
						return chooseDetectorDialog(cd, fluor, secondary, target, isdye, dlist, true);
					}					
				}
				return null;
			}
		} else {  // handling for custom reagents or a missing chrome
			// For custom reagents the given detector, if any, is marked used and returned
			// unchanged.
			if (customDetector != null) {
				getPanelElement().updateDetectorElement(true, 
														customDetector.isDump(), fluor, secondary, target,
														customDetector.getLaser().getFreq(),
														customDetector.getFrequency(), 
														customDetector.getBandwidth());
				return customDetector;
			} else {
				return null;
			}
		}
	}
	/**
	 * chooseDetectorDialog clears this to null before showing its modal dialog and returns it when
	 * the dialog closes, so the result is null unless something sets it while the dialog is open.
	 */
	public static DetectorDef detectorfilled = null;
	/**
	 * Set by each login() call and left set after that dialog is disposed; linkListener checks it
	 * first when choosing where messages and cursors go.
	 */
	private static JDialog login;
	/**
	 * chooseDetectorDialog
	 * @param cd
	 * @param fluor
	 * @param secondary
	 * @param target
	 * @param isdye
	 */
	private DetectorDef chooseDetectorDialog(ChromeDef cd, String fluor, String secondary, String target, boolean isdye, List<DetectorDef> dlist, boolean manual){
		detectorfilled = null;
		final JDialog dyeMatch = new JDialog(getFrame(), CHOOSE_DETECTOR, true);
		final List<JCheckBox> bg = new ArrayList<JCheckBox>();
		dyeMatch.setResizable(false);
		Box matchlist = Box.createVerticalBox();
		boolean hasfit = false;
		String range = "";
		int counter = 0;
		List<DetectorDef> detectors = new ArrayList<DetectorDef>();
		// A non-empty match list still lists from the wizard's full detector list, filtered below
		// by fit; an empty list uses the full list only in manual mode.
		if (dlist.size() > 0) {
			detectors = getPanelElement().getDetectorList();
			hasfit = true;
		} else {
			if (manual){
				detectors= getPanelElement().getDetectorList();
			} else {
				detectors = dlist;
			}
		}
		if (detectors.size() > 0){
			for (LaserDef l : getPanelElement().getLaserList()) {
				// Each laser gets a header row drawn in a colour derived from its wavelength.
				Color color = VisibleSpectrumPanel.getEmissionWavelengthColor(l.getFreq(), 200);
				Icon icon = new DynamicIcon(color, "laser");
				JLabel laserLabel = new JLabel(l.getName() + " : " + l.getFreq(), icon, JLabel.LEFT);
				Box b = Box.createHorizontalBox();
				if (!manual){
					b.add(Box.createHorizontalStrut(25));
				} else {
					b.add(Box.createHorizontalStrut(300));
				}
				b.add(laserLabel);
				b.add(Box.createHorizontalGlue());
				matchlist.add(b);
				boolean hasit = false; // used to track if they have detectors under this laser
				for (DetectorDef d : detectors) {
					// Only free detectors on the current laser are considered.
					if (d.getLaser().getFreq() == l.getFreq() && !d.isUsed()){
						double f = d.getLaser().getFreq();
						// The band is the highest excitation window of the chrome that encloses
						// the laser wavelength: 80-100%, then 60-80%, then 20-60%; outside all of
						// them the detector is skipped unless manual.
						if (cd.getE80().enclosesAll(f)){
							range = "80-100%";
						} else if (cd.getE60().enclosesAll(f)){
							range = "60-80%";
						} else if (cd.getE20().enclosesAll(f)){
							range = "20-60%";
						 } else if (!manual){ // manual detectors are everything regardless of fit
							 continue;
						 }
						// Non-manual rows also need the detector's range to fit the chrome's
						// emission; manual rows list every free detector.
						if (d.fitsDetector(cd.getEmission()) || manual){
							hasit = true;
							counter++;
							final JCheckBox check = new JCheckBox("");
							Box hor = Box.createHorizontalBox();
							String checkText = "";
							if (!manual){
								hor.add(Box.createHorizontalStrut(50));
								checkText = BETWEENTEXT + range + EFFICIENCYTEXT + d.getLaser().getFreq() + DETECTEDTEXT +
										    d.getLowEnd() + "-" + d.getHighEnd() + "nm";
							} else {
								hor.add(Box.createHorizontalStrut(310));
								checkText = d.getLowEnd() + "-" + d.getHighEnd() + " detector on the " + d.getLaser().getFreq() + " laser";
							}
							// The action command encodes laser:detector/bandwidth, e.g.
							// "488:530/30", for the dialog's actions, which receive the checkbox
							// list.
							check.setActionCommand(d.getLaser().getFreq() + ":" + d.getFrequency() + "/" + d.getBandwidth());
							hor.add(check);
							color = VisibleSpectrumPanel.getEmissionWavelengthColor(d.getFrequency(), 200);
							icon = new DynamicIcon(color, "detector");
							laserLabel = new JLabel(checkText, icon, JLabel.LEFT);
							laserLabel.setPreferredSize(new Dimension(800, 20));
							final HBox dbox = new HBox(false, false, new Component[] {laserLabel, Box.createHorizontalStrut(15)});				
							hor.add(dbox);
							hor.add(Box.createHorizontalGlue());
							bg.add(check);
							matchlist.add(hor);
						}
					}
				}
				// laserLabel still points at the laser header here, because it is reassigned only
				// when a detector row was added, so a laser with no rows loses its header.
				if (!hasit){
					// remove laser if unused
					b.remove(laserLabel);
				}
			}
		}
		HBox listBox = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), matchlist, Box.createHorizontalGlue()});
		// Height grows 27 pixels per listed detector: three rows give 300 + 81 = 381.
		dyeMatch.setSize(900, 300 + counter*27);
		dyeMatch.setLocationRelativeTo(this);
		
	    JTextPane label = new JTextPane();
		label.setBackground(null);
		label.setEditable(false);
		label.setBorder(null);
		label.setMaximumSize(new Dimension(700, 200));
		label.setAlignmentX(Component.CENTER_ALIGNMENT);
		// hasfit is true only when a match list was given, and selects both the explanation and
		// the hint.
		if (hasfit){
			label.setText(FITS_DETECTOR_TEXT);
		} else {
			label.setText(FITS_NO_DETECTOR_TEXT);
		}
		Box hintBox = Box.createHorizontalBox();
		hintBox.add(Box.createHorizontalGlue());
		if (hasfit){
			hintBox.add(new JLabel(MULTIPLE_DETECTOR_HINT));
		} else {
			hintBox.add(new JLabel(NO_DETECTOR_HINT));
		}
		hintBox.add(Box.createHorizontalGlue());
		label.setFont(new Font("Times New Roman", Font.BOLD, 17));
		// Cancel and Submit share one action type, told apart by the label string, and both get
		// the checkboxes, the dialog and the reagent values.
		FJButton cancel = new FJButton(new PWizardChooseDetectorAction(
				PWizardCommand.CHOOSEDETECTORDIALOG, getPanelWizard(), bg, dyeMatch, "Cancel", fluor, secondary, target, isdye));
		FJButton submit = new FJButton(new PWizardChooseDetectorAction(
				PWizardCommand.CHOOSEDETECTORDIALOG, getPanelWizard(), bg, dyeMatch, "Submit", fluor, secondary, target, isdye));
		HBox buttonPane = new HBox(false, false, new Component[] {Box.createHorizontalGlue(), cancel, Box.createHorizontalStrut(40), submit, Box.createHorizontalGlue()});
		VBox mainbox = new VBox(new Component[] {Box.createVerticalStrut(10),
										         label,
										         Box.createVerticalStrut(5),
										         hintBox,
										         Box.createVerticalStrut(20),
										         listBox,
										         Box.createVerticalStrut(20),
										         Box.createVerticalStrut(15),
										         buttonPane,
										         Box.createVerticalStrut(10)
					                            });
		mainbox.setSize(dyeMatch.getWidth(), dyeMatch.getHeight() - buttonPane.getHeight());
		mainbox.setBorder(BorderFactory.createBevelBorder (BevelBorder.RAISED, new Color (150,100,100), new Color (150,100,100)));
		dyeMatch.add(mainbox);
		// Blocks here until the modal dialog closes; only then is detectorfilled read.
		dyeMatch.setVisible(true);
		return detectorfilled;
	}
	/**
	 * Draws a 20 by 20 swatch: a raised filled square for "detector", three horizontal lines at
	 * heights h+2 to h+4 (h is 10) for "laser", and nothing for any other type.
	 */
	class DynamicIcon implements Icon {
	    Color color;
	    String type;

	    public DynamicIcon(Color color, String type) {
	        this.color = color;
	        this.type = type;
	    }
	    public int getIconWidth() {
	        return 20;
	    }
	    public int getIconHeight() {
	        return 20;
	    }
	    public void paintIcon(Component c, Graphics g, int x, int y) { 
	        if ("detector".equals(type)){
	        		g.setColor(color);
	        		g.fill3DRect(x, y, getIconWidth(), getIconHeight(), true);
	        } else if ("laser".equals(type)){
	        		g.setColor(color);
	        		int h = getIconHeight()/2;
	        		g.drawLine(x, h + 4 , getIconWidth(), h + 4);
	        		g.drawLine(x, h + 3 , getIconWidth(), h + 3);
	        		g.drawLine(x, h + 2 , getIconWidth(), h + 2);
	        }
	    }
	}
	/**
	 * Colours cells by the table's name, so each table must have its name set for its rules to
	 * apply; even rows get a light tint and selected rows light grey.
	 */
	class MyTableCellRender extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean
				isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);		
			Color bg = row % 2 == 0 ? new Color(240, 245, 245) : Color.WHITE;
			if (isSelected) {
				setBackground(Color.LIGHT_GRAY);
				setForeground(Color.BLACK);
				// Column 6 of ReagentTable and column 4 of ConjugationTable are shown in blue
				// whether or not the row is selected.
				if (column == 6 && table.getName() != null && "ReagentTable".equals(table.getName())) {
					setForeground(Color.blue);
				} else if (column == 4 && table.getName() != null && "ConjugationTable".equals(table.getName())){
					setForeground(Color.blue);
				}
			} else {
				setBackground(bg);
				setForeground(Color.BLACK);
				if (column == 6 && table.getName() != null && "ReagentTable".equals(table.getName())) {
					setForeground(Color.blue);
				} else if (column == 4 && table.getName() != null && "ConjugationTable".equals(table.getName())){
					setForeground(Color.blue);
				}
			}
			// matching in conjugations case
			if (table.getName() != null && "FinalTargetTable".equals(table.getName())) {
				if (value != null && column == 0){
					String s = (String)value;
					if (!isSelected && Page.getPanelWizard().getConjugationsPage().existsInProducts(s, 0)){
						setForeground(Color.black);  // regular text for unselected
					}
					if (Page.getPanelWizard().getConjugationsPage().inConjugations(s)){
						setForeground(Color.gray);
					} 
					if (table.getValueAt(row, 1) instanceof Integer && ((Integer)table.getValueAt(row, 1)).intValue() == 0){
						setForeground(Color.gray);
					}
				} else if (value != null && column == 1){
					if (((Integer)value).intValue() == 0){
						setForeground(Color.gray);
					} 
				}
				 
			} else if (column != 6 && table.getName() != null && "ReagentTable".equals(table.getName()) && customs != null && customs.length > 0) {  // bold the custom values
		        for (int i = 0; i < getCustoms().length; i++){
		        	String catalog = getCustoms()[i][6];
		        	if (table.getValueAt(row, 6).equals(catalog)){
		        		setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
		        		break;
		        	}
		        }
			} else if (column == 6 && value != null && "CUSTOM".equals(value) && table.getName() != null && "ReagentTable".equals(table.getName())) {
				setForeground(new Color(0, 150, 0));
			}
			return this;
		}
	}
	public static ImageIcon getIcon(String name, String ext) {
		// Name and extension are joined and lower-cased, e.g. ("Save", "PNG") becomes
		// images/save.png, looked up first on the context class loader with forward slashes.
		name = name + '.' + ext;
        name = name.toLowerCase();
        name = name.replace("/", File.separator);
        String relativePath = IMAGE_DIR + File.separator + name;
        ImageIcon icon = null;
        String resourceRelativePath = relativePath.replace("\\", "/");
        URL location = Thread.currentThread().getContextClassLoader().getResource(resourceRelativePath);
        icon = (location != null) ? new ImageIcon(location) : null;
        // When the class loader has no such resource, the path is tried as a file relative to the
        // working directory.
        if (icon == null) {
        	try{
        		icon = new ImageIcon(relativePath);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
		}
        // A failed load is only reported on standard error; the icon is still returned.
        if (icon.getImageLoadStatus() == MediaTracker.ERRORED) {
          System.err.println("Failed to load image = " + relativePath);
        }
        return icon;
	}
	/**
	 * 
	 * login
	 * shows dialog with fields to login with fluorish account
	 * @return
	 */
	public static boolean login() {
		final TextField username = new TextField();
		username.setPreferredSize(new Dimension(170, 15));
		final TextField password = new TextField();
		password.setEchoChar('*');
		password.setPreferredSize(new Dimension(170, 15));
		// Owned by a new, never-shown frame, so the dialog is not tied to any page; it is modal,
		// and setVisible below blocks until it closes.
		login = new JDialog(new JFrame(), LOGINLABEL, true);
		login.setResizable(false);
		Box pane = Box.createVerticalBox();
		login.setSize(400, 180);
		// Get the size of the screen
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();	    
		// Determine the new location of the window
		int w = login.getSize().width;
		int h = login.getSize().height;
		// Centres the dialog on the screen, e.g. a 1920-pixel-wide screen gives x = (1920 - 400) /
		// 2 = 760.
		int x = (dim.width - w) / 2;
		int y = (dim.height - h) / 2;
		// Move the window
		login.setLocation(x, y);
		JLabel label = new JLabel(LOGINTEXT);
		label.setFont(new Font("Times New Roman", Font.BOLD, 17));
		HBox labelBox = new HBox(false, false, true, new Component[] {label});
		pane.add(Box.createVerticalStrut(10));
		pane.add(labelBox);
		pane.add(Box.createVerticalStrut(10));
		HBox emailLabelBox = new HBox(false, false, true, new Component[] {new JLabel("email")});
		VBox emailBox = new VBox(new Component[] {emailLabelBox, username});
		HBox passwordLabelBox = new HBox(false, false, true, new Component[] {new JLabel("password")});
		VBox passwordBox = new VBox(new Component[] {passwordLabelBox, password});
		HBox custom = new HBox(false, false, true, new Component[] {emailBox, Box.createHorizontalStrut(10), passwordBox});
		pane.add(custom);
		pane.add(Box.createVerticalStrut(15));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				login.setVisible(false);
				login.dispose();
			}
		});
		// The submit action gets both fields and the dialog; the method's result is only the
		// wizard's logged-in state after the dialog closes.
		JButton submit = new JButton(new PWizardLogInAction(PWizardCommand.LOGIN, getPanelWizard(), username,
															password, login));
		HBox buttonPane = new HBox(false, false, true, new Component[] {cancel, Box.createHorizontalStrut(40), submit});
		JLabel link = new JLabel(CREATEACCOUNTTEXT);
		link.setForeground(Color.BLUE);
		if (PanelWizard.useLocal()){
			// Registration links use linkListener with no page, choosing the host by the same
			// local, test or default order.
			link.addMouseListener(new linkListener("http://127.0.0.1/panel-portal.example/user/register.php", null));
		} else if (PanelWizard.useTestDB()){
			link.addMouseListener(new linkListener("http://test.panel-portal.example/site/user/register.php", null));
		} else {
			link.addMouseListener(new linkListener("http://www.panel-portal.example/user/register.php", null));			
		}
		HBox hor2 = new HBox(false, false, true, new Component[] {link});
		VBox mainbox = new VBox(new Component[] {pane, buttonPane, Box.createVerticalStrut(10), hor2 , Box.createVerticalStrut(10)});	
		mainbox.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		mainbox.setSize(login.getWidth(), login.getHeight() - buttonPane.getHeight());
		mainbox.setBorder(BorderFactory.createBevelBorder (BevelBorder.RAISED, new Color (150,100,100), new Color (150,100,100)));
		login.add(mainbox);
		// Enter in the dialog triggers the submit button.
		login.getRootPane().setDefaultButton(submit);
		login.setVisible(true);
		return PanelWizard.isLoggedIn();
	}
	public void setSkip(boolean skip) {
		skipStep = skip;
	}
	public boolean skipStep() {
		return skipStep;
	}
	
	/**
	 * Casts both arguments to String, so a list holding other types throws ClassCastException;
	 * comparison is natural and case-insensitive, with no collator.
	 */
	public static class ListSorter implements Comparator<Object>{
		@Override
		public int compare(Object a, Object b) {
			String o1 = (String)a;
			String o2 = (String)b;
			return Page.compareNatural(o1, o2, false, null);
		}
	}
}
