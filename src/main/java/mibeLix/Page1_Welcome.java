/*
 * Builds the wizard's first page: a logo, a version line, an introduction, four buttons that
 * start, edit or browse panels, a form for experiment details, and a disclaimer. The form is two
 * columns of fixed-size captions and text fields, plus three extra caption/field pairs that stay
 * hidden until they have text. loadPanel copies attributes from the panel element's welcome
 * section into the form through updateExperimentData, and savePanel writes the form back, so the
 * attribute tags read and written must match for values to round-trip. validateContents shows the
 * page's glass pane once the page sits in a frame.
 */
package mibeLix;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.xml.SElement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PWizardEditSavedPanelAction;
import mibeLix.actions.PWizardStartNewPanelAction;
import mibeLix.actions.PWizardViewAllReagentsAction;
import mibeLix.actions.PWizardViewCustomDatabaseAction;

/**
 * Extends Page, whose panel element, glass pane and skipLoad hooks drive the loading and saving
 * below.
 */
public class Page1_Welcome extends Page{
	private static final long serialVersionUID = 1L;
	private static final String DISCLAIMER = "<HTML><cite><br>DISCLAIMER:<br>Please be aware that the Antibody Selection Tool is designed to aid in the development of antibody panels <b>for experimental use only</b>.<br> The user must have a general understanding of the cytometer they will be using including the quantity of the detectors per laser,<br>the detectable wavelengths, and the number of lasers. The contents of the reagent database are supplied by the antibody manufacturers.<br>Product availability is subject to change.</cite><HTML>";
	private static final String HEADER = "Welcome to the Fluorish Panel Wizard";
	private static final String INTRO = "<HTML>This tool will provide a step-by-step process to aid in building a multicolor antibody panel optimized to your cytometer.<br>The logical progression will assist in efficiently creating a panel that is designed based on your fluorochrome specifications<br>and required targets.<HTML>";
	private static final String VERSION = "        version: " ;
	private static final String EXPERIMENTALSTRING = "Experiment Name";
	private static final String DATESTRING = "Date";
	private static final String INVESTIGATORSTRING = "Investigator";
	private static final String EXPERIMENTLABEL = "Experimental Description";
	private static final String LABSTRING = "Lab";
	/**
	 * Created with the page and never replaced, like datebox, investigatorbox and labbox, so
	 * savePanel can read these fields at any time.
	 */
	private JTextField namebox = new JTextField();
	/**
	 * Three optional extra fields and their captions, hidden by default; updateExperimentData
	 * shows a pair only when its value is non-empty, and clearAdditionalFields hides and blanks
	 * all three.
	 */
	private JTextField add1 = new JTextField(), add2 = new JTextField(), add3 = new JTextField();
	private JLabel add1Label = new JLabel(), add2Label = new JLabel(), add3Label = new JLabel();
	
	private JTextField datebox = new JTextField();
	private JTextField investigatorbox = new JTextField();
	private JTextField labbox = new JTextField();
	/**
	 * Assigned in createUserInfoBox, so it is null until the constructor has built the form.
	 */
	private JTextArea descriptionText;
	
	private JTextField getExperimentName() {
		return namebox;
	}
	
	public JTextField getAdd1()
	{
		return add1;
	}
	
	public JTextField getAdd2()
	{
		return add2;
	}
	public JTextField getAdd3()
	{
		return add3;
	}
	
	public JLabel getAdd1Label()
	{
		return add1Label;
	}
	
	public JLabel getAdd2Label()
	{
		return add2Label;
	}
	
	public JLabel getAdd3Label()
	{
		return add3Label;
	}
	
	private JTextField getDate() {
		return datebox;
	}
	
	private JTextField getInvestigator() {
		return investigatorbox;
	}
	
	private JTextField getLab() {
		return labbox;
	}
	
	private JTextArea getDescription() {
		return descriptionText;
	}
	
	Page1_Welcome(String key, String name, PanelWizard wiz) {
		super(key,name,wiz);
		JLabel logoLabel = new JLabel(Page.getIcon("panelwizard/splash", "png"));
		logoLabel.addMouseListener(new linkListener("http://www.panel-vendor.example", this));
		HBox h = new HBox(false,false,true, new Component[]{
			logoLabel});
		this.addComponent(h);
		addLine(VERSION+PanelWizard.getVersion(), PanelWizard.TEXT_FONT, PanelWizard.SMALL_TEXT_SIZE, Font.BOLD, "CENTER");
		addComponent(Box.createRigidArea(new Dimension(75, 50)));
		this.addLine(HEADER, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "LEFT");
		this.addLine(INTRO, PanelWizard.TEXT_FONT, PanelWizard.SMALL_TEXT_SIZE, Font.PLAIN, "LEFT");
		this.addComponent(Box.createVerticalStrut(10));
		
		// Each button wraps an action built from its command constant and this page's PanelWizard.
		HBox buttonbox = new HBox(false,false,
				new FJButton(new PWizardStartNewPanelAction(PWizardCommand.STARTNEWPANEL, getPanelWizard())),
				Box.createHorizontalStrut(15),
				new FJButton(new PWizardEditSavedPanelAction(PWizardCommand.EDITSAVEDPANEL, getPanelWizard())),
				Box.createHorizontalStrut(15),
				new FJButton(new PWizardViewCustomDatabaseAction(PWizardCommand.VIEWCUSTOMDATABASE, getPanelWizard())),
				Box.createHorizontalStrut(15),
				new FJButton(new PWizardViewAllReagentsAction(PWizardCommand.VIEWALLREAGENTS, getPanelWizard())));
		addComponent(buttonbox);
		addComponent(createUserInfoBox());
		addLine(DISCLAIMER, PanelWizard.TEXT_FONT, 8, Font.PLAIN, "LEFT");
	}
	
	/**
	 * Today's date in the default locale's long format, the same format used to prefill datebox.
	 */
	private String getCurDate()
	{
		return DateFormat.getDateInstance(DateFormat.LONG).format(new Date());
	}
	
	private HBox createUserInfoBox()
	{
		JLabel name = new JLabel(EXPERIMENTALSTRING);
		JLabel date = new JLabel(DATESTRING);
		JLabel investigator = new JLabel(INVESTIGATORSTRING);
		JLabel lab = new JLabel(LABSTRING);
		
		// Every caption is pinned at 150x20 and every field at 200x20, and both columns use the
		// same 10-pixel struts, so row n of the caption column lines up with row n of the field
		// column.
		name.setMaximumSize(new Dimension(150 ,20));
		name.setPreferredSize(new Dimension(150 ,20));
		name.setMinimumSize(new Dimension(150,20));
		
		date.setMaximumSize(new Dimension(150 ,20));
		date.setPreferredSize(new Dimension(150 ,20));
		date.setMinimumSize(new Dimension(150,20));
		
		investigator.setMaximumSize(new Dimension(150 ,20));
		investigator.setPreferredSize(new Dimension(150 ,20));
		investigator.setMinimumSize(new Dimension(150,20));
		
		lab.setMaximumSize(new Dimension(150 ,20));
		lab.setPreferredSize(new Dimension(150 ,20));
		lab.setMinimumSize(new Dimension(150,20));
		
		add1Label.setVisible(false);
		add1Label.setMaximumSize(new Dimension(150, 20));
		add1Label.setPreferredSize(new Dimension(150, 20));
		add1Label.setMinimumSize(new Dimension(150, 20));
		
		add2Label.setVisible(false);
		add2Label.setMaximumSize(new Dimension(150, 20));
		add2Label.setPreferredSize(new Dimension(150, 20));
		add2Label.setMinimumSize(new Dimension(150, 20));
		
		add3Label.setVisible(false);
		add3Label.setMaximumSize(new Dimension(150, 20));
		add3Label.setPreferredSize(new Dimension(150, 20));
		add3Label.setMinimumSize(new Dimension(150, 20));
		
		add1.setVisible(false);
		add1.setMaximumSize(new Dimension(200, 20));
		add1.setPreferredSize(new Dimension(200, 20));
		add1.setMinimumSize(new Dimension(200, 20));
		
		add2.setVisible(false);
		add2.setMaximumSize(new Dimension(200, 20));
		add2.setPreferredSize(new Dimension(200, 20));
		add2.setMinimumSize(new Dimension(200, 20));
		
		add3.setVisible(false);
		add3.setMaximumSize(new Dimension(200, 20));
		add3.setPreferredSize(new Dimension(200, 20));
		add3.setMinimumSize(new Dimension(200, 20));
		
		namebox.setMaximumSize(new Dimension(200 ,20));
		namebox.setPreferredSize(new Dimension(200 ,20));
		namebox.setMinimumSize(new Dimension(200,20));		
		
		datebox.setMaximumSize(new Dimension(200, 20));
		datebox.setMinimumSize(new Dimension(200 ,20));
		datebox.setPreferredSize(new Dimension(200 ,20));
		// Prefilled with today's date and read-only, so the user cannot type a date; a loaded
		// non-empty date replaces it.
		datebox.setText(DateFormat.getDateInstance(DateFormat.LONG).format(new Date()));
		datebox.setEditable(false);
		
		investigatorbox.setMaximumSize(new Dimension(200 ,20));
		investigatorbox.setMinimumSize(new Dimension(200 ,20));
		investigatorbox.setPreferredSize(new Dimension(200 ,20));
		
		labbox.setMinimumSize(new Dimension(200 ,20));
		labbox.setMaximumSize(new Dimension(200 ,20));
		labbox.setPreferredSize(new Dimension(200 ,20));
		
		// Reuses the ADDFIELD action registered with the wizard's action manager instead of
		// creating a new one.
		FJButton addButton = new FJButton(Page.getPanelWizard().getActionManager().get(PWizardCommand.ADDFIELD));
		
		VBox a = new VBox(new Component[] {
			name,
			Box.createVerticalStrut(10),
			date,
			Box.createVerticalStrut(10),
			investigator,
			Box.createVerticalStrut(10),
			lab,
			Box.createVerticalStrut(10),
			add1Label,
			Box.createVerticalStrut(10),
			add2Label,
			Box.createVerticalStrut(10),
			add3Label});
		
		VBox b = new VBox(new Component[] {
			namebox,
			Box.createVerticalStrut(10),
			datebox,
			Box.createVerticalStrut(10),
			investigatorbox,
			Box.createVerticalStrut(10),
			labbox,
			Box.createVerticalStrut(10),
			add1,
			Box.createVerticalStrut(10),
			add2,
			Box.createVerticalStrut(10),
			add3});
		
		HBox c = new HBox(false, false, new Component[] {
			Box.createHorizontalGlue(),
			a,
			Box.createHorizontalStrut(10),
			b,
			Box.createHorizontalGlue()});
		
		VBox userInfo = new VBox(new Component[] {
			c});
		
		// All seven rows need 7×20 + 6×10 = 200 pixels, more than the 160-pixel viewport, so the
		// pane scrolls when every extra pair is shown.
		JScrollPane jsp = new JScrollPane(userInfo);
		jsp.setBorder(null);
		// Viewport and pane are non-opaque so the page background shows through.
		jsp.getViewport().setOpaque(false);
		jsp.setOpaque(false);
		jsp.setMaximumSize(new Dimension(400, 160));
		jsp.setPreferredSize(new Dimension(400, 160));
		jsp.setMinimumSize(new Dimension(400,160));
		
		VBox userBox = new VBox(new Component[] {
			Box.createVerticalStrut(48),
			jsp,
			Box.createVerticalStrut(3),
			addButton,
			});
		
		JLabel description = new JLabel(EXPERIMENTLABEL);
		
		// The 1x1 size is only a starting hint; the scroll pane and the 400x150 box around it set
		// the shown size, and word wrapping keeps text within its width.
		descriptionText = new JTextArea(1, 1);
		descriptionText.setLineWrap(true);
		descriptionText.setWrapStyleWord(true);
		
		JScrollPane jsp2 = new JScrollPane(descriptionText);
		jsp2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		
		HBox dec = new HBox(false, false, new Component[] {
			description});
		
		VBox descriptionBox = new VBox(new Component[] {
			dec,
			jsp2});
		descriptionBox.setMaximumSize(new Dimension(400,150));
		descriptionBox.setPreferredSize(new Dimension(400,150));
		descriptionBox.setMinimumSize(new Dimension(400,150));
		 
		HBox userInfoBox = new HBox(false, false, new Component[] {
				userBox,
				descriptionBox});
		// Fixed at 800x237 so the form does not stretch with the page.
		userInfoBox.setMaximumSize(new Dimension(800,237));
		userInfoBox.setPreferredSize(new Dimension(800,237));
		userInfoBox.setMinimumSize(new Dimension(800,237));
		return userInfoBox;
	}
	
	/**
	 * A null argument keeps the current panel element and just reloads the form from it.
	 */
	public void loadSavedFile(PanelElement elem)
	{
		if (elem != null) PanelWizard.setPanelElement(elem);
		loadPanel();
	}
	
	
	/**
	 * Hides all three extra pairs and empties their text, so a later savePanel stores empty
	 * strings for them.
	 */
	public void clearAdditionalFields()
	{
		add1.setVisible(false);
		add1.setText("");
		add1Label.setVisible(false);
		add1Label.setText("");
		
		add2.setVisible(false);
		add2.setText("");
		add2Label.setVisible(false);
		add2Label.setText("");
		
		add3.setVisible(false);
		add3.setText("");
		add3Label.setVisible(false);
		add3Label.setText("");
	}
	
	/**
	 * Parameters shadow the fields of the same names, so the fields are reached through this.
	 */
	private void updateExperimentData(String name, String date, String investigator, String lab, String description,
										String add1, String add1Label, 
										String add2, String add2Label, 
										String add3, String add3Label) {
		namebox.setText(name);
		// An empty stored date becomes today's date; a panel saved with an empty date shows the
		// current date in long format.
		if ("".equals(date)) { date = getCurDate(); }
		this.datebox.setText(date);
		this.investigatorbox.setText(investigator);
		this.labbox.setText(lab);
		this.descriptionText.setText(description);
		
		
		// A pair is shown only when its value has text; an empty value leaves the pair as it was
		// instead of hiding it, and a caption with no value is not shown.
		if(add1 != null && !"".equals(add1))
		{
			this.add1.setText(add1);
			this.add1Label.setText(add1Label);
			this.add1.setVisible(true);
			this.add1Label.setVisible(true);
		}
		
		if(add2 != null && !"".equals(add2))
		{
			this.add2.setText(add2);
			this.add2Label.setText(add2Label);
			this.add2.setVisible(true);
			this.add2Label.setVisible(true);
		}
		
		if(add3 != null && !"".equals(add3))
		{
			this.add3.setText(add3);
			this.add3Label.setText(add3Label);
			this.add3.setVisible(true);
			this.add3Label.setVisible(true);
		}
	}
	
	

	@Override
	protected String validateContents(Component source, Object o) {
		// Nothing happens until the page is inside a root pane; the top-level ancestor is then
		// cast to JFrame, so the page must live in a JFrame.
		if (getRootPane() != null){
			JFrame frame = (JFrame)getTopLevelAncestor();
			// Resizing is switched off before the glass pane with the generic image is installed
			// and shown over the page.
			frame.setResizable(false);
			ImageIcon im = Page.getIcon("panelwizard/generic", "png");
			getGlassLabel().setIcon(im);
			getRootPane().setGlassPane(getGlassPanel());
			getGlassPanel().setVisible(true);
			getRootPane().repaint();
		}
		// Always returns null.
		return null;
	}
	
	
	@Override
	public void loadPanel() {
		// skipLoad, from Page, bypasses the whole load, including adding boxes to the glass panel.
		if(!skipLoad())
		{
			// The log and panel boxes are added to the glass panel on each load that is not
			// skipped.
			getGlassPanel().add(getLogBox());
			getGlassPanel().add(getPanelBox());

			SElement elem = getPanelElement().getWelcomePanelElement();			
			// Without a welcome section the form keeps its current values.
			if (elem != null) {
				String name = elem.getString(PanelElementStructure.EXP_NAME_ATTRIBUTE.getElementTag());
				String date = elem.getString(PanelElementStructure.EXP_DATE_ATTRIBUTE.getElementTag());
				String investigator = elem.getString(PanelElementStructure.EXP_INVESTIGATOR_ATTRIBUTE.getElementTag());
				String lab = elem.getString(PanelElementStructure.EXP_LAB_ATTRIBUTE.getElementTag());
				String description = elem.getString(PanelElementStructure.EXP_DESCRIPTION_ATTRIBUTE.getElementTag());
				String add1 = elem.getString(PanelElementStructure.EXP_ADD1_ATTRIBUTE.getElementTag());
				String add1Label = elem.getString(PanelElementStructure.EXP_ADD1LABEL_ATTRIBUTE.getElementTag());
				String add2 = elem.getString(PanelElementStructure.EXP_ADD2_ATTRIBUTE.getElementTag());
				String add2Label = elem.getString(PanelElementStructure.EXP_ADD2LABEL_ATTRIBUTE.getElementTag());
				String add3 = elem.getString(PanelElementStructure.EXP_ADD3_ATTRIBUTE.getElementTag());
				String add3Label = elem.getString(PanelElementStructure.EXP_ADD3LABEL_ATTRIBUTE.getElementTag());
				this.updateExperimentData(name, date, investigator, lab, description, add1, add1Label, add2, add2Label, add3, add3Label);
			}
		}
	}

	@Override
	public void savePanel() {
		// The value under EXP_CYTO_NAME_ATTRIBUTE has no field on this page, so it is read from
		// the existing welcome section and passed back unchanged; this needs that section to be
		// non-null.
		String cytoName = getPanelElement().getWelcomePanelElement().getString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
		// The argument order differs from updateExperimentData: the three captions come before the
		// three values.
		getPanelElement().saveWelcomePanelElement(
				getExperimentName().getText(), 
				getDate().getText(), 
				getInvestigator().getText(), 
				getLab().getText(), 
				getDescription().getText(),
				cytoName, 
				getAdd1Label().getText(),
				getAdd2Label().getText(),
				getAdd3Label().getText(),
				getAdd1().getText(), 
				getAdd2().getText(), 
				getAdd3().getText());
	}

	/**
	 * The override does nothing, so this page shows no question dialog.
	 */
	@Override
	public void showQuestionDialog() {
	}
}
