/*
 * Builds the wizard page where the user picks dyes from an available list and moves them into a
 * selected list. loadDyeList fills the left list from getAvailableDyes, which gives either every
 * dye definition or only those a configured laser can excite and a detector on that laser can
 * read. Adding and removing go through the wizard's ADDDYE and REMOVEDYE actions, and addDyeAction
 * and removeDyeAction do the list and element updates. A dye is kept only when fillChannel returns
 * 1, and it is then recorded both in the selected model and as a child of the panel element's dyes
 * element. loadPanel rebuilds the selected list from those stored elements, so the panel element
 * is what persists between visits.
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
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import mibeLix.actions.PWizardCommand;
import mibeLix.actions.PanelWizardActionManager;

/**
 * A Page that holds two list models: available entries keep their emission suffix, while selected
 * entries are stored as bare dye names.
 */
public class Page4_Dye extends Page {
    private static final long serialVersionUID = 1L;
    private static final String DYESTRING = "<html>Select any chemical dyes (e.g. viability dyes), fluorescent proteins<br/>or unconjugated fluorochromes needed for the panel.<br/><h3>Selections will be automatically placed into their optimal detection channel based on <br>the current instrument configuration.<br/><br/>If there are none being used in the panel, just hit \"Next\".</h3></html>";
    private static final String QUESTION_LABEL = "Dye Panel Explanation";
	private static final String QUESTION_TEXT1 = 	"<HTML>Pane 4 provides the most frequently used fluorescent proteins, chemical dyes and unconjugated fluorochromes." +
									"<br><br>The list provided is restricted to the specified instrument configuration.  Hence, if you do not see a specific" +
									"<br>fluorescent dye, protein or stain, it is likely that it is not optimal for your specified instrument." +
									"<br><br>Spectral Viewers are available here:</HTML>";
	private static final String QUESTION_TEXT2 = "In the event that you would like to use a fluorescent dye, protein or stain not optimal for the specified instrument configuration or you";
	private static final String QUESTION_TEXT3 = "would like to manually assign one not found in the provided list, click ";
	private static final String QUESTION_TEXT4 = "close that detection channel and refine the potential fluorochrome conjugate options provide in the results of pane 7).";
	private static final String QUESTION_TEXT5 = "<HTML>If there is something missing from the list and you want it added to the database, please let us know and we'll update the database immediately.</HTML>";
	
	/**
	 * Labels for the two radio buttons that switch the left list between the
	 * configuration-filtered dyes and all dyes.
	 */
	private static final String SPECIFIC_TEXT = "Specific for instrument configuration";
	private static final String ALL_TEXT = "Show All";
	
	/**
	 * Available dyes as "name(emission)" strings, single-selection, rebuilt by loadDyeList
	 * whenever the filter changes or the page loads.
	 */
	JList dyeList;
    JList selectedDyeList;
    /**
     * Type-ahead field; its key listener moves the dyeList selection to the first entry that
     * starts with the typed text.
     */
    JTextField autoText = new JTextField();

    /**
     * Lays the page out top to bottom in the order of the addComponent calls. Neither list is
     * filled here, because setSelected on the radio button does not fire its ActionListener, so
     * loadPanel's loadDyeList(false) provides the first contents.
     */
    Page4_Dye(String key, String name, PanelWizard wiz) {
        super(key, name, wiz);
       
        //LINE1: Description of panel 
        addLine(DYESTRING, PanelWizard.TEXT_FONT, PanelWizard.LARGE_TEXT_SIZE, Font.BOLD, "LEFT");
        addComponent(Box.createVerticalStrut(5));
        //Line 1.1: Add Button for missing selection option
        JButton missing = new JButton("Missing an option?");
        // Uses the same MISSING key as the button in showQuestionDialog, but passes no owning
        // page.
        missing.addMouseListener(new Page.linkListener("MISSING", null));
        HBox missingBox = new HBox(false, false, new Component[] {missing, Box.createHorizontalGlue()});
        addComponent(missingBox);
        addComponent(Box.createVerticalStrut(5));
        
        //Lines 2+: List of available dyes and a list of the selected dyes
        dyeList = new JList(new DefaultListModel());
        dyeList.setCellRenderer(new DyeListCellRenderer());
        
        // A double-click fires the same ADDDYE action the Add button is built from, so all three
        // ways of adding follow one path.
        dyeList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    getPanelWizard().getActionManager().get(PWizardCommand.ADDDYE).actionPerformed(
                            new ActionEvent(e.getSource(), 0, PWizardCommand.ADDDYE.getActionCommand()));
                }
            }
        });
        dyeList.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
				// Enter arrives in keyTyped as a char. In keyTyped the key code is normally
				// undefined, so the char test is the one that matches.
				char enter = (char) KeyEvent.VK_ENTER;
				if (e.getKeyChar() == enter || e.getKeyCode() == KeyEvent.VK_ENTER) {
					//add the current item from the dyeList to the selected dyes
					getPanelWizard().getActionManager().get(PWizardCommand.ADDDYE).actionPerformed(
                            new ActionEvent(e.getSource(), 0, PWizardCommand.ADDDYE.getActionCommand()));
				}
				
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}
        	
        });
        // Single selection matches addDyeAction, which reads only getSelectedValue.
        dyeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
       
        selectedDyeList = new JList(new DefaultListModel());
        getSelectedDyeList().addKeyListener(new KeyListener() {
/**
 * Remove ListElement if backspace or delete is hit
 */
			@Override
			public void keyTyped(KeyEvent e) {
				// Backspace and Delete each type a char of their own key code (key typed events
				// carry no key code).
				char backspace = (char) KeyEvent.VK_BACK_SPACE;
				if (e.getKeyChar() == backspace || e.getKeyChar() == KeyEvent.VK_DELETE) {
					//remove the selected items from the selected dyes
					getPanelWizard().getActionManager().get(PWizardCommand.REMOVEDYE).actionPerformed(
                            new ActionEvent(e.getSource(), 0, PWizardCommand.REMOVEDYE.getActionCommand()));
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}      	
        });
        getSelectedDyeList().setCellRenderer(new DyeListCellRenderer());

        PanelWizardActionManager am = getPanelWizard().getActionManager();

        FJButton addButton = new FJButton(am.get(PWizardCommand.ADDDYE));
        FJButton removeButton = new FJButton(am.get(PWizardCommand.REMOVEDYE));

        JPanel leftPanel = new JPanel(new BorderLayout());
        JPanel leftPanel2 = new JPanel(new BorderLayout());
        leftPanel.add(new JLabel("Dye List:"), BorderLayout.NORTH);
        // keyReleased runs after the field's text has changed, so getText already includes the new
        // key. Matching ignores case. An empty field matches index 0 of any non-empty list.
        autoText.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				JTextField tf = (JTextField) e.getSource();
				String inputText = tf.getText();
				inputText = inputText.toUpperCase();
				for (int i = 0; i < getDyeModel().getSize(); i++) {
					String  listItem = (String) getDyeModel().getElementAt(i);
					listItem = listItem.toUpperCase();
					if (listItem.startsWith(inputText)) {
						dyeList.setSelectedIndex(i);
						// Scrolls ahead so the match is followed by the rows after it. For
						// example, a match at index 3 in a 40-entry list scrolls to make index 21
						// visible. In a 10-entry list, 21 is out of range, so index 3 itself is
						// made visible.
						int place = i + 18;
						if (place < dyeList.getModel().getSize() ) {
							dyeList.ensureIndexIsVisible(place);
						} else {
							dyeList.ensureIndexIsVisible(i);
						}
						// Stops at the first match so the earliest entry in list order wins.
						break;
					}
				}
			} 
			 
        });
        leftPanel2.add(autoText, BorderLayout.NORTH);
        leftPanel2.add(new JScrollPane(dyeList), BorderLayout.CENTER);
        leftPanel2.add(addButton, BorderLayout.SOUTH);
        leftPanel.add(leftPanel2, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(new JLabel("Selected Dyes:"), BorderLayout.NORTH);
        rightPanel.add(new JScrollPane(selectedDyeList), BorderLayout.CENTER);
        rightPanel.add(removeButton, BorderLayout.SOUTH);
        // Each half is fixed at 350 by 380. The 350 width also matches the highlight strip painted
        // in DyeListLabel.
        leftPanel.setPreferredSize(new Dimension(350,380));
        rightPanel.setPreferredSize(new Dimension(350,380));
        leftPanel.setMaximumSize(new Dimension(350,380));
        rightPanel.setMaximumSize(new Dimension(350,380));
        HBox hLine2 = new HBox(false, false, new Component[] {leftPanel, rightPanel});
        hLine2.setPreferredSize(new Dimension(750,380));
        addComponent(hLine2);
        //Add radio button for showing all the available dyes
        ButtonGroup bg = new ButtonGroup();
        JRadioButton some = new JRadioButton(SPECIFIC_TEXT);
        // Each click clears and refills the left list, so any selection in it is lost. The
        // selected list is not touched.
        some.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				//load only the dyes fitting the instrument configuration
				loadDyeList(false);
				System.out.println(getDyeModel().getSize());
			}  	
        });
        HBox b1 = new HBox(false,false,new Component[] {some, Box.createHorizontalGlue()});
        JRadioButton all = new JRadioButton(ALL_TEXT);
        all.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				loadDyeList(true);
				System.out.println(getDyeModel().getSize());
			} 	
        });
        HBox b2 = new HBox(false,false,new Component[] {all, Box.createHorizontalGlue()});
        bg.add(some);
        bg.add(all);
        some.setSelected(true);
        addComponent(Box.createVerticalStrut(5));
        addComponent(b1);
        addComponent(b2);
    }
   
    /**
     * The cast holds because both lists are built with a DefaultListModel in the constructor.
     */
    public DefaultListModel getSelectedDyeModel() {
        return (DefaultListModel) selectedDyeList.getModel();
    }

    private DefaultListModel getDyeModel() {
        return (DefaultListModel) dyeList.getModel();
    }
    public JList getDyeList() {
        return dyeList;
    }

    public JList getSelectedDyeList() {
        return selectedDyeList;
    }
    
    /**
     * Builds the display strings in getChromeDefList order, skipping duplicates because several
     * lasers or detectors can qualify the same dye. For example, a dye with an E20 range of 400 to
     * 420 and emission 520 is kept when a 405 laser exists and some detector on a laser of
     * frequency 405 accepts 520.
     */
    private List<String> getAvailableDyes(boolean all) {
    	List<String> dList = new ArrayList<>();
    	for (ChromeDef def : getChromeDefList()) {
    		if (def.isDye()) {
    			String s = def.getName() + "(" + def.getEmission()+")";
    			if (all) {
    				if (!dList.contains(s)) {
    					dList.add(s);
    				}
    				
    			} else {
    				//check against configuration
    				for (LaserDef laser : getPanelElement().getLaserList()) {
    					 // The laser must fall inside the dye's E20 range, with both ends
    					 // inclusive.
    					 if (laser.getFreq() >= def.getE20().getMin() && laser.getFreq() <= def.getE20().getMax()) {
    						 for (DetectorDef d : getPanelElement().getDetectorList()) {
    								// Detectors are matched to the laser by equal frequency, not
    								// by object identity.
    								if (d.getLaser().getFreq() == laser.getFreq() && d.fitsDetector(def.getEmission())) {
    									if (!dList.contains(s)) {
    				    					dList.add(s);
    				    				}
    								}
    						}
    					}
    				}
    				
    			}
    			
    		}
    	}  	
    	return dList;
    }

    /**
     * Sends a button's click to ADDDYE or REMOVEDYE based on its exact text. Any other text does
     * nothing.
     */
    class PanelListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JButton cb = (JButton) e.getSource();
            String name = cb.getText();

            if ("Add".equals(name)) {
                getPanelWizard().getActionManager().get(PWizardCommand.ADDDYE).actionPerformed(
                        new ActionEvent(e.getSource(), 0, PWizardCommand.ADDDYE.getActionCommand()));
            } else if ("Remove".equals(name)) {
                getPanelWizard().getActionManager().get(PWizardCommand.REMOVEDYE).actionPerformed(
                        new ActionEvent(e.getSource(), 0, PWizardCommand.REMOVEDYE.getActionCommand()));
            }
        }
    }

    /**
     * Looks up the colour from the name before the first "(", but displays the full string. Each
     * call returns a new label.
     */
    class DyeListCellRenderer implements ListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        	String s = (String) value;
        	String dyeName = (String) value;
        	if (s.contains("(")) {
        		dyeName = s.substring(0,s.indexOf("("));
        	}
        	Color c = getDyeColor(dyeName);
        	JLabel jp = new DyeListLabel(s,c,isSelected);
        	jp.setForeground(Color.WHITE);
	        return jp;
        }
    }
    /**
     * Custom JLabel to do Cell Renderer
     *
     */
    class DyeListLabel extends JLabel {
    	private static final long serialVersionUID = 1L;
    	String dye;
    	Color dyeColor;
    	boolean isSelected;
    	
    	public DyeListLabel(String t, Color c, boolean s) {
    		super(t);
    		dye = t;
    		dyeColor = c;
    		isSelected = s;
    	}
    	@Override
    	 public void paint(Graphics g) {
    		// The custom drawing comes after super.paint so it sits on top of the label's own
    		// rendering. The renderer sets that rendering's foreground to white.
    		super.paint(g);
    		if (isSelected) {
    			g.setColor(Color.lightGray);
    			g.fillRect(0, 0, 350,15);
    		}
    		g.setColor(dyeColor);
    		g.fillRect(0, 0, 15, 15);
    		g.setColor(Color.black);
    		// The text is drawn at x 20 so it starts to the right of the 15-pixel swatch, with its
    		// baseline at 12 inside the 15-pixel row.
    		g.drawString(dye, 20, 12);
    		
    	}
    	
    }
    /**
     * Remove Selected Dye from List using backspace or delete
     */
    public void removeDyeAction() {
    	Object[] rows = getSelectedDyeList().getSelectedValues();
    	 if (rows != null) { 
             for (int i = rows.length - 1; i >= 0; i--) {
                 String dye = (String) rows[i];
                 getSelectedDyeModel().removeElement(dye);
                 removeChannel(dye,null,"DYE");
                 for (SElement inDye : getPanelElement().getDyeElements()) {
                     String dyestring = inDye.getString(PanelElementStructure.DYE_VALUE_ATTRIBUTE.getElementTag());
                     if (dyestring.equals(dye)) {
                         getPanelElement().getDyesElement().remove(inDye);
                     }
                 }
             }
         }
    }
    /**
     * Add Selected Dye from List using Add Button
     */
    public void addDyeAction() {
    	 String newDye = (String) getDyeList().getSelectedValue();
    	 if (newDye == null) {
    		 return;
    	 }
    	 if (newDye.contains("(")) {
    		 newDye = newDye.substring(0,newDye.indexOf("("));

    	 }
         if (!getSelectedDyeModel().contains(newDye)) {
             ChromeDef def = getMatchingDyeDef(newDye);
             if (def != null) {
                 // fillChannel decides whether the dye gets a detection channel, and only a return
                 // of 1 commits it to the selected model and the panel element. Any other result
                 // leaves both unchanged.
                 int state = fillChannel(def, newDye, null, "DYE", "", "", "", "", "","", true, null);
                 if (state == 1) {
                     getSelectedDyeModel().addElement(newDye);
                     SElement dye = new SElement(PanelElementStructure.DYE_ELEMENT.getElementTag());
                     dye.setString(PanelElementStructure.DYE_VALUE_ATTRIBUTE.getElementTag(), newDye);
                     getPanelElement().getDyesElement().addContent(dye);
                 }
             }
         }
         // The available-list selection is cleared on every path except the early return when
         // nothing was selected.
         getDyeList().clearSelection();
    }
    
    /**
     * Returns the first dye definition whose name matches exactly, or null when none does.
     */
    private ChromeDef getMatchingDyeDef(String newDye) {
        for (ChromeDef dye : getChromeDefList()) {
            if (dye.isDye() && dye.getName().equals(newDye)) {
                return dye;
            }
        }
        return null;
    }

    /**
     * Appends a name to the selected model without adding a panel element, because loadPanel
     * replays names that are already stored there.
     */
    private void updateDyes(String s) {
        getSelectedDyeModel().addElement(s);
        getDyeList().clearSelection();
        getSelectedDyeList().revalidate();

    }

    /**
     * The swatch colour comes from the dye's excitation value, not its emission. It returns null
     * when no dye definition has this name.
     */
    private Color getDyeColor(String name) {
    	for (ChromeDef dye : getChromeDefList()) {
            if (dye.isDye() && name.equals(dye.getName())) {
               return VisibleSpectrumPanel.getEmissionWavelengthColor(dye.getExcitation(), 200);
            }
        }
       return null;
    }
    /**
     * Loads the Dye JList based on the instrument construction.
     * Unless all dyes are requested, those Elements that are not available are not added to the list.
     */
    private void loadDyeList(boolean all) {
    	// Clearing first means the model holds only the entries from this call, whichever filter
    	// is chosen.
    	getDyeModel().removeAllElements();
    	
    	List<String> dList = getAvailableDyes(all);
       for (String d : dList) {
    	   if (!getDyeModel().contains(d)) {
               getDyeModel().addElement(d);
           }
       }
       getDyeList().revalidate();
    }

    @Override
    public void loadPanel() {
    	if (skipLoad()) {
    		return;
    	}
    	getGlassPanel().add(getLogBox());
        loadDyeList(false);
        
        // The model is emptied before the replay so that loading the page again does not duplicate
        // entries.
        getSelectedDyeModel().removeAllElements();
         for (SElement dye : getPanelElement().getDyeElements()) {
                String name = dye.getString(PanelElementStructure.DYE_VALUE_ATTRIBUTE.getElementTag());
                    updateDyes(name);
         	}
      	autoText.setText("");
    }

    @Override
    public void savePanel() {
    }

    @Override
    protected String validateContents(Component source, Object event) {
    	if (getRootPane() != null) {
    		ImageIcon im = Page.getIcon("panelwizard/dyes", "png");
    		getGlassLabel().setIcon(im);
            getRootPane().setGlassPane(getGlassPanel());
            getGlassPanel().setVisible(true);
            getRootPane().repaint();
    	}
        return null;
    }

    @Override
    public void showQuestionDialog() {
    	questionDialog = new JDialog(getFrame(), QUESTION_LABEL, true);
		JLabel l = new JLabel();
		Box v = Box.createVerticalBox();
		v.add(Box.createVerticalStrut(20));
		l.setText(QUESTION_TEXT1);
		HBox hor1 = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), l,Box.createHorizontalStrut(20) });
		JLabel link = new JLabel("<HTML><a href= \"http://www.bdbiosciences.com/external_files/media/spectrumviewer/index.jsp\">BD Spectral Viewer</a></HTML>");
		link.addMouseListener(new linkListener("http://www.bdbiosciences.com/external_files/media/spectrumviewer/index.jsp",this));
		HBox hor2 = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), link,Box.createHorizontalStrut(20) });
		JLabel link2 = new JLabel("<HTML><a href= \"http://www.invitrogen.com/site/us/en/home/support/Research-Tools/Fluorescence-SpectraViewer.html\">Molecular Probes (Invitrogen/Life Technologies) Spectral Viewer</a></HTML>");
		link2.addMouseListener(new linkListener("http://www.invitrogen.com/site/us/en/home/support/Research-Tools/Fluorescence-SpectraViewer.html",this));
		HBox hor3 = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), link2,Box.createHorizontalStrut(20)});
		JLabel link2a = new JLabel("<HTML><a href= \"http://www.biolegend.com/spectraanalyzer\">Biolegend Spectra Analyzer</a></HTML>");
		link2a.addMouseListener(new linkListener("http://www.biolegend.com/spectraanalyzer",this));
		HBox hor3a = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), link2a,Box.createHorizontalStrut(20) });
		JLabel link2b = new JLabel("<HTML><a href= \"http://us.ebioscience.com/resources/fluorplan-spectra-viewer.htm\">ebioscience Spectra Viewer</a></HTML>");
		link2b.addMouseListener(new linkListener("http://us.ebioscience.com/resources/fluorplan-spectra-viewer.htm",this));
		HBox hor3b = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), link2b,Box.createHorizontalStrut(20) });
		JLabel l2 = new JLabel(QUESTION_TEXT2);
		JLabel l3 = new JLabel(QUESTION_TEXT3);
		JLabel link3 = new JLabel("<HTML><font color=\"#FF800D\"><a href= \"\">here</a></font> to manually specify the detection channel (Manual assignment will</HTML>");
		JLabel l3a = new JLabel(QUESTION_TEXT4);
		// The CUSTOM key goes with the text about manually assigning a detection channel.
		link3.addMouseListener(new linkListener("CUSTOM", this));
		JLabel l4 = new JLabel(QUESTION_TEXT5);
		HBox hor4 = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), l2, Box.createHorizontalStrut(20)});
		HBox hor4a = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), l3,link3,Box.createHorizontalGlue() });
		HBox hor4b = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), l3a,Box.createHorizontalGlue() });
		HBox hor5 = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), l4, Box.createHorizontalStrut(20)});
		v.add(hor1);
		v.add(Box.createVerticalStrut(20));
		v.add(hor2);
		v.add(Box.createVerticalStrut(20));
		v.add(hor3);
		v.add(Box.createVerticalStrut(20));
		v.add(hor3a);
		v.add(Box.createVerticalStrut(20));
		v.add(hor3b);
		v.add(Box.createVerticalStrut(20));
		v.add(hor4);
		v.add(hor4a);
		v.add(hor4b);
		v.add(Box.createVerticalStrut(20));
		v.add(hor5);
		v.add(Box.createVerticalStrut(20));
		JButton missing = new JButton("Missing an option?");
		missing.addMouseListener(new linkListener("MISSING", this));
		HBox missingBox = new HBox(false, false, new Component[] { Box.createHorizontalStrut(20), missing,Box.createHorizontalGlue()});
		v.add(missingBox);
		v.add(Box.createVerticalStrut(20));
		questionDialog.add(v);
		questionDialog.setResizable(false);
		questionDialog.setLocationRelativeTo(this);
		questionDialog.setAlwaysOnTop(true);
		questionDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack runs before positioning so the dialog's final size is known when it is centred. The
		// last setLocationRelativeTo, against the frame, is the one that takes effect.
		questionDialog.pack();
		questionDialog.setLocationRelativeTo(getFrame());
		questionDialog.setVisible(true);
    }

}
