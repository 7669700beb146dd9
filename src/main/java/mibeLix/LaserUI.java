/*
 * Builds a fixed-size scroll pane holding a JTable that lists each laser, the detectors on that
 * laser, and the channel assigned to each detector. It also lists dump-channel contents and ends
 * with an UNASSIGNED section. generateLaserUI clears and refills the table model from the page's
 * panel element, then calls addBiotinOrPure to append channels no detector row accounts for.
 * ImageRenderer colours rows by wavelength and draws label, button and detector cells; the column
 * 6 editor lets those buttons fire assign or clear actions. A popup on column 7 toggles dump
 * status and regenerates the table. assignCustom opens a modal dialog whose listener checks the
 * fluorochrome, fills the channel through the page and regenerates. The static showButtons flag is
 * shared by all instances, renderers and listeners, so the most recent generateLaserUI call
 * decides whether buttons are shown.
 */
package mibeLix;

import static mibeLix.PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_DETECTOR_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_LASER_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_PRICE_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_SECONDARY_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE;
import static mibeLix.PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.parsing.ParseUtil;
import com.treestar.lib.xml.SElement;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import mibeLix.actions.PWizardAssignCustomAction;
import mibeLix.actions.PWizardClearAssignmentAction;
import mibeLix.actions.PWizardCommand;

/**
 *	This portion of the panel wizard generates the laser/Detector table on the main page, which allows the user to 
 *	select Channels and see their assignments.
 *
 */
public class LaserUI extends JScrollPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Every row array built below has exactly eight slots to match these headers. Column 6 holds
	 * the assign or remove button, column 7 holds the dump icon, and both get icon headers in
	 * makeLaserTable instead of text.
	 */
	public static String[] colNames = { "Laser/Detector", "Target", "Format", "Vendor", "Catalog Number", "Price", "", "" };

	private static final String ASSIGNMENTTIP = "Click to assign channel with custom antibody or dye";

	public static final String REMOVE_ASSIGNMENT_TEXT = "Please remove multiple detector assignments before removing dump channel assignment.";
	public static final String REMOVE_ASSIGNMENT_LABEL = "Remove Assignment";

	private static final String REMOVEASSIGNMENTTIP = "Click to remove assignment";

	private static final String SPECIFYTEXT = "<HTML><CENTER>Please specify your target and fluorochrome for this custom antibody and then select submit.</CENTER></HTML>";
	private static final String SPECIFYLABEL = "Specify custom antibody";

	private static final String ENTERVENDORINFOTEXT = "Enter Additional Information if Desired";

	private static final String ALREADYUSEDTEXT = "Either your custom target or fluorochrome has already been used";
	private static final String ALREADYUSEDLABEL = "Already Used";

	public static final String ADD_DUMP_TEXT = "Assign as Dump Channel";
	public static final String REMOVE_DUMP_TEXT = "Remove Dump Channel";

	private JDialog chooseCustomDialog; // used to specify target and
										// fluorochrome
	private boolean expanded; // boolean used to assist showing/collapsing extra
								// box

	private HBox extraBox; // contains all necessar HBox rows to collapse
	private Page page; // stores reference to current page
	private JTable laserTable;
	/**
	 * Static, so the static renderer classes can read it; it is written only in generateLaserUI
	 * and read during painting and popup handling.
	 */
	private static boolean showButtons = true; // whether assignment buttons
												// are shown and usable
	public Box laserBox = Box.createVerticalBox();

	/**
	 * Create the scroll pane that contains the LaserUI.
	 * 
	 * @param wizardPage
	 *            - the page that LaserUI will be generated on
	 */
	LaserUI(Page wizardPage) {
		page = wizardPage;
		// The table is created empty here; rows appear only once generateLaserUI is called.
		makeLaserTable();
		laserBox.add(laserTable.getTableHeader());
		laserBox.add(laserTable);
		getViewport().add(laserBox);
		getViewport().setOpaque(false);
		// Preferred, minimum and maximum sizes are all 820 by 450, so layouts cannot stretch or
		// shrink the pane.
		setPreferredSize(new Dimension(820, 450));
		setMinimumSize(new Dimension(820, 450));
		setMaximumSize(new Dimension(820, 450));
	}

	/**
	 * Accessor for the LaserTable JTable
	 * 
	 * @return JTable the laserTable
	 */
	public JTable getLaserTable() {
		return laserTable;
	}

	/**
	 * Accessor for the LaserTable's model object
	 * 
	 * @return DefaultTableModel of laser table
	 */
	public DefaultTableModel getLaserTableModel() {
		// The cast holds because makeLaserTable always installs an anonymous DefaultTableModel
		// subclass.
		return (DefaultTableModel) laserTable.getModel();
	}

	/**
	 * Accessor method for the current Panel Wizard Page the LaserUI is found on
	 * 
	 * @return Page - current Page
	 */
	private Page getPage() {
		return page;
	}

	/**
	 * Rebuilds the laser table on the Main page in the Panel Wizard from the
	 * current lasers, detectors and channels.
	 * 
	 * @param showbuttons
	 *            - whether the assignment and dump buttons are shown
	 */
	public void generateLaserUI(boolean showbuttons) {
		// Stored before any row is built so the renderers and the popup listener see the new value
		// on the next repaint or click.
		showButtons = showbuttons;
		if (getLaserTable() != null) {
			// deletes all rows
			while (getLaserTableModel().getRowCount() > 0) {
				// Removing row 0 until the count reaches zero empties the model, so each call
				// rebuilds the table from scratch.
				getLaserTableModel().removeRow(0);
			}

			// go through each laser and their corresponding Channel
			for (LaserDef laser : getPage().getPanelElement().getLaserList()) {

				// The name "LASER:<freq>" is parsed by ImageRenderer, which takes the text after
				// the colon as an integer and uses it to pick the row's wavelength colour.
				JLabel laserLabel = new JLabel(laser.getName() + " : " + laser.getFreq(), null, JLabel.CENTER);
				laserLabel.setName("LASER:" + laser.getFreq());

				Object[] laserRow = { laserLabel, "", "", "", "", "", null, null };
				Object[] temp = laserRow;
				getLaserTableModel().addRow(temp);
				for (DetectorDef detector : getPage().getPanelElement().getDetectorList()) {
					// Detectors are tied to a laser only by equal frequency, so a detector appears
					// under every listed laser whose frequency equals its laser's.
					if (detector.getLaser().getFreq() == laser.getFreq()) {

						// Default row with the DetectorDef in column 0; it is replaced by a
						// product row below if a matching channel is found for a non-dump
						// detector.
						Object[] detectorRow = { detector, "", "", "", "", "", null, null };
						temp = detectorRow;

						if (detector.isDump()) {
							temp[1] = "DUMP CHANNEL";
						}
						String fluor = "";
						String target = "";
						String secondary = "";
						boolean product_added = false;
						// Searches for the first channel whose target, fluorochrome and secondary
						// all equal the detector's; a missing secondary attribute is turned into
						// an empty string before the comparison.
						for (SElement channel : getPage().getPanelElement().getChannelElements()) {
							target = channel.getAttribute(CHANNEL_TARGET_ATTRIBUTE.getElementTag());
							fluor = channel.getAttribute(CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
							secondary = channel.getAttribute(CHANNEL_SECONDARY_ATTRIBUTE.getElementTag());
							if (secondary == null)
								secondary = "";

							String vendor = channel.getAttribute(CHANNEL_VENDOR_ATTRIBUTE.getElementTag());
							String catalog = channel.getAttribute(CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
							String price = channel.getAttribute(CHANNEL_PRICE_ATTRIBUTE.getElementTag()) + "";

							// The search stops at the first match. For a dump detector the match
							// only ends the search: the row keeps "DUMP CHANNEL" and product_added
							// stays false.
							if (detector.getTarget().equals(target) && detector.getChrome().equals(fluor) && detector.getSecondary().equals(secondary)) {
								// A matching chrome that is a dye shows "DYE" in the Target column
								// with vendor, catalog and price blank; otherwise the channel's
								// own values fill the row.
								ChromeDef cd = getPage().getMatchingChromeDef(detector.getChrome(), detector.getSecondary());

								if (!detector.isDump()) {
									if (cd != null && cd.isDye()) {
										Object[] productRow = { detector, "DYE", fluor, "", "", "", null, null };
										temp = productRow;
									} else {
										Object[] productRow = { detector, target, fluor, vendor, catalog, price, null, null };
										temp = productRow;
									}
									product_added = true;
								}
								break;
							}
						}
						// When product_added is true the loop broke on the matched channel, so
						// fluor, secondary and target still hold that channel's values. The remove
						// button passes those values to the clear action.
						FJButton custom = null;
						if (showbuttons && detector.isDump()) {
							// Dump detectors show the dump icon in column 7, which is also the
							// column PopupListener listens on.
							Icon dumpIcon = Page.getIcon("panelwizard/dump", "png");
							JLabel tempLabel = new JLabel("", dumpIcon, JLabel.LEFT);

							temp[7] = tempLabel;

						}
						if (showbuttons) { // only add the assignment button if
											// the table is able to modify it
											// (if it has buttons)

							if (product_added) {
								custom = new FJButton(new PWizardClearAssignmentAction(PWizardCommand.CLEARASSIGNMENT, Page.getPanelWizard(), fluor, secondary, target, getPage()));
								custom.setIcon(Page.getIcon("panelwizard/delete", "png"));
								custom.setToolTipText(REMOVEASSIGNMENTTIP);
								custom.setBorderPainted(false);
							} else {
								custom = new FJButton(new PWizardAssignCustomAction(PWizardCommand.ASSIGNCUSTOM, Page.getPanelWizard(), detector, getPage()));
								custom.setIcon(Page.getIcon("panelwizard/custom", "png"));
								custom.setToolTipText(ASSIGNMENTTIP);
								custom.setBorderPainted(false);
							}

							temp[6] = custom;
						}
						// update visualization in laser table--should it be
						// afill, assignment button, etc...
						getLaserTableModel().addRow(temp);

						// a dump Channel lists every channel assigned to its
						// detector; other Channels get special text for
						// secondary fluorochromes
						if (detector.isDump()) {

							// A dump detector lists, under its own row, every channel whose laser
							// and detector frequencies equal this detector's. Each of those rows
							// has a blank column 0 and its own remove button.
							for (SElement channel : getPage().getPanelElement().getChannelElements()) {
								int laser_freq = channel.getInt(CHANNEL_LASER_ATTRIBUTE.getElementTag());
								int detector_freq = channel.getInt(CHANNEL_DETECTOR_ATTRIBUTE.getElementTag());
								target = channel.getAttribute(CHANNEL_TARGET_ATTRIBUTE.getElementTag());
								fluor = channel.getAttribute(CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
								secondary = channel.getAttribute(CHANNEL_SECONDARY_ATTRIBUTE.getElementTag());
								if (secondary == null)
									secondary = "";
								String vendor = channel.getAttribute(CHANNEL_VENDOR_ATTRIBUTE.getElementTag());
								String catalog = channel.getAttribute(CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
								String price = channel.getAttribute(CHANNEL_PRICE_ATTRIBUTE.getElementTag()) + "";

								// Channels are matched here by frequency, not by target or
								// fluorochrome, so several channels can land under one dump
								// detector.
								if (detector.getLaser().getFreq() == laser_freq && detector.getFrequency() == detector_freq) {
									Object[] productRow = { null, target, fluor, vendor, catalog, price, null, null };
									temp = productRow;
									if (showbuttons) {
										FJButton dump_button = null;

										dump_button = new FJButton(new PWizardClearAssignmentAction(PWizardCommand.CLEARASSIGNMENT, Page.getPanelWizard(), fluor, secondary, target, getPage()));
										dump_button.setIcon(Page.getIcon("panelwizard/delete", "png"));
										dump_button.setToolTipText(REMOVEASSIGNMENTTIP);
										dump_button.setBorderPainted(false);

										temp[6] = dump_button;
									}

									if (!"".equals(secondary) && product_added) {
										// add sub text for
										// secondary/biotin/pure
										if ("PURE".equals(getLaserTable().getValueAt((getLaserTable().getRowCount() - 1), 2))) {
											Object[] secondaryRow = { null, "SECONDARY", secondary, "", "", "", null, null };
											temp = secondaryRow;
											getLaserTableModel().addRow(temp);
										} else if ("BIOTIN".equals(getLaserTable().getValueAt((getLaserTable().getRowCount() - 1), 2))) {
											Object[] secondaryRow = { null, "SECONDARY", secondary, "", "", "", null, null };
											temp = secondaryRow;
											getLaserTableModel().addRow(temp);
										}
									}

									// update visualization in laser table--should
									// it be afill, assignment button, etc...
									getLaserTableModel().addRow(temp);
								}
							}
						}

						else // not a dump Channel
						if (!"".equals(secondary) && product_added) {
							// add sub text for secondary/biotin/pure
							if ("PURE".equals(getLaserTable().getValueAt((getLaserTable().getRowCount() - 1), 2))) {
								Object[] productRow = { null, "SECONDARY", secondary, "", "", "", null, null };
								temp = productRow;
								getLaserTableModel().addRow(temp);
							} else if ("BIOTIN".equals(getLaserTable().getValueAt((getLaserTable().getRowCount() - 1), 2))) {
								Object[] productRow = { null, "SECONDARY", secondary, "", "", "", null, null };
								temp = productRow;
								getLaserTableModel().addRow(temp);
							}
						}

					}
				}

			}
			// Runs after every laser so the UNASSIGNED section always sits at the bottom of the
			// table.
			addBiotinOrPure(showbuttons);
		}

		// The model is refreshed even when no table exists, and the page's custom dialog is
		// repainted so any view of the same data updates.
		getLaserTableModel().fireTableDataChanged();
		if (getPage().customDialog != null)
			getPage().customDialog.repaint();
	}

	/**
	 * Adds an UNASSIGNED section listing channels that have no visible
	 * detector row, as well as BIOTIN or PURE channels without a secondary
	 * 
	 * @param hasbuttons
	 *            - determines if the buttons should be added to remove
	 *            assignment, or shown at all.
	 */
	private void addBiotinOrPure(boolean hasbuttons) {
		// This first all-null array is added as a blank separator row before the UNASSIGNED
		// header.
		Object[] temp = new Object[8];
		boolean added = false;
		for (SElement channel : getPage().getPanelElement().getChannelElements()) {
			String vendor = channel.getString(CHANNEL_VENDOR_ATTRIBUTE.getElementTag());
			String target = channel.getString(CHANNEL_TARGET_ATTRIBUTE.getElementTag());
			String fluor = channel.getString(CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
			String sec = channel.getString(CHANNEL_SECONDARY_ATTRIBUTE.getElementTag());
			String catalog = channel.getString(CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
			String price = channel.getString(CHANNEL_PRICE_ATTRIBUTE.getElementTag());
			int laser_freq = channel.getInt(CHANNEL_LASER_ATTRIBUTE.getElementTag());
			int detector_freq = channel.getInt(CHANNEL_DETECTOR_ATTRIBUTE.getElementTag());
			boolean exists = false;
			for (DetectorDef detector : getPage().getPanelElement().getDetectorList()) {
				// A channel counts as shown if a non-dump detector carries its fluorochrome, or if
				// any detector, dump or not, has the channel's laser and detector frequencies.
				if ((!detector.isDump() && detector.getChrome().equals(fluor)) || (detector.getFrequency() == detector_freq && detector.getLaser().getFreq() == laser_freq)) {
					exists = true;
					break;
				}
			}
			// exists is false if the Channel does NOT exist in any visible
			// form; BIOTIN or PURE channels without a secondary are listed too
			if (!exists || (sec == null || "".equals(sec)) && (fluor.contains("BIOTIN") || fluor.contains("PURE"))) {
				// The added flag makes the blank row and the UNASSIGNED header appear once, before
				// the first listed channel, and not at all when nothing qualifies.
				if (!added) {
					added = true;
					getLaserTableModel().addRow(temp);
					temp = new Object[] { "UNASSIGNED", null, null, null, null, null, null, null };
					getLaserTableModel().addRow(temp);
				}
				temp = new Object[] { null, target, fluor, vendor, catalog, price, null, null };
				FJButton custom = null;
				if (hasbuttons) {
					// The remove action gets the raw secondary attribute, which may be null here,
					// unlike the empty-string handling in generateLaserUI.
					custom = new FJButton(new PWizardClearAssignmentAction(PWizardCommand.CLEARASSIGNMENT, Page.getPanelWizard(), fluor, sec, target, getPage()));
					custom.setIcon(Page.getIcon("panelwizard/delete", "png"));
					custom.setToolTipText(REMOVEASSIGNMENTTIP);
					custom.setBorderPainted(false);
					temp[6] = custom;
				}
				getLaserTableModel().addRow(temp);
			}
		}
	}

	/**
	 * Creates the LaserTable
	 */
	@SuppressWarnings("serial")
	private void makeLaserTable() {
		laserTable = new JTable(new DefaultTableModel(null, colNames) {

			@Override
			public boolean isCellEditable(int rowIndex, int mColIndex) {
				// Only column 6 is editable, so clicks in the button column reach
				// MyTableCellEditor and activate the button; every other cell is display-only.
				if (mColIndex == 6)
					return true;
				return false;
			}

		});

		// table configuration
		getLaserTable().setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		getLaserTable().setRowHeight(30);
		getLaserTable().setName("LaserTable");
		getLaserTable().setFont(new Font("Times New Roman", Font.PLAIN, 12));
		getLaserTable().getTableHeader().setFont(new Font("Times New Roman", Font.BOLD, 15));
		getLaserTable().setIntercellSpacing(new Dimension(new Dimension(3, 5)));
		getLaserTable().getTableHeader().setReorderingAllowed(false); // disable
																		// table
																		// rearranging
																		// (should
																		// we
																		// disable
																		// column
																		// resizing?)

		getLaserTable().setDefaultRenderer(Object.class, new ImageRenderer());
		getLaserTable().getColumnModel().getColumn(6).setCellEditor(new MyTableCellEditor());

		// With all selection off, clicking a row gives no highlight that could hide the wavelength
		// background colours.
		getLaserTable().setRowSelectionAllowed(false);
		getLaserTable().setCellSelectionEnabled(false);
		getLaserTable().setColumnSelectionAllowed(false);

		// popup menu for assigning or removing dump channels
		MouseListener popupListener = new PopupListener();
		// The listener shows the dump menu only for clicks in column 7 on detector rows; see
		// PopupListener.
		getLaserTable().addMouseListener(popupListener);

		Icon dumpIcon = Page.getIcon("panelwizard/custom", "png");
		JLabel tempLabel = new JLabel("", dumpIcon, JLabel.CENTER);
		tempLabel.setOpaque(true);
		// JComponentTableCellRenderer casts the header value to JComponent, so these header values
		// must remain components such as the icon labels set here.
		getLaserTable().getColumnModel().getColumn(6).setHeaderRenderer(new JComponentTableCellRenderer());
		getLaserTable().getColumnModel().getColumn(6).setHeaderValue(tempLabel);

		dumpIcon = Page.getIcon("panelwizard/dump", "png");
		tempLabel = new JLabel("", dumpIcon, JLabel.CENTER);
		tempLabel.setOpaque(true);
		getLaserTable().getColumnModel().getColumn(7).setHeaderRenderer(new JComponentTableCellRenderer());
		getLaserTable().getColumnModel().getColumn(7).setHeaderValue(tempLabel);

		// The preferred widths add up to 795 pixels, leaving some room inside the fixed 820-pixel
		// pane.
		getLaserTable().getColumnModel().getColumn(0).setPreferredWidth(150);
		getLaserTable().getColumnModel().getColumn(1).setPreferredWidth(150);
		getLaserTable().getColumnModel().getColumn(2).setPreferredWidth(150);
		getLaserTable().getColumnModel().getColumn(3).setPreferredWidth(130);
		getLaserTable().getColumnModel().getColumn(4).setPreferredWidth(115);
		getLaserTable().getColumnModel().getColumn(5).setPreferredWidth(50);
		getLaserTable().getColumnModel().getColumn(6).setPreferredWidth(25);
		getLaserTable().getColumnModel().getColumn(7).setPreferredWidth(25);

	}

	/**
	 * Allows the buttons in the laser UI to be "disabled"
	 */
	public static class JComponentTableCellRenderer implements TableCellRenderer {
		/**
		 * Used only for the two icon headers. It enables or disables the header component to
		 * follow showButtons, which greys the icons when the table is shown without buttons.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (showButtons) {
				((JComponent) value).setEnabled(true); // enabled again after a table without buttons
				return (JComponent) value;
			}
			JComponent s = (JComponent) value;
			s.setEnabled(false);
			return s;
		}
	}

	/**
	 * Customizes the output and design of the buttons with colors, sizes etc in
	 * the LaserTable
	 */
	public static class ImageRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		/**
		 * The background is picked in order. A LASER label cell gets its laser's colour; other
		 * cells in a laser row are white; a detector row gets the detector's colour; blank
		 * separator rows are white. Every other row keeps the light grey default.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The super call sets text, font and colours on this label, which is what gets
			// returned when the value is not a component or DetectorDef.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			this.setBorder(BorderFactory.createEmptyBorder());
			Color bg = new Color(240, 245, 245);
			// A JLabel cell whose name is not a LASER name, such as the unnamed dump icon, keeps
			// the default background instead of the detector colour.
			if (table.getValueAt(row, column) != null && table.getValueAt(row, column) instanceof JLabel) {
				String name = ((JLabel) table.getValueAt(row, column)).getName();
				if (name != null && name.contains("LASER") && name.contains(":")) {
					// For a name such as "LASER:<freq>", everything after the first colon is
					// parsed as the frequency for the colour lookup.
					int freq = ParseUtil.getInteger(name.substring(name.indexOf(":") + 1, name.length()));
					bg = VisibleSpectrumPanel.getEmissionWavelengthColor(freq, 100);
				}
			} else if (table.getValueAt(row, 0) != null && table.getValueAt(row, 0) instanceof JLabel) {
				bg = Color.WHITE;
			} else if (table.getValueAt(row, 0) != null && table.getValueAt(row, 0) instanceof DetectorDef) {
				DetectorDef detector = (DetectorDef) table.getValueAt(row, 0);
				bg = VisibleSpectrumPanel.getEmissionWavelengthColor(detector.getFrequency(), 10);
			} else if (table.getValueAt(row, 0) == null && table.getValueAt(row, 1) == null) {
				bg = Color.white;
			}
			setHorizontalAlignment(JLabel.LEFT);

			// Styles the UNASSIGNED header row bold, centred and white.
			if (table.getValueAt(row, 0) != null && table.getValueAt(row, 0) instanceof String && "UNASSIGNED".equals(table.getValueAt(row, 0))) {
				setFont(new Font("Times New Roman", Font.BOLD, 12));
				setHorizontalAlignment(JLabel.CENTER);
				bg = Color.white;
			}

			setBackground(bg);
			setForeground(Color.BLACK);

			// Component values are returned as they are, after taking the row background, so
			// labels and buttons draw themselves in the cell.
			if (value != null && value instanceof JLabel) {
				JLabel temp = (JLabel) value;
				temp.setOpaque(true);
				temp.setBackground(bg);

				return temp;
			}

			else if (value != null && value instanceof FJButton) {
				FJButton temp = (FJButton) value;
				temp.setOpaque(true);
				temp.setBackground(bg);
				// When buttons are hidden, the button cell is drawn by this renderer label
				// instead, so no clickable-looking button appears.
				if (showButtons)
					return temp;
				else
					return this;
			}

			else if (value != null && value instanceof DetectorDef) {
				DetectorDef detector = (DetectorDef) value;
				Color color = VisibleSpectrumPanel.getEmissionWavelengthColor(detector.getFrequency(), 200);

				// Each detector cell gets a new 20 by 20 square icon in the detector's wavelength
				// colour, next to text showing its low and high range.
				DynamicIcon icon = new DynamicIcon(color, "detector");

				JLabel temp = new JLabel(detector.getLowEnd() + "-" + detector.getHighEnd() + "      ", icon, JLabel.RIGHT);
				temp.setName("DETECTOR:" + detector.getFrequency());
				
				temp.setPreferredSize(new Dimension(150, 20));
				temp.setOpaque(true);
				temp.setBackground(bg);
				
				return temp;
			} else {
				return this;
			}
		}
	}

	/**
	 * Editor for column 6. Editing a button cell hands the real FJButton to the table, so a click
	 * reaches the button's action.
	 */
	public class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		private static final long serialVersionUID = 1L;
		Component component = null;

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
			// AbstractCellEditor has no setBorder, so this call resolves to the enclosing LaserUI
			// scroll pane and clears its border.
			setBorder(BorderFactory.createEmptyBorder());
			if (value instanceof FJButton) {
				FJButton fjb = (FJButton) value;
				// After the button's action runs, editing is stopped and the selection cleared so
				// the table does not stay in edit mode on a row that may have been rebuilt.
				fjb.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						if (getLaserTable().getCellEditor() != null)
							getLaserTable().getCellEditor().stopCellEditing();
						getLaserTable().getSelectionModel().clearSelection();
					}
				});
				component = fjb;
				return component;
			}
			// For a non-button value, returns whatever component was stored last, which is null
			// until a button cell has been edited.
			return component;
		}

		@Override
		public Object getCellEditorValue() {
			return component;
		}

	}

	class PopupListener extends MouseAdapter {
		/**
		 * Both press and release call showPopup without checking isPopupTrigger, so a plain left
		 * click on the dump column opens the menu.
		 */
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			int row = getLaserTable().rowAtPoint(e.getPoint());
			int col = getLaserTable().columnAtPoint(e.getPoint());

			// The menu appears only while buttons are shown, only in column 7, and only on rows
			// whose column 0 holds a DetectorDef.
			if (showButtons && col != -1 && col == 7 && row != -1 && getLaserTable().getValueAt(row, 0) instanceof DetectorDef) {
				DetectorDef detector = (DetectorDef) getLaserTable().getValueAt(row, 0);

				JPopupMenu popupMenu = new JPopupMenu();
				JMenuItem menuItem;
				// The menu text depends on the current dump state, and menuAction later uses that
				// same text to decide which change to make.
				if (detector.isDump()) {
					menuItem = new JMenuItem(REMOVE_DUMP_TEXT);

				} else {
					menuItem = new JMenuItem(ADD_DUMP_TEXT);

				}
				menuItem.addActionListener(new menuAction(menuItem, detector));
				popupMenu.add(menuItem);
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	public class menuAction implements ActionListener {
		JMenuItem item;
		DetectorDef detector;

		public menuAction(JMenuItem menuItem, DetectorDef detectorDef) {
			item = menuItem;
			detector = detectorDef;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (ADD_DUMP_TEXT.equals(item.getText())) {
				// Marking a detector as dump also clears its used flag, and both are written back
				// to the panel element with dump true.
				detector.setDump(true);
				detector.setUsed(false);
				getPage().getPanelElement().updateDetectorElement(false, true, detector.getChrome(), detector.getSecondary(), detector.getTarget(), detector.getLaser().getFreq(), detector.getFrequency(), detector
						.getBandwidth());
			} else if (REMOVE_DUMP_TEXT.equals(item.getText())) {
				// Unmarking is allowed only with fewer than two channels assigned. With one, the
				// detector stays used; with none, it becomes unused; with two or more, an error
				// dialog appears and nothing changes.
				int assigned = getPage().numberAssigned(detector);
				if (getPage().numberAssigned(detector) < 2) {
					boolean used = (assigned > 0);
					detector.setDump(false);
					detector.setUsed(used);

					getPage().getPanelElement().updateDetectorElement(used, false, detector.getChrome(), detector.getSecondary(), detector.getTarget(), detector.getLaser().getFreq(), detector.getFrequency(), detector
							.getBandwidth());
				} else {
					JOptionPane.showMessageDialog(getPage().getMainBox(), REMOVE_ASSIGNMENT_TEXT, REMOVE_ASSIGNMENT_LABEL, JOptionPane.ERROR_MESSAGE);
				}
			}
			// The table is rebuilt with buttons after either choice, including after the error
			// dialog.
			generateLaserUI(true);
		}

	}

	/**
	 * Takes in the specified detector and allows user to provide the target and
	 * fluorochrome for it. User can then either cancel or submit. If submitted
	 * the channel is filled in on the page
	 * 
	 * @param detector
	 *            - the detector specified by user to recieve a target and
	 *            fluorochrome
	 */
	@SuppressWarnings("serial")
	public void assignCustom(DetectorDef detector) {

		// The dialog is modal, so setVisible(true) at the end blocks until it is cancelled,
		// submitted or closed.
		chooseCustomDialog = new JDialog(getPage().getFrame(), SPECIFYLABEL, true);
		expanded = true; // dialog must start expanded

		TextField targetField = new TextField();
		targetField.setPreferredSize(new Dimension(170, 15));
		TextField fluorField = new TextField();
		fluorField.setPreferredSize(new Dimension(170, 15));
		TextField vendorField = new TextField();
		vendorField.setPreferredSize(new Dimension(110, 15));
		TextField catalogField = new TextField();
		catalogField.setPreferredSize(new Dimension(110, 15));
		TextField priceField = new TextField();
		priceField.setPreferredSize(new Dimension(110, 15));
		TextField cloneField = new TextField();
		cloneField.setPreferredSize(new Dimension(110, 15));
		JLabel label = new JLabel(SPECIFYTEXT);
		label.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, 17));
		HBox headerBox = new HBox(false, false, label);

		// targetBox and fluorBox
		HBox targetLabelBox = new HBox(false, false, new JLabel("Target"), Box.createHorizontalGlue());
		HBox targetBox = new HBox(false, false, targetLabelBox, targetField);
		HBox fluorLabelBox = new HBox(false, false, new JLabel("Format"), Box.createHorizontalGlue());
		HBox fluorBox = new HBox(false, false, fluorLabelBox, fluorField);
		HBox custom = new HBox(false, false, true, targetBox, Box.createHorizontalStrut(10), fluorBox);

		Button cancel = new Button("Cancel");
		// Cancel and Submit share one listener class, which uses the clicked button's label to
		// choose what to do. Both get the same six fields and the detector.
		cancel.addActionListener(new FillCustomDetectorListener(targetField, fluorField, vendorField, catalogField, priceField, cloneField, detector));
		Button submit = new Button("Submit");
		submit.addActionListener(new FillCustomDetectorListener(targetField, fluorField, vendorField, catalogField, priceField, cloneField, detector));

		HBox buttonPane = new HBox(false, false, true, Box.createHorizontalGlue(), cancel, Box.createHorizontalStrut(40), submit, Box.createHorizontalGlue());
		VBox pane = new VBox(Box.createVerticalStrut(10), headerBox, Box.createVerticalStrut(20), custom, Box.createVerticalStrut(5));

		// for the show/hide triangle toggle button
		JButton triangle = new JButton(Page.getIcon("panelwizard/arrow_down_mini", "gif"));
		triangle.addActionListener(new ActionListener() { // used to hide/show
															// the "extrabox"
															// that contains a
															// bunch of other
															// rows
					@Override
					public void actionPerformed(ActionEvent e) {
						JButton b = (JButton) e.getSource();
						expanded = !expanded; // toggle the isExpanded boolean
						if (!expanded) { // collapse the pane
							// Collapsing hides the vendor rows and shrinks the preferred height
							// from 280 to 230; pack then resizes the dialog to fit.
							chooseCustomDialog.setPreferredSize(new Dimension(520, 230));
							extraBox.setVisible(false);
							b.setIcon(Page.getIcon("panelwizard/arrow_right_mini", "gif"));
						} else { // expand the pane
							extraBox.setVisible(true);
							chooseCustomDialog.setPreferredSize(new Dimension(520, 280));
							b.setIcon(Page.getIcon("panelwizard/arrow_down_mini", "gif"));
						}
						chooseCustomDialog.pack();
					}
				});

		triangle.setBorderPainted(false);
		HBox triangleBox = new HBox(false, false, triangle, Box.createHorizontalStrut(15), new JLabel(ENTERVENDORINFOTEXT), Box.createHorizontalGlue());

		// creates all rows
		HBox vendorLabelBox = new HBox(false, false, new JLabel("Vendor:"), Box.createHorizontalGlue());
		HBox vendorInputBox = new HBox(false, false, vendorField, Box.createHorizontalGlue());
		HBox vendorRow = new HBox(false, false, vendorLabelBox, vendorInputBox);
		HBox catalogLabelBox = new HBox(false, false, new JLabel("Catalog Number:"), Box.createHorizontalGlue());
		HBox catalogInputBox = new HBox(false, false, catalogField, Box.createHorizontalGlue());
		HBox catalogRow = new HBox(false, false, catalogLabelBox, catalogInputBox);
		HBox priceLabelBox = new HBox(false, false, new JLabel("Price:"), Box.createHorizontalGlue());
		HBox priceInputBox = new HBox(false, false, priceField, Box.createHorizontalGlue());
		HBox priceRow = new HBox(false, false, priceLabelBox, priceInputBox);
		{
			HBox cloneLabelBox = new HBox(false, false, new JLabel("Clone:"), Box.createHorizontalGlue());
			HBox cloneInputBox = new HBox(false, false, cloneField, Box.createHorizontalGlue());
			HBox cloneRow = new HBox(false, false, cloneLabelBox, cloneInputBox);

			// Vendor, catalog, price and clone rows all sit side by side in this single horizontal
			// box, which the triangle button shows or hides as a unit.
			extraBox = new HBox(false, false, Box.createHorizontalGlue(), Box.createHorizontalStrut(5), vendorRow, Box.createHorizontalStrut(10), catalogRow, Box.createHorizontalStrut(10), priceRow,
					Box.createHorizontalStrut(10), cloneRow, Box.createHorizontalGlue());
		}
		extraBox.setVisible(true);

		VBox mainbox = new VBox(pane, triangleBox, Box.createVerticalStrut(10), extraBox, Box.createVerticalStrut(20), buttonPane);
		mainbox.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, new Color(150, 100, 100), new Color(150, 100, 100)));
		mainbox.setAlignmentX(LEFT_ALIGNMENT);
		mainbox.setSize(chooseCustomDialog.getWidth(), chooseCustomDialog.getHeight() - buttonPane.getHeight());

		chooseCustomDialog.add(mainbox);
		// The starting size of 550 by 280 is set directly; after the first toggle, pack uses the
		// 520-wide preferred size.
		chooseCustomDialog.setSize(550, 280);
		chooseCustomDialog.setResizable(false);
		chooseCustomDialog.setLocationRelativeTo(this); // show the dialog box
														// near current page
		chooseCustomDialog.setAlwaysOnTop(true);
		// Closing the window disposes it without touching the channels, just like Cancel.
		chooseCustomDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		chooseCustomDialog.setVisible(true);
	}

	/**
	 * Action listener for the chooseCustomDialog when the "cancel" or "submit"
	 * buttons are pressed this is called anytime a button is pressed
	 */
	private class FillCustomDetectorListener implements ActionListener {
		TextField target;
		TextField fluor;
		TextField vendor;
		TextField catalog;
		TextField price;
		TextField clone;
		DetectorDef detector;

		private FillCustomDetectorListener(TextField targetInput, TextField fluorInput, TextField vendorInput, TextField catalogInput, TextField priceInput, TextField cloneInput, DetectorDef detectorDef) {
			target = targetInput;
			fluor = fluorInput;
			vendor = vendorInput;
			catalog = catalogInput;
			price = priceInput;
			clone = cloneInput;
			detector = detectorDef;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The source must be an AWT Button, since only the Cancel and Submit buttons register
			// this listener.
			String button = ((Button) e.getSource()).getLabel();
			if (button.equals("Cancel")) {
				chooseCustomDialog.setVisible(false);
				chooseCustomDialog.dispose();
			} else if (button.equals("Submit")) {

				// first check if the fluor already exists
				boolean alreadyExists = false;
				// Only the fluorochrome is checked for duplicates, by comparing each channel's
				// stored value to the field's untrimmed text; the target is not compared.
				for (SElement channel : getPage().getPanelElement().getChannelElements()) {
					String summaryFluor = channel.getString(CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
					if (summaryFluor.equals(fluor.getText())) {
						alreadyExists = true;
					}
				}
				// if it exists, this will (prevent proceeding), if not, then
				// added
				if (alreadyExists) {
					// On a duplicate the dialog stays open, so the user can edit the fields and
					// submit again.
					JOptionPane.showMessageDialog(getPage().getMainBox(), ALREADYUSEDTEXT, ALREADYUSEDLABEL, JOptionPane.PLAIN_MESSAGE);
				} else {
					String targetText = target.getText().trim();
					String fluorText = fluor.getText().trim();
					String vendorText = vendor.getText().trim();
					String catalogText = catalog.getText().trim();
					String cloneText = clone.getText().trim();

					// A price without "$" gets one in front, so "12" becomes "$12" and an empty
					// field becomes "$".
					if (!price.getText().contains("$")) {
						price.setText("$" + price.getText().trim());
					}
					String priceText = price.getText().trim();

					// A null secondary is passed both to the chrome lookup and to fillChannel. The
					// vendor is stored with a "(CUSTOM)" prefix so custom entries stand out in the
					// Vendor column.
					ChromeDef def = getPage().getMatchingChromeDef(fluorText, null);
					// initialize this Channel in the backend of the panel
					getPage().fillChannel(def, fluorText, null, targetText, cloneText, "(CUSTOM)" + vendorText, catalogText, "", priceText, "", false, detector);

					chooseCustomDialog.setVisible(false);
					chooseCustomDialog.dispose();
					// Rebuilds through the page's LaserUI with buttons shown, then revalidates the
					// custom dialog and page so the new channel appears.
					getPage().getLaserUI().generateLaserUI(true);
					if (getPage().customDialog != null) {
						getPage().customDialog.validate();
					}
					getPage().revalidate();
					return;

				} // end of else

			} // end of "submit" else if
		} // end of listener action performed method
	} // end of private class FillCustomDetectorListener implements
		// ActionListener

	public static class DynamicIcon implements Icon {
		Color color;
		String type;

		public DynamicIcon(Color color, String type) {
			this.color = color;
			this.type = type;
		}

		/**
		 * Fixed 20 by 20, the size used for detector cell icons.
		 */
		public int getIconWidth() {
			return 20;
		}

		public int getIconHeight() {
			return 20;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			// "detector" fills a raised 3D square of the full icon size. "laser" draws three
			// horizontal lines at y 12, 13 and 14, since h is 10. Any other type draws nothing.
			if (type.equals("detector")) {
				g.setColor(color);
				g.fill3DRect(x, y, getIconWidth(), getIconHeight(), true);
			} else if (type.equals("laser")) {
				g.setColor(color);
				int h = getIconHeight() / 2;

				g.drawLine(x, h + 4, getIconWidth(), h + 4);
				g.drawLine(x, h + 3, getIconWidth(), h + 3);
				g.drawLine(x, h + 2, getIconWidth(), h + 2);
			}
		}
	}

}
