/*
 * One cytometer choice in the cytometer list. It stores the vendor, model, id, link and full name
 * given at construction. A click passes them to the cytometer page and then calls dump on the
 * wizard, and addExtraInfo finds the text of the selected button in the list.
 */
package mibeLix.actions;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;

import mibeLix.PanelWizard;

public class PWizardCytometerSelectedAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	// the cytometer information
	private String vendor;
    private String model;
    private String cytoID;
    private String link;
    private String name;

    /**
     * The button shows the model as its name and the full name n as its tooltip.
     */
    public PWizardCytometerSelectedAction(PWizardCommand cmd, PanelWizard wiz, String v, String m, String id, String l, String n) {
        super (cmd, wiz);
        setName(m);
        setTip(n);
        vendor=v;
        model=m;
        cytoID=id;
        link=l;
        name=n;
    }

    // getters
    public String getVendor() {
    		return vendor;
    }
    public String getModel() {
    		return model;
    }
    public String getCytoID() {
    		return cytoID;
    }
    public String getLink() {
    		return link;
    }
    public String getName() {
    		return name;
    }

    // action for the cytometer being selected
    public void doAction(ActionEvent e) {
        fWiz.getCytometerPage().selectCytometerAction(vendor, model, cytoID, link, name);
        // dump runs after the page has recorded the selection.
        fWiz.dump();
    }

    // returns the text of the selected cytometer button
    public String addExtraInfo() {
        // The list's getSelection returns the ButtonModel of the selected button, or null when
        // none is selected. The loop finds the button whose model is that same object and returns
        // its text. If none matches, the result is null.
        if(fWiz.getCytometerPage().getCytometerList().getSelection()!=null) {
            Enumeration<AbstractButton> e = fWiz.getCytometerPage().getCytometerList().getElements();
            JRadioButton b;
            while(e.hasMoreElements()) {
                b=(JRadioButton) e.nextElement();
                if(b.getModel()==fWiz.getCytometerPage().getCytometerList().getSelection()) {
                    return b.getText();
                }
            }
        }
        return null;
    }

}
