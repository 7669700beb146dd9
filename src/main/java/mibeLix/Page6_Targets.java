/*
 * Builds a wizard page where the user picks a species from a grid of icon buttons, browses that
 * species' target list, and moves targets into a two-column table of target and optional clone.
 * Species selection, target loading and clone lists go through PWizardQuery, while adding and
 * removing targets go through the wizard action manager's ADDTARGET and REMOVETARGET commands,
 * fired from buttons, double-click, Enter and Backspace or Delete. The clone column holds either a
 * JComboBox for rows added in this session or a String for rows restored from saved state, and the
 * model's getValueAt override turns both into a plain value. loadPanel restores the species and
 * table from the panel element, and savePanel writes them back.
 */
package mibeLix;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.xml.SElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PanelWizardActionManager;
import mibeLix.actions.RemoveKeyListener;

/**
 * Select Target Panel
 */
public class Page6_Targets extends Page {
    private static final long serialVersionUID = 1L;

    /**
     * Column 0 is the read-only target name and column 1 the editable clone; isCellEditable and
     * getValueAt in the table model rely on this order.
     */
    private static String[] colNames = {"Target", "Clone"};

    private static final String MAINTEXT1 = "Select the species and identify the target antigens.";

    private static final String QUESTION_LABEL = "Targets Panel Explanation";

    public static final String DB_TARGET_ERROR = "There was a problem retrieving the target list from the database. Please try again later.";
    public static final String DB_SPECIES_ERROR = "There was a problem retrieving the species list from the database. Please try again later.";
    public static final String DB_CLONE_ERROR = "There was a problem retrieving the clone list from the database. Please try again later.";

    /**
     * Wrapped in HTML so the JLabel in showQuestionDialog honours the line breaks.
     */
    private static final String QUESTION_TEXT1 = "<HTML>" +
            "Pane 6 provides the target lists for all species in " +
            "our database.<br><br>" +
            "Specify the target species to load the available targets " +
            "for that species.  Common and alternate names are provided " +
            "in the list.<br><br>" +
            "Typing in the text field will \"jump\" to that target.<br><br>" +
            "Double click a target or click the Add button to select " +
            "the target.<br><br>" +
            "Every target can be assigned a clone, in order to restrict " +
            "the search of conjugates for that target to only the specified clone.  If no<br>" +
            "selection is made, the search will include every clone for that target." +
            "</HTML>";

    /**
     * Holds every species button; setSelectedSpecies and getSelectedSpecies walk its elements and
     * match on each button's name, which is the species name.
     */
    ButtonGroup speciesGroup = new ButtonGroup();

    /**
     * Its model is the DefaultListModel created in the constructor, which getTargetModel casts
     * back.
     */
    JList targetList;
    JTable selectedTargetTable;
    /**
     * Typing here jumps the target list to the first entry that starts with the typed text.
     */
    JTextField autoText = new JTextField();

    /**
     * Hands the species name and this page to PWizardQuery, which is given the page to work on.
     */
    public void selectSpecies(String speciesName) {
        PWizardQuery.selectSpecies(speciesName, this);
    }

    /**
     * Editor for the clone column; each edit asks PWizardQuery for a combo of clones for the
     * target named in column 0 of the edited row.
     */
    public class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 1L;
        /**
         * Starts as an empty combo so getCellEditorValue can always cast to JComboBox; it keeps
         * the last non-null combo from getClones.
         */
        JComponent component = new JComboBox();
        Page6_Targets page;

        public MyTableCellEditor(Page6_Targets p) {
            page = p;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int rowIndex, int vColIndex) {
            // Column 0 goes through the model's getValueAt, so a missing target arrives as an
            // empty string, not null.
            String target = (String) table.getValueAt(rowIndex, 0);
            JComboBox jcb = PWizardQuery.getClones(target, page);
            // Choosing a clone ends the edit at once, committing the value, and clears the row
            // selection so the edited row does not stay highlighted.
            if (jcb != null) jcb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getSelectedTargetTable().getCellEditor().stopCellEditing();
                    getSelectedTargetTable().getSelectionModel().clearSelection();
                }
            });

            // When getClones returns null, the previous combo, or the initial empty one, is shown
            // instead.
            if (jcb != null) {
                this.component = jcb;
            }
            return this.component;
        }

        /**
         * Called when editing stops; the selected item, null if nothing is chosen, replaces the
         * combo as the cell's model value.
         */
        public Object getCellEditorValue() {
            return ((JComboBox) component).getSelectedItem();

        }
    }

    /**
     * Renderer for the clone column: alternating row tints plus a grey hint when no clone is set.
     */
    class ComboTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {

            // Passes false for hasFocus so no focus border is drawn around the cell.
            super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
            // Even rows get a pale tint and odd rows white; for example row 0 is tinted and row 1
            // is white.
            Color bg = (row % 2 == 0) ? new Color(240, 245, 245) : Color.WHITE;

            if (isSelected) {
                setBackground(Color.LIGHT_GRAY);
                setForeground(Color.BLACK);
            } else {
                setBackground(bg);
                setForeground(Color.black);
                // An empty or null clone shows grey hint text, but only on rows that are not
                // selected; selected rows show the blank value on grey.
                if (value == null || ("".equals(value))) {
                    setText("select optional clone");
                    setForeground(Color.LIGHT_GRAY);
                }
            }
            return this;
        }
    }

    /**
     * Lays out the heading, species buttons, target list and selected-target table; getSpeciesBox
     * and the action lookups depend on getPanelWizard() being set by the Page constructor.
     */
    Page6_Targets(String n, String title, PanelWizard parent) {
        super(n, title, parent);

        this.addLine(MAINTEXT1, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "CENTER");
        this.addComponent(Box.createVerticalStrut(15));
        this.addComponent(getSpeciesBox());
        targetList = new JList(new DefaultListModel());
        // A double-click sends a new ActionEvent carrying the ADDTARGET command string to the same
        // action the Add button uses.
        targetList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    getPanelWizard().getActionManager().get(PWizardCommand.ADDTARGET).actionPerformed(new ActionEvent(e.getSource(), 0, PWizardCommand.ADDTARGET.getActionCommand()));
                }
            }
        });

        targetList.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent arg0) {
            }

            public void keyReleased(KeyEvent arg0) {
            }

            // Enter is matched by its typed character, since VK_ENTER equals the newline character
            // code 10.
            public void keyTyped(KeyEvent arg0) {
                char enter = (char) KeyEvent.VK_ENTER;
                if (arg0.getKeyChar() == enter || arg0.getKeyCode() == KeyEvent.VK_ENTER) {
                    getPanelWizard().getActionManager().get(PWizardCommand.ADDTARGET).actionPerformed(new ActionEvent(arg0.getSource(), 0, PWizardCommand.ADDTARGET.getActionCommand()));
                }
            }

        });

        // Single selection, because addTargetAction reads only getSelectedValue.
        targetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The model starts with no rows and the two columns named in colNames.
        selectedTargetTable = new JTable(new DefaultTableModel(null, colNames) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                // Only the clone column can be edited; target names are fixed once added.
                if (mColIndex == 0) return false;
                else return true;
            }

            @Override
            public Object getValueAt(int rowIndex, int mColIndex) {
                // A combo returns its selected item, which is null when the combo is empty; a
                // String is returned as it is; any other value, including null, becomes an empty
                // string. savePanel casts both columns to String through this method.
                Object value = super.getValueAt(rowIndex, mColIndex);
                if (mColIndex == 1) {
                    if (rowIndex > -1) {
                        if (value != null && value instanceof JComboBox) {
                            JComboBox jcb = (JComboBox) value;
                            return jcb.getSelectedItem();
                        } else if (value != null && value instanceof String) return value;
                    }
                    return "";
                } else if (value != null) return value;
                else return "";
            }
        });

        selectedTargetTable.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent arg0) {
            }

            public void keyReleased(KeyEvent arg0) {
            }

            // Backspace or Delete sends REMOVETARGET, which removes the selected rows.
            public void keyTyped(KeyEvent arg0) {
                char backspace = (char) KeyEvent.VK_BACK_SPACE;
                if (arg0.getKeyChar() == backspace || arg0.getKeyCode() == KeyEvent.VK_DELETE) {
                    getPanelWizard().getActionManager().get(PWizardCommand.REMOVETARGET).actionPerformed(new ActionEvent(arg0.getSource(), 0, PWizardCommand.REMOVETARGET.getActionCommand()));
                }
            }
        });

        getSelectedTargetTable().setRowHeight(16);
        getSelectedTargetTable().setName("ReagentTable");
        getSelectedTargetTable().setRowHeight(28);
        getSelectedTargetTable().setIntercellSpacing(new Dimension(new Dimension(5, 5)));
        getSelectedTargetTable().setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, 14));
        getSelectedTargetTable().getTableHeader().setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, 16));
        // Keeps the column model, and the widths, editor and renderer set below, from being
        // rebuilt from the model.
        getSelectedTargetTable().setAutoCreateColumnsFromModel(false);
        getSelectedTargetTable().getTableHeader().setReorderingAllowed(false);
        getSelectedTargetTable().setDefaultRenderer(Object.class, new MyTableCellRender());
        // With resizing off the widths below are kept as they are: 220 + 171 = 391 pixels, inside
        // the 395-pixel right panel.
        getSelectedTargetTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getSelectedTargetTable().setRowSelectionAllowed(true);
        getSelectedTargetTable().setColumnSelectionAllowed(false);
        getSelectedTargetTable().addKeyListener(new RemoveKeyListener(getPanelWizard().getActionManager().get(PWizardCommand.REMOVETARGET)));
        getSelectedTargetTable().getColumnModel().getColumn(0).setPreferredWidth(220);
        getSelectedTargetTable().getColumnModel().getColumn(1).setPreferredWidth(171);
        // The editor and renderer are set on column 1 only, so they take precedence there over the
        // table's default renderer.
        getSelectedTargetTable().getColumnModel().getColumn(1).setCellEditor(new MyTableCellEditor(this));
        getSelectedTargetTable().getColumnModel().getColumn(1).setCellRenderer(new ComboTableCellRenderer());

        PanelWizardActionManager am = getPanelWizard().getActionManager();
        FJButton addButton = new FJButton(am.get(PWizardCommand.ADDTARGET));
        FJButton removeButton = new FJButton(am.get(PWizardCommand.REMOVETARGET));

        JPanel leftPanel = new JPanel(new BorderLayout());
        JPanel leftPanel2 = new JPanel(new BorderLayout());
        leftPanel.add(new JLabel("Target List:"), BorderLayout.NORTH);
        // On each key release the typed text and each list item are uppercased and compared by
        // prefix, and the first match is selected. An empty field matches item 0, since every
        // string starts with the empty string.
        autoText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {

                JTextField tf = (JTextField) e.getSource();
                String inputText = tf.getText();
                inputText = inputText.toUpperCase();
                int i = 0;
                while (i < getTargetModel().getSize()) {
                    // The cast assumes every list element is a String.
                    String listItem = (String) getTargetModel().getElementAt(i);
                    listItem = listItem.toUpperCase();
                    if (listItem.startsWith(inputText)) {
                        targetList.setSelectedIndex(i);

                        // Scrolling to 15 rows past the match brings the match and the rows after
                        // it into view; for example, with 100 items and a match at 90, 105 is out
                        // of range so row 90 itself is made visible.
                        int place = i + 15;
                        if (place < targetList.getModel().getSize()) {
                            targetList.ensureIndexIsVisible(i + 15);
                        } else {
                            targetList.ensureIndexIsVisible(i);
                        }
                        break;
                    }
                    i++;
                }
            }
        });

        autoText.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent arg0) {
            }

            public void keyReleased(KeyEvent arg0) {
            }

            public void keyTyped(KeyEvent arg0) {
                char enter = (char) KeyEvent.VK_ENTER;
                // Enter in the text field adds a target only when the list has a selection.
                if ((arg0.getKeyChar() == enter || arg0.getKeyCode() == KeyEvent.VK_ENTER) && getTargetList().getSelectedIndex() > -1) {
                    getPanelWizard().getActionManager().get(PWizardCommand.ADDTARGET).actionPerformed(new ActionEvent(arg0.getSource(), 0, PWizardCommand.ADDTARGET.getActionCommand()));
                }
            }

        });

        leftPanel2.add(autoText, BorderLayout.NORTH);
        leftPanel2.add(new JScrollPane(targetList), BorderLayout.CENTER);
        // Leading glue pushes the Add button to the right edge; the Remove box below has trailing
        // glue, which keeps that button on the left.
        HBox hBox = new HBox(false, false, new Component[]{Box.createHorizontalGlue(), addButton});
        Dimension buttonSize = new Dimension(120, 23);
        addButton.setSize(buttonSize);
        leftPanel2.add(hBox, BorderLayout.SOUTH);
        leftPanel.add(leftPanel2, BorderLayout.CENTER);

        JPanel rightPanel = new JPanel(new BorderLayout());
        JPanel rightPanel2 = new JPanel(new BorderLayout());
        rightPanel.add(new JLabel("Selected Targets:"), BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(selectedTargetTable), BorderLayout.CENTER);
        removeButton.setSize(buttonSize);
        HBox rBox = new HBox(false, false, new Component[]{removeButton, Box.createHorizontalGlue()});
        rightPanel2.add(rBox, BorderLayout.SOUTH);
        rightPanel.add(rightPanel2, BorderLayout.SOUTH);

        // Both panels get the same preferred and maximum size, so the HBox keeps their widths
        // fixed at 295 and 395 pixels.
        leftPanel.setPreferredSize(new Dimension(295, 365));
        leftPanel.setMaximumSize(new Dimension(295, 365));

        rightPanel.setPreferredSize(new Dimension(395, 365));
        rightPanel.setMaximumSize(new Dimension(395, 365));

        HBox hLine2 = new HBox(false, false, true, new Component[]{Box.createHorizontalStrut(5), leftPanel, Box.createHorizontalStrut(40), rightPanel, Box.createHorizontalStrut(5)});
        hLine2.setPreferredSize(new Dimension(850, 400));
        addComponent(hLine2);

    }


    /**
     * Both casts rely on the DefaultTableModel and DefaultListModel created in the constructor.
     */
    public DefaultTableModel getSelectedTargetModel() {
        return (DefaultTableModel) selectedTargetTable.getModel();
    }

    public DefaultListModel getTargetModel() {
        return (DefaultListModel) targetList.getModel();
    }

    public JList getTargetList() {
        return targetList;
    }

    public JTable getSelectedTargetTable() {
        return selectedTargetTable;
    }

    public ButtonGroup getSpeciesGroup() {
        return speciesGroup;
    }

    public JTextField getAutoText() {
        return autoText;
    }

    /**
     * Compares column 0 of each row with the list selection; a row is added only when the target
     * is not already in the table.
     */
    public void addTargetAction() {
        boolean exists = false;
        for (int i = 0; i < getSelectedTargetModel().getRowCount(); i++) {
            String s = (String) getSelectedTargetModel().getValueAt(i, 0);
            if (getTargetList().getSelectedValue() != null &&
                    s != null && s.equals(getTargetList().getSelectedValue())) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            String target = (String) getTargetList().getSelectedValue();
            // A new row starts with an empty combo; the actual clone list is fetched only when the
            // cell is edited.
            JComboBox jcb = new JComboBox();
            if (jcb != null) {
                getSelectedTargetModel().addRow(new Object[]{target, jcb});
            }
        }
    }

    /**
     * Removes rows from the highest index down so earlier removals do not shift later indexes;
     * with rows 1 and 3 selected, row 3 goes first and row 1 is still at 1.
     */
    public void removeTargetAction() {
        int[] rows = getSelectedTargetTable().getSelectedRows();
        if (rows != null) {
            for (int i = rows.length - 1; i >= 0; i--) {
                getSelectedTargetModel().removeRow(rows[i]);
            }
        }
        getSelectedTargetModel().fireTableRowsDeleted(0, rows.length);
        getSelectedTargetTable().clearSelection();
    }

    /**
     * Builds the species button rows from the names PWizardQuery.getSpecies returns, skipping the
     * listed primate names and merging the listed microbes into one button.
     */
    private Box getSpeciesBox() {
        List<String> species = PWizardQuery.getSpecies();
        Box speciesBox1 = Box.createHorizontalBox();
        Box speciesBox2 = Box.createHorizontalBox();
        speciesBox1.add(Box.createHorizontalGlue());
        speciesBox2.add(Box.createHorizontalGlue());
        PanelWizardActionManager am = getPanelWizard().getActionManager();

        boolean hasviruses = false;
        int counter = 0;
        for (int i = 0; i < species.size(); i++) {
            String speciesName = species.get(i);
            if ("Chimpanzee".equals(speciesName) || "Macaque".equals(speciesName) ||
                    "Monkey".equals(speciesName) || "Rhesus".equals(speciesName) ||
                    "Marmoset".equals(speciesName) || "Cynomolgus".equals(speciesName) ||
                    "Baboon".equals(speciesName))
                continue;
            // bacteria and viruses share a single button
            if ("Japanese encephalitis virus".equals(speciesName) ||
                    "Escherichia coli".equals(speciesName) ||
                    "Baculovirus".equals(speciesName) ||
                    "Staphylococcus aureus".equals(speciesName) ||
                    "Photobacterium (Vibrio fischerii)".equals(speciesName)) {
                // Only the first microbe name met creates the shared Bacteria-Virus button, at
                // that name's place in the order; later ones are skipped.
                if (hasviruses) continue;
                else {
                    speciesName = "Bacteria-Virus";
                    hasviruses = true;
                }
            }
            // Three icons per species, for the normal, rollover and selected states, come from
            // resource paths built from the prefixes s-, ro- and g- plus the species name.
            ImageIcon normal = Page.getIcon("panelwizard/species/s-" + speciesName, "gif");
            ImageIcon rollover = Page.getIcon("panelwizard/species/ro-" + speciesName, "gif");
            ImageIcon selected = Page.getIcon("panelwizard/species/g-" + speciesName, "gif");
            normal.setDescription(speciesName);
            rollover.setDescription(speciesName);
            selected.setDescription(speciesName);

			// Every button fires the same SELECTSPECIES action; the name and tooltip set below
			// identify the species.
			FJButton rb = new FJButton(am.get(PWizardCommand.SELECTSPECIES));
			rb.setPreferredSize(new Dimension(50, 75));
			rb.setMaximumSize(new Dimension(50, 75));
			rb.setRolloverEnabled(true);
			rb.setIcon(normal);
			rb.setSelectedIcon(selected);
			rb.setRolloverIcon(rollover);
			rb.setPressedIcon(selected);
			rb.setRolloverSelectedIcon(selected);
			rb.setBorder(null);
			rb.setBackground(Color.LIGHT_GRAY);
			rb.setOpaque(false);
			rb.setName(speciesName);
			rb.setToolTipText(speciesName);
			setBounds(new Rectangle(getLocation(), rb.getPreferredSize()));
			// The first ten buttons fill the top row and any later ones go to the second; with 13
			// buttons, 10 go on top and 3 below. Glue at both ends of each row centres it.
			if (counter < 10) {
				speciesBox1.add(rb);
				speciesBox1.add(Box.createHorizontalStrut(8));
				counter++;
			} else {
				speciesBox2.add(rb);
				speciesBox2.add(Box.createHorizontalStrut(8));
			}
			// Adding the button to the group is what lets setSelectedSpecies and
			// getSelectedSpecies find it.
			getSpeciesGroup().add(rb);
		}

		speciesBox1.add(Box.createHorizontalGlue());
		speciesBox2.add(Box.createHorizontalGlue());
		Box vert = Box.createVerticalBox();
		vert.add(speciesBox1);
		vert.add(speciesBox2);
		Box speciesBox = Box.createHorizontalBox();
		speciesBox.add(vert);
		return speciesBox;
	}

	/**
	 * Empties the target list, deselects every species button, then selects the button whose name
	 * equals s and loads its targets through PWizardQuery. A null or empty s leaves all buttons
	 * deselected and the list empty.
	 */
	private void setSelectedSpecies(String s) {
		getTargetModel().removeAllElements();
		Enumeration e = getSpeciesGroup().getElements();
		while (e.hasMoreElements()) {
			FJButton b = (FJButton) e.nextElement();
			b.setSelected(false);
			if (s != null && !s.equals("")) {
				if (b.getName().equals(s)) {
					b.setSelected(true);
					PWizardQuery.selectSpecies(s, this);
				}
			}
		}
	}

	/**
	 * Returns the name of the first selected species button, or null when none is selected.
	 */
	public String getSelectedSpecies() {
		String speciesName = null;
		Enumeration e = getSpeciesGroup().getElements();
		while (e.hasMoreElements()) {
			FJButton b = (FJButton) e.nextElement();
			if (b.isSelected()) {
				return b.getName();
			}
		}
		return speciesName;
	}

    /**
     * Unless skipLoad() is true, restores the species first, which reloads the target list, then
     * replaces the table rows with the saved target and clone strings.
     */
    @Override
    public void loadPanel() {
        if (!skipLoad()) {
            getGlassPanel().add(getLogBox());

            setSelectedSpecies(getPanelElement().getSpeciesElement().getString(PanelElementStructure.SPECIES_VALUE_ATTRIBUTE.getElementTag()));

            // The old rows are dropped straight from the data vector before the saved ones are
            // added.
            getSelectedTargetModel().getDataVector().removeAllElements();
            getSelectedTargetTable().removeAll();
            for (SElement targets : getPanelElement().getTargetElements()) {
                String target = targets.getString(PanelElementStructure.TARGET_VALUE_ATTRIBUTE.getElementTag());
                String clone = targets.getString(PanelElementStructure.CLONE_VALUE_ATTRIBUTE.getElementTag());
                // Restored clone cells hold Strings, not combos; getValueAt returns them as they
                // are.
                getSelectedTargetModel().addRow(new Object[]{target, clone});
            }
            // Clears the jump field so old text does not carry over.
            getAutoText().setText("");
        }
    }

	/**
	 * Writes a TARGETS element with one TARGET child per table row, then a SPECIES element, each
	 * through addOrReplace. A combo cell is saved as its selected item, an unset one as null or an
	 * empty string.
	 */
	public void savePanel() {
		SElement targets = new SElement(PanelElementStructure.TARGETS_ELEMENT.getElementTag());
		
		for (int i = 0; i < getSelectedTargetModel().getRowCount(); i++) {
			SElement target = new SElement(PanelElementStructure.TARGET_ELEMENT.getElementTag());
			target.setString(PanelElementStructure.TARGET_VALUE_ATTRIBUTE.getElementTag(), (String) getSelectedTargetModel().getValueAt(i, 0));
			target.setString(PanelElementStructure.CLONE_VALUE_ATTRIBUTE.getElementTag(), (String) getSelectedTargetModel().getValueAt(i, 1));
			targets.addContent(target);
		}
		getPanelElement().addOrReplace(targets);
		
		SElement species = new SElement(PanelElementStructure.SPECIES_ELEMENT.getElementTag());
		String selectedSpecies = getSelectedSpecies();
		// When no species is selected the SPECIES element is still written, but without its value
		// attribute.
		if (selectedSpecies != null) {
			species.setString(PanelElementStructure.SPECIES_VALUE_ATTRIBUTE.getElementTag(), selectedSpecies);
		}
		getPanelElement().addOrReplace(species);
	}

    /**
     * Shows the glass panel with the target icon when the page is in a root pane; it returns null
     * whatever happens.
     */
    protected String validateContents(Component source, Object o) {
        if (getRootPane() != null) {
            ImageIcon im = Page.getIcon("panelwizard/target", "png");
            getGlassLabel().setIcon(im);
            getRootPane().setGlassPane(getGlassPanel());
            getGlassPanel().setVisible(true);
            getRootPane().repaint();
        }
        return null;
    }

    /**
     * Opens a modal, non-resizable help dialog with the HTML text, padded by 20 pixels on each
     * side; it is disposed when closed.
     */
    @Override
    public void showQuestionDialog() {

        questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);
        JLabel l = new JLabel();
        Box v = Box.createVerticalBox();
        v.add(Box.createVerticalStrut(20));
        l.setText(QUESTION_TEXT1);
        HBox hor1 = new HBox(new Component[]{Box.createHorizontalStrut(20), l, Box.createHorizontalStrut(20)});
        v.add(hor1);
        v.add(Box.createVerticalStrut(20));

        questionDialog.add(v);
        questionDialog.setResizable(false);
        questionDialog.setLocationRelativeTo(this);
        questionDialog.setAlwaysOnTop(true);
        questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        questionDialog.pack();
        questionDialog.setLocationRelativeTo(getFrame());
        // Because the dialog is modal, this call blocks until the user closes it.
        questionDialog.setVisible(true);
    }
}
