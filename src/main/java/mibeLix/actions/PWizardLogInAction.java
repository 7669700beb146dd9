/*
 * Submit button of the login dialog. It keeps the email and password fields and the dialog, passed
 * in at construction. A click checks that both fields are filled, hashes the trimmed password with
 * MD5 and passes the hash, email, dialog, wizard and current page to PWizardQuery.getAccountInfo.
 * Any exception on that path shows a connection-error message.
 */
package mibeLix.actions;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import mibeLix.PWizardQuery;
import mibeLix.Page;
import mibeLix.PanelWizard;

public class PWizardLogInAction extends PWizardAction {

	private static final long serialVersionUID = 1L;
	private TextField email;
    private TextField password;
    private JDialog login;
    private static final String BADCONNECTIONTEXT = "Could Not Connect to the Panelhub database";
    private static final String BADCONNECTIONLABEL = "Bad Connection";
    private static final String EMPTYFEILDTEXT = "Both fileds must be filled in.";
    private static final String EMPTYFEILDLABEL = "Empty Field";

    public PWizardLogInAction(PWizardCommand cmd, PanelWizard wiz, TextField user, TextField pass, JDialog log) {
        super(cmd, wiz);
        setName("submit");
        // need to feed in the textfields and the login so they can be manipulated later
        email = user;
        password = pass;
        login = log;
    }
    
    // Do this when clicked
    public void doAction(ActionEvent e) {
        // The current wizard step must map to a page. If it does not, the click does nothing,
        // because the messages below need that page's main box.
        Page p = fWiz.getPageByID(fWiz.getWizard().getCurrentStep());
        if(p!=null) {
            // The check uses the untrimmed text, so a field of only spaces passes it. The values
            // are trimmed afterwards.
            if(!"".equals(email.getText()) && !"".equals(password.getText())) {
                try{
                    // prepare the password by md5 hashing it and taking out the extra characters
                    String typedPassword=password.getText().trim();
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] passwordBytes = typedPassword.getBytes("UTF-8");
                    md.update(passwordBytes, 0, passwordBytes.length);
                    // Signum 1 makes the digest a non-negative number whatever its first byte is.
                    BigInteger digest = new BigInteger(1, md.digest());
                    // %032X zero-pads to 32 hex digits, so a digest with leading zero bytes keeps
                    // its full length. The result is then made lowercase.
                    String md5hash = String.format("%1$032X", digest).toLowerCase();
                    // use an auxilliary function to call the function that gets the user's data
                    String typedEmail=email.getText().trim();
                    PWizardQuery.getAccountInfo(md5hash, typedEmail, login, fWiz, p);
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(p.getMainBox(),
                            BADCONNECTIONTEXT,
                            BADCONNECTIONLABEL,
                            JOptionPane.PLAIN_MESSAGE);
                    if(PanelWizard.isDEBUG_MODE()) e1.printStackTrace();
                }
            } else {
                JOptionPane.showMessageDialog(p.getMainBox(),
                        EMPTYFEILDTEXT,
                        EMPTYFEILDLABEL,
                        JOptionPane.PLAIN_MESSAGE);
            }
        }
    }
}
