/*
 * Shows a wizard page of fluorochrome checkboxes, offering only those whose names appear in the
 * available-formats query, and stores the ticked ones in the panel element. loadPanel rebuilds the
 * checkbox list from the chrome definitions, lays the boxes out in colour-tagged columns, then
 * ticks boxes from saved choices, free matching detectors and assigned channels. fluorCheckList is
 * the state every step shares: savePanel, the layout and the colour lookup all read it, so it must
 * be rebuilt before boxes are ticked. A help dialog explains the page and links to the custom
 * database and manual assignment.
 */
package mibeLix;

import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.gui.swing.FJCheckBox;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import mibeLix.actions.PWizardCheckChromeAction;
import mibeLix.actions.PWizardCommand;

public class Page5_Fluors extends Page {
	private static final long serialVersionUID = 1L;

	/**
	 * Horizontal row of checkbox columns inside the scroll pane; it stays empty until
	 * createChromeBox fills it on load.
	 */
	private Box fluorBox = Box.createHorizontalBox(); 
	/**
	 * Checkboxes in creation order, each labelled "name(emission)" and driven by a
	 * PWizardCheckChromeAction; it is cleared and refilled on every load.
	 */
	private List<JCheckBox> fluorCheckList = new ArrayList<JCheckBox>();
	
	private static final String MAINTEXT="<HTML>The fluorochromes matching your cytometer configuration <br>have been automatically selected.<br/><h3>Selecting additional fluorochromes will provide those in the conjugations search results,<br>but they are not optimal for the instrument and will require manual channel assignment.</h3></HTML>";
	private static final String HINTTEXT = "<HTML><center>*HINT:  Don't worry about fluorochromes with nearly identical excitation/emission profiles at this step (e.g. FITC and Alexa Fluor 488).<br>The fluorochromes selected here will be provided in the search results.  Specific channel assignments and refinements<br>will be made in the conjugations step to prevent the selection of fluorochromes with identical emission profiles. </center></HTML>";
	private static final String QUESTION_LABEL = "Fluorochrome Panel Explanation";
	private static final String QUESTION_TEXT1 = "<HTML>Pane 5 provides a list of all the fluorochromes conjugated to antibody products in our partner databases<br>or from the current lab inventory (if applicable)."+
	"<br><br>All fluorochromes optimized for your instrument are checked by default and these will be provided in the<br>results.  Any fluorochrome not checked by default indicates that it is not optimal for your specified instrument<br>configuration or it has been unselected because that laser line/filter detector channel has already been closed<br>(selection of an overlapping fluorescent dye, protein or stain from pane 4)."+
	"<br><br>Selecting additional fluorochromes not checked by default will provide these antibody formats in the search results,<br>but you will need to manually assign them to a specific laser line and filter combination."+
	"<br><br>If there is a fluorochrome missing from the list, then it is not a format offered by any of our partner antibody<br></HTML>";
	/**
	 * The dialog text is split into pieces so showQuestionDialog can place clickable link labels
	 * between them.
	 */
	private static final String QUESTION_TEXT2 = "manufactures or has not been added into the ";
	private static final String QUESTION_TEXT3 = "<HTML><br>You can add any conjugates already available in the lab or custom conjugates not manufactured by a vendor</HTML>";
	private static final String QUESTION_TEXT4 = "to your user specific database by clicking ";
	private static final String QUESTION_TEXT5 = "<HTML>This user specific antibody database can be shared with the lab or other users.</HTML>";
	private static final String QUESTION_TEXT6 = "If you do not wish to add the custom conjugate to your user specific database, you can simply click ";	
	private static final String QUESTION_TEXT7 = " to manually specify";
	public static final String DB_CONNECTION_ERROR="There was a problem retrieving the Available Formats list from the database. Please try again later.";

	private static final String QUESTION_TEXT8 = "<HTML>the detection channel. (Manual assignment will close that detection channel and restrict potential results in<br>pane 7 of  fluorochrome conjugates that could also be detected in that channel.)</HTML>";

	Page5_Fluors(String key, String name, PanelWizard wiz) {
		super( key, name, wiz );

		Box main = Box.createVerticalBox();

		addLine(MAINTEXT, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "LEFT");
		addComponent(Box.createVerticalStrut(5));

		JButton missing = new JButton("Missing an option?");
		// The "MISSING" key and a null page are passed to linkListener, unlike the dialog links,
		// which pass this page.
		missing.addMouseListener(new linkListener("MISSING", null));
		HBox missingBox = new HBox(false, false, new Component[]{missing, Box.createHorizontalGlue()});
		addComponent(missingBox);
		
		Box vert = Box.createVerticalBox();
		vert.add(Box.createVerticalStrut(5));
		vert.add(fluorBox);

		// The viewport and scroll pane are made non-opaque so the page background shows behind the
		// columns.
		JScrollPane jsp = new JScrollPane(vert);
		jsp.getViewport().setOpaque(false);
		jsp.setOpaque(false);
		jsp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		jsp.setPreferredSize(new Dimension(750, 425));

		main.add(jsp);
		main.add(Box.createVerticalStrut(12));
		JLabel bottomtext = new JLabel(HINTTEXT);
		bottomtext.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.SMALL_TEXT_SIZE));
		HBox bottom = new HBox(false,false, new Component[]{Box.createHorizontalGlue(), bottomtext, Box.createHorizontalGlue()});
		main.add(bottom);
		addComponent(main);
	}

	private List<JCheckBox> getFluorCheckList(){
		return fluorCheckList;
	}

	private Box getFluorBox() {
		return fluorBox;
	}

	private void loadChromePanel(){
		// Both the layout and the list are emptied first, so a reload neither stacks extra columns
		// nor keeps stale boxes.
		getFluorBox().removeAll();
		getFluorCheckList().clear();
		ArrayList<String> available = PWizardQuery.getAvailableChromes();
		// A definition gets a box only if its name is in the available list from the database
		// query.
		for (ChromeDef chrome : getChromeDefList()){
			if(available.contains(chrome.getName())){
				boolean exists = false;
				for(JCheckBox jcb : getFluorCheckList()){
					// The label is cut at its first "(" to drop the emission suffix, so "X(520)"
					// compares as "X"; every label built below contains "(".
					String listItem = jcb.getText().substring(0,jcb.getText().indexOf("("));
					if(listItem.equals(chrome.getName()))
						exists = true;
				}
				// Because of this duplicate check, only the first definition with a given name
				// gets a box, and later ones with that name are skipped.
				if(!exists){
					if(!("BIOTIN".equals(chrome.getName())) && !("PURE".equals(chrome.getName()))){
						String label = chrome.getName()+"("+chrome.getEmission()+")";
						// The action carries the label and the ChromeDef, which getChromeColor
						// later reads back from the checkbox.
						FJCheckBox cb = new FJCheckBox(new PWizardCheckChromeAction(PWizardCommand.CHECKCHROME, getPanelWizard(),label, chrome));
						cb.setFont(new Font("SansSerif",Font.PLAIN, 10));
						getFluorCheckList().add(cb);
					}
				}
			}
		}
		createChromeBox();
		repaint();
	}

	/**
	 * Packs the boxes into columns of 18, each between outer glue and 20-pixel struts. For
	 * example, 40 boxes give columns of 18, 18 and 4; with exactly 36 the second column is added
	 * inside the loop, and the check after the loop skips adding it twice.
	 */
	private void createChromeBox(){
		final int rows = 18;
		fluorBox.add(Box.createHorizontalGlue());
		fluorBox.add(Box.createHorizontalStrut(20));
		int counter = 0;
		Box vert = Box.createVerticalBox();
		for(JCheckBox cb : getFluorCheckList()){
			// A full column was already added at the previous step, so a new one is started here.
			if(counter == rows){
				vert = Box.createVerticalBox();
				counter = 0;
			}
			Box hor = Box.createHorizontalBox();
			hor.setAlignmentX(LEFT_ALIGNMENT);
			String chrome = "";
			if (cb.getText() != null && cb.getText().contains("(")){
				chrome = cb.getText().substring(0, cb.getText().indexOf("("));
			}else{
				chrome = cb.getText();
			}
			Color c = getChromeColor(chrome);
			// A box is placed only when a colour is found, and counter counts only placed boxes,
			// so columns fill by placed boxes.
			if (c != null){
				JLabel jp = new JLabel("   ");
				jp.setFont(new Font(null,Font.BOLD,8));
				jp.setOpaque(true);
				jp.setBackground(c);
				hor.add(jp);
				hor.add(cb);
				vert.add(hor);
				counter++;
			}
			// A column is attached as soon as it reaches 18 rows; a partial last column is
			// attached after the loop.
			if(counter == rows){
				vert.add(Box.createVerticalGlue());
				fluorBox.add(vert);
			}
		}
		// This also covers an empty list, which adds one empty column holding only glue.
		if(getFluorCheckList().size() < rows ||(getFluorCheckList().size() >= rows && counter < rows)){
			vert.add(Box.createVerticalGlue());
			fluorBox.add(vert);
		}
		fluorBox.add(Box.createHorizontalStrut(20));
		fluorBox.add(Box.createHorizontalGlue());
	}

	/**
	 * Returns the colour for the first checkbox whose definition has this name, or null if none
	 * matches; the colour comes from the definition's excitation value and 200.
	 */
	private Color getChromeColor(String name){

		for(JCheckBox cb : getFluorCheckList()){
			ChromeDef chrome = ((PWizardCheckChromeAction)cb.getAction()).getChromeDef();
			if(name.equals(chrome.getName()))
				return VisibleSpectrumPanel.getEmissionWavelengthColor(chrome.getExcitation(), 200);
		}
		return null;
	}

	/**
	 * Only ever ticks boxes and never clears them. If the panel has saved fluorochromes, those
	 * choices decide; otherwise a box is ticked when at least one matching detector is not used.
	 * Boxes whose name is assigned to a channel are then ticked and disabled.
	 */
	protected void selectMatchingChromes(){
		for(ChromeDef cd : getChromeDefList()){
			List<DetectorDef> dlist = getPanelElement().getMatchingChromeDetectors(cd);
	
			for(JCheckBox cb : getFluorCheckList()){
				String chromeName = (cb.getText().substring(0,cb.getText().indexOf("(")));
				if(cd.getName().equals(chromeName)){
					List<SElement> chromes = getPanelElement().getChromeElements();
					if (chromes.size() != 0){
						for(SElement fluor:chromes){
							String flourName = fluor.getString(PanelElementStructure.CHROME_VALUE_ATTRIBUTE.getElementTag());
							// Saved values are full checkbox labels (see savePanel), so the
							// emission suffix is cut off before comparing.
							if(flourName.contains("(")){
								flourName =flourName.substring(0,flourName.indexOf("(")); 
							}
							if(flourName.equals(chromeName))
								cb.setSelected(true);
						}
					}else if (dlist.size() > 0){
						boolean available = false;
						for(DetectorDef d : dlist){
							if(!(d.isUsed()))
								available = true;
						}
						if(available)
							cb.setSelected(true);
					}
					List<SElement>channels = getPanelElement().getChannelElements();
					for(SElement channel : channels){
						String summaryFluor = channel.getString(PanelElementStructure.CHANNEL_FLUOR_ATTRIBUTE.getElementTag());
						// The channel's fluor value is compared as is, without cutting at "(".
						if(summaryFluor.equals(chromeName)){
							cb.setSelected(true);
							cb.setEnabled(false);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The checkboxes must be rebuilt before selectMatchingChromes runs, since it walks the new
	 * list; when skipLoad reports true the page keeps its current state.
	 */
	public void loadPanel(){
		if(skipLoad())
			return;
		getGlassPanel().add(getLogBox());
		loadChromePanel();
		selectMatchingChromes();
	}

	/**
	 * Writes one fluorochrome element per ticked box, holding the full label such as "X(520)", and
	 * passes the new group to addOrReplace on the panel element.
	 */
	public void savePanel(){
		SElement chromes = new SElement(PanelElementStructure.FLUOROCHROMES_ELEMENT.getElementTag());
		for(JCheckBox cb : getFluorCheckList()){
			if(cb.isSelected()){
				SElement chrome = new SElement(PanelElementStructure.FLUOROCHROME_ELEMENT.getElementTag());
				chrome.setString(PanelElementStructure.CHROME_VALUE_ATTRIBUTE.getElementTag(),cb.getText());
				chromes.addContent(chrome);
			}
		}
		getPanelElement().addOrReplace(chromes);
	}

	/**
	 * When the page sits in a root pane, the page's image is placed on the glass pane, which is
	 * then shown over the page.
	 */
	protected String validateContents(Component source, Object o) {
		if(getRootPane() != null){
			ImageIcon im = Page.getIcon("panelwizard/chromes","png");
			getGlassLabel().setIcon(im);
			getRootPane().setGlassPane(getGlassPanel());
			getGlassPanel().setVisible(true);
			getRootPane().repaint();
		}
		boolean isChecked = false;
		for(JCheckBox jcb : getFluorCheckList()){
			if(jcb.isSelected()){
				isChecked = true;
				break;
			}
		}
		if(isChecked)
			return null;
		return null;
	}
	
	public void showQuestionDialog(){
		// The modal dialog is kept in the questionDialog field, and setVisible at the end blocks
		// until the user closes it.
		questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);

		JLabel l = new JLabel();
		l.setText(QUESTION_TEXT1);
		HBox hor1 = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l});

		JLabel l0a = new JLabel(QUESTION_TEXT2);
		JLabel link0 = new JLabel("<html><font color=\"#FF800D\">custom inventory database.</font>.</html>");
		// Both "custom inventory database" and the later "here" link pass the "CUSTOMDB" key to
		// linkListener; the manual-assignment link passes "CUSTOM".
		link0.addMouseListener(new linkListener("CUSTOMDB", this));
		HBox hor1a = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l0a, link0});

		JLabel l0 = new JLabel(QUESTION_TEXT3);
		HBox hor1b = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l0});

		JLabel l1 = new JLabel(QUESTION_TEXT4);
		JLabel link = new JLabel("<HTML><font color=\"#FF800D\"><a href= \"\">here</a>.</font></HTML>");
		link.addMouseListener(new linkListener("CUSTOMDB", this));
		HBox hor2 = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l1, link, Box.createHorizontalStrut(20)});

		JLabel linkText2 = new JLabel(QUESTION_TEXT5);
		HBox hor3a = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), linkText2, Box.createHorizontalGlue()});

		JLabel l1a = new JLabel(QUESTION_TEXT6); 
		JLabel link1a = new JLabel("<HTML><font color=\"#FF800D\"><a href= \"\">here</a></font></HTML>");
		JLabel l1b = new JLabel(QUESTION_TEXT7);

		link1a.addMouseListener(new linkListener("CUSTOM", this));
		HBox hor3b = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l1a, link1a, l1b, Box.createHorizontalStrut(20), Box.createHorizontalGlue()});

		JLabel l2 = new JLabel(QUESTION_TEXT8); 
		HBox hor4 = new HBox(false, false, new Component[]{Box.createHorizontalStrut(20), l2, Box.createHorizontalStrut(20), Box.createHorizontalGlue()});

		// Rows run top to bottom in this order, with 20-pixel struts around the manual-assignment
		// part.
		VBox v = new VBox (new Component[]{Box.createVerticalStrut(20), hor1, hor1a,hor1b, hor2, hor3a,Box.createVerticalStrut(20), hor3b, hor4, Box.createVerticalStrut(20)});
		questionDialog.add(v);

		questionDialog.setResizable(false);
		questionDialog.setLocationRelativeTo(this);
		questionDialog.setAlwaysOnTop(true);
		questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		questionDialog.pack();
		// After pack the dialog is centred on the wizard frame; this call sets the final position.
		questionDialog.setLocationRelativeTo(getFrame());
		questionDialog.setVisible(true);
	}
	

}
