package mibeLix.actions;

import com.treestar.lib.xml.XMLUtil;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import mibeLix.PanelElement;
import mibeLix.PanelWizard;

/* *
 * Action handler for the edit saved panel button, which loads a panel from a file
 * 
 */
public class PWizardEditSavedPanelAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private static final String FILETYPELABEL = "PanelWizard File";
	private static final String TOOLTIP="Load a saved panel from file. Additional user submitted panels are available at panelhub.example";
	private static final String BUTTONLABEL = "Edit Saved Panel";

	public PWizardEditSavedPanelAction(PWizardCommand cmd, PanelWizard wiz) {
        super (cmd, wiz);
        setTip(TOOLTIP);
        setName(BUTTONLABEL);
    }

    // Do this when the action is clicked
    public void doAction(ActionEvent e) {
    		JFileChooser fc = new JFileChooser();
    		// Only files ending in .wiz are offered; the extension check ignores case, and
    		// directories stay browsable.
    		FileFilter filter = new FileNameExtensionFilter(FILETYPELABEL, "wiz");
    		// set the file chooser parameters 
    		fc.setFileFilter(filter);
    		// Cancel or an error returns a different value, and nothing is loaded.
    		int returnVal = fc.showOpenDialog(fWiz.getWelcomePage().getParent());
    		if(returnVal==JFileChooser.APPROVE_OPTION) {
    			// get the file, then get the element for the data
    			File panelFile=fc.getSelectedFile();
    			PanelElement elem = new PanelElement(new XMLUtil().fileToElement(panelFile));
    			// load the saved panel and clear the cytometer selection
    			if(elem!=null) {
    				fWiz.getWelcomePage().loadSavedFile(elem);
    				fWiz.getCytometerPage().getCytometerList().clearSelection();
    			}
        }
    }
}
