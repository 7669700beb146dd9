/*
 * Drives one wizard page where antibody conjugates are chosen. Filters on the left (targets,
 * vendor catalogs, formats) narrow a reagent table that PWizardQuery.updateReagentTable fills.
 * Adding a reagent assigns it to a detector channel through the inherited fillChannel and lists it
 * in the selected-reagents table. The panel element's channel elements hold the chosen conjugates:
 * inConjugations and conflictingChrome read them so the renderers can gray out used or clashing
 * entries, and loadPanel rebuilds the selected table from them. After each add, remove, filter
 * click or deselect, the reagent table is queried again.
 */
package mibeLix;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PanelWizardActionManager;
import mibeLix.actions.RemoveKeyListener;

public class Page7_Conjugations extends Page implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Column headers of the reagent table. Cells are read by these positions elsewhere: Target 0,
     * Format 1, Clone 2, Amount 3, Price 4, Vendor 5, Catalog Number 6, Alternate Targets 7.
     * addSelection, the click listener, existsInProducts and getProductCount all use these
     * indices, so reordering this array means updating those reads too.
     */
    public static String[] colNames = {"Target", "Format", "Clone", "Amount",
            "Price", "Vendor", "Catalog Number", "Alternate Targets",
            "Isotype", "Target Species"};
    /**
     * Headers of the selected-reagents table, in a different order from colNames. addSelection and
     * loadPanel build rows in this order. removeSelection reads Target at 0 and Format at 1, and
     * the click listener reads Vendor at 3 and Catalog Number at 4.
     */
    public static String[] conjNames = {"Target", "Format", "Clone", "Vendor",
            "Catalog Number", "Amount", "Price", "AlternateNames"};
    private static final String PANELTEXT = "Select your antibody conjugations.";
    private static final String USESECONDARYTEXT = "Would you like to use a fluorecently tagged secondary Ab?.";
    private static final String USESECONDARYLABEL = "use secondary Ab?";
    private static final String CHOOSEFORMATTEXT = "Select which Format you would like to use for your secondary Ab";
    private static final String CHOOSEFORMATLABEL = "Choose Format";
    private static final String SHOWALLTEXT = "Show All";
    private static final String LABINVENTORYTEXT = "Lab Inventory";
    private static final String SHOWONLYTEXT = "Show only ones specific for current configuration";
    private static final String SELECTFORMATLABEL = "Select Format";
    private static final String SELECTFORMATTEXT = "You must have a format selected";
    private static final String QUESTION_LABEL = "Conjugations Panel Explanation";
    protected static final String MISSING_PRODUCT_TEXT = "Missing Product?";
    private static final String QUESTION_TEXT1a = "<HTML>Pane 7 provides a list of target/fluorochrome conjugates.";
    public static final String DB_CONNECTION_ERROR = "There was a problem retrieving the Reagent list from the database. Please try again later.";
    public static final String DB_WEB_ERROR = "There was a problem retrieving the web link from the database. Please try again later.";
    public static final String DB_VENDOR_ERROR = "There was a problem retrieving the vendor list from the database. Please try again later.";
    private static final String QUESTION_TEXT1 = "<HTML>The number next to each target indicates the total possible formats for each target.  Selecting a target/fluorochrome combination will assign it to the<br>optimal channel of your instrument and remove all other possible fluorochrome options that can only be used in that same channel. These selected <br>fluorochromes can still be specifically viewed in the Fluorochromes box, but are grayed out and no longer listed as options when single targets are selected.<br><br>Fluorochromes not optimal for your instrument are listed in the Fluorochromes box and are grey. They are also not displayed<br>as possible options unless specifically selected in the Fluorochromes box. Selection of a conjugate with any of these<br>fluorochromes will require manual channel assignment"
            + "<H3>Additional Tools</H3>Biotin and Purified formats are available by selecting either option in the \u201cFormats\u201d box in the bottom left.<br><br>You can add any conjugates already available in the lab or custom conjugates not manufactured by a vendor</HTML>";
    private static final String QUESTION_TEXT2 = "to your user specific inventory database by clicking ";
    private static final String QUESTION_TEXT3 = "<HTML>This user specific inventory antibody database can be shared with the lab or other users.</HTML>";
    private static final String QUESTION_TEXT4 = "If you do not wish to add the custom conjugate to your user specific database, you can simply click ";
    private static final String QUESTION_TEXT5 = "to manually specify the detection channel (Manual assignment will close that detection channel and refine the potential fluorochrome selections).";
    private static final String QUESTION_TEXT6 = "<HTML>The Grid Tool will provide a list of targets versus all channels and show the number of formats for each target possible for each channel. By clicking on a<br> target-channel combination, you can quickly see which target/fluorochrome options will provide the most flexibility without closing channels prematurely.<h3>AutoFluorish</h3>AutoFluorish will automatically select the conjugates based on relative antigen density and relative brightness of fluorochromes.  This tool<br/>will try and provide the \u201cbest guess\u201d for an optimal panel.<h3>Please consider:</h3>Targets expressed at a low level should be preferentially conjugated to fluorochromes with a relatively high \"brightness\" .  Hence, \"brighter\" fluorochromes<br>like PE and APC should be preferentially selected as conjugates to targets expressed at a low level.<br><br>Some additional resources can be found at the following antibody manufacturers websites:</HTML>";
    private static final String QUESTION_TEXT7 = "<HTML><font size=\"2\">The actual \"brightness\" of a chrome is extremely difficult to determine.  Factors such as cell type, autofluorescence, extinction coefficient, absorbance, quantum efficiency, fluorescence"
            + "<br>lifetime, detector sensitivity, instrumental setup and antibody clone can all effect brightness.  Therefore, there is no universal measure of brightness. \u00ac\u2020\"Useful brightness\" or \"Relative brightness\""
            + "<br>is defined by comparing the calculated separation index obtained with a fluorescent conjugate of the same clone (typically CD8).  The separation index is calculated by measuring the difference in the"
            + "<br>median fluorescent intensities (MFI) of the positive and negative populations and dividing the difference by two standard deviations in the MFI of the negative population.  A priori knowledge is required"
            + "<br>regarding the specific application, assay design and experimental conditions in order to determine the optimal format for each target.  However, relative brightness can at least provide a starting point.</font></HTML>";
    public static int ROWS = 600;
    public static int COLS = 10;
    /**
     * The three filter widgets are created in makeConjugationPanel, and the reagent and selected
     * tables in makeReagentTable and makeConjugationTable. Each getter below returns null until
     * the constructor has built its widget.
     */
    private JList finalFluorList;
    private JList vendorList;
    private JTable reagentTable;
    private JTable conjugationTable;
    private JTable finalTargetTable;

    /**
     * Lays out a bold heading, then a horizontal box. The filter column sits on the left. On the
     * right are the reagent table, add and remove buttons bound to the ADDREAGENT and
     * REMOVEREAGENT actions, and the selected-reagents table. makeConjugationPanel runs before
     * either table exists; it creates the vendor list and fills it through
     * PWizardQuery.loadVendors. The main box is pinned to 850 by 580 as both preferred and maximum
     * size.
     */
    Page7_Conjugations(String key, String name, PanelWizard wiz) {
        super(key, name, wiz);
        PanelWizardActionManager am = getPanelWizard().getActionManager();
        Box topbox = Box.createHorizontalBox();
        JLabel label = new JLabel(PANELTEXT);
        label.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
        label.setAlignmentX(Component.CENTER_ALIGNMENT);
        addComponent(label);
        addComponent(topbox);
        addComponent(Box.createRigidArea(new Dimension(40, 40)));
        HBox mainbox = new HBox(makeConjugationPanel(this),
                Box.createHorizontalStrut(20));
        Box sidebox = Box.createVerticalBox();
        sidebox.add(makeReagentTable());
        FJButton adder = new FJButton(am.get(PWizardCommand.ADDREAGENT));
        FJButton remove = new FJButton(am.get(PWizardCommand.REMOVEREAGENT));
        HBox line = new HBox(Box.createHorizontalGlue(), adder, remove);
        sidebox.add(Box.createVerticalStrut(10));
        sidebox.add(line);
        Box selected = Box.createVerticalBox();
        JLabel reagent = new JLabel("Selected Reagents");
        HBox hor = new HBox(reagent, Box.createHorizontalGlue());
        selected.add(hor);
        selected.add(makeConjugationTable());
        sidebox.add(selected);
        mainbox.add(sidebox);
        addComponent(mainbox);
        getMainBox().setPreferredSize(new Dimension(850, 580));
        getMainBox().setMaximumSize(new Dimension(850, 580));
    }

    public JTable getConjugationTable() {
        return conjugationTable;
    }

    public JList getFinalFluorList() {
        return finalFluorList;
    }

    public JTable getFinalTargetTable() {
        return finalTargetTable;
    }

    public void setFinalFluorList(JList list) {
        finalFluorList = list;
    }

    public void setVendorList(JList list) {
        vendorList = list;
    }

    public JTable getReagentTable() {
        return reagentTable;
    }

    /**
     * These casts hold because this class creates every widget with a DefaultTableModel or
     * DefaultListModel. A list passed to setFinalFluorList or setVendorList must also use a
     * DefaultListModel, or the list casts fail.
     */
    public DefaultTableModel getConjugationTableModel() {
        return (DefaultTableModel) conjugationTable.getModel();
    }

    public DefaultTableModel getReagentTableModel() {
        return (DefaultTableModel) reagentTable.getModel();
    }

    public DefaultListModel getFinalFluorListModel() {
        return (DefaultListModel) finalFluorList.getModel();
    }

    public DefaultTableModel getFinalTargetTableModel() {
        return (DefaultTableModel) finalTargetTable.getModel();
    }

    public DefaultListModel getVendorListModel() {
        return (DefaultListModel) vendorList.getModel();
    }

    public JList getVendorList() {
        return vendorList;
    }

    /**
     * Removes every selected row of the selected-reagents table, frees the channel each row
     * occupied, then queries the reagent table again. Rows are taken from the highest selected
     * index down, so removing one row does not shift the indices of rows still waiting. For
     * selected rows {1, 3}, row 3 goes first, then row 1. getSelectedRows returns an empty array
     * when nothing is selected, so the loop is skipped and only the refresh runs.
     */
    public void removeSelection() {
        int[] rows = getConjugationTable().getSelectedRows();
        if (rows != null) {
            for (int i = rows.length - 1; i >= 0; i--) {
                String fluor = (String) getConjugationTableModel().getValueAt(
                        rows[i], 1);
                String target = (String) getConjugationTableModel()
                        .getValueAt(rows[i], 0);
                String secondary = null;
                // A format cell such as "PURE *PE" is split back into its parts. secondary becomes
                // the text after the asterisk, "PE", and fluor becomes the text before the space
                // that precedes it, "PURE". This undoes the " *" joining done in addSelection and
                // loadPanel, so removeChannel gets the same fluor and secondary the channel was
                // filled with.
                if (fluor.contains("*")) {
                    secondary = fluor.substring(fluor.indexOf("*") + 1,
                            fluor.length());
                    fluor = fluor.substring(0, fluor.indexOf("*") - 1);
                }

                getConjugationTableModel().removeRow(rows[i]);
                getConjugationTableModel()
                        .fireTableRowsDeleted(0, rows.length);
                removeChannel(fluor, secondary, target);
            }
        }
        // The refresh runs once, after all removals, even when nothing was selected. An
        // SQLException is only printed.
        try {
            PWizardQuery.updateReagentTable(this, getPanelWizard());
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Takes the single selected reagent row and reads its cells by colNames position, then tries
     * to assign it to a channel. A row is added to the selected table, reordered into conjNames
     * order, only when fillChannel returns nonzero. Nothing happens when no row is selected or its
     * Target cell is null. If catalog, vendor, target, format, amount, price or alternates is
     * null, the method returns early without refreshing or clearing the filters.
     */
    public void addSelection() {
        int curRow = getReagentTable().getSelectedRow();
        if (curRow >= 0 && getReagentTable().getValueAt(curRow, 0) != null) {

            String alternates = (String) getReagentTable().getValueAt(curRow,
                    7);
            String catalog = (String) getReagentTable()
                    .getValueAt(curRow, 6);
            String vendor = (String) getReagentTable().getValueAt(curRow, 5);
            String target = (String) getReagentTable().getValueAt(curRow, 0);
            String fluor = (String) getReagentTable().getValueAt(curRow, 1);

            String amount = (String) getReagentTable().getValueAt(curRow, 3);
            String price = (String) getReagentTable().getValueAt(curRow, 4);
            String clone = (String) getReagentTable().getValueAt(curRow, 2);
            String secondary = null;
            String conjugation[] = {"", "", "", "", "", "", "", ""};
            // Prices other than "-" and "0" get a dollar prefix, so "12" becomes "$12" while "0"
            // and "-" stay as they are. loadPanel applies the same rule to saved channels.
            if (price != null && !"-".equals(price) && !"0".equals(price))
                price = "$" + price;

            if (catalog == null || vendor == null || target == null
                    || fluor == null || amount == null || price == null
                    || alternates == null) {
                return;
            }

            // BIOTIN and PURE formats may carry a secondary fluorochrome. Yes opens the modal
            // chooser, and the name it returns (null when cancelled) is used by the general path
            // below. No fills the channel at once with no secondary. DYE targets, and rows whose
            // vendor string occurs within "CUSTOM", are assigned to a channel but not listed in
            // the table.
            if ("BIOTIN".equals(fluor) || "PURE".equals(fluor)) {
                int useSecondary = JOptionPane.showConfirmDialog(getMainBox(),
                        USESECONDARYTEXT, USESECONDARYLABEL,
                        JOptionPane.YES_NO_OPTION);
                if (useSecondary == JOptionPane.YES_OPTION)
                    secondary = showChooseChromeDialog();

                else {

                    ChromeDef def = getMatchingChromeDef(fluor, secondary);
                    if (fillChannel(def, fluor, secondary, target, clone,
                            vendor, catalog, amount, price, alternates, false,
                            null) != 0) {

                        conjugation = new String[]{target, fluor, clone,
                                vendor, catalog, amount, price, alternates};
                        if (!"DYE".equals(target)
                                && !"CUSTOM".contains(vendor)) {
                            getConjugationTableModel().addRow(conjugation);
                        }
                        return; // the channel is filled once
                    }

                }
            }

            // General path: the chrome definition is looked up from the format and the optional
            // secondary. With no matching definition nothing is assigned, but the reagent table is
            // still queried and the filters are cleared below.
            ChromeDef def = getMatchingChromeDef(fluor, secondary);

            if (def != null) {
                // Only a zero result from fillChannel is treated as "not assigned". For example, a
                // PURE reagent with PE picked as secondary is listed with the format cell "PURE
                // *PE", which removeSelection later splits apart.
                int useSecondary = fillChannel(def, fluor, secondary, target,
                        clone, vendor, catalog, amount, price, alternates,
                        false, null);
                if (useSecondary != 0) {
                    if (secondary != null) // an unassigned channel keeps its secondary too
                        conjugation = new String[]{target,
                                fluor + " *" + secondary, clone, vendor,
                                catalog, amount, price, alternates};
                    else
                        conjugation = new String[]{target, fluor, clone,
                                vendor, catalog, amount, price, alternates};

                    getConjugationTableModel().addRow(conjugation);
                }
            }

            // Runs after any assignment attempt that passed the null checks. The reagent table is
            // queried, then deselectAll clears all three filters and queries once more.
            try {
                PWizardQuery.updateReagentTable(this, getPanelWizard());
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
            deselectAll();

        }

    }

    /**
     * Reports whether name belongs to one of five hard-coded groups of two to four mutually
     * exclusive fluorochromes and another member of that group is already in a channel, as judged
     * by inConjugations. Once one member of a group is assigned, every other member reports true,
     * while the assigned member itself reports false unless a second member is also assigned. A
     * name outside every group always gives false. BIOTIN and PURE are in no group.
     */
    boolean conflictingChrome(String name) {
        if ("ECD".equals(name)
                && (inConjugations("PE-Texas Red") || inConjugations("PE-Alexa Fluor 610")))
            return true;
        if ("PE-Texas Red".equals(name)
                && (inConjugations("ECD") || inConjugations("PE-Alexa Fluor 610")))
            return true;
        if ("PE-Alexa Fluor 610".equals(name)
                && (inConjugations("ECD") || inConjugations("PE-Texas Red")))
            return true;

        if ("PE-Alexa Fluor 680".equals(name)
                && (inConjugations("PE-Cy5.5") || inConjugations("PE-Alexa Fluor 700")))
            return true;
        if ("PE-Cy5.5".equals(name)
                && (inConjugations("PE-Alexa Fluor 680") || inConjugations("PE-Alexa Fluor 700")))
            return true;
        if ("PE-Alexa Fluor 700".equals(name)
                && (inConjugations("PE-Cy5.5") || inConjugations("PE-Alexa Fluor 680")))
            return true;

        if ("PerCP-Cy5.5".equals(name) && inConjugations("PerCP-eFluor 710"))
            return true;
        if ("PerCP-eFluor 710".equals(name) && inConjugations("PerCP-Cy5.5"))
            return true;

        if ("PE-Alexa Fluor 647".equals(name)
                && (inConjugations("PE-Dyomics 647")
                || inConjugations("PE-Cy5") || inConjugations("TriColor")))
            return true;
        if ("PE-Dyomics 647".equals(name)
                && (inConjugations("PE-Alexa Fluor 647")
                || inConjugations("PE-Cy5") || inConjugations("TriColor")))
            return true;
        if ("PE-Cy5".equals(name)
                && (inConjugations("PE-Alexa Fluor 647")
                || inConjugations("PE-Dyomics 647") || inConjugations("TriColor")))
            return true;
        if ("TriColor".equals(name)
                && (inConjugations("PE-Alexa Fluor 647")
                || inConjugations("PE-Dyomics 647") || inConjugations("PE-Cy5")))
            return true;

        if ("RD1".equals(name) && inConjugations("PE"))
            return true;
        if ("PE".equals(name) && inConjugations("RD1"))
            return true;

        return false;
    }

    /**
     * Carries the chooser's result from okSecondaryDialog back to showChooseChromeDialog. It is
     * reset to null each time the chooser opens, so Cancel or closing the window returns null.
     */
    private String secondary = null;
    private JList fluorlist;
    private JScrollPane jsp;
    /**
     * The chooser currently shown. okSecondaryDialog and the Cancel button dispose it, and the
     * close box disposes it through DISPOSE_ON_CLOSE.
     */
    JDialog secondaryDialog;

    public JList getFluorList() {
        return fluorlist;
    }

    /**
     * Builds and shows a modal list of non-dye chrome names and returns the one okSecondaryDialog
     * records, or null. The list starts with only chromes that still have a free matching
     * detector. Because the dialog is modal, setVisible(true) blocks until the dialog is disposed,
     * so the final return reads secondary only after OK or Cancel. The array is sized by one
     * counting pass and filled by a second pass over the same list, then sorted with the
     * default-locale Collator.
     */
    private String showChooseChromeDialog() {
        secondary = null;
        secondaryDialog = new JDialog(getFrame(), CHOOSEFORMATLABEL, true);

        Box mainbox = Box.createVerticalBox();
        mainbox.add(Box.createVerticalStrut(15));
        HBox toptext = new HBox(Box.createHorizontalGlue(), new JLabel(
                CHOOSEFORMATTEXT), Box.createHorizontalGlue());

        mainbox.add(toptext);
        mainbox.add(Box.createVerticalStrut(10));

        List<ChromeDef> allchromes = getMatchingChromeList();
        int x = 0;
        for (ChromeDef def : allchromes)
            if (!def.isDye())
                x++;
        String[] fluors = new String[x];
        int i = 0;
        for (ChromeDef def : allchromes)
            if (!def.isDye()) {
                String text = def.getName();
                fluors[i] = text;

                i++;
            }

        // Sorting with a Collator orders the names by locale text rules rather than raw character
        // codes.
        Arrays.sort(fluors, Collator.getInstance());
        fluorlist = new JList(fluors);
        fluorlist.setCellRenderer(new FluorRenderer());
        jsp = new JScrollPane(fluorlist);
        HBox scrollbox = new HBox(Box.createHorizontalGlue(), jsp,
                Box.createHorizontalGlue());
        mainbox.add(scrollbox);
        mainbox.add(Box.createVerticalStrut(10));

        ButtonGroup bg = new ButtonGroup();
        JRadioButton all = new JRadioButton(SHOWALLTEXT);
        JRadioButton some = new JRadioButton(SHOWONLYTEXT);
        bg.add(all);
        bg.add(some);
        some.setSelected(true);

        // Show All rebuilds the model from every non-dye chrome definition, whether or not a
        // detector is free. It builds a new model rather than filtering the current one, so
        // switching back and forth always starts from the full lists.
        all.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                List<ChromeDef> al = getChromeDefList();
                int x = 0;

                for (ChromeDef def : al)
                    if (!def.isDye())
                        x++;
                String[] fluors = new String[x];
                int i = 0;
                for (ChromeDef def : al)
                    if (!def.isDye()) {
                        String text = def.getName();
                        fluors[i] = text;
                        i++;
                    }

                Arrays.sort(fluors, Collator.getInstance());
                DefaultListModel dlm = new DefaultListModel();
                for (String fluor : fluors)
                    dlm.addElement(fluor);
                fluorlist.setModel(dlm);
                fluorlist.revalidate();
            }
        });

        // The default view rebuilds from getMatchingChromeList. A name already in the model is
        // skipped, so a name shared by two definitions appears once.
        some.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                List<ChromeDef> al = getMatchingChromeList();
                int x = 0;
                for (ChromeDef def : al)
                    if (!def.isDye())
                        x++;
                String[] fluors = new String[x];
                int i = 0;
                for (ChromeDef def : al)
                    if (!def.isDye()) {
                        String text = def.getName();
                        fluors[i] = text;
                        i++;

                    }
                Arrays.sort(fluors, Collator.getInstance());
                DefaultListModel dlm = new DefaultListModel();
                for (String fluor : fluors)
                    if (!dlm.contains(fluor))
                        dlm.addElement(fluor);
                fluorlist.setModel(dlm);
                fluorlist.revalidate();
            }
        });

        HBox allbox = new HBox(all, Box.createHorizontalGlue());
        mainbox.add(allbox);
        HBox somebox = new HBox(some, Box.createHorizontalGlue());
        mainbox.add(somebox);
        mainbox.add(Box.createVerticalStrut(10));

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                secondaryDialog.dispose();
            }
        });

        // OK has no local listener; it is bound to the SECONDARYCHROMEDIALOG action from the
        // action manager.
        FJButton ok = new FJButton(getPanelWizard().getActionManager().get(
                PWizardCommand.SECONDARYCHROMEDIALOG));

        HBox buttonbox = new HBox(Box.createHorizontalGlue(), cancel,
                Box.createHorizontalStrut(5), ok);
        mainbox.add(buttonbox);
        mainbox.add(Box.createVerticalStrut(10));

        secondaryDialog.add(mainbox);
        secondaryDialog.setSize(450, 300);
        secondaryDialog.setResizable(false);
        secondaryDialog.setLocationRelativeTo(this);
        secondaryDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        secondaryDialog.setVisible(true);

        return secondary;
    }

    /**
     * With a list selection, records the chosen name and disposes the chooser so
     * showChooseChromeDialog can return it. With no selection, it shows a warning and leaves the
     * chooser open. It relies on the chooser having been built, because fluorlist and
     * secondaryDialog stay null until showChooseChromeDialog first runs.
     */
    public void okSecondaryDialog() {
        if (fluorlist.getSelectedIndex() > -1) {
            secondary = (String) fluorlist.getSelectedValue();
            secondaryDialog.dispose();
        } else {

            JOptionPane.showMessageDialog(getMainBox(), SELECTFORMATTEXT,
                    SELECTFORMATLABEL, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Keeps each chrome definition that has at least one unused detector among those the panel
     * element matches to it. A chrome with several free detectors would otherwise be added once
     * per detector, so the contains check keeps a single copy. The order follows getChromeDefList.
     */
    private List<ChromeDef> getMatchingChromeList() {
        List<ChromeDef> matchlist = new ArrayList<ChromeDef>();
        for (ChromeDef cd : getChromeDefList()) {
            for (DetectorDef d : getPanelElement().getMatchingChromeDetectors(
                    cd))
                if (!d.isUsed() && !matchlist.contains(cd))
                    matchlist.add(cd);
        }
        return matchlist;
    }

    /**
     * Clears all filter selections and refills the format list and the target table from the panel
     * element. Each chrome value loses everything from its last "(" onward, so "X (Y)" becomes "X
     * " with the space kept. BIOTIN and PURE are always appended after the panel's chromes. Each
     * target becomes a row whose count cell is empty.
     */
    private void loadFluorAndTargetLists() {
        getFinalTargetTable().clearSelection();
        getFinalFluorList().clearSelection();
        getVendorList().clearSelection();

        getFinalFluorListModel().clear();
        for (SElement fluorElem : getPanelElement().getChromeElements()) {
            String fluor = fluorElem
                    .getString(PanelElementStructure.CHROME_VALUE_ATTRIBUTE
                            .getElementTag());
            if (fluor.contains("(")) {
                fluor = fluor.substring(0, fluor.lastIndexOf("("));
            }
            getFinalFluorListModel().addElement(fluor);
        }
        getFinalFluorListModel().addElement("BIOTIN");
        getFinalFluorListModel().addElement("PURE");

        // JTable.removeAll removes child components, not rows. Clearing the model's data vector is
        // what empties the table before the target rows are added again.
        getFinalTargetTable().removeAll();
        getFinalTargetTableModel().getDataVector().removeAllElements();

        for (SElement targetElem : getPanelElement().getTargetElements()) {
            String target = targetElem
                    .getString(PanelElementStructure.TARGET_VALUE_ATTRIBUTE
                            .getElementTag());
            String[] data = {target, ""};
            getFinalTargetTableModel().addRow(data);

        }

    }

    /**
     * Reports whether s matches any assigned channel; a null s gives false. A channel matches when
     * s equals its target, format, vendor, catalog number, amount, price or clone. It also matches
     * when target and s are both among CD3 and its suffixed form, or both among CD8 and its two
     * suffixed forms. Finally, it matches when s equals one of the colon-separated, trimmed
     * entries of the channel's alternates. For example, alternates "A: B" with s "B" gives true.
     * Because so many fields are compared, a vendor name or a price string also counts as in use.
     */
    public boolean inConjugations(String s) {
        if (s != null) {
            for (SElement channel : getPanelElement().getChannelElements()) {
                String target = channel
                        .getString(PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE
                                .getElementTag());
                String fluor = channel
                        .getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE
                                .getElementTag());

                String vendor = channel
                        .getString(PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE
                                .getElementTag());
                String catalog = channel
                        .getString(PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE
                                .getElementTag());
                String amount = channel
                        .getString(PanelElementStructure.CHANNEL_AMOUNT_ATTRIBUTE
                                .getElementTag());
                String price = channel
                        .getString(PanelElementStructure.CHANNEL_PRICE_ATTRIBUTE
                                .getElementTag());
                String clone = channel
                        .getString(PanelElementStructure.CHANNEL_CLONE_ATTRIBUTE
                                .getElementTag());
                String alternates = channel
                        .getString(PanelElementStructure.CHANNEL_ALTERNATES_ATTRIBUTE
                                .getElementTag());
                if (s.equals(target) || s.equals(fluor) || s.equals(vendor)
                        || s.equals(catalog) || s.equals(amount)
                        || s.equals(price) || s.equals(clone))
                    return true;
                else if (("CD3".equals(target) || "CD3\u03B5".equals(target))
                        && ("CD3\u03B5".equals(s) || "CD3".equals(s)))
                    return true;
                else if (("CD8".equals(target) || "CD8\u03B1".equals(target) || "CD8\u03B2"
                        .equals(target))
                        && ("CD8\u03B1".equals(s) || "CD8".equals(s) || "CD8\u03B2"
                        .equals(s)))
                    return true;
                else if (alternates != null) {
                    String[] temp = alternates.split(":");
                    for (String t : temp) {
                        t = t.trim();
                        if (s.equals(t))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Makes the catalog-number cell act as a link and a double click add a reagent. The row is
     * found by dividing the click's y by the row height, which relies on all rows sharing one
     * height; both tables end with 25. A single click on Catalog Number (reagent column 6,
     * selected column 4) opens the web link stored for that catalog and the row's vendor. A CUSTOM
     * catalog instead offers login if needed and opens the custom-product page. A double click on
     * the reagent table fires ADDREAGENT.
     */
    class JTableButtonMouseListener extends MouseAdapter {
        private final JTable table;

        public JTableButtonMouseListener(JTable t) {
            table = t;
        }

        public void mouseClicked(MouseEvent e) {
            int column = table.getColumnModel().getColumnIndexAtX(e.getX());
            int row = e.getY() / table.getRowHeight();
            if (e.getClickCount() == 1 && row < table.getRowCount() && row >= 0
                    && column < table.getColumnCount() && column >= 0) {
                String catalog = (String) table.getValueAt(row, column);
                String vendor = "";
                if (table == getReagentTable())
                    vendor = (String) table.getValueAt(row, 5);
                else if (table == getConjugationTable()) {
                    vendor = (String) table.getValueAt(row, 3);
                }
                if (table == getReagentTable() && column == 6
                        || table == getConjugationTable() && column == 4) {
                    try {
                        if (!"CUSTOM".equals(catalog)) {

                            String s = PWizardQuery.getWebLink(catalog, vendor);

                            // When PWizardQuery.getWebLink finds no link it returns null, and
                            // nothing is opened.
                            if (s != null) {
                                URI uri = new URI(s);
                                Page.open(uri);
                            }
                        } else {
                            try {
                                // Login is offered only when the user is not logged in and the
                                // current wizard step maps to a page. The second isLoggedIn check
                                // then decides whether the page opens, so dismissing the login
                                // opens nothing.
                                if (!PanelWizard.isLoggedIn()) {
                                    Page p = getPanelWizard().getPageByID(
                                            getPanelWizard().getWizard()
                                                    .getCurrentStep());
                                    if (p != null)
                                        Page.login();
                                }
                                if (PanelWizard.isLoggedIn()) {
                                    // The remote-login address carries two entries from the
                                    // account map, each turned to text with String.valueOf and
                                    // URL-encoded as UTF-8. useLocal selects a loopback host
                                    // instead of the public one.
                                    if (PanelWizard.useLocal())
                                        Page.open(new URI(
                                                "http://127.0.0.1/panelwizard.example/user/remote_login.php?user="
                                                        + URLEncoder.encode(String.valueOf(PanelWizard
                                                        .getAccountMap()
                                                        .get("email")), "UTF-8")
                                                        + "&pass="
                                                        + URLEncoder.encode(String.valueOf(PanelWizard
                                                        .getAccountMap()
                                                        .get("password")), "UTF-8")
                                                        + "&page=custom"));
                                    else
                                        Page.open(new URI(
                                                "http://www.panelwizard.example/user/remote_login.php?user="
                                                        + URLEncoder.encode(String.valueOf(PanelWizard
                                                        .getAccountMap()
                                                        .get("email")), "UTF-8")
                                                        + "&pass="
                                                        + URLEncoder.encode(String.valueOf(PanelWizard
                                                        .getAccountMap()
                                                        .get("password")), "UTF-8")
                                                        + "&page=custom"));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (URISyntaxException e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (table == getReagentTable() && e.getClickCount() == 2) {
                getPanelWizard()
                        .getActionManager()
                        .get(PWizardCommand.ADDREAGENT)
                        .actionPerformed(
                                new ActionEvent(e.getSource(), 0,
                                        PWizardCommand.ADDREAGENT
                                                .getActionCommand()));

            }
        }
    }

    /**
     * Renders list cells in a bold 16-point font. The private constructor still lets code in the
     * enclosing class create it.
     */
    class ReagentFontListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        private ReagentFontListCellRenderer() {
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = super.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);
            comp.setFont(new Font("Times New Roman", Font.BOLD, 16));
            return comp;
        }
    }

    /**
     * Builds the read-only selected-reagents table with multi-row selection, which removeSelection
     * relies on. Clicking a header sorts by that column, Backspace removes the selection, and
     * clicking a catalog number opens its link.
     */
    private JScrollPane makeConjugationTable() {
        conjugationTable = new JTable(new DefaultTableModel(null, conjNames) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        });

        conjugationTable.addKeyListener(new RemoveKeyListener(
                getPanelWizard().getActionManager().get(
                        PWizardCommand.REMOVEREAGENT)));
        getConjugationTable().setRowHeight(10);
        getConjugationTable().setName("ConjugationTable");
        getConjugationTable().setFont(new Font("Times New Roman", Font.PLAIN, 12));
        getConjugationTable().getTableHeader().setFont(
                new Font("Times New Roman", Font.BOLD, 15));
        getConjugationTable().getTableHeader().addMouseListener(
                new ColumnListener(getConjugationTable()));
        // Turning off auto-created columns keeps the columns, their widths and their renderer when
        // sortAllRowsBy fires a structure change after a header-click sort. With it on, JTable
        // would rebuild its columns from the model and drop these settings.
        getConjugationTable().setAutoCreateColumnsFromModel(false);
        getConjugationTable().getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, columns keep their preferred widths, and the horizontal scroll bar
        // appears when the columns are wider than the view.
        getConjugationTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getConjugationTable().setDefaultRenderer(Object.class,
                new MyTableCellRender());
        getConjugationTable().setRowSelectionAllowed(true);
        getConjugationTable().setColumnSelectionAllowed(false);
        getConjugationTable().addMouseListener(
                new JTableButtonMouseListener(getConjugationTable()));
        getConjugationTable().addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent event) {

            }

            public void keyReleased(KeyEvent event) {
            }

            // A typed Backspace fires the same REMOVEREAGENT action as the Remove button, with the
            // table as the event source.
            public void keyTyped(KeyEvent event) {
                char backspace = (char) KeyEvent.VK_BACK_SPACE;
                if (event.getKeyChar() == backspace
                        || event.getKeyCode() == KeyEvent.VK_DELETE)
                    getPanelWizard()
                            .getActionManager()
                            .get(PWizardCommand.REMOVEREAGENT)
                            .actionPerformed(
                                    new ActionEvent(event.getSource(), 0,
                                            PWizardCommand.REMOVEREAGENT
                                                    .getActionCommand()));

            }

        });
        getConjugationTable().getColumnModel().getColumn(0)
                .setPreferredWidth(100);
        getConjugationTable().getColumnModel().getColumn(1)
                .setPreferredWidth(100);
        getConjugationTable().getColumnModel().getColumn(4)
                .setPreferredWidth(125);
        getConjugationTable().getColumnModel().getColumn(3)
                .setPreferredWidth(100);
        getConjugationTable().setRowHeight(25);
        JScrollPane scroller = new JScrollPane(getConjugationTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        return scroller;
    }

    /**
     * Builds the read-only reagent table with single-row selection, matching addSelection, which
     * reads only getSelectedRow. Enter fires ADDREAGENT. Header clicks sort through
     * ColumnListener, and catalog clicks open links through JTableButtonMouseListener.
     */
    private JScrollPane makeReagentTable() {

        reagentTable = new JTable(new DefaultTableModel(null, colNames) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        });
        getReagentTable().setRowHeight(25);
        getReagentTable().setName("ReagentTable");
        getReagentTable().setFont(new Font("Times New Roman", Font.PLAIN, 12));
        getReagentTable().getTableHeader().setFont(
                new Font("Times New Roman", Font.BOLD, 15));
        getReagentTable().getTableHeader().addMouseListener(
                new ColumnListener(getReagentTable()));
        getReagentTable().setAutoCreateColumnsFromModel(false);
        getReagentTable().getTableHeader().setReorderingAllowed(false);
        getReagentTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getReagentTable().setDefaultRenderer(Object.class,
                new MyTableCellRender());
        getReagentTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getReagentTable().setRowSelectionAllowed(true);
        getReagentTable().setColumnSelectionAllowed(false);
        getReagentTable().addMouseListener(
                new JTableButtonMouseListener(getReagentTable()));
        getReagentTable().addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent event) {

            }

            public void keyReleased(KeyEvent event) {
            }

            public void keyTyped(KeyEvent event) {
                char enter = (char) KeyEvent.VK_ENTER;
                if (event.getKeyChar() == enter
                        || event.getKeyCode() == KeyEvent.VK_ENTER)
                    getPanelWizard()
                            .getActionManager()
                            .get(PWizardCommand.ADDREAGENT)
                            .actionPerformed(
                                    new ActionEvent(event.getSource(), 0,
                                            PWizardCommand.ADDREAGENT
                                                    .getActionCommand()));
            }

        });
        // Columns not listed here (Target, Amount, Price) keep JTable's default width.
        getReagentTable().getColumnModel().getColumn(1).setPreferredWidth(125);
        getReagentTable().getColumnModel().getColumn(5).setPreferredWidth(100);
        getReagentTable().getColumnModel().getColumn(2).setPreferredWidth(100);
        getReagentTable().getColumnModel().getColumn(6).setPreferredWidth(125);
        getReagentTable().getColumnModel().getColumn(7).setPreferredWidth(125);
        getReagentTable().getColumnModel().getColumn(8).setPreferredWidth(125);
        getReagentTable().getColumnModel().getColumn(9).setPreferredWidth(125);

        JScrollPane scroller = new JScrollPane(getReagentTable(),
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        return scroller;
    }

    /**
     * Sorts the clicked table by the column under the pointer. getColumnIndexAtX returns a view
     * index, which is used directly as a model index. That is correct here because both tables
     * disable column reordering and build their columns in model order.
     */
    class ColumnListener extends MouseAdapter {
        private final JTable table;

        public ColumnListener(JTable t) {
            table = t;
        }

        public void mouseClicked(MouseEvent e) {
            TableColumnModel colModel = table.getColumnModel();
            int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
            sortAllRowsBy((DefaultTableModel) table.getModel(),
                    columnModelIndex);
        }
    }

    /**
     * Sorts the model's row vector in place. No per-row events are fired, so
     * fireTableStructureChanged makes the table reread all rows. Auto-created columns are off, so
     * the columns themselves stay as they are.
     */
    private void sortAllRowsBy(DefaultTableModel model, int colIndex) {
        @SuppressWarnings("unchecked")
        Vector<String> data = model.getDataVector();
        Collections.sort(data, new ColumnSorter(colIndex));
        model.fireTableStructureChanged();
    }

    /**
     * Compares two rows, each a Vector of cell values, by one column using the inherited
     * compareNatural with false and null as the last two arguments. Each cell is cast to String,
     * so the sorted column must hold String values.
     */
    public class ColumnSorter implements Comparator<Object> {
        int colIndex;

        ColumnSorter(int ind) {
            colIndex = ind;
        }

        public int compare(Object first, Object second) {
            @SuppressWarnings("unchecked")
            Vector<String> v1 = (Vector<String>) first;
            @SuppressWarnings("unchecked")
            Vector<String> v2 = (Vector<String>) second;
            String o1 = v1.get(colIndex);
            String o2 = v2.get(colIndex);
            return compareNatural(o1, o2, false, null);
        }
    }

    /**
     * Builds the left filter column, stacked top to bottom as targets, catalogs (the vendor list)
     * and formats. Each part has a Deselect All button whose action command, "target", "vendor" or
     * "format", tells clearAllListener which filter to clear. The vendor list must exist before
     * PWizardQuery.loadVendors fills it. A click in any of the three re-runs
     * updateTheReagentTabel.
     */
    private Box makeConjugationPanel(Page7_Conjugations owner) {
        setVendorList(new JList(new DefaultListModel()));

        PWizardQuery.loadVendors(this);

        Box column0Box = Box.createVerticalBox();
        JButton vendorDeselect = new JButton("Deselect All");
        vendorDeselect
                .setFont(vendorDeselect.getFont().deriveFont((float) 10.0));
        vendorDeselect.setPreferredSize(new Dimension(100, 25));
        vendorDeselect.setActionCommand("vendor");
        vendorDeselect.addActionListener(new clearAllListener());
        HBox hor1 = new HBox(false, false,
                new Component[]{new JLabel("Catalogs"),
                        Box.createHorizontalGlue(), vendorDeselect});
        column0Box.add(hor1);
        JScrollPane scroller = new JScrollPane(getVendorList(),
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        column0Box.add(scroller);
        scroller.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        Box column1Box = Box.createVerticalBox();
        JButton formatDeselect = new JButton("Deselect All");
        formatDeselect.setFont(formatDeselect.getFont().deriveFont(
                (float) 10.0));
        formatDeselect.setPreferredSize(new Dimension(100, 25));
        formatDeselect.setActionCommand("format");
        formatDeselect.addActionListener(new clearAllListener());
        HBox hor3 = new HBox(false, false, new Component[]{new JLabel("Format"),
                Box.createHorizontalGlue(), formatDeselect});
        column1Box.add(hor3);

        setFinalFluorList(new JList(new DefaultListModel()));
        getFinalFluorList().setCellRenderer(new FluorRenderer());
        getFinalFluorList().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                updateTheReagentTabel();
            }
        });
        getVendorList().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                updateTheReagentTabel();
            }
        });
        scroller = new JScrollPane(getFinalFluorList(),
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        column1Box.add(scroller);
        scroller.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        Box column2Box = Box.createVerticalBox();
        JButton targetDeselect = new JButton("Deselect All");
        targetDeselect.setFont(targetDeselect.getFont().deriveFont(
                (float) 10.0));
        targetDeselect.setPreferredSize(new Dimension(100, 25));
        targetDeselect.setActionCommand("target");
        targetDeselect.addActionListener(new clearAllListener());
        HBox hor2 = new HBox(false, false, new Component[]{
                new JLabel("Target"), Box.createHorizontalGlue(),
                targetDeselect});
        column2Box.add(hor2);

        // The "#" column holds the per-target reagent count that getProductCount writes.
        // loadFluorAndTargetLists leaves it empty.
        finalTargetTable = new JTable(new DefaultTableModel(null, new String[]{
                "name", "#"}) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        });
        getFinalTargetTable().setName("FinalTargetTable");
        getFinalTargetTable().setDefaultRenderer(Object.class,
                new MyTableCellRender());
        getFinalTargetTable().getTableHeader().setReorderingAllowed(false);
        getFinalTargetTable().setRowSelectionAllowed(true);
        getFinalTargetTable().setColumnSelectionAllowed(false);
        getFinalTargetTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                updateTheReagentTabel();
            }
        });
        getFinalTargetTable().getColumnModel().getColumn(0)
                .setPreferredWidth(130);
        getFinalTargetTable().getColumnModel().getColumn(1)
                .setPreferredWidth(40);
        scroller = new JScrollPane(getFinalTargetTable(),
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        getFinalTargetTable().setPreferredScrollableViewportSize(
                new Dimension(150, 150));
        column2Box.add(scroller);
        Box hBox = Box.createVerticalBox();
        hBox.add(column2Box);
        hBox.add(Box.createVerticalStrut(10));
        hBox.add(column0Box);
        hBox.add(Box.createVerticalStrut(10));
        hBox.add(column1Box);
        // Giving the same width as preferred and maximum size keeps the filter column at 175
        // pixels in the horizontal main box.
        hBox.setPreferredSize(new Dimension(175, 800));
        hBox.setMaximumSize(new Dimension(175, 800));
        return hBox;
    }

    /**
     * The single place this page re-runs PWizardQuery.updateReagentTable. An SQLException is
     * printed, not shown to the user.
     */
    private void updateTheReagentTabel() {
        try {
            PWizardQuery.updateReagentTable(this, getPanelWizard());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the filter named by a Deselect All button's action command, then queries again. Any
     * other command only queries again. Every exception is caught and ignored, so a failing clear
     * or query leaves the page without any message.
     */
    private void deselectSpecific(String s) {
        try {
            if ("target".equals(s))
                getFinalTargetTable().clearSelection();
            else if ("format".equals(s))
                getFinalFluorList().clearSelection();
            else if ("vendor".equals(s))
                getVendorList().clearSelection();
            updateTheReagentTabel();
        } catch (Exception e) {

        }
    }

    /**
     * Clears all three filters and queries once; addSelection calls it after each assignment
     * attempt. Exceptions are caught and ignored, as in deselectSpecific.
     */
    private void deselectAll() {
        try {
            getFinalTargetTable().clearSelection();
            getFinalFluorList().clearSelection();
            getVendorList().clearSelection();
            updateTheReagentTabel();
        } catch (Exception e) {

        }
    }

    /**
     * Routes a Deselect All button's action command, set in makeConjugationPanel, to
     * deselectSpecific.
     */
    class clearAllListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            String s = event.getActionCommand();
            deselectSpecific(s);
        }
    }

    /**
     * Grays list entries that are already assigned to a channel. Text from the space before the
     * last "(" onward is dropped, so "X (Y)" is checked as "X". A BIOTIN or PURE entry containing
     * "*" keeps only the part after the asterisk. The stripped text is then checked with
     * inConjugations, and only when it matches is it shown, in gray, in place of the original
     * text.
     */
    class TargetRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            String s = (String) value;
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            if (s != null) {
                if (s.contains("("))
                    s = s.substring(0, s.lastIndexOf("(") - 1);

                if ((s.contains("BIOTIN") || s.contains("PURE"))
                        && s.contains("*"))
                    s = s.substring(s.indexOf("*") + 1, s.length());
                if (inConjugations(s)) {
                    c = super.getListCellRendererComponent(list, s, index,
                            isSelected, cellHasFocus);

                    c.setForeground(Color.gray);
                    return c;
                }
            }

            return c;
        }
    }

    /**
     * Colors format names. A name is black when it is not selected and some reagent row has it as
     * Format, and red for BIOTIN and PURE. Otherwise it turns gray when unusable. The gray test
     * groups as (fitsDump false and (assigned or conflicting)) or no available detector, and never
     * applies to BIOTIN or PURE. A name for which fitsDump is true therefore stays ungrayed even
     * when assigned, unless no detector is free for it.
     */
    class FluorRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean cellHasFocus) {
            String s = (String) value;
            Component c = super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            if (s != null) {
                if (!isSelected && existsInProducts(s, 1))
                    c.setForeground(Color.black);

                if (value != null && ("BIOTIN".equals(value) || ("PURE"
                        .equals(value))))
                    c.setForeground(Color.red);
                if ((!fitsDump(s)
                        && (inConjugations(s) || conflictingChrome(s)) || !hasAvailableDetector(s))
                        && !"BIOTIN".equals(s) && !"PURE".equals(s)) {
                    c = super.getListCellRendererComponent(list, s, index,
                            isSelected, cellHasFocus);
                    c.setForeground(Color.gray);
                    return c;
                }

            }
            return c;
        }
    }

    /**
     * Scans one reagent-model column for value; null cells are skipped. For column 2 each
     * colon-separated, trimmed part is also compared, so "A : B" matches "B". Any other column
     * needs an exact match.
     */
    boolean existsInProducts(String value, int column) {
        for (int i = 0; i < getReagentTableModel().getRowCount(); i++) {
            String chrome = (String) getReagentTableModel().getValueAt(i,
                    column);
            if (chrome != null && chrome.equals(value)) {
                return true;
            } else if (chrome != null && column == 2) {
                String[] s = chrome.split(":");
                for (int j = 0; j < s.length; j++) {
                    String alt = s[j];
                    alt = alt.trim();
                    if (alt != null && alt.equals(value))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * True when some target on offer is not yet in a channel. The targets on offer are the
     * selected target rows when any are selected, otherwise every row. An empty target table gives
     * false.
     */
    public boolean hasAvailableTargets() {
        int[] rows = getFinalTargetTable().getSelectedRows();
        if (rows.length > 0) {
            for (int i = 0; i < rows.length; i++) {
                String s = (String) getFinalTargetTableModel().getValueAt(
                        rows[i], 0);
                if (!inConjugations(s))
                    return true;
            }
        } else {

            for (int i = 0; i < getFinalTargetTable().getRowCount(); i++) {
                String s = (String) getFinalTargetTableModel().getValueAt(i, 0);
                if (!inConjugations(s))
                    return true;
            }
        }
        return false;
    }

    /**
     * Any selected format counts as available without further checks. With none selected, the
     * result is true when some listed format is neither assigned nor conflicting and still has a
     * free detector. BIOTIN and PURE go through that scan like any other entry.
     */
    public boolean hasAvailableChromes() {
        if (getFinalFluorList().getSelectedValue() != null) {
            return true;
        } else {
            for (int i = 0; i < getFinalFluorListModel().getSize(); i++) {
                String fluor = (String) getFinalFluorListModel().getElementAt(i);
                if (fluor != null && !conflictingChrome(fluor)
                        && !inConjugations(fluor) && hasAvailableDetector(fluor)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each selected target row, or every row when none is selected, counts the reagent rows
     * that offer the target and writes the count into column 1. A reagent row counts when its
     * Target equals the target or its Alternate Targets text contains it as a substring. For CD8
     * and CD3, rows naming a suffixed variant count as well. For example, target CD3 with one
     * reagent row targeting CD3 and one targeting its suffixed form gives 2, when neither row's
     * alternates text contains CD3.
     */
    public void getProductCount() {
        int rows[] = null;
        String target = "";
        int target_count;
        if (getFinalTargetTable().getSelectedRow() > -1) {
            rows = getFinalTargetTable().getSelectedRows();
            target_count = rows.length;
        } else {
            target_count = getFinalTargetTable().getRowCount();
        }
        for (int j = 0; j < target_count; j++) {
            if (rows != null && rows.length > 0)
                target = (String) getFinalTargetTable().getValueAt(rows[j], 0);
            else {
                target = (String) getFinalTargetTable().getValueAt(j, 0);

            }
            int targetCounter = 0;
            String result, result2;
            if (target != null) {
                for (int i = 0; i < getReagentTable().getRowCount(); i++) {
                    result = (String) getReagentTableModel().getValueAt(i, 0);
                    result2 = (String) getReagentTableModel().getValueAt(i, 7);
                    if (result != null && result.equals(target)
                            || result2 != null && result2.contains(target)) {
                        targetCounter++;
                    }
                    if ("".equals(target) || "CD8".equals(target)
                            || "CD3".equals(target)) {
                        if ("CD8".equals(target)
                                && (result != null && "CD8\u03b2"
                                .equals(result)
                                || result2 != null
                                && result2.contains("CD8\u03b2")
                                || result != null && "CD8\u03b1".equals(result) || result2 != null
                                && result2.contains("CD8\u03b1"))) {
                            targetCounter++;
                        } else if ("CD3"
                                .equals(target)
                                && (result != null && "CD3\u03b5".equals(result) || result2 != null
                                && result2.contains("CD3\u03b5"))) {
                            targetCounter++;
                        }
                    }
                }
            }
            // The count is written back to the same model row the target was read from, stored as
            // an Integer through autoboxing.
            if (rows != null && rows.length > 0) {
                getFinalTargetTableModel().setValueAt(targetCounter, rows[j],
                        1);
            } else
                getFinalTargetTableModel().setValueAt(targetCounter, j, 1);

        }
        getFinalTargetTable().revalidate();
    }

    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Unless skipLoad is true, rebuilds the page from the panel element. It refills the filter
     * lists and reorders the vendor list. It then rebuilds the selected table from the channel
     * elements and queries the reagent table. Lab Inventory is removed and then inserted at index
     * 0, so when logged in it sits first exactly once, however often the page loads.
     */
    public void loadPanel() {

        if (!skipLoad()) {

            getGlassPanel().add(getLogBox());
            if (PanelWizard.isDEBUG_MODE())
                System.out.println("MARK 1");
            loadFluorAndTargetLists();

            if (PanelWizard.isDEBUG_MODE())
                System.out.println("MARK 2");
            if (PanelWizard.isLoggedIn()) {
                getVendorListModel().removeElement(LABINVENTORYTEXT);
                getVendorListModel().insertElementAt(LABINVENTORYTEXT, 0);
            }

            // Empties the selected table first, so rows added in this session are not duplicated
            // by the rebuild from channels.
            getConjugationTableModel().setNumRows(0);

            for (SElement channel : getPanelElement().getChannelElements()) {
                String target = channel
                        .getString(PanelElementStructure.CHANNEL_TARGET_ATTRIBUTE
                                .getElementTag());
                String fluor = channel
                        .getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE
                                .getElementTag());

                String secondary = channel
                        .getString(PanelElementStructure.CHANNEL_SECONDARY_ATTRIBUTE
                                .getElementTag());
                String vendor = channel
                        .getString(PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE
                                .getElementTag());
                String catalog = channel
                        .getString(PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE
                                .getElementTag());
                String amount = channel
                        .getString(PanelElementStructure.CHANNEL_AMOUNT_ATTRIBUTE
                                .getElementTag());
                String price = channel
                        .getString(PanelElementStructure.CHANNEL_PRICE_ATTRIBUTE
                                .getElementTag());
                String clone = channel
                        .getString(PanelElementStructure.CHANNEL_CLONE_ATTRIBUTE
                                .getElementTag());

                // Same dollar rule as addSelection, but a price that already contains "$" is
                // skipped. addSelection passes the prefixed price to fillChannel, so a stored
                // "$12" stays "$12" rather than becoming "$$12".
                if (!"-".equals(price) && !"0".equals(price)
                        && !price.contains("$"))
                    price = "$" + price;

                // Appending "" always yields a non-null String for the alternates cell.
                String alternates = channel
                        .getString(PanelElementStructure.CHANNEL_ALTERNATES_ATTRIBUTE
                                .getElementTag())
                        + "";

                // Rejoins a stored secondary into the "format *secondary" cell text that
                // removeSelection splits. An empty secondary leaves the format alone.
                if (secondary != null && !"".equals(secondary))
                    fluor = fluor + " *" + secondary;
                String conjugation[] = {target, fluor, clone, vendor, catalog,
                        amount, price, alternates};
                // Same listing rule as addSelection: DYE targets, and vendors whose text occurs
                // within "CUSTOM", stay in their channels but get no table row.
                if (!"DYE".equals(target) && !"CUSTOM".contains(vendor))
                    getConjugationTableModel().addRow(conjugation);
            }
            if (PanelWizard.isDEBUG_MODE())
                System.out.println("MARK 3");
            updateTheReagentTabel();

        }

        if (PanelWizard.isDEBUG_MODE())
            System.out.println("MARK 12");

    }

    public void savePanel() {
    }

    /**
     * When the page is attached to a root pane, shows the page's conjugation image on the glass
     * pane and repaints. It always returns null.
     */
    protected String validateContents(Component source, Object o) {

        if (getRootPane() != null) {
            ImageIcon im = getIcon("panelwizard/conjugation", "png");
            getGlassLabel().setIcon(im);
            getRootPane().setGlassPane(getGlassPanel());
            getGlassPanel().setVisible(true);
            getRootPane().repaint();
        }

        return null;
    }

    /**
     * Builds and shows the modal help dialog. It holds the explanation texts, a Missing Product
     * button and two "here" links that linkListener handles under the keys CUSTOMDB and CUSTOM. It
     * also holds four vendor resource links, each passed to linkListener as its own address.
     * questionDialog is an inherited field. The dialog stays on top and is packed before it is
     * shown; setVisible blocks until it closes.
     */
    public void showQuestionDialog() {
        questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);
        JLabel la = new JLabel();
        JLabel l = new JLabel();
        la.setText(QUESTION_TEXT1a);
        JButton missing = new JButton(MISSING_PRODUCT_TEXT);
        // The MISSING listener gets null as its page argument, while the other links pass this
        // page.
        missing.addMouseListener(new linkListener("MISSING", null));
        HBox missingBox = new HBox(false, false, Box.createHorizontalStrut(20),
                missing, Box.createHorizontalGlue());
        HBox hor1a = new HBox(false, false, Box.createHorizontalStrut(20), la,
                Box.createHorizontalGlue(), missingBox,
                Box.createHorizontalStrut(20));
        l.setText(QUESTION_TEXT1);
        HBox hor1 = new HBox(false, false, Box.createHorizontalStrut(20), l,
                Box.createHorizontalGlue());

        JLabel linkText = new JLabel(QUESTION_TEXT2);
        JLabel link = new JLabel(
                "<HTML><font color=\"#FF800D\"><a href= \"\">here</a></font></HTML>");
        link.addMouseListener(new linkListener("CUSTOMDB", Page7_Conjugations.this));
        HBox hor2 = new HBox(false, false, Box.createHorizontalStrut(20),
                linkText, link, Box.createHorizontalStrut(20));
        JLabel l2 = new JLabel(QUESTION_TEXT3);
        HBox hor3 = new HBox(false, false, Box.createHorizontalStrut(20), l2,
                Box.createHorizontalStrut(20));

        JLabel l1a = new JLabel(QUESTION_TEXT4);
        JLabel link1a = new JLabel(
                "<HTML><font color=\"#FF800D\"><a href= \"\">here</a></font></HTML>");
        link1a.addMouseListener(new linkListener("CUSTOM", Page7_Conjugations.this));
        HBox hor3b = new HBox(false, false, Box.createHorizontalStrut(20),
                l1a, link1a, Box.createHorizontalGlue());
        JLabel l2a = new JLabel(QUESTION_TEXT5);
        HBox hor4a = new HBox(false, false, Box.createHorizontalStrut(20), l2a,
                Box.createHorizontalGlue());

        JLabel l3 = new JLabel(QUESTION_TEXT6);
        HBox hor3c = new HBox(false, false, Box.createHorizontalStrut(20), l3,
                Box.createHorizontalStrut(20));
        JLabel link2 = new JLabel(
                "<HTML><a href= \"http://www.biolegend.com/support/#resources\">BioLegend</a></HTML>");
        link2.addMouseListener(new linkListener(
                "http://www.biolegend.com/support/#resources",
                Page7_Conjugations.this));
        HBox hor4 = new HBox(false, false, Box.createHorizontalStrut(20), link2,
                Box.createHorizontalStrut(20));
        JLabel link3 = new JLabel(
                "<HTML><a href= \"http://www.ebioscience.com/ebioscience/technical-support.htm\">eBioscience</a></HTML>");
        link3.addMouseListener(new linkListener(
                "http://www.ebioscience.com/ebioscience/technical-support.htm",
                Page7_Conjugations.this));
        HBox hor5 = new HBox(false, false, Box.createHorizontalStrut(20),
                link3, Box.createHorizontalStrut(20));
        JLabel link4 = new JLabel(
                "<HTML><a href= \"http://www.bdbiosciences.com/research/multicolor/tools/index.jsp\">BDBiosciences</a></HTML>");
        link4.addMouseListener(new linkListener(
                "http://www.bdbiosciences.com/research/multicolor/tools/index.jsp",
                Page7_Conjugations.this));
        HBox hor6 = new HBox(false, false, Box.createHorizontalStrut(20),
                link4, Box.createHorizontalStrut(20));
        JLabel link4a = new JLabel(
                "<HTML><a href= \"http://www.invitrogen.com/site/us/en/home/support/Research-Tools/Fluorescence-SpectraViewer.html\">Invitrogen</a></HTML>");
        link4a.addMouseListener(new linkListener(
                "http://www.invitrogen.com/site/us/en/home/support/Research-Tools/Fluorescence-SpectraViewer.html",
                Page7_Conjugations.this));
        HBox hor6a = new HBox(false, false, Box.createHorizontalStrut(20),
                link4a, Box.createHorizontalStrut(20));
        JLabel l4 = new JLabel(QUESTION_TEXT7);
        HBox hor7 = new HBox(false, false, Box.createHorizontalStrut(20), l4,
                Box.createHorizontalStrut(20));

        VBox v = new VBox(hor1a, Box.createVerticalStrut(10), hor1, hor2, hor3,
                Box.createVerticalStrut(10), hor3b, hor4a,
                Box.createVerticalStrut(10), hor3c, Box.createVerticalStrut(10),
                hor4, Box.createVerticalStrut(10), hor5,
                Box.createVerticalStrut(10), hor6, Box.createVerticalStrut(10),
                hor6a, Box.createVerticalStrut(10), hor7,
                Box.createVerticalStrut(10));
        questionDialog.add(v);
        questionDialog.setResizable(false);
        questionDialog.setLocationRelativeTo(this);
        questionDialog.setAlwaysOnTop(true);
        questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // This explicit position, 10 pixels right of and below the frame's corner, replaces the
        // centering done by setLocationRelativeTo above.
        questionDialog.setLocation(
                (int) getFrame().getLocation().getX() + 10,
                (int) getFrame().getLocation().getY() + 10);
        questionDialog.pack();
        questionDialog.setVisible(true);
    }

}
