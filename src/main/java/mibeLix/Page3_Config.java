/*
 * Shows and edits the instrument configuration page of the wizard: the lasers and detectors held
 * in the panel element, drawn as a JTree over a spectrum panel. A configuration can arrive in
 * three ways: an XML or CSV file dropped on the page, a saved XML file picked from a dialog, or a
 * default chosen in loadPanel. Every route ends in setNewCytometer on the panel element, followed
 * by applyCytometryML, which resets the labels and rebuilds the tree through createNodes. Popup
 * menus on detector rows toggle dump status. savePanel writes the current laser and detector lists
 * back as a flow cytometer element, and validateContents blocks moving on until both lists are
 * non-empty.
 */
package mibeLix;

import static mibeLix.PanelElementStructure.*;

import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.logging.ActionLoggerManager;
import com.treestar.lib.logging.SimpleLoggable;
import com.treestar.lib.parsing.ParseUtil;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PWizardOpenRecentConfigAction;

/**
 * Implements DropTargetListener so that the DropTarget made in the constructor delivers drag and
 * drop events on this page to dragEnter, dragExit and drop.
 */
public class Page3_Config extends Page implements DropTargetListener
{
	private static final long serialVersionUID = 1L;
	private JLabel cytoLabel;
	private JLabel fixedLabel;
	private Box laserListBox;
	/**
	 * Root of the laser tree. generateCytometerUI replaces it with a new node and builds the model
	 * around it, and createNodes refills its children, so both methods must use this same node.
	 */
	private DefaultMutableTreeNode top;
	private JTree laserTree;
	/**
	 * The spectrum panel behind the tree. Its frequency is set from the first laser in createNodes
	 * and from clicked rows in the tree listener.
	 */
	private VisibleSpectrumPanel vsp;
	private JLabel drop;
	/**
	 * One renderer instance, reused by every tree that generateCytometerUI builds.
	 */
	private CustomIconRenderer renderer = new CustomIconRenderer();
	
	private static final String DUMP_TOOL_TIP = "right click detector to manage dump channel";
	private static final String FIXED_CYTO_TEXT = "<HTML>The cytometer you selected is typically fixed based on factory defaults."
		+ "<br>If the instrument has been customize, please drop your instrument configuration file here.</DIV><HTML>";
	private static final String CUSTOM_CYTO_TEXT = "<HTML>The cytometer you selected is typically customized"
		+ " per user specifications.<br>Please drop your instrument configuration file here.<HTML>";
	private static final String DEFAULTTEXT = "<HTML><body><DIV align=center>Since you have not"
		+" yet assigned a cytometer configuration<br>a default cytometer configuration has been used.</DIV></body><HTML>";
	/**
	 * Folder under the user's home directory that openCytoConfig lists. saveCytoConfig builds the
	 * same path from its own local copy, so the two strings must stay equal.
	 */
	private static final String cytoSaveDirectory = System.getProperty("user.home")
	+ "/cytometer configurations";
	private static final String CYTOLABELTEXT = "Cytometer Configuration";
	private static final String DROPTEXT = "Please drop your cytometerML here";
	private static final String CONFIGLINK = "http://www.wizardhelp.example/download";
	private static final String LINKLABELTEXT = "<HTML><a href= \"" + CONFIGLINK
	+ "\">Instructions on how to generate your instrument configuration file are here.</a></HTML>";
	private static final String CONFIGREQUIREMENT = "You must have at least one laser and one detector configured to continue.";
	private static final String OPENCONFIGTEXT = "Select which configuration file you would like to open";
	private static final String OPENCONFIGLABEL = "Choose Configuration";
	private static final String CHANGECYTOLABEL = "Change Cytometer";
	private static final String SAVETEXT = "Save configuration as...";
	private static final String ERRORSAVINGTEXT = "Error Saving Configuration";
	private static final String ERRORSAVINGLABEL = "Error Saving";
	private static final String UI_LABEL = "<html><b>Instrument Configuration</b></html>";
	private static final String QUESTION_LABEL = "Configuration Panel Explanation";
	private static final String QUESTION_TEXT1 = "<HTML>The Panel Wizard requires your exact instrument configuration in order to properly assign fluorochromes<br>"
		+ "based on efficiency and emission wavelength.<br><br>All cytometers are provided with a default setting.  Several cytometers are not typically customized.  However, many<br>"
		+ "cytometers have custom configurations.  If the cytometer you are using has a standard default setting, please check<br>"
		+ "that the default settings are correct.  If the instrument being used has been developed with a custom configuration,<br>"
		+ "please drop the instrument configuration file into the wizard pane 3 or create your own manually.</HTML>";
	private static final String QUESTION_TEXT2 = "Instructions for locating the instrument configuration file can be found ";
	private static final String QUESTION_TEXT3 = "Instrument configuration files can also be created ";
	private static final String QUESTION_TEXT4 = "DUMP Channel (Multiple Assignments per channel)";
	private static final String QUESTION_TEXT5 = "<HTML>Please right click on a channel to assign it as a dump channel (a channel that will allow multiple assignments to be made). Standard<br>"
		+ "operation in the panel wizard will close channels as fluorochrome selections are made.  However,  Dump channels will keep the<br>"
		+ "channel open and allow multiple assignments into the same channel.<HTML>";
	private static final String VERSION_TAG = "Software Version";
	private static final String DIVA_TAG = "BD FACSDiva";
	private static final String BD_TAG = "BD Biosciences";
	private static final String CYTO_TAG = "Cytometer";
	private static final String LASER_TAG = "Laser Name";

	/**
	 * Construction and organization of the Cytometer configuration page.  In this panel
	 * the user can drop their cytometer configuration file, choose from previous saved
	 * configurations, or change to a different fixed configuration.
	 */
	Page3_Config(String key, String name, PanelWizard wiz)
	{
		super(key, name, wiz);

		// The DropTarget attaches itself to this component when it is constructed, so no reference
		// to it needs to be kept.
		new DropTarget(this,this);
		cytoLabel = new JLabel(CYTOLABELTEXT);
		cytoLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
		fixedLabel = new JLabel(DROPTEXT);
		fixedLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
		drop = new JLabel(getIcon("panelwizard/dropboxbw","gif"));
		JLabel linklabel = new JLabel(LINKLABELTEXT);
		linklabel.addMouseListener(new linkListener(CONFIGLINK,this));
		linklabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.PLAIN, PanelWizard.LARGE_TEXT_SIZE));

		HBox b = new HBox(false, false, true, new Component[] {			 			
				cytoLabel});

		
		FJButton jb = new FJButton(new PWizardOpenRecentConfigAction(PWizardCommand.OPENSAVEDCONFIG,getPanelWizard()));
		JButton changeButton = new JButton(CHANGECYTOLABEL);
		changeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Clears the cytometer page's skip flag, then steps back through the wizard's
				// button manager.
				getPanelWizard().getCytometerPage().setSkip(false);
				getPanelWizard().getWizard().getButtonManager().processPrev();
			}
		});
		
		HBox b3 = new HBox(false,false,new Component[]{jb,changeButton,Box.createHorizontalStrut(590)});
		
		HBox fixedline = new HBox(false,false,new Component[]{Box.createHorizontalStrut(160),getFixedLabel(),Box.createHorizontalGlue()});
		HBox dropline = new HBox(false,false,true,new Component[]{drop});
		HBox linkline = new HBox(false,false,new Component[]{Box.createHorizontalStrut(155),linklabel,Box.createHorizontalGlue()});

		laserListBox = Box.createHorizontalBox();
		laserListBox.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		laserListBox.setPreferredSize(new Dimension(350, 300));
		laserListBox.setMaximumSize(new Dimension(350, 300));
		
		// Stacks the rows top to bottom: the two buttons, the cytometer name, a gap, the
		// fixed/custom text, the drop icon, the help link and the tree box.
		VBox content = new VBox(new Component[]{b3,b,Box.createVerticalStrut(20),fixedline,dropline,linkline,laserListBox});


		addComponent(content);
		// Must run after laserListBox exists, because generateCytometerUI clears that box and adds
		// the tree to it.
		generateCytometerUI();

		//create visibleSpectrumbackground canvas with foreground transparent color selected by emission wavelength of laser
		vsp = new VisibleSpectrumPanel(this,0);
		vsp.setOpaque(false);
		add(vsp);
	}

	private void setCytoLabel(String value)
	{
		cytoLabel.setText(value);
	}
	
	private JTree getLaserTree()
	{
		return laserTree;
	}
	
	private JLabel getFixedLabel()
	{
		return fixedLabel;
	}
	
	/**
	 * Opens a previously saved cytometry configuration from the drop down dialog.
	 */
	public void openCytoConfig()
	{
		File dir = new File(cytoSaveDirectory);
		// Only names ending in ".xml" are offered. listFiles returns null when the folder is
		// missing or cannot be read.
		File[] cytoFiles = dir.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String filename)
			{
				return filename.endsWith(".xml");
			}
		});
		if (cytoFiles == null) // no configuration saved yet
		{
			// With an empty array the dialog still opens, with nothing to choose.
			cytoFiles = new File[0];
		}

		// Because an array of choices is passed, the dialog returns the chosen File, or null when
		// the user cancels.
		File f = (File)JOptionPane.showInputDialog(getMainBox(), OPENCONFIGTEXT,
				OPENCONFIGLABEL, JOptionPane.DEFAULT_OPTION, null, cytoFiles, "");
		if ((f != null)&&(f.exists()))
		{
			// The parsed element goes to doReceivedDrop. That method re-parses the element's
			// toString form, so a file opened here takes the same path as a dropped XML file.
			SElement elem = new XMLUtil().fileToElement(f);
			doReceivedDrop(elem);
		}

	}

	/**
	 * Asks the user for a name and writes the string s to "<name>.xml" in the save folder. The
	 * folder is created with a single mkdir when it is absent. Cancelling the name prompt writes
	 * nothing. Any exception shows the error dialog.
	 */
	private void saveCytoConfig(String s)
	{
		try
		{
			final String cytoSaveDirectory = System.getProperty("user.home")
			+ "/cytometer configurations";
			File directory = new File(cytoSaveDirectory);
			boolean exists = false;
			if (!directory.exists())
			{
				exists = new File(cytoSaveDirectory).mkdir();			
			}else{exists = true;}
			if (exists)
			{
				String str = JOptionPane.showInputDialog(getMainBox(), SAVETEXT);
				if (str != null)
				{
					// The typed text becomes the file name as entered. A name that matches an
					// existing file replaces that file.
					File config = new File(cytoSaveDirectory + "/"+ str+".xml");
					// Opening the stream creates the file, or truncates an existing one, before
					// anything is written.
					FileOutputStream fop = new FileOutputStream(config);
					if (config.exists())
					{
						fop.write(s.getBytes());
						fop.flush();
						fop.close();
					}		
				}
			}
		}catch (Exception e)
		{
			JOptionPane.showMessageDialog(getMainBox(), ERRORSAVINGTEXT, ERRORSAVINGLABEL, JOptionPane.PLAIN_MESSAGE);
		}

	}

	/**
	 * Creates a custom icon for the configuration panel tree.
	 */
	class CustomIconRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public CustomIconRenderer()
		{
		}

		/**
		 * Returning null for the background colours keeps cells from painting a background, so the
		 * spectrum panel behind the tree stays visible.
		 */
		@Override
		public Color getBackgroundNonSelectionColor()
		{
			return null;
		}

		@Override
		public Color getBackground()
		{
			return null;
		}

		/**
		 * Picks an icon from the node text. Row 0 (the root) gets none. Text holding "Laser", such
		 * as "488 nm Laser", is parsed up to the first space to get a laser icon. Range text, such
		 * as "450-500", gets a detector icon at the midpoint of the range. If parsing fails, the
		 * icon set by the superclass call stays.
		 */
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value,boolean sel,boolean expanded,boolean leaf, int row,boolean hasFocus)
		{

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,row, hasFocus);

			// The cast holds because createNodes and generateCytometerUI only ever store Strings
			// as node user objects.
			String nodeObj = (String) ((DefaultMutableTreeNode) value).getUserObject();
			if (row == 0) {
				setIcon(null);
				return this;
			}

			if (nodeObj.contains("Laser")) {
				try {
					int freq = ParseUtil.getInteger(nodeObj.substring(0, nodeObj.indexOf(" ")));
					boolean dump = false;
					setIcon(new configIcon("laser",freq,dump));
				} catch (NumberFormatException e) {
				}catch (StringIndexOutOfBoundsException e) {}
			}else
				try 
				{ 
					int freq = 0;
					if(nodeObj.contains("-"))
					{
						int low = ParseUtil.getInteger(nodeObj.substring(0, nodeObj.indexOf("-")));
						int high = ParseUtil.getInteger(nodeObj.substring(nodeObj.indexOf("-") + 1, nodeObj.length()));
						// Integer midpoint. For "450-500": 450 + (50/2) = 475. For "505-525": 505
						// + 10 = 515. Text without "-" leaves freq at 0.
						freq = low +((high - low)/2);
					}
					boolean dump = false;
					// The dump flag is true when any detector whose centre frequency equals freq
					// is marked dump.
					for(DetectorDef d:getPanelElement().getDetectorList())
					{
						if(d.getFrequency() == freq)
						{
							if(d.isDump())
							{
								dump = true;
							}
						}
					}
					setIcon(new configIcon("detector",freq,dump));
				} catch (NumberFormatException e) {}catch (StringIndexOutOfBoundsException e) {}
				return this;
		}
	}

	/**
	 *  Creates the layout for the cytometer configuration panel.
	 */
	protected void generateCytometerUI()
	{
		laserListBox.removeAll();
		laserListBox.add(Box.createHorizontalGlue());
		// A fresh root and model on each call. The tree starts with only the root until
		// createNodes fills it.
		top = new DefaultMutableTreeNode(UI_LABEL);
		laserTree = new JTree(new DefaultTreeModel(top));
		getLaserTree().setToolTipText(DUMP_TOOL_TIP);
		getLaserTree().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				final TreePath tp = getLaserTree().getPathForLocation(me.getX(), me.getY());
				if (tp != null)
				{
					try
					{
						// A TreePath prints as "[root, 488 nm Laser, 450-500]". The root label
						// holds no comma, so the first comma follows the root. For the root row
						// alone there is no comma, parsing the whole string fails, and the empty
						// catch ignores the click.
						String s = tp.toString();
						if(s.contains(","))
						{
							// take the three-digit laser wavelength that follows the root node
							s = s.substring(s.indexOf(",")+2,s.indexOf(",")+5);

						}
						int freq = ParseUtil.getInteger(s);
						// Both laser and detector rows yield their laser's wavelength, so the
						// spectrum panel follows the laser of whatever row was clicked.
						vsp.setFreq(freq);
						vsp.revalidate();
					}catch(Exception e)	{}
				}

			}
			// Swing reports the popup trigger on press on some platforms and on release on others.
			// Both events are forwarded, and doMouseClicked acts only when isPopupTrigger is true.
			public void mousePressed(MouseEvent me)
			{
				doMouseClicked(me);
			}
			public void mouseReleased(MouseEvent me) 
			{ 
				doMouseClicked(me); 
			}
		});

		laserTree.setCellRenderer(renderer);
		laserTree.setOpaque(false);
		JScrollPane treeView = new JScrollPane(laserTree);
		treeView.setBorder(null);
		treeView.getViewport().setOpaque(false);
		treeView.setOpaque(false);
		laserListBox.add(treeView,BorderLayout.CENTER);
		repaint();
	}

	/**
	 * Shows a one-item popup on a detector row. The item offers to assign or remove dump status,
	 * depending on the matching detector's current flag. The path under the mouse is selected
	 * first; a null path clears the selection.
	 */
	void doMouseClicked(MouseEvent me) {
		if (me.isPopupTrigger())
		{
			TreePath tp = getLaserTree().getPathForLocation(me.getX(), me.getY());
			getLaserTree().setSelectionPath(tp);
			if(tp != null)
			{
				try
				{
					String text = tp.toString();
					// Only detector rows contain "-". Root and laser rows are skipped.
					if(text.contains("-"))
					{
						String temp = "";
						if(text.contains(","))
						{
							temp = text.substring(text.indexOf(",")+2,text.indexOf(",")+5);
						}
						int freq = ParseUtil.getInteger(temp);
						// Takes the seven characters before the closing bracket, for example
						// "450-500" from "[..., 488 nm Laser, 450-500]". This assumes three-digit
						// range ends.
						String detectorString = text.substring(text.length()-8,text.length()-1);
						JPopupMenu popup = new JPopupMenu();
						for(DetectorDef detector:getPanelElement().getDetectorList())
						{
							String detectorRange = detector.getLowEnd() + "-"+detector.getHighEnd();
							// A detector matches when it belongs to the laser at that wavelength
							// and its "low-high" text equals the row text. Only the first match
							// gets a menu.
							if(freq > 0 && detector.getLaser().getFreq() == freq)
							{
								if((detectorRange).equals(detectorString))
								{
									JMenuItem menuItem;
									if(detector.isDump())
									{
										menuItem = new JMenuItem("Remove Dump Channel");
									}else
									{
										menuItem = new JMenuItem("Assign as Dump Channel");
									}
									menuItem.addActionListener(new menuAction(menuItem,detector));

									popup.add(menuItem);
									popup.show(me.getComponent(), me.getX(), me.getY());
									break;
								}
							}
						}
					}
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Popup item handler tied to one detector. The action is chosen by the item's label text, so
	 * these strings must match the labels created in doMouseClicked.
	 */
	class menuAction implements ActionListener
	{
		JMenuItem item;
		DetectorDef detector;
		public menuAction(JMenuItem menuItem,DetectorDef target)
		{
			item = menuItem;
			detector = target;
		}
		public void actionPerformed(ActionEvent event)
		{
			if("Assign as Dump Channel".equals(item.getText()))
			{
				// Assigning dump marks the detector unused and pushes used=false, dump=true to the
				// panel element, keeping its chrome, secondary, target, laser, frequency and
				// bandwidth.
				detector.setDump(true);
				detector.setUsed(false);
				getPanelElement().updateDetectorElement(false,true,detector.getChrome(), 
						detector.getSecondary(), detector.getTarget(),
						detector.getLaser().getFreq(), 
						detector.getFrequency(), 
						detector.getBandwidth());
			}else if("Remove Dump Channel".equals(item.getText()))
			{
				// Removal is allowed only when the detector has fewer than 2 assignments. 0
				// assignments leaves it unused and 1 leaves it used. Otherwise an error dialog is
				// shown and nothing changes.
				int assigned = numberAssigned(detector);
				if(assigned < 2)
				{
					boolean used = (assigned > 0)? true : false;
					detector.setDump(false);
					detector.setUsed(used);
					getPanelElement().updateDetectorElement(used,false,detector.getChrome(), 
							detector.getSecondary(), detector.getTarget(),
							detector.getLaser().getFreq(), 
							detector.getFrequency(), 
							detector.getBandwidth());
				}else
				{
					JOptionPane.showMessageDialog(getMainBox(), 
							"Please remove multiple detector assignments before removing dump channel assignment.",
							"Remove Assignment",
							JOptionPane.ERROR_MESSAGE);
				}
			}
			getLaserTree().revalidate();
		}
	}
	/**
	 * Sets the page from the panel element's current cytometer, then rebuilds the tree. When the
	 * info element is absent, the labels keep their old text but the tree is still rebuilt.
	 */
	private void applyCytometryML()
	{
		getLaserTree().removeAll();
		SElement cytoInfo = getPanelElement().getCytometerInfoElement();
		if(cytoInfo != null)
		{
			SElement welcomeInfo = getPanelElement().getWelcomePanelElement();
			String cytoName = "";
			if(welcomeInfo != null)
			{
				cytoName = welcomeInfo.getString(EXP_CYTO_NAME_ATTRIBUTE.getElementTag());
			}
			String model 	 =  cytoInfo.getString(MODEL_ATTRIBUTE.getElementTag());
			String manu 	 =  getPanelElement().getCytometerInfoElement().getString(MANUFACTURER_ATTRIBUTE.getElementTag());

			// A non-empty cytometer name from the welcome page wins. Otherwise the label reads
			// "manufacturer : model".
			if(cytoName != null && !"".equals(cytoName))
			{
				setCytoLabel(cytoName);
			}else
			setCytoLabel(manu + " : " + model);

			// The model decides the guidance text: fixed models, the literal model "Default", and
			// everything else as custom.
			if(PWizardQuery.isFixed(model))
			{
				getFixedLabel().setText(FIXED_CYTO_TEXT);
			}else if("Default".equals(model))
			{
				getFixedLabel().setText(DEFAULTTEXT);
			}else
			{
				getFixedLabel().setText(CUSTOM_CYTO_TEXT);
			}
		}
		createNodes();
		// Row 1 is the first laser, since row 0 is the root.
		laserTree.setSelectionRow(1);
		this.repaint();
	}

	/**
	 * Refills the root with one "<freq> nm Laser" node per laser and, under each, one "low-high"
	 * node per detector whose laser name matches. The " nm Laser" suffix is what the renderer's
	 * "Laser" test and the click parsing rely on.
	 */
	private void createNodes(){

		DefaultTreeModel model = (DefaultTreeModel)getLaserTree().getModel();
		top.removeAllChildren();
		DefaultMutableTreeNode laser = null;
		DefaultMutableTreeNode detector = null;
		boolean first = true;

		for(LaserDef l:getPanelElement().getLaserList())
		{
			laser = new DefaultMutableTreeNode(l.getFreq() + " nm Laser");
			if(first)
			{
				// The spectrum panel starts at the first laser's wavelength.
				vsp.setFreq(l.getFreq());
				vsp.revalidate();
				first = false;
			}
			for(DetectorDef d:getPanelElement().getDetectorList())
			{
				if(d.getLaser().getName().equals(l.getName()))
				{
					detector = new DefaultMutableTreeNode(d.getLowEnd()+"-"+d.getHighEnd());
					laser.add(detector);
				}
			}
			top.add(laser);
		}
		// Tells the model the subtree changed, so the view reloads the new children.
		model.nodeStructureChanged(top);
		getLaserTree().expandPath(new TreePath(top));
		// getRowCount grows as rows expand, so the loop also reaches rows that earlier expansions
		// reveal.
		for (int i = 0; i < laserTree.getRowCount(); i++) {
			getLaserTree().expandRow(i);
		}
	}

	/**
	 * Splits a line while keeping empty fields, so CSV columns stay in position. Delimiters come
	 * back as tokens. A delimiter is added as "" only when it follows another delimiter or starts
	 * the line. Example: "a,,b" gives [a, "", b], and ",a" gives ["", a]. A trailing empty field
	 * is dropped: "a," gives [a]. Since each token is compared with the whole delimiter string, a
	 * single-character delimiter is expected.
	 */
	private Vector<String> split(String input,String delimiter)
	{
		boolean wasDelimiter = true;
		String token = null;
		Vector<String> v = new Vector<String>();
		StringTokenizer st = new StringTokenizer(input, delimiter, true);
		while (st.hasMoreTokens())
		{
			token = st.nextToken();
			if (token.equals(delimiter))
			{
				token = (wasDelimiter) ? "" : null;
				wasDelimiter = true;
			}
			else
			{
				wasDelimiter = false;
			}
			if (token != null) {
				v.addElement(token);
			}
		}
		return v;
	}

	/**
	 * Shows the configuration image on the glass pane when the page is attached to a root pane.
	 * Returns the requirement message when there is no laser or no detector, otherwise null.
	 */
	protected String validateContents(Component component, Object event)
	{

		if (this.getRootPane() != null)
		{
			ImageIcon im = getIcon("panelwizard/config","png");
			getGlassLabel().setIcon(im);
			getRootPane().setGlassPane(getGlassPanel());
			getGlassPanel().setVisible(true);
			getRootPane().repaint();
		}

		final List<LaserDef> laserList = getPanelElement().getLaserList();

		if (laserList.size() < 1 || getPanelElement().getDetectorList().isEmpty())
		{
			return CONFIGREQUIREMENT;
		}

		return null;
	}

	public void dragEnter(DropTargetDragEvent dtde)
	{
		drop.setIcon(getIcon("panelwizard/dropbox","gif"));
	}

	public void dragExit(DropTargetEvent dte)
	{
		drop.setIcon(getIcon("panelwizard/dropbox2","gif"));
	}

	public void dragOver(DropTargetDragEvent dtde){}

	/**
	 * Handles only file-list drops, and only the first file. An XML file is parsed and applied
	 * directly. A CSV file is read into a grid and turned into markup by createMLFromCSV. Any
	 * other file, an unreadable file or an exception rejects the drop. When markup was produced,
	 * it is offered for saving and the custom-cytometer-dropped action is fired.
	 */
	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent e)
	{
		final Transferable transferable = e.getTransferable();
		String myCyto = null;
		
		if(transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			try
			{
				List<File> fileList = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
				File file = fileList.get(0);

				if(!file.isFile()||!file.canRead())
				{
					e.rejectDrop();
				}else
				{
					String fname = file.getName();

					if (fname.toLowerCase().endsWith("xml"))
					{
						SElement elem = new XMLUtil().fileToElement(file);
						doReceivedDrop(elem);
						// Set only after doReceivedDrop returns. If parsing or applying throws,
						// myCyto stays null and nothing is saved or announced.
						myCyto = elem.toString();
					}
					else if(fname.toLowerCase().endsWith("csv"))
					{
						{
							SimpleLoggable info = new SimpleLoggable("PanelSwitch","pwiz.configpanel.dropcsvconfig","");
							ActionLoggerManager.getInstance().logLoggable(info);
							String line="";
							String model = "";
							String vendor = "";
							// Fixed grid of 100 rows by 13 columns. A longer or wider table throws
							// an index exception, which the outer catch turns into a rejected
							// drop.
							String [][] cyto = new String [100][13];
							int row = 0;
							int col = 0;
							boolean recordLasers = false;
							BufferedReader bufRdr  = new BufferedReader(new FileReader(file));
							while((line = bufRdr.readLine()) != null)
							{
								String s = "";
								Vector<String> fields = split(line, ",");
								Iterator<String> it =  fields.iterator();
								while(it.hasNext())
								{
									s = it.next();

									// The field after "Software Version" sets the vendor tag when
									// it contains the expected product tag. The field after
									// "Cytometer" becomes the model.
									if(VERSION_TAG.equals(s) && it.hasNext())
									{
										String version = it.next();
										if(version.contains(DIVA_TAG))
											vendor = BD_TAG;
									}
									if(CYTO_TAG.equals(s) && it.hasNext())
										model = it.next();
									// From the "Laser Name" header onward, every field is stored.
									// Rows keep their line index, so earlier lines leave null rows
									// in the grid.
									if(LASER_TAG.equals(s))
									{
										recordLasers = true;
									}
									if(recordLasers)
									{
										cyto[row][col] = s;
										col++;
									}
								}row++;col=0;
							}
							bufRdr.close();
							myCyto = createMLFromCSV(vendor, model, cyto);
							doReceivedDrop(myCyto);
						}
					}
					else
					{
						e.rejectDrop();
					}
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
				System.err.println("Exception" + exception.getMessage());
				e.rejectDrop();
			}
			drop.setIcon(getIcon("panelwizard/dropbox2","gif"));
		}
		// Reached for both XML and CSV drops. saveCytoConfig prompts for a name before the action
		// fires.
		if(myCyto != null)
		{
			saveCytoConfig(myCyto);
			getPanelWizard().getActionManager().get(PWizardCommand.CUSTOMCYTOMETERDROPPED).actionPerformed(
					new ActionEvent(e.getSource(),
							0, PWizardCommand.CUSTOMCYTOMETERDROPPED.getActionCommand()));
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {	}

	/**
	 * Receives a dropped XML file and configures the UI to display the cytometer
	 * configuration.
	 */
	public boolean doReceivedDrop(Object obj)
	{
		SElement s = new XMLUtil().stringToElement(obj.toString());
		SElement cyto = s.getChild(FLOWCYTOMETER_ELEMENT.getElementTag());
		if(cyto != null)
			getPanelElement().setNewCytometer(cyto);
		else
			getPanelElement().setNewCytometer(s);
		applyCytometryML();
		return false;
	}
	
	/**
	 * Builds flow cytometer markup from the CSV grid, starting at row 1. Column 0 is the laser
	 * name, column 2 its wavelength, column 7 the mirror, column 8 the filter and column 9 the
	 * parameter. The first row that passes the laser-row test is treated as a header and skipped.
	 * Each later such row closes the previous light source and opens a new one.
	 */
	public String createMLFromCSV(String vendor,String model, String[][] cyto)
	{
		boolean first = false;
		boolean laserstart = true;
		int mirrorfreq = PanelWizard.LP_MAX;
		String cytoML = "<" + FLOWCYTOMETER_ELEMENT.getElementTag() + ">\n\n"
		+"<" + GENERAL_INFO_ELEMENT.getElementTag() + " " +
		MANUFACTURER_ATTRIBUTE.getElementTag() + "=\"" + vendor + "\" " +
		MODEL_ATTRIBUTE.getElementTag() + "=\"" + model.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>\n\n";
		for(int i=1;i < cyto.length;i++)
		{
			if(cyto[i][0] != null && cyto[i][3] != null &&
					cyto[i][0].length() > 1)
			{
				if(!first)
				{
					first = true;
					continue;
				}else
				{
					if(!laserstart)
						cytoML = cytoML + "</" + LIGHTSOURCE_ELEMENT.getElementTag() + ">\n\n";
					// The mirror limit resets for each laser, so capping only applies between
					// detectors of the same laser.
					mirrorfreq = PanelWizard.LP_MAX;
					cytoML = cytoML + "<" + LIGHTSOURCE_ELEMENT.getElementTag() + " " +
					LASER_WAVELENGTH_ATTRIBUTE.getElementTag() + "=\"" + cyto[i][2] +"\" " +
					LASER_TYPE_ATTRIBUTE.getElementTag() + "=\"" + cyto[i][0] +" Laser\">\n";
					laserstart = false;
				}
			}if(cyto[i][8] != null && !"".equals(cyto[i][8]) && 
					(cyto[i][9] == null || !("\"SSC\"".equals(cyto[i][9]) || "SSC".equals(cyto[i][9]))))
			{
				String filter = "";
				filter = cyto[i][8];

				// "670 LP" becomes "670LP". Other filters keep only the text before the first
				// space.
				if(filter.contains("LP"))
				{
					filter = filter.replace(" ", "");
				}else if(filter.contains(" "))
				{
					filter = filter.substring(0,filter.indexOf(" "));
				}
				int freq = 0;
				int range = 0; 
				int low = 0;
				int high = 0;
				
				
				try
				{
				// Example "450/50": freq 450, range 25, low 425, high 475, bandwidth 50. For
				// "670LP", low is 670, high is LP_MAX, and freq stays 670.
				if(filter.contains("/"))
				{
					freq = ParseUtil.getInteger(filter.substring(0, filter.indexOf("/")));
					range = ParseUtil.getInteger(filter.substring(filter.indexOf("/")+1).replaceAll("\\D.*", ""))/2;
					low  = freq - range;
					high = freq + range;
				}else if(filter.contains("LP"))
				{
					freq = ParseUtil.getInteger(filter.substring(0, filter.indexOf("LP")));
					range = (PanelWizard.LP_MAX - freq)/2;
					low = freq;
					high = PanelWizard.LP_MAX;
				}
				// With a mirror, high is capped by the previous mirror and low is raised to this
				// mirror, and then the band is re-centred. Example: filter 695/40 (675-715) with
				// mirror "690 LP" and a previous mirror of 735 gives low 690, high 715, range 12,
				// freq 702, bandwidth 24.
				if(cyto[i][7] != null)
				{
					if(mirrorfreq<high)
						high = mirrorfreq;
					String mirror = cyto[i][7];
					if(mirror.contains("LP"))
						mirror = mirror.substring(0,mirror.indexOf(" "));
					mirrorfreq = ParseUtil.getInteger(mirror);
					if(mirrorfreq>low)
						low = mirrorfreq;
					range = (high - low)/2;
					freq = low+range;

				}}catch(NumberFormatException e){}
				catch(StringIndexOutOfBoundsException e){}

				// Written even after a parse failure, using whatever freq and range were set
				// before the failure (0 if none).
				cytoML = cytoML + "<" + DETECTOR_ELEMENT.getElementTag() +" " +
				DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag() + "=\"" + freq +"\" " +
				DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag() + "=\"" + range*2 + "\"/>\n";
			}
		}
		cytoML = cytoML + "</" + LIGHTSOURCE_ELEMENT.getElementTag() + ">"
		+ "\n\n</" + FLOWCYTOMETER_ELEMENT.getElementTag() + ">";

		return cytoML;
	}
	
	/**
	 * 12x12 tree icon. A detector is a square in its emission colour, or a gray oval when dump. A
	 * laser is three horizontal lines in its colour.
	 */
	class configIcon implements Icon
	{
		String type;
		int freq;
		boolean dump;
		public configIcon(String kind, int frequency,boolean dumpChannel)
		{
			type = kind;
			freq = frequency;
			dump = dumpChannel;
		}

		public int getIconHeight() {
			return 12;
		} 

		public int getIconWidth() {
			return 12;
		} 

		public void paintIcon(Component c, Graphics g, int x, int y) {

			if ("detector".equals(type)) { 
				Color color = VisibleSpectrumPanel.getEmissionWavelengthColor(freq, 200);
				g.setColor(color);
				if(dump)
				{
					g.setColor(Color.gray);
					g.fillOval(0, 4, getIconWidth(), getIconHeight()); 
				}else
				g.fillRect(0, 4, getIconWidth(), getIconHeight());
			} 
			else 
				if ("laser".equals(type)) {
					Color color = VisibleSpectrumPanel.getEmissionWavelengthColor(freq, 250);
					g.setColor(color);
					g.drawLine(x, getIconHeight()/2+4, getIconWidth(), getIconHeight()/2+4);
					g.drawLine(x, getIconHeight()/2+3, getIconWidth(), getIconHeight()/2+3);
					g.drawLine(x, getIconHeight()/2+2, getIconWidth(), getIconHeight()/2+2);
				}
		} 
	}
	
	/**
	 * Chooses what to show on entry. A stored light source element is applied as is. A stored
	 * general-info element with both manufacturer and model is replaced by the default element for
	 * that pair. Otherwise the default model is used for both manufacturer and model.
	 */
	public void loadPanel()
	{
		//check to see if we are re-entering into this page.  if we are, return and leave the UI in the current state.
		if(skipLoad())return;
		getGlassPanel().add(getLogBox());
		if(getPanelElement().getFlowCytometryElement().
				hasAnyChildWithName(new String[] { LIGHTSOURCE_ELEMENT.getElementTag() })) 
		//cytometer configuration file has been dropped
		{
			applyCytometryML();
			return;
		}
		if(getPanelElement().getFlowCytometryElement().
				hasAnyChildWithName(new String[] { GENERAL_INFO_ELEMENT.getElementTag() })) 
		//cytometer configuration was previously determined by a fixed configuration file
		{
			SElement cytoInfo = getPanelElement().getCytometerInfoElement();
			String model 	 =  cytoInfo.getString(MODEL_ATTRIBUTE.getElementTag());
			String manu 	 =  cytoInfo.getString(MANUFACTURER_ATTRIBUTE.getElementTag());
			if((manu != null) && (model != null))
			{
				getPanelElement().setNewCytometer(PanelElement.getDefaultCytometerElement(manu, model));
				applyCytometryML();
				return;
			}
		}
		// no cytometer configuration found.  default settings for cytometer have been applied.
		getPanelElement().setNewCytometer(PanelElement.getDefaultCytometerElement(
				PanelElement.DEFAULT_MODEL, PanelElement.DEFAULT_MODEL));
		applyCytometryML();
	}
	
	/**
	 * Rebuilds the flow cytometer element from the current lists: a general-info child with
	 * manufacturer and model, then one light source per laser, each holding its detectors matched
	 * by laser name. The used, dump, chrome, secondary, target, wavelength and bandwidth values
	 * are copied to each detector. A laser with no detectors is still written.
	 */
	public void savePanel()
	{
		SElement cytometerElement = new SElement(FLOWCYTOMETER_ELEMENT.getElementTag());

		SElement infoElement = new PanelElement(GENERAL_INFO_ELEMENT);
		infoElement.setString(MANUFACTURER_ATTRIBUTE.getElementTag(), getPanelElement().getManufacturer());
		infoElement.setString(MODEL_ATTRIBUTE.getElementTag(), getPanelElement().getModel());
		cytometerElement.addOrReplace(infoElement);

		for(LaserDef def:getPanelElement().getLaserList())
		{
			SElement laser = new SElement(LIGHTSOURCE_ELEMENT.getElementTag());
			laser.setInt(LASER_WAVELENGTH_ATTRIBUTE.getElementTag(), def.getFreq());
			laser.setString(LASER_TYPE_ATTRIBUTE.getElementTag(), def.getName());
			//Now detectors on this laser
			for(DetectorDef dDef:getPanelElement().getDetectorList())
			{
				if(dDef.getLaser().getName().equals(def.getName()))
				{
					SElement detector = new SElement(DETECTOR_ELEMENT.getElementTag());
					detector.setBool(DETECTOR_USED_ATTRIBUTE.getElementTag(), dDef.isUsed());
					detector.setBool(DETECTOR_DUMP_ATTRIBUTE.getElementTag(), dDef.isDump());
					detector.setString(DETECTOR_CHROME_ATTRIBUTE.getElementTag(), dDef.getChrome());
					detector.setString(DETECTOR_SECONDARY_ATTRIBUTE.getElementTag(), dDef.getSecondary());
					detector.setString(DETECTOR_TARGET_ATTRIBUTE.getElementTag(), dDef.getTarget());
					detector.setInt(DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag(), dDef.getFrequency());
					detector.setString(DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag(), dDef.getBandwidth());
					laser.addContent(detector);
				}
			}
			cytometerElement.addContent(laser);
		}
		getPanelElement().setFlowCytometryElement(cytometerElement);
	}
	
	/**
	 * Builds a modal help dialog. setVisible blocks until the dialog is closed. The link targets
	 * depend on whether the wizard uses the loopback host and whether the user is logged in.
	 */
	public void showQuestionDialog()
	{
		questionDialog = new JDialog(getFrame(),QUESTION_LABEL,true);	  
		JLabel l = new JLabel();
		Box v = Box.createVerticalBox();
		v.add(Box.createVerticalStrut(20));
		
		l.setText(QUESTION_TEXT1);
		HBox hor1 = new HBox(false,false,new Component[]{Box.createHorizontalStrut(20),l,Box.createHorizontalStrut(20)});
		JLabel linkText = new JLabel(QUESTION_TEXT2);
		JLabel link;
		if(PanelWizard.useLocal())
		{
			link = new JLabel("<HTML><a href= \"http://127.0.0.1/wizardhelp.example/user/DIVAConfig.php\">here</a></HTML>");
			link.addMouseListener(new linkListener("http://127.0.0.1/wizardhelp.example/user/DIVAConfig.php",this));
		}
		else
		{
			link = new JLabel("<HTML><a href= \"http://www.wizardhelp.example/user/DIVAConfig.php\">here</a></HTML>");
			link.addMouseListener(new linkListener("http://www.wizardhelp.example/user/DIVAConfig.php",this));
		}
		HBox hor2 = new HBox(false,false,new Component[]{Box.createHorizontalStrut(20),linkText,link,Box.createHorizontalStrut(20)});
		
		JLabel linkText2 = new JLabel(QUESTION_TEXT3);
		JLabel link2;
		if(PanelWizard.isLoggedIn())
		{
			if(PanelWizard.useLocal())
			{
				link2 = new JLabel("<HTML><a href= \"http://127.0.0.1/wizardhelp.example/user/remote_login.php?user=" + 
						PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password")
						+ "&page=instruments\">wizardhelp.example</a></HTML>");
				link2.addMouseListener(new linkListener("http://127.0.0.1/wizardhelp.example/user/remote_login.php?user=" + 
						PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password")
						+ "&page=instruments",this));
			}else
			{
				link2 = new JLabel("<HTML><a href= \"http://www.wizardhelp.example/user/remote_login.php?user=" + 
						PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password")
						+ "&page=instruments\">wizardhelp.example</a></HTML>");
				link2.addMouseListener(new linkListener("http://www.wizardhelp.example/user/remote_login.php?user=" + 
						PanelWizard.getAccountMap().get("email") + "&pass=" + PanelWizard.getAccountMap().get("password")
						+ "&page=instruments",this));
			}
		}else if(PanelWizard.useLocal())
		{
			link2 = new JLabel("<HTML><a href= \"http://127.0.0.1/wizardhelp.example/download.php\">wizardhelp.example</a></HTML>");
			link2.addMouseListener(new linkListener("http://127.0.0.1/wizardhelp.example/download.php",this));
		}else
		{
			link2 = new JLabel("<HTML><a href= \"http://www.wizardhelp.example/download.php\">wizardhelp.example</a></HTML>");
			link2.addMouseListener(new linkListener("http://www.wizardhelp.example/download.php",this));
		}
		HBox hor3 = new HBox(false,false,new Component[]{Box.createHorizontalStrut(20),linkText2,link2,Box.createHorizontalStrut(20)});
		
		v.add(hor1);
		v.add(Box.createVerticalStrut(20));
		v.add(hor2);
		v.add(Box.createVerticalStrut(20));
		v.add(hor3);
		v.add(Box.createVerticalStrut(20));
		
		JLabel dumpLabel = new JLabel(QUESTION_TEXT4);
		dumpLabel.setFont(new Font(PanelWizard.TEXT_FONT, Font.BOLD, PanelWizard.LARGE_TEXT_SIZE));
		HBox hor4 = new HBox(false,false,new Component[]{Box.createHorizontalStrut(20),dumpLabel,Box.createHorizontalGlue()});
		
		JLabel dumpText = new JLabel(QUESTION_TEXT5);
		HBox hor5 = new HBox(false,false,new Component[]{Box.createHorizontalStrut(20),dumpText,Box.createHorizontalStrut(20)});
		
		v.add(hor4);
		v.add(hor5);
		v.add(Box.createVerticalStrut(20));
		
		questionDialog.add(v);
		questionDialog.setResizable(false);
		questionDialog.setLocationRelativeTo(this);
		questionDialog.setAlwaysOnTop(true);
		questionDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		questionDialog.pack();
		// The second placement call, relative to the frame, decides the final position.
		questionDialog.setLocationRelativeTo(getFrame());
		questionDialog.setVisible(true);
	}
}
