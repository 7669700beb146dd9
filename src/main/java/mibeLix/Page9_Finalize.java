/*
 * Final wizard page: it shows a title, a row of action buttons (experiment editor, CSV export,
 * print, upload, order) and the laser layout, and as a Printable it draws a one-page summary. The
 * experiment editor is a modal dialog whose content createUserInfoBox builds from the stored
 * welcome-panel values. Its Save button writes every edited value back in one call and closes the
 * dialog. createUserInfoBox also assigns the shared text fields, and print reuses descriptionText
 * to measure and paint the wrapped description, so that method must have run before a print. print
 * draws the stored experiment details as label/value rows, then the description, then the laser
 * layout scaled to the page width and squeezed vertically when it would run past the remaining
 * height.
 */
package mibeLix;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.xml.SElement;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PWizardOrderReagentsAction;
import mibeLix.actions.PWizardPrintPanelAction;
import mibeLix.actions.PWizardSaveAsCSVAction;
import mibeLix.actions.PWizardUploadPanelAction;

public class Page9_Finalize extends Page implements Printable

{

	private static final long serialVersionUID = 1L;

	private final static String FINALSUMMARYTEXT = "Final Summary";
    private final static String EXPERIMENTTEXT = "Experimental Description";
    private final static String EXPERIMENTHINT = "Review and change your experiment information";
    private static final String QUESTION_LABEL = "Finalize Panel Explanation";
    public static final String DB_WEB_ERROR = "There was a problem retrieving the cart information from the database. Please try again later.";
    /**
     * HTML markup lets the JLabel in showQuestionDialog render the line breaks and the
     * non-breaking-space indents.
     */
    private final static String QUESTION_TEXT1 = "<HTML>" +
			"Pane 9 provides the summary of your panel based on your specified selections and instrument configuration.<br><br>"+
			"There are several options at this point.<br><br>"+
			"1) Save settings will save this as a file that can be opened by the Fluorish Antibody Panel Development Wizard.  Every setting will be saved.<br/><br/>"+
			"2) Save as pdf will save the panel in a format better suited for submitting to the purchasing department.  A differently formatted pdf can be<br/>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;created by clicking the print button and saving as pdf or using the pdf writer out of the print interface.<br/><br/>"+
			"3) Export as CSV will save this as a file that can be opened by Excel or Numbers.  All antibody information and channel assignments will be available in this file.<br/><br/>"+
			"4) Print will take the experiment information entered in Pane 1 as a header and then provide the interface on Pane 9.<br/><br/>"+
			"5) Upload will allow publication to the web at panelsite.example to keep a record in your user account or to share with other users.<br/>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;Panels submitted to panelsite.example can be assigned a PMID and/or OMIP.<br/>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;Information to achieve the MIFlowCyt standard can also be provided at panelsite.example once the panel is uploaded.<br/><br/>"+
			"6) Order will take you to the shopping cart at panelsite.example.  The shopping cart can be edited and orders can be placed directly<br/>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;from panelsite.example or through the institution purchasing department.  When the order is ready for submission, panelsite.example will accept direct ordering<br/>"+
			"&nbsp;&nbsp;&nbsp;&nbsp;or an order number can be created and submitted for the purchasing department to order.</HTML>";
    
    private final static String QUESTION_TEXT2 = "<HTML>" +
		"If there are any additional requirements, please let us know (support@panelsite.example)</HTML>";
    /**
     * Editors for the experiment values. Each createUserInfoBox call replaces them with new fields
     * filled from storage, and the Save listener reads whichever set was built last.
     */
    private JTextField cyto;
    private JTextField namebox;
    private JTextField datebox;
    private JTextField investigatorbox;
    private JTextField labbox;
    private JTextField add1Box;
    private JTextField add2Box;
    private JTextField add3Box;
    /**
     * Shared between the dialog, where the user edits the description, and print, which resets its
     * text, font and bounds to measure and paint the stored description.
     */
    private JTextArea descriptionText;

    /**
     * Labels of the three optional extra fields. Their text comes from storage and the user cannot
     * edit it, so Save sends the stored labels back unchanged.
     */
    JLabel add1Label,add2Label,add3Label;
    
    /**
     * The dialog opened most recently; the listener disposes it on Cancel or Save.
     */
    JDialog expDialog;
    
    Page9_Finalize (String key, String getName, PanelWizard wiz) 
    {
        super (key, getName, wiz);

        String title = FINALSUMMARYTEXT;
        // The title goes first, above a 20-pixel gap, the button row, a 50-pixel gap and the laser
        // layout, in the order the components are added.
        addLine (title, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "CENTER");
        addComponent (Box.createVerticalStrut (20));
        JButton expData = new JButton(EXPERIMENTTEXT);
        // The experiment button opens the modal editor instead of running a wizard action, unlike
        // the other four buttons.
        expData.addActionListener (new ActionListener () {public void actionPerformed (ActionEvent event) 
        {showExperimentalDataDialog();}});
        expData.setToolTipText(EXPERIMENTHINT);
    
        // The CSV, upload and order actions receive this page; the print action receives only the wizard.
        FJButton saveToCSV = new FJButton (new PWizardSaveAsCSVAction (PWizardCommand.SAVECSV, getPanelWizard(),this));
        FJButton print = new FJButton (new PWizardPrintPanelAction (PWizardCommand.PRINTPANEL, getPanelWizard()));

        FJButton upload = new FJButton (new PWizardUploadPanelAction (PWizardCommand.UPLOADPANEL, getPanelWizard(),this));
        FJButton order = new FJButton (new PWizardOrderReagentsAction (PWizardCommand.ORDERREAGENTS, getPanelWizard(),this));

        HBox buttons = new HBox (false, false, true, new Component[] {expData, saveToCSV, print, upload, order});

        addComponent (buttons);
        
        addComponent (Box.createVerticalStrut (50));




        // The laser layout is added once here; loadPanel regenerates its content, and print paints
        // its laserBox scaled to the page.
        addComponent (getLaserUI());

        // Preferred and maximum are both set to 820x600, so a box layout cannot stretch the page
        // beyond that size.
        getMainBox().setPreferredSize (new Dimension (820,600));
        getMainBox().setMaximumSize(new Dimension (820,600));


       
    }

    /**
     * Opens a modal, fixed-size 850x400 editor. Each call builds a fresh content box, which
     * reassigns the fields the Save listener reads. setVisible blocks until the listener or the
     * close button disposes the dialog.
     */
    private void showExperimentalDataDialog ()
    {
    
        // Kept in a field so the listener, a separate class, can dispose it.
        expDialog = new JDialog (getFrame(),
                "Experimental Data", true);
        expDialog.setResizable (false);
        expDialog.setSize (850, 400);
        expDialog.setLocationRelativeTo(this);

        expDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        VBox userInfo = createUserInfoBox();
        expDialog.setDefaultCloseOperation (
                    JDialog.DISPOSE_ON_CLOSE);
        expDialog.add(userInfo);
       


        expDialog.setVisible (true);
    }

    /**
     * Builds the editor content from the stored welcome-panel values, assigning the text and label
     * fields as it goes. The layout nests a label column and a field column into a row, places the
     * description area to their right, and stacks the cytometer row above and the Cancel/Save
     * buttons below.
     */
    private VBox createUserInfoBox ()
    {

        // experiment information editor box
        SElement elem = getPanelElement().getWelcomePanelElement();
        
        // Every value is read straight from storage, so reopening the dialog after Cancel discards
        // unsaved edits.
        String name = elem.getString(PanelElementStructure.EXP_NAME_ATTRIBUTE.getElementTag());
        String date = elem.getString(PanelElementStructure.EXP_DATE_ATTRIBUTE.getElementTag());
		String investigator = elem.getString(PanelElementStructure.EXP_INVESTIGATOR_ATTRIBUTE.getElementTag());
		String lab = elem.getString(PanelElementStructure.EXP_LAB_ATTRIBUTE.getElementTag());
		String description = elem.getString(PanelElementStructure.EXP_DESCRIPTION_ATTRIBUTE.getElementTag());
		String add1 = elem.getString(PanelElementStructure.EXP_ADD1_ATTRIBUTE.getElementTag());
		String add2 = elem.getString(PanelElementStructure.EXP_ADD2_ATTRIBUTE.getElementTag());
		String add3 = elem.getString(PanelElementStructure.EXP_ADD3_ATTRIBUTE.getElementTag());
		String add1l = elem.getString(PanelElementStructure.EXP_ADD1LABEL_ATTRIBUTE.getElementTag());
		String add2l = elem.getString(PanelElementStructure.EXP_ADD2LABEL_ATTRIBUTE.getElementTag());
		String add3l = elem.getString(PanelElementStructure.EXP_ADD3LABEL_ATTRIBUTE.getElementTag());
		String cytoName = getPanelElement().getWelcomePanelElement().getString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
		
		cyto=new JTextField(cytoName);

		namebox = new JTextField(name);
		datebox = new JTextField(date);
		investigatorbox = new JTextField(investigator);
		labbox = new JTextField(lab);
		add1Box = new JTextField(add1);
		add2Box = new JTextField(add2);
		add3Box = new JTextField(add3);
        
        
        
        Box userInfo= Box.createVerticalBox();
        Box userBox= Box.createVerticalBox();
        Box descriptionBox = Box.createVerticalBox();
        JLabel nameLabel=new JLabel("Experiment Name");
        JLabel dateLabel=new JLabel("Date");
        JLabel investigatorLabel=new JLabel("Investigator");
        JLabel labLabel=new JLabel("Lab");
        
        add1Label=new JLabel(add1l);
        add2Label=new JLabel(add2l);
        add3Label=new JLabel(add3l);
        
        
        // Giving minimum, preferred and maximum the same size pins each label at 150x20 inside
        // BoxLayout, which keeps the labels level with the 200x20 fields beside them.
        nameLabel.setMaximumSize(new Dimension(150,20));
        nameLabel.setPreferredSize(new Dimension(150,20));
        nameLabel.setMinimumSize(new Dimension(150,20));
        dateLabel.setMaximumSize(new Dimension(150,20));
        dateLabel.setPreferredSize(new Dimension(150,20));
        dateLabel.setMinimumSize(new Dimension(150,20));
        investigatorLabel.setMaximumSize(new Dimension(150,20));
        investigatorLabel.setPreferredSize(new Dimension(150,20));
        investigatorLabel.setMinimumSize(new Dimension(150,20));
        labLabel.setMaximumSize(new Dimension(150,20));
        labLabel.setPreferredSize(new Dimension(150,20));
        labLabel.setMinimumSize(new Dimension(150,20));
        add1Label.setMaximumSize(new Dimension(150,20));
        add1Label.setPreferredSize(new Dimension(150,20));
        add1Label.setMinimumSize(new Dimension(150,20));
        add2Label.setMaximumSize(new Dimension(150,20));
        add2Label.setPreferredSize(new Dimension(150,20));
        add2Label.setMinimumSize(new Dimension(150,20));
        add3Label.setMaximumSize(new Dimension(150,20));
        add3Label.setPreferredSize(new Dimension(150,20));
        add3Label.setMinimumSize(new Dimension(150,20));
		
        
        cyto.setMaximumSize(new Dimension(250,25));
        cyto.setPreferredSize(new Dimension(250,25));
        cyto.setMinimumSize(new Dimension(250,25));
        namebox.setMaximumSize(new Dimension(200,20));
        namebox.setPreferredSize(new Dimension(200,20));
        namebox.setMinimumSize(new Dimension(200,20));
        datebox.setMaximumSize(new Dimension(200,20));
        datebox.setMinimumSize(new Dimension(200,20));
        datebox.setPreferredSize(new Dimension(200,20));
        // The date is read-only, so Save always writes back the stored date.
        datebox.setEditable(false);
        investigatorbox.setMaximumSize(new Dimension(200,20));
        investigatorbox.setMinimumSize(new Dimension(200,20));
        investigatorbox.setPreferredSize(new Dimension(200,20));
        labbox.setMinimumSize(new Dimension(200,20));
        labbox.setMaximumSize(new Dimension(200,20));
        labbox.setPreferredSize(new Dimension(200,20));
        add1Box.setMinimumSize(new Dimension(200,20));
        add1Box.setMaximumSize(new Dimension(200,20));
        add1Box.setPreferredSize(new Dimension(200,20));
        add2Box.setMinimumSize(new Dimension(200,20));
        add2Box.setMaximumSize(new Dimension(200,20));
        add2Box.setPreferredSize(new Dimension(200,20));
        add3Box.setMinimumSize(new Dimension(200,20));
        add3Box.setMaximumSize(new Dimension(200,20));
        add3Box.setPreferredSize(new Dimension(200,20));
        // The two columns line up only because both add the same rows in the same order with
        // 10-pixel struts; a row added to one column must be added to the other.
        Box labelColumn = Box.createVerticalBox();
		Box fieldColumn = Box.createVerticalBox();
		labelColumn.add(nameLabel);
		labelColumn.add(Box.createVerticalStrut(10));
		labelColumn.add(dateLabel);
		labelColumn.add(Box.createVerticalStrut(10));
		labelColumn.add(investigatorLabel);
		labelColumn.add(Box.createVerticalStrut(10));
		labelColumn.add(labLabel);
		labelColumn.add(Box.createVerticalStrut(10));
		// An extra row is shown only when its stored label is not the empty string, and the same
		// test guards the matching field below.
		if(!"".equals(add1l)) {labelColumn.add(add1Label);labelColumn.add(Box.createVerticalStrut(10));}
		if(!"".equals(add2l)) {labelColumn.add(add2Label);labelColumn.add(Box.createVerticalStrut(10));}
        if(!"".equals(add3l)) {labelColumn.add(add3Label);labelColumn.add(Box.createVerticalStrut(10));}
        
        fieldColumn.add(namebox);
        fieldColumn.add(Box.createVerticalStrut(10));
        fieldColumn.add(datebox);
        fieldColumn.add(Box.createVerticalStrut(10));
        fieldColumn.add(investigatorbox);
        fieldColumn.add(Box.createVerticalStrut(10));
        fieldColumn.add(labbox);
        fieldColumn.add(Box.createVerticalStrut(10));
        if(!"".equals(add1l)){fieldColumn.add(add1Box);fieldColumn.add(Box.createVerticalStrut(10));}
        if(!"".equals(add2l)){fieldColumn.add(add2Box);fieldColumn.add(Box.createVerticalStrut(10));}
        // The last optional field has no trailing strut. Only the label column gets one after its
        // third extra row, so the bottoms of the two columns can differ.
        if(!"".equals(add3l)){fieldColumn.add(add3Box);}
        HBox infoRow = new HBox(false, false, true,
				new Component[] { labelColumn, Box.createHorizontalStrut(10),
						fieldColumn });
		userInfo.add(infoRow);
		
		// The scroll pane has no border and is not opaque, so only the fields show against the
		// dialog background.
		JScrollPane jsp = new JScrollPane(userInfo);

		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false); 
		jsp.setOpaque(false);
		userBox.add(Box.createVerticalStrut(48));
		userBox.add(jsp);
        userBox.add(Box.createVerticalStrut(3));
        
        
        JLabel descriptionLabel = new JLabel("Experimental Description");
		// Starts at 1x1 and wraps at word boundaries; the enclosing scroll pane and the 400x150
		// description box set its real size.
		descriptionText = new JTextArea(1, 1);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
		JScrollPane jsp2 = new JScrollPane(descriptionText);

    
    
        descriptionText.setText(description);
        jsp2.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        HBox dec = new HBox(false, false, new Component[] { descriptionLabel });
		descriptionBox.add(dec);
		descriptionBox.add(jsp2);
        
        
        
    
            // Pins the info scroll pane at 400x160 and the description box at 400x150, so together
            // they fill the 800-pixel row below.
            jsp.setMaximumSize(new Dimension (400,160));
        jsp.setPreferredSize(new Dimension (400,160));
        jsp.setMinimumSize(new Dimension (400,160));
        descriptionBox.setMaximumSize(new Dimension (400,150));
        descriptionBox.setPreferredSize(new Dimension (400,150));
        descriptionBox.setMinimumSize(new Dimension (400,150));
        HBox userInfoBox = new HBox(false, false, true,
				new Component[] { userBox, descriptionBox,
						Box.createHorizontalStrut(20) });
                        
        userInfoBox.setMaximumSize(new Dimension (800,237));
        userInfoBox.setPreferredSize(new Dimension (800,237));
        userInfoBox.setMinimumSize(new Dimension (800,237));
        
        HBox cytoBox = new HBox(false, false, true,
				new Component[] { new JLabel ("Cytometer Name: "), cyto });

        // These are AWT Buttons, not Swing buttons, because the listener casts its event source to
        // java.awt.Button and matches on the label.
        Button cancel = new Button("Cancel");
		cancel.addActionListener(new experimentalDataListener());
		Button submit = new Button("Save");
		submit.addActionListener(new experimentalDataListener());
		HBox buttonPane = new HBox(false, false, true, new Component[] { cancel,
				Box.createHorizontalStrut(40), submit });
		// Stacks cytometer row, info row and buttons with 25, 15 and 15 pixel gaps inside a raised
		// bevel border.
		VBox expDataBox = new VBox( new Component[]{
			Box.createVerticalStrut(25),
			cytoBox,Box.createVerticalStrut(15), userInfoBox,
			Box.createVerticalStrut(15), buttonPane });
		expDataBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,new Color(150, 100, 100),new Color(150, 100, 100)));

        return expDataBox;
        }



        	/**
        	 * Tells the two buttons apart by label text, so "Cancel" and "Save" here must match
        	 * the labels in createUserInfoBox. Any other label does nothing.
        	 */
        	private class experimentalDataListener implements ActionListener {

		public void actionPerformed(ActionEvent e){

		String button =((Button) e.getSource()).getLabel();
		if("Cancel".equals(button)){
			expDialog.dispose();
		}else if("Save".equals(button)){
        
        // Arguments are positional: name, date, investigator, lab, description, cytometer, the
        // three labels, then the three extra values. Reordering them stores values under the wrong
        // attributes.
        getPanelElement().saveWelcomePanelElement(namebox.getText(), datebox.getText(), investigatorbox.getText(),labbox.getText(), descriptionText.getText(), cyto.getText(), add1Label.getText(), add2Label.getText(), add3Label.getText(), add1Box.getText(), add2Box.getText(), add3Box.getText());
        expDialog.dispose();
		}
		}
	}

    /**
     * Draws by moving the origin: each row is painted at y=0, then the graphics is translated down
     * one spacer. counter adds up the same offsets so the height left for the laser layout can be
     * worked out.
     */
    public int print (Graphics graphics, PageFormat pageFormat, int page) throws PrinterException 
{

    // Row height and the x where every value column starts, in page units of 1/72 inch.
    int spacer = 18;
    int counter=0;
    int text_space=120;
    
    Graphics2D g2d = (Graphics2D) graphics;
    // Only page index 0 is drawn. Any other index returns 1, Printable's NO_SUCH_PAGE value, so a
    // job ends after one page.
    if (page > 0) {
        return 1;
      }
        
        
      SElement elem = getPanelElement().getWelcomePanelElement();
        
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
		String cytoName = elem.getString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
        String model = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
        String manufacturer = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
        
        
        // Starts one row below the imageable origin, because drawString's y is the text baseline.
        // counter starts from the same total; for example, imageableY 72 gives 90.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY()+spacer);
        counter += pageFormat.getImageableY()+spacer;
        //date
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString("Date", 0,0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(date, text_space, 0);
        // Each row draws a bold label, then a plain value, then switches back to bold for the next
        // label.
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.translate(0, spacer);
        counter+=spacer;
        
        //name
        g2d.drawString("Experiment Name", 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(name, text_space, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.translate(0, spacer);
        counter+=spacer;
        
        //investigator
        g2d.drawString("Investigator", 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(investigator, text_space, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.translate(0, spacer);
        counter+=spacer;
        
        //lab
        g2d.drawString("Lab", 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(lab, text_space, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.translate(0, spacer);
        counter+=spacer;
        
        //cytometer
        g2d.drawString("Cytometer", 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        // A null or empty cytometer name falls back to the instrument info; manufacturer M and
        // model K print as "M : K".
        if(cytoName!=null&&!"".equals(cytoName))
        g2d.drawString(cytoName, text_space, 0);
        else
        g2d.drawString(manufacturer + " : " +model, text_space, 0);

        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
       // Each extra row first moves down one spacer, since the cytometer row did not move the
       // origin afterwards. This keeps the same label test as the dialog.
       if (!"".equals(add1Label)) 
       {
        g2d.translate(0, spacer);
        counter+=spacer;
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add1Label, 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add1, text_space, 0);
       }
       
        
        if (!"".equals(add2Label)){
        g2d.translate(0, spacer);
        counter+=spacer;
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add2Label, 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add2, text_space, 0);
        }
       
        if (!"".equals(add3Label)){
        g2d.translate(0, spacer);
        counter+=spacer;
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add3Label, 0, 0);
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        g2d.drawString(add3, text_space, 0);
        }
        
        // Moves below the last row. With no extra rows and imageableY 72, counter is now 90 + 5*18
        // = 180.
        g2d.translate(0, spacer);
        counter+=spacer;
        
        // count stays 0 for an empty description, so the translate below then moves nothing.
        int count=0;
        if(!"".equals(description)){
        g2d.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        descriptionText.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
        // The stored description is printed, not unsaved edits; countLines wraps against the
        // area's current width, so the area takes the page width first.
        descriptionText.setText(description);
        descriptionText.setSize((int)pageFormat.getImageableWidth(), spacer);
        count = countLines(descriptionText);
        // Resizes the area to exactly count rows (3 wrapped lines give 3*18 = 54 points) and
        // paints it at the current origin.
        descriptionText.setBounds(0, 0, (int)pageFormat.getImageableWidth(), spacer*count);
        descriptionText.printAll(g2d);}
        g2d.translate(0, spacer*count);
        counter+=spacer*count;
        
        // fit the laser layout to the page width, squeezing it vertically if it would overflow
        double xRatio = pageFormat.getImageableWidth() / getLaserUI().laserBox.getWidth();
    g2d.scale(xRatio, xRatio);
    // room is the height left below the text by counter's reckoning. box is the laser layout's
    // height after scaling by xRatio.
    double room = pageFormat.getImageableHeight()-counter;
    double box = getLaserUI().laserBox.getHeight()*xRatio;
    // For example, room 414 and box 513.6 give yRatio about 0.81. A box that fits gives 1 or more
    // and no extra scaling.
    double yRatio = room/box;
    if(yRatio<1)
    g2d.scale(1, yRatio);
    getLaserUI().laserBox.paintAll(g2d);

    return PAGE_EXISTS;
}

	/**
	 * Counts wrapped lines by feeding the text to a LineBreakMeasurer at the area's current width.
	 * Each nextLayout call takes one line's worth of characters until the end index is reached. It
	 * returns 0 for a null area or empty text, and the caller must size the area first.
	 */
	private static int countLines(JTextArea textArea) 
    {
    int noLines = 0;
    if(textArea != null && !"".equals(textArea.getText())){
    AttributedString text = new AttributedString(textArea.getText());
    // Uses the area's own font render context, so the count matches that font; print sets the font
    // before calling.
    FontRenderContext frc = textArea.getFontMetrics(textArea.getFont()).getFontRenderContext();
    AttributedCharacterIterator charIt = text.getIterator();
    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(charIt, frc);
    float formatWidth = textArea.getSize().width;
    lineMeasurer.setPosition(charIt.getBeginIndex());
    while (lineMeasurer.getPosition() < charIt.getEndIndex())
    {
    lineMeasurer.nextLayout(formatWidth);
    noLines++;
    }
    return noLines;
    }
    return noLines;
    }
    

    @Override
    public void loadPanel ()
    {
      // On a real load, adds the log box to the glass panel and regenerates the laser layout shown
      // under the buttons.
      if (!skipLoad())
      {
         getGlassPanel().add(getLogBox());
         getLaserUI().generateLaserUI(false);

         // The returned box is discarded. The call runs for its side effect of creating the fields
         // from storage, which print needs for descriptionText.
         createUserInfoBox();

     }
          
     
       
       
        }

    /**
     * Empty: this page writes experiment data only through the dialog's Save button.
     */
    @Override
    public void savePanel () {}

    @Override
    protected String validateContents (Component source, Object value)
    {
        // When the page sits in a root pane, it installs the glass panel with the finalize icon
        // and repaints, and it always returns null.
        if (getRootPane() != null)
        {
            ImageIcon im = Page.getIcon("panelwizard/finalize","png");
            getGlassLabel().setIcon(im);
            getRootPane().setGlassPane(getGlassPanel());
            getGlassPanel().setVisible(true);
            getRootPane().repaint();
        }

        return null;
    }
    
    public void showQuestionDialog ()
    {
        // Modal, so setVisible at the end blocks until the dialog is closed, and closing disposes
        // it.
        questionDialog = new JDialog (getFrame(),
                QUESTION_LABEL, true);
    JLabel l=  new JLabel();
    l.setText(QUESTION_TEXT1);
    HBox hor1 = new HBox(false, false, new Component [] {Box.createHorizontalStrut(20),
    l,Box.createHorizontalStrut(20)});
    JLabel linkText = new JLabel(QUESTION_TEXT2);
    HBox hor2 = new HBox(false, false, new Component [] {Box.createHorizontalStrut(20),
    linkText,Box.createHorizontalStrut(20)});
    VBox v = new VBox(new Component [] {Box.createVerticalStrut(20),hor1,Box.createVerticalStrut(20)
    ,hor2,Box.createVerticalStrut(20)});
    questionDialog.add(v);
    questionDialog.setResizable(false);
    questionDialog.setLocationRelativeTo (this);
    questionDialog.setAlwaysOnTop(true);
    questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // pack sizes the dialog to the HTML label, so it has to run before the dialog is placed.
    questionDialog.pack();
    // This second placement overrides the first. It centers the packed dialog on the frame, using
    // the size it has after packing.
    questionDialog.setLocationRelativeTo(getFrame());
    questionDialog.setVisible(true);
    }



}
