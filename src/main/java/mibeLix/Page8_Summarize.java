/*
 * Builds the wizard's summary step, which shows an instruction line, a bold heading naming the
 * cytometer, and the laser/channel assignment view from getLaserUI. The constructor and loadPanel
 * both set the heading from the welcome element's cytometer name, or else from "manufacturer :
 * model" in the cytometer info element, but only when the flow cytometry element has a
 * general-info child. loadPanel also rebuilds the laser view and adds the log box to the glass
 * panel unless skipLoad is true. validateContents shows a summary image on the glass pane, and
 * showQuestionDialog opens a modal help dialog.
 */
package mibeLix;

import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.xml.SElement;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class Page8_Summarize extends Page {


	private static final long serialVersionUID = 1L;

	/**
	 * Instruction text, added by addLine above the cytometer heading.
	 */
	private static final String SUMMARYTEXT = "<HTML>Below is a summary of your current antibody channel assignments."
			+ "<br><h3>Use the icon on the right of each channel to remove a selection or to make a custom assignment.</h3></HTML>";
	/**
	 * Heading label that holds the cytometer name; it stays empty when no general-info child
	 * exists.
	 */
	private JLabel topText = new JLabel("");
	private static final String QUESTION_LABEL = "Summary Panel Explanation";
	private static final String QUESTION_TEXT1 = "<HTML>This pane provides the summary of selections made and the channel assignments."
			+ "<br><br>Any selection can be removed from a channel and another option selected in panel 7 by clicking the \"cancel\" symbol."
			+ "<br><br>Manual channel assignment can be made as well by clicking the \"plus\" symbol next to any channel."
			+ "<br><br>Manual assignments are useful if:"
			+ "<br>- the exact antibody is already known and the user does not wish to identify it in panel 7"
			+ "<br>- the antibody is not in the database (please let us know if it is a product offered by one of our partners)"
			+ "<br>- the antibody is a custom conjugate and no custom lab inventory database has been created"
			+ "<br><br>At the bottom of panel 8 is a list of antibodies and/or fluorochromes that have not been assigned to a specific channel."
			+ "<br><br>There are are few reasons why this may occur:"
			+ "<br><br>1) The format of the antibody selected was PURE or BIOTIN and no secondary fluorochrome \"tag\" was identified."
			+ "<br>2) The fluorochrome selected is not optimally detected by any laser/detection channel combination based on the specified"
			+ "<br>instrument configuration and manual assignment was not made.</HTML>";
	
	
	

	Page8_Summarize(String key, String name, PanelWizard w) {
		super(key, name, w);
		topText.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
		// A name of null or "" falls back to the info element, so manufacturer "A" and model "B"
		// give "A : B"; a null attribute appears in the text as "null".
		if (getPanelElement().getFlowCytometryElement().hasAnyChildWithName(PanelElementStructure.GENERAL_INFO_ELEMENT.getElementTag())) {
			PanelElement panelElement = getPanelElement();
			if (panelElement != null) {
			String cytoName = null;
			SElement welcomeElement = panelElement.getWelcomePanelElement();
			if (welcomeElement != null) {
				 cytoName = welcomeElement.getString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
			}
			if (cytoName != null && !"".equals(cytoName)) {
				topText.setText(cytoName);
			} else {
				SElement infoElement = panelElement.getCytometerInfoElement();
				if (infoElement != null) {
					String model = infoElement.getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
					String manufacturer = infoElement.getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
					topText.setText(manufacturer +" : " + model);
				}
			}
			}
		}
		// The HBox wraps this same label instance, so later setText calls in loadPanel change the
		// displayed heading without rebuilding the layout.
		HBox top = new HBox(false, false, true, new Component[]{topText});
		// Layout order is instruction, 15 px gap, heading, 30 px gap, then the laser view.
		addLine(SUMMARYTEXT, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "LEFT");
		addComponent(Box.createVerticalStrut(15));
		addComponent(top);
		addComponent(Box.createVerticalStrut(30));
		addComponent(getLaserUI());
	}

	@Override
	protected String validateContents(Component component, Object event) {
		if (getRootPane() != null){
			ImageIcon im = Page.getIcon("panelwizard/summary", "png");
			getGlassLabel().setIcon(im);
			getRootPane().setGlassPane(getGlassPanel());
			getGlassPanel().setVisible(true);
			getRootPane().repaint();
		}
		return null;
	}
	
	@Override
	public void loadPanel() {
		if (!skipLoad()) {
			getGlassPanel().add(getLogBox());
			// Regenerates the channel view on each load.
			getLaserUI().generateLaserUI(true);
			
			if ( getPanelElement().getFlowCytometryElement().hasAnyChildWithName(PanelElementStructure.GENERAL_INFO_ELEMENT.getElementTag())) {
				// Unlike the constructor, this path relies on the welcome and cytometer info
				// elements being present whenever the general-info child exists.
				String cytoName = getPanelElement().getWelcomePanelElement().getString(PanelElementStructure.EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
				if (cytoName != null && !"".equals(cytoName)) {
					topText.setText(cytoName);
				} else {
					String model = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
					String manufacturer = getPanelElement().getCytometerInfoElement().getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
					topText.setText(manufacturer +" : " + model);
				}
			}
		}

	}
	
	@Override
	public void savePanel() {}

	@Override
	public void showQuestionDialog() {
		// Replaces the inherited dialog on each call; because it is modal, setVisible blocks until
		// the user closes it.
		questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);
		JLabel l = new JLabel();
		l.setText(QUESTION_TEXT1);
		HBox hor1 = new HBox(false, false, new Component[]{
				Box.createHorizontalStrut(20), 
				l, 
				Box.createHorizontalStrut(20)
		});
		VBox v = new VBox(new Component[]{
				Box.createVerticalStrut(20),
				hor1,
				Box.createVerticalStrut(20)
				});
		questionDialog.add(v);
		questionDialog.setResizable(false);
		questionDialog.setLocationRelativeTo(this);
		questionDialog.setAlwaysOnTop(true);
		questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		// Packing first fixes the dialog size so that centering on the frame uses the real
		// dimensions.
		questionDialog.pack();
		questionDialog.setLocationRelativeTo(getFrame());
		questionDialog.setVisible(true);
	}

	
	

}
