/*
 * Gives the wizard pages access to two remote databases over HTTP. Each read builds a SQL string
 * and posts it, together with the key, to a URL chosen by PanelWizard's test and local switches.
 * The reply is parsed as lines of "|"-separated columns. Account, lab inventory, cart and
 * user-upload data live behind the FLUORISH_DB selector, and catalog data behind PANEL_WIZARD_DB;
 * every write goes through insertQuery to the FluorishDB URLs. Results are pushed into page
 * objects or into PanelWizard's static account map and panel element. getAccountInfo fills that
 * account map, and later calls read "userID", "email" and "password" from it.
 */
package mibeLix;

import com.treestar.lib.parsing.ParseUtil;
import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PWizardQuery {

    /**
     * Database selector for selectQuery that picks the FluorishDB URL set, which is also what any
     * unrecognised selector gets.
     */
    private static final String FLUORISH_DB = "Fluorish";
    /**
     * Sent as the "key" form field next to the query in every request made by selectQuery and
     * insertQuery.
     */
    private static final String key = "YOUR_API_KEY";
    /**
     * Database selector that makes selectQuery use the MibeLixDB URL set instead.
     */
    private static final String PANEL_WIZARD_DB = "Panel Wizard";
    private static final String BADLOGINTEXT = "<HTML>The password or user name is invalid or there is no record of this account.<br>Please click the link below to create an account if you do not already have one.</HTML>";
    private static final String BADLOGINLABEL = "No Existing Account";
    private static final String LOGINSUCCESSTEXT = "You have successfully logged in";
    private static final String LOGINSUCCESSLABEL = "Login Successful";
    private static final String DB_CYTOS_ERROR = "There was a problem retrieving the Fluorish Cytometer list from the database. Please try again later.";
    public static final String DB_CONNECTION_ERROR = "There was a problem retrieving the Cytometer list from the database. Please try again later.";
    private static final String DB_FIXED_ERROR = "There was a problem retrieving Information from the database. Please try again later.";
    private static final String SHARINGLABEL = "Panel Visibility";
    private static final String SHARINGTEXT = "Please choose the scope of visibility for your panel.";
    private static final String CORELABEL = "Managed Cores";
    public static final String DB_XML_ERROR = "There was a problem retrieving the Default Configuration from the database. Please try again later.";
    private static final String CORETEXT = "Please choose the core that you would like to associate with this cytometer.";

    /**
     * Doubles each backslash and each single quote so the value can sit inside a single-quoted SQL
     * literal; for example O'Brien becomes O''Brien. String.valueOf turns a null argument into the
     * text "null" instead of throwing.
     */
    private static String escapeLiteral(String value) {
	return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Posts query as a form-encoded body and returns a reader over the UTF-8 reply, which the
     * caller must close. Callers treat each reply line as one result row with columns separated by
     * "|". Failures are rethrown after the optional debug trace, so each reading method decides
     * for itself whether to swallow them.
     */
    private static BufferedReader selectQuery(String query, String DB) throws IOException {
	try {
	    // Construct data
	    String testDB = FluorishDB.FLUORISH_TEST_DB_URL.getDBValue();
	    // The FluorishDB URLs are loaded before the selector check, so a DB value matching neither
	    // selector still ends up with a complete URL set.
	    String regularDB = FluorishDB.FLUORISH_DB_URL.getDBValue();
	    String localDB = FluorishDB.LOCAL_FLUORISH_DB_URL.getDBValue();
	    if (FLUORISH_DB.equals(DB)) {
		testDB = FluorishDB.FLUORISH_TEST_DB_URL.getDBValue();
		regularDB = FluorishDB.FLUORISH_DB_URL.getDBValue();
		localDB = FluorishDB.LOCAL_FLUORISH_DB_URL.getDBValue();
	    } else if (PANEL_WIZARD_DB.equals(DB)) {
		testDB = MibeLixDB.TEST_DB_URL.getDBValue();
		regularDB = MibeLixDB.DB_URL.getDBValue();
		localDB = MibeLixDB.LOCAL_DB_URL.getDBValue();
	    }

	    // Names and values are URL-encoded, so the body is plain ASCII and the writer's
	    // platform-default charset cannot change it.
	    String data = URLEncoder.encode("query", "UTF-8") + "="
		    + URLEncoder.encode(query, "UTF-8");
	    data += "&" + URLEncoder.encode("key", "UTF-8") + "="
		    + URLEncoder.encode(key, "UTF-8");

	    // Send data
	    URL url;
	    // The test switch chooses between the test and regular URL; the local URL is only a
	    // fallback for when opening the output stream fails.
	    if (PanelWizard.useTestDB()) {
		url = new URL(testDB);
	    } else {
		url = new URL(regularDB);
	    }
	    URLConnection con = url.openConnection();
	    con.setDoOutput(true);
	    con.setDoInput(true);

	    OutputStreamWriter out = null;
	    // Opening the output stream is where an unreachable server first shows up. With useLocal
	    // on, the request is retried once against the local URL, and a failure there goes to the
	    // outer catch; otherwise the user sees DB_FIXED_ERROR and the exception is rethrown.
	    try {
		out = new OutputStreamWriter(con.getOutputStream());
	    } catch (IOException d) {
		if (PanelWizard.useLocal()) {
		    url = new URL(localDB);
		    con = url.openConnection();
		    con.setDoOutput(true);
		    out = new OutputStreamWriter(con.getOutputStream());
		} else {
		    JOptionPane.showMessageDialog(null,
			    DB_FIXED_ERROR);
		    throw d;
		}
	    }
	    out.write(data);
	    out.flush();
	    // Closing the writer completes the request body before getInputStream asks for the reply.
	    out.close();

	    // Get the response
	    return new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	} catch (IOException e) {
	    if (PanelWizard.isDEBUG_MODE()) {
		e.printStackTrace();
	    }
	    throw e;
	}
    }

    /**
     * Write path for INSERT and UPDATE statements. Unlike selectQuery, it always targets the
     * FluorishDB URLs and never throws. A refused connection without local fallback shows
     * DB_FIXED_ERROR and returns, and any other exception is only printed, so callers get no
     * result either way.
     */
    private static void insertQuery(String query) {
	try {

	    String data = URLEncoder.encode("query", "UTF-8") + "="
		    + URLEncoder.encode(query, "UTF-8");
	    data += "&" + URLEncoder.encode("key", "UTF-8") + "="
		    + URLEncoder.encode(key, "UTF-8");

	    // Send data
	    URL url;
	    if (PanelWizard.useTestDB()) {
		url = new URL(FluorishDB.FLUORISH_TEST_DB_URL.getDBValue());
	    } else {
		url = new URL(FluorishDB.FLUORISH_DB_URL.getDBValue());
	    }
	    URLConnection con = url.openConnection();
	    con.setDoOutput(true);
	    con.setDoInput(true);

	    OutputStreamWriter out = null;
	    try {
		out = new OutputStreamWriter(con.getOutputStream());
	    } catch (IOException d) {
		if (PanelWizard.useLocal()) {
		    url = new URL(FluorishDB.LOCAL_FLUORISH_DB_URL.getDBValue());
		    con = url.openConnection();
		    con.setDoOutput(true);
		    out = new OutputStreamWriter(con.getOutputStream());
		} else {
		    JOptionPane.showMessageDialog(null,
			    DB_FIXED_ERROR);
		    return;
		}
	    }
	    out.write(data);
	    out.flush();
	    out.close();

	    // Get the response
	    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
	    // For an HTTP connection the buffered request is only sent once the input stream is
	    // requested, so the reader is opened and then closed unread.
	    in.close();

	    return;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Returns true when a request for the whole reference table gets through selectQuery without
     * an exception; the reply itself is not examined.
     */
    public static boolean testDBConnection() {
	try {

	    String query = "SELECT * FROM " + MibeLixDB.REFERENCE_TABLE.getDBValue();

	    selectQuery(query,PANEL_WIZARD_DB);

	    return true;
	} catch (Exception d) {
	    return false;
	}
    }

    /**
     * Treats the client as expired unless the reference row of type 'beta' holds exactly
     * PanelWizard.getVersion(). No row, a different first line, or any error all give true. For
     * example, a reply line "2.1" against version "2.0" returns true.
     */
    public static boolean isExpired() {
	try {

	    String query = "SELECT "
		    + MibeLixDB.REFERENCE_VALUE.getDBValue()
		    + " FROM " + MibeLixDB.REFERENCE_TABLE.getDBValue()
		    + " WHERE " + MibeLixDB.REFERENCE_TYPE.getDBValue()
		    + " = 'beta'";
	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);
	    String inputLine;
	    if ((inputLine = in.readLine()) == null){
		return true;
	    }
	    
	    if(!PanelWizard.getVersion().equals(inputLine))
		return true;
	    
	    return false;
	} catch (Exception d) {
	    d.printStackTrace();
	    return true;
	}
    }

    /**
     * Logs in by fetching the account row for email and comparing its stored hash with md5hash,
     * which the caller must already have computed. On a match it fills PanelWizard's account map
     * and saves the same values into the panel element. It then closes login, reloads the
     * cytometer tabs and reports success; otherwise only the bad-login dialog appears. Request
     * errors propagate to the caller.
     */
    public static void getAccountInfo(String md5hash, String email,
	    JDialog login, PanelWizard fWiz, Page p)
	    throws Exception {

	// quotes and backslashes in the typed e-mail are escaped so they cannot end the SQL literal
	String query = "SELECT " + "a."
		+ FluorishDB.USER_PASSWORD_COLUMN.getDBValue() + ", " + "a."
		+ FluorishDB.USER_USERID_COLUMN.getDBValue() + ", " + "a."
		+ FluorishDB.USER_STATUS_COLUMN.getDBValue() + ", " + " \na."
		+ FluorishDB.USER_EMAIL_COLUMN.getDBValue() + ", " + "b."
		+ FluorishDB.INSTITUTION_INSTITUTIONID_COLUMN.getDBValue() + ", "
		+ "b." + FluorishDB.INSTITUTION_LONGNAME_COLUMN.getDBValue()
		+ ", " + "a." + FluorishDB.USER_FIRSTNAME_COLUMN.getDBValue()
		+ ", " + "a." + FluorishDB.USER_LASTNAME_COLUMN.getDBValue() + " \nFROM " + FluorishDB.USERS_TABLE.getDBValue() + " a, " + FluorishDB.INSTITUTIONS_TABLE.getDBValue() + " b"
		+ " \nWHERE a." + FluorishDB.USER_EMAIL_COLUMN.getDBValue() + " ="
		+ " '" + escapeLiteral(email) + "'" + " \nAND a."
		+ FluorishDB.USER_INSTITUTIONID_COLUMN.getDBValue() + " ="
		+ " b." + FluorishDB.INSTITUTION_INSTITUTIONID_COLUMN.getDBValue();

	BufferedReader in = selectQuery(query,FLUORISH_DB);

	String inputLine;
	String storedHash = "";
	String userID = "";
	String status = "";
	String institutionID = "";
	String institution = "";
	String firstname = "";
	String lastname = "";
	// Only the first reply line is used. Its eight fields follow the SELECT order: hash, user id,
	// status, email, institution id, institution name, first name, last name. With no line, every
	// field keeps its empty default.
	if ((inputLine = in.readLine()) != null) {
	    String[] results = inputLine.split("\\|");

	    if (results[0] != null) {
		storedHash = results[0];
	    }
	    if (results[1] != null) {
		userID = results[1];
	    }
	    if (results[2] != null) {
		status = results[2];
	    }
	    // The email parameter is replaced by the address as stored, and that stored form is what
	    // goes into the account map.
	    if (results[3] != null) {
		email = results[3];
	    }
	    if (results[4] != null) {
		institutionID = results[4];
	    }
	    if (results[5] != null) {
		institution = results[5];
	    }
	    if (results[6] != null) {
		firstname = results[6];
	    }
	    if (results[7] != null) {
		lastname = results[7];
	    }
	}

	in.close();

	// String.equals makes the comparison exact and case-sensitive, so md5hash must use the same
	// hex letter case as the stored value.
	if ((storedHash != null) && (md5hash.equals(storedHash))) {
	    PanelWizard.setLoggedIn(true);
	    PanelWizard.getAccountMap().put("email", email);
	    PanelWizard.getAccountMap().put("password", md5hash);
	    PanelWizard.getAccountMap().put("userID", userID);
	    PanelWizard.getAccountMap().put("status", status);
	    PanelWizard.getAccountMap().put("institutionID", institutionID);
	    PanelWizard.getAccountMap().put("institution", institution);
	    PanelWizard.getAccountMap().put("firstname", firstname);
	    PanelWizard.getAccountMap().put("lastname", lastname);
	    PanelWizard.getPanelElement().saveFluorishElement(true, email,
		    md5hash, userID, institutionID, institution, status,
		    firstname, lastname);
	    login.setVisible(false);
	    login.dispose();
	    fWiz.getCytometerPage().reloadVendorTabs();
	    JOptionPane.showMessageDialog(p.getMainBox(), LOGINSUCCESSTEXT, LOGINSUCCESSLABEL,
		    JOptionPane.PLAIN_MESSAGE);
	    // The success dialog above is modal, so Page.setLogin runs only after the user dismisses
	    // it.
	    Page.setLogin();

	} else {
	    JOptionPane.showMessageDialog(p.getMainBox(), BADLOGINTEXT, BADLOGINLABEL,
		    JOptionPane.PLAIN_MESSAGE);
	}
    }

    /**
     * Returns true when the reply has at least one line. Because SQL binds AND tighter than OR,
     * the filter reads: a core owned by userID, or a core linked to userID whose owner belongs to
     * institutionID. Both ids are inserted without quotes, so they are expected as numeric text.
     */
    public static boolean hasCore(String userID, String institutionID) throws IOException {
	String query = "SELECT " + FluorishDB.CORES_TABLE.getDBValue()
		+ ".coreid,"
		+ FluorishDB.CORES_TABLE.getDBValue() + ".corename"
		+ " \nFROM " + FluorishDB.CORES_TABLE.getDBValue() + " \nLEFT JOIN "
		+ FluorishDB.CORE_USER_LINK_TABLE.getDBValue() + " ON "
		+ FluorishDB.CORES_TABLE.getDBValue() + ".coreid = "
		+ FluorishDB.CORE_USER_LINK_TABLE.getDBValue()
		+ ".coreid" + " \nLEFT JOIN " + FluorishDB.USERS_TABLE.getDBValue() + " ON "
		+ FluorishDB.CORES_TABLE.getDBValue() + ".userid = "
		+ FluorishDB.USERS_TABLE.getDBValue()
		+ ".userid" + " \nWHERE "
		+ FluorishDB.CORES_TABLE.getDBValue() + ".userid = "
		+ userID + " \nOR "
		+ FluorishDB.CORE_USER_LINK_TABLE.getDBValue()
		+ ".userid = "
		+ userID + " \nAND "
		+ FluorishDB.USERS_TABLE.getDBValue()
		+ ".institutionid = " + institutionID;

	BufferedReader in = selectQuery(query,FLUORISH_DB);

	if (in.readLine() != null) {
	    in.close();
	    return true;
	}
	in.close();
	return false;
    }

    /**
     * Adds the cytometers of cores the logged-in user may use to p's list under the "My
     * Cytometers" tab, then makes sure that tab name is in the vendor list. The tab name is added
     * even when the user is logged out or has no core. An IOException from either query is
     * swallowed, keeping whatever rows were already added.
     */
    public static void getFluorishCytos(PanelWizard fWiz, Page2_Cytometer p) {
	try {
	    if (PanelWizard.isLoggedIn() && hasCore(PanelWizard.getAccountMap().get(
		    "userID"), PanelWizard.getAccountMap().get(
		    "institutionID"))) {
		// A cytometer qualifies when its core is one the user is linked to with status 1, or one
		// the user owns; GROUP BY on the cytometer id yields one row per cytometer.
		String query = "SELECT DISTINCT "
			+ "a."
			+ FluorishDB.USER_CYTOMETERS_MANUFACTURER_COLUMN.getDBValue() + ", " + "a."
			+ FluorishDB.USER_CYTOMETERS_MODEL_COLUMN.getDBValue() + ", " + "a."
			+ FluorishDB.USER_CYTOMETERS_CYTOMETERID_COLUMN.getDBValue() + ", "
			+ "c."
			+ FluorishDB.CORES_CORENAME_COLUMN.getDBValue() + ", " + "c."
			+ FluorishDB.CORES_CORE_ID_COLUMN.getDBValue() + ", " + "a."
			+ FluorishDB.USER_CYTOMETERS_CYTOMETERNAME_COLUMN.getDBValue() + " \nFROM "
			+ FluorishDB.USER_CYTOMETERS_TABLE.getDBValue() + " a, " + FluorishDB.CORE_USER_LINK_TABLE.getDBValue() + " b, " + FluorishDB.CORES_TABLE.getDBValue() + " c "
			+ " \nWHERE a."
			+ FluorishDB.USER_CYTOMETERS_COREID_COLUMN.getDBValue() + " = c."
			+ FluorishDB.CORES_CORE_ID_COLUMN.getDBValue()
			+ " \nAND (a."
			+ FluorishDB.USER_CYTOMETERS_COREID_COLUMN.getDBValue() + " IN (SELECT "
			+ FluorishDB.CORE_USER_LINK_CORE_ID_COLUMN.getDBValue() + " \nFROM "
			+ FluorishDB.CORE_USER_LINK_TABLE.getDBValue() + " WHERE "
			+ FluorishDB.CORE_USER_LINK_USER_ID_COLUMN.getDBValue() + " = "
			+ PanelWizard.getAccountMap().get("userID") + " \nAND "
			+ FluorishDB.CORE_USER_LINK_STATUS_COLUMN.getDBValue() + " = 1)"
			+ " \nOR a."
			+ FluorishDB.USER_CYTOMETERS_COREID_COLUMN.getDBValue() + " IN (SELECT "
			+ FluorishDB.CORES_CORE_ID_COLUMN.getDBValue()
			+ " FROM " + FluorishDB.CORES_TABLE.getDBValue()
			+ " \nWHERE "
			+ FluorishDB.CORES_USER_ID_COLUMN.getDBValue() + " = "
			+ PanelWizard.getAccountMap().get("userID") + "))"
			+ " \nGROUP BY a." + FluorishDB.USER_CYTOMETERS_CYTOMETERID_COLUMN.getDBValue();

		BufferedReader in = selectQuery(query,FLUORISH_DB);

		String inputLine;
		while ((inputLine = in.readLine()) != null) {

		    // A line that is exactly "<br />" is taken as an error page from the server: the user
		    // is told and the whole application exits.
		    if ("<br />".equals(inputLine)) {
			JOptionPane.showMessageDialog(p.getMainBox(),
				DB_CYTOS_ERROR);
			System.exit(0);
		    }

		    Map<String, String> row = new HashMap<String, String>();
		    String[] results = inputLine.split("\\|");
		    String vendor = results[0];
		    String model = results[1];
		    String cytometerID = results[2];
		    String core = results[3];
		    String coreid = results[4];
		    row.put("vendor", vendor);
		    row.put("model", model);
		    row.put("tab", "My Cytometers");
		    row.put("link", "");
		    row.put("cytometerID", cytometerID);
		    row.put("core", core);
		    row.put("coreid", coreid);
		    // The name column is optional because String.split drops trailing empty strings. For
		    // example, "V|M|12|Core|3|" splits into five fields, so no "Name" key is set.
		    if (results.length > 5) {
			String cytoName = results[5];
			if ((cytoName != null) && (!"".equals(cytoName))) {
			    row.put("Name", cytoName);
			}
		    }
		    p.getCytos().add(row);


		}

		in.close();
	    }

	    if (!p.getVendors().contains("My Cytometers")) {
		p.getVendors().add("My Cytometers");
	    }

	} catch (IOException ex) {
	}
    }

    /**
     * Fetches and parses the stored XML for a catalog cytometer by manufacturer and model. An
     * empty reply falls back to PanelElement's default for the same pair. A null argument or any
     * exception falls back to the default built with DEFAULT_MODEL for both arguments.
     */
    public static SElement getDefaultCytometerElement(String manufacturer, String model) {

	try {
	    String ml = "";
	    if (manufacturer != null && model != null) {
		String query = "SELECT " + MibeLixDB.CYTOMETER_XML_COLUMN.getDBValue()
			+ " FROM " + MibeLixDB.CYTOMETER_TABLE.getDBValue() + " WHERE " + MibeLixDB.CYTOMETER_MANUFACTURER_COLUMN.getDBValue() + " = '" + manufacturer + "'"
			+ " AND " + MibeLixDB.CYTOMETER_MODEL_COLUMN.getDBValue() + " = '" + model + "'";
		BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

		String inputLine;
		while ((inputLine = in.readLine()) != null) {
		    // Lines are rejoined with "\n" because readLine strips the line breaks of multi-line
		    // XML.
		    ml += inputLine + "\n";
		}

		// An empty reply leaves "" and a single blank reply line leaves "\n"; both mean no stored
		// configuration.
		if ("".equals(ml) || "\n".equals(ml)) {
		    return PanelElement.getDefaultCytometerElement(manufacturer, model);
		}

		return new XMLUtil().stringToElement(ml);
	    }
	} catch (Exception e) {
	}
	return PanelElement.getDefaultCytometerElement(PanelElement.DEFAULT_MODEL,
		PanelElement.DEFAULT_MODEL);
    }

    /**
     * Loads a user cytometer's configuration XML by id and returns only its flow-cytometer
     * element, parsed. An empty reply gives the DEFAULT_MODEL default element and an IOException
     * gives null, while other exceptions reach the caller.
     */
    public static SElement getFluorishCytometerElement(String cytometerID) {
	try {
	    String ml = "";
	    String query = "SELECT " + FluorishDB.USER_CYTOMETERS_CYTOMETERCONFIGXML_COLUMN.getDBValue()
		    + " \nFROM " + FluorishDB.USER_CYTOMETERS_TABLE.getDBValue() + " \nWHERE "
		    + FluorishDB.USER_CYTOMETERS_CYTOMETERID_COLUMN.getDBValue() + " = '"
		    + cytometerID + "'";
	    BufferedReader in = selectQuery(query,FLUORISH_DB);

	    String inputLine;
	    while ((inputLine = in.readLine()) != null) {
		ml += inputLine + "\n";
	    }

	    // The stored text is a whole panel document. Cutting from the opening flow-cytometer tag
	    // up to "</Panel>" leaves just that element for stringToElement; with X as the tag,
	    // "<Panel><X>…</X></Panel>" becomes "<X>…</X>".
	    if (ml.contains(PanelElementStructure.FLOWCYTOMETER_ELEMENT.getElementTag())) {
		ml = ml.substring(ml.indexOf("<" + PanelElementStructure.FLOWCYTOMETER_ELEMENT.getElementTag()),
			ml.length());
	    }
	    if (ml.contains("</Panel>")) {
		ml = ml.substring(0, ml.indexOf("</Panel>"));
	    }

	    in.close();

	    if ("".equals(ml) || "\n".equals(ml)) {
		return PanelElement.getDefaultCytometerElement(PanelElement.DEFAULT_MODEL,
			PanelElement.DEFAULT_MODEL);
	    }
	    return new XMLUtil().stringToElement(ml);
	} catch (IOException ex) {
	}
	return null;
    }

    /**
     * Fills p's catalog cytometer list with one row map per model, using the manufacturer as its
     * tab. Each manufacturer is registered once as a vendor unless Page2_Cytometer.OTHER_LIST
     * holds it. Every path returns null.
     */
    public static PanelElement getCytoInfo(Page2_Cytometer p) {
	try {

	    // Sorting by manufacturer, then the order column, then model sets the order in which
	    // vendors are first added and the model order within each tab.
	    String query = "SELECT " + MibeLixDB.CYTOMETER_MODEL_COLUMN.getDBValue() + ", "
		    + MibeLixDB.CYTOMETER_MANUFACTURER_COLUMN.getDBValue() + ", "
		    + MibeLixDB.CYTOMETER_LINK_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.CYTOMETER_TABLE.getDBValue() + " ORDER BY "
		    + MibeLixDB.CYTOMETER_MANUFACTURER_COLUMN.getDBValue() + " ASC, "
		    + MibeLixDB.CYTOMETER_ORDER_COLUMN.getDBValue() + " ASC, "
		    + MibeLixDB.CYTOMETER_MODEL_COLUMN.getDBValue() + " ASC";

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;
	    while ((inputLine = in.readLine()) != null) {
		if ("<br />".equals(inputLine)) {
		    JOptionPane.showMessageDialog(p.getMainBox(),
			    DB_CONNECTION_ERROR);
		    System.exit(0);
		}

		String[] results = inputLine.split("\\|");
		String model = results[0];
		String vendor = results[1];

		Map<String, String> row = new HashMap<String, String>();
		row.put("vendor", vendor);
		row.put("model", model);
		row.put("tab", vendor);
		row.put("link", "");
		row.put("name", "");
		row.put("cytometerID", "");
		row.put("coreID", "");
		// The link column is missing when it is empty, since split drops trailing empty strings;
		// the "link" key then stays "".
		if (results.length > 2) {
		    String link = results[2];
		    row.put("link", link);
		}
		p.getCytos().add(row);

		if (!p.getVendors().contains(vendor) && !Page2_Cytometer.OTHER_LIST.contains(vendor)) {
		    p.getVendors().add(vendor);
		}

	    }
	    // "Other" is appended after the loop so it follows every manufacturer; manufacturers in
	    // OTHER_LIST were kept out of the list above.
	    p.getVendors().add("Other");
	    in.close();
	} catch (IOException ex) {
	}
	return null;
    }

    /**
     * True only when the first reply line is exactly "1"; no row, any other value, or any
     * exception gives false.
     */
    public static boolean isFixed(String model) {
	try {

	    String query = "SELECT " + MibeLixDB.CYTOMETER_FIXED_COLUMN.getDBValue() + " FROM " + MibeLixDB.CYTOMETER_TABLE.getDBValue() + " WHERE " + MibeLixDB.CYTOMETER_MODEL_COLUMN.getDBValue() + " = '" + escapeLiteral(model) + "'";

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String value;
	    if (((value = in.readLine()) != null) && ("1".equals(value))) {
		in.close();
		return true;
	    }
	    in.close();
	} catch (Exception ex) {
	}
	return false;
    }

    /**
     * Builds one ChromeDef per chrome name from the catalog, skipping the PURE and BIOTIN entries,
     * in excitation then emission order. An IOException prints a message and returns the
     * definitions parsed so far.
     */
    public static List<ChromeDef> loadAllChromeDefs() {
	List<ChromeDef> cdList = new ArrayList<ChromeDef>();
	try {

	    String query = "SELECT "
		    + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue() + ", "
		    + MibeLixDB.CHROMES_EMISSION_COLUMN.getDBValue() + ","
		    + " " + MibeLixDB.CHROMES_EXCITATION_COLUMN.getDBValue() + ", "
		    + MibeLixDB.CHROMES_20EFFICIENCY_COLUMN.getDBValue() + ","
		    + " " + MibeLixDB.CHROMES_60EFFICIENCY_COLUMN.getDBValue() + ", "
		    + MibeLixDB.CHROMES_80EFFICIENCY_COLUMN.getDBValue() + ","
		    + " " + MibeLixDB.CHROMES_CATEGORY_COLUMN.getDBValue()
		    + " FROM "
		    + MibeLixDB.CHROMES_TABE.getDBValue()
		    + " WHERE "
		    + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue()
		    + " <> 'PURE'"
		    + " AND "
		    + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue()
		    + " <> 'BIOTIN'"
		    + " Group By "
		    + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue()
		    + " ORDER BY Excitation, Emission";

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;
	    while ((inputLine = in.readLine()) != null) {
		String name = "";
		String type = "";
		int emission = 0;
		int excitation = 0;
		String efficiency20 = "";
		String efficiency60 = "";
		String efficiency80 = "";

		// StringTokenizer yields no empty tokens, so an empty column moves every later value one
		// slot to the left; missing trailing fields keep their defaults.
		StringTokenizer results = new StringTokenizer(inputLine, "|");
		if (results.hasMoreTokens()) {
		    name = results.nextToken();
		}
		if (results.hasMoreTokens()) {
		    emission = ParseUtil.getInteger(results.nextToken());
		}
		if (results.hasMoreTokens()) {
		    excitation = ParseUtil.getInteger(results.nextToken());

		}
		if (results.hasMoreTokens()) {
		    efficiency20 = results.nextToken();
		}
		if (results.hasMoreTokens()) {
		    efficiency60 = results.nextToken();
		}
		if (results.hasMoreTokens()) {
		    efficiency80 = results.nextToken();
		}
		if (results.hasMoreTokens()) {
		    type = results.nextToken();
		}

		// Each efficiency column holds "min-max" text. For example, "20-40" sets min 20 and max
		// 40, a single number sets only min, and empty text leaves both at 0.
		Range e20 = new Range(0.0, 0.0);
		Range e60 = new Range(0.0, 0.0);
		Range e80 = new Range(0.0, 0.0);

		StringTokenizer range = new StringTokenizer(efficiency20, "-");
		if (range.hasMoreTokens()) {
		    e20.setMin(ParseUtil.getInteger(range.nextToken()));
		}
		if (range.hasMoreTokens()) {
		    e20.setMax(ParseUtil.getInteger(range.nextToken()));
		}

		range = new StringTokenizer(efficiency60, "-");
		if (range.hasMoreTokens()) {
		    e60.setMin(ParseUtil.getInteger(range.nextToken()));
		}
		if (range.hasMoreTokens()) {
		    e60.setMax(ParseUtil.getInteger(range.nextToken()));
		}

		range = new StringTokenizer(efficiency80, "-");
		if (range.hasMoreTokens()) {
		    e80.setMin(ParseUtil.getInteger(range.nextToken()));
		}
		if (range.hasMoreTokens()) {
		    e80.setMax(ParseUtil.getInteger(range.nextToken()));
		}

		// The name check keeps the first definition for each name; GROUP BY already makes names
		// unique in the reply, so this mainly guards against repeats from the server.
		boolean exists = false;

		for (ChromeDef cd : cdList) {
		    if (cd.getName().equals(name)) {
			exists = true;
		    }
		}

		if (!exists) {
		    // Only the category text "dye" marks a definition as a dye; any other or missing
		    // category gives false.
		    cdList.add(new ChromeDef(name, emission, excitation, e20,
			    e60, e80, "dye".equals(type)));
		}

	    }


	    in.close();

	} catch (IOException d) {
	    System.out.println("bad connection : " + d.getMessage());
	}

	return cdList;
    }

    /**
     * Fetches the logged-in user's lab reagents for the current targets and fluorochromes. They
     * come back as ten-column rows laid out like the catalog reagent table and are also passed to
     * p.setCustoms. The result is null when logged out or when anything fails, since every
     * exception is swallowed.
     */
    public static String[][] getReagentInventory(JTable targetTable,
	    JList chromelist, PanelWizard wiz, Page p) {
	String[][] data = null;

	if (PanelWizard.isLoggedIn()) {
	    try {
		String query = "SELECT DISTINCT "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_TARGET_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_FLUOROCHROME_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_CLONE_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_AMOUNT_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_VENDORID_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_CATALOGNUMBER_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_ISOTYPE_COLUMN.getDBValue() + ", "
			+ "a."
			+ FluorishDB.CUSTOM_REAGENTS_SPECIES_COLUMN.getDBValue()
			+ " \nFROM " + FluorishDB.CUSTOM_REAGENTS_TABLE.getDBValue() + " a, " + FluorishDB.LAB_USER_LINK_TABLE.getDBValue() + " b, " + FluorishDB.LABS_TABLE.getDBValue() + " c" + " \nWHERE (";
		// Selected fluorochromes restrict the search. With none selected, every listed one that is
		// not yet conjugated and has an available detector is used. Each clause ends in " OR ",
		// whose four characters are cut before the group is closed.
		if (chromelist.getSelectedValue() != null) {
		    for (Object value : chromelist.getSelectedValues()) {
			String fluor = (String) value;
			query += FluorishDB.CUSTOM_REAGENTS_FLUOROCHROME_COLUMN.getDBValue() +" = '"
				+ fluor + "' OR ";
		    }
		    query = query.substring(0, query.length() - 4);
		    query += ") \nAND (";
		} else {
		    for (int i = 0; i < chromelist.getModel().getSize(); i++) {
			String fluor = (String) chromelist.getModel().getElementAt(
				i);
			if ((fluor != null)
				&& !wiz.getConjugationsPage().inConjugations(
				fluor) && p.hasAvailableDetector(fluor)) {
			    //get custom reagents also
			    query += " " +FluorishDB.CUSTOM_REAGENTS_FLUOROCHROME_COLUMN.getDBValue() + " = '"
				    + fluor + "'" + " OR ";
			}
		    }
		    if (!query.endsWith("AND (")) {
			query = query.substring(0, query.length() - 4);
			query += ") \nAND (";
		    }
		}

		int[] rows = null;
		int target_count;

		// Selected rows of the target table restrict the search, otherwise every row is used;
		// column 0 holds the target name.
		if (targetTable.getSelectedRow() > -1) {
		    // selected rows
		    rows = targetTable.getSelectedRows();
		    target_count = rows.length;
		} else {
		    // all table
		    target_count = targetTable.getRowCount();
		}

		for (int i = 0; i < target_count; i++) {
		    String target = "";

		    if (rows != null && rows.length > 0) {
			target = (String) targetTable.getValueAt(rows[i], 0);
		    } else {
			target = (String) targetTable.getValueAt(i, 0);
		    }
		    query += FluorishDB.CUSTOM_REAGENTS_TARGET_COLUMN.getDBValue() + " = '"
			    + target + "' OR ";

		    // if clone is assigned
		    String clone = null;
		    // Looks up the clone assigned to this target in the panel element; if several target
		    // elements match, the last one wins.
		    for (SElement elem : PanelWizard.getPanelElement().getTargetElements()) {
			if (elem.getString(PanelElementStructure.TARGET_VALUE_ATTRIBUTE.getElementTag()).equals(target)) {
			    clone = elem.getString(PanelElementStructure.CLONE_VALUE_ATTRIBUTE.getElementTag());
			}
		    }
		    if (clone != null && !"".equals(clone)) {
			query += "("+	FluorishDB.CUSTOM_REAGENTS_TARGET_COLUMN.getDBValue() + " = '"
				+ target + "' AND "
				+ FluorishDB.CUSTOM_REAGENTS_CLONE_COLUMN.getDBValue() + " = '" + clone+"') OR ";
		    } else {
			query += FluorishDB.CUSTOM_REAGENTS_TARGET_COLUMN.getDBValue() + " = '"
				+ target + "' OR ";
		    }
		}
		// Drops the trailing " OR " and closes the target group.
		query = query.substring(0, query.length() - 4) + ")";

		// A reagent qualifies when its lab is one the user is linked to through b or one the user
		// owns in c.
		query += " \nAND ((b." + FluorishDB.LAB_USER_LINK_USERID_COLUMN.getDBValue() + " = "
			+ PanelWizard.getAccountMap().get("userID")
			+ " \nAND b." + FluorishDB.LAB_USER_LINK_LABID_COLUMN.getDBValue() + " = a." + FluorishDB.CUSTOM_REAGENTS_LABID_COLUMN.getDBValue()+")"
			+ " \nOR (c." + FluorishDB.LAB_USERID_COLUMN.getDBValue() + " = "
			+ PanelWizard.getAccountMap().get("userID")
			+ " \nAND c." + FluorishDB.LAB_LABID_COLUMN.getDBValue() + " = a." + FluorishDB.CUSTOM_REAGENTS_LABID_COLUMN.getDBValue()+"))";

		BufferedReader in = selectQuery(query,FLUORISH_DB);

		String inputLine;
		int counter = 0;
		int row = 0;
		int col = 0;
		ArrayList<String> al = new ArrayList<String>();

		while ((inputLine = in.readLine()) != null) {
		    counter++;
		    al.add(inputLine);
		}

		// Rows are ten wide to match the catalog reagent table.
		data = new String[counter][10];

		for (String input : al) {
		    String[] results = input.split("\\|");
		    if (row < counter && col < 10) {
			for (String s : results) {
			    // A reply row carries eight fields, and "-" fills columns 4 and 7, where the
			    // catalog table has price and alternate names. Traced: target, fluorochrome, clone
			    // and amount land in 0–3, vendor id and catalog number in 5–6, and isotype and
			    // species in 8–9.
			    if (col == 4 || col == 7) {
				data[row][col] = "-";
				col++;
			    }
			    data[row][col] = s;
			    col++;
			}
		    }
		    row++;
		    col = 0;
		}

		in.close();

	    } catch (Exception d) {
	    }
	}

	// p receives the result on every path, including null when logged out or after a failure.
	p.setCustoms(data);

	return data;
    }

    /**
     * Lists the names of non-dye chromes that occur as a product format, in excitation then
     * emission order; an IOException returns the names read so far.
     */
    public static ArrayList<String> getAvailableChromes() {
	ArrayList<String> list = new ArrayList<String>();
	try {

	    String query = "SELECT a."
		    + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue() + " FROM " + MibeLixDB.CHROMES_TABE.getDBValue() + " a, "
		    + MibeLixDB.PRODUCTS_TABLE.getDBValue() + " b"
		    + " WHERE a." + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue() + " = b." + MibeLixDB.PRODUCTS_FORMAT_COLUMN.getDBValue()
		    + " AND "
		    + " a." + MibeLixDB.CHROMES_CATEGORY_COLUMN.getDBValue() + " <> 'dye'"
		    + " Group By a." + MibeLixDB.CHROMES_NAME_COLUMN.getDBValue()
		    + " ORDER BY a." + MibeLixDB.CHROMES_EXCITATION_COLUMN.getDBValue() + ", a." + MibeLixDB.CHROMES_EMISSION_COLUMN.getDBValue();

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;
	    while ((inputLine = in.readLine()) != null) {
		list.add(inputLine);
	    }

	    in.close();

	    return list;
	} catch (IOException d) {
	}
	return list;
    }

    /**
     * Reloads p's target list with target names and alternate names for the species name, sorted
     * with Page.ListSorter. The names "Non Human Primate" and "Bacteria-Virus" widen the
     * alternate-name half of the UNION to a fixed set of species. The direct-name half always
     * matches name exactly.
     */
    public static void selectSpecies(String name, Page6_Targets p) {
	p.getSelectedTargetTable().removeAll();

	try {

	    String query = "(SELECT a."
		    + MibeLixDB.TARGET_NAME_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.TARGET_TABE.getDBValue() + " a, "
		    + MibeLixDB.TARGET_SPECIES_TABE.getDBValue() + " b"
		    + " WHERE a." + MibeLixDB.TARGET_NAME_COLUMN.getDBValue() + " = b." + MibeLixDB.TARGET_SPECIES_TARGET_COLUMN.getDBValue()
		    + " AND b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = '" + name + "')"
		    + " UNION (SELECT DISTINCT(a." + MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() + ")"
		    + " FROM "
		    + MibeLixDB.TARGET_ALTERNATE_NAME_TABE.getDBValue() + " a, " + MibeLixDB.TARGET_SPECIES_TABE.getDBValue() + " b";

	    if ("Non Human Primate".equals(name)) {
		query += " WHERE (b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Chimpanzee' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Macaque' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Rhesus' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Marmoset' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Baboon' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Non Human Primate' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Cynomolgus')";
	    } else if ("Bacteria-Virus".equals(name)) {
		query += " WHERE (b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Japanese encephalitis virus' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Staphylococcus aureus' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Photobacterium (Vibrio fischerii)' OR "
			+ "b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = 'Escherichia coli')";
	    } else {
		query += " WHERE b." + MibeLixDB.TARGET_SPECIES_NAME_COLUMN.getDBValue() + " = '" + name + "'";
	    }

	    query += " AND a." + MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + " = b." + MibeLixDB.TARGET_SPECIES_TARGET_COLUMN.getDBValue()
		    + ")";

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    // The model is cleared only after the request succeeded, so a failed request leaves the
	    // previous list in place.
	    p.getTargetModel().clear();
	    String inputLine;

	    List<String> targets = new ArrayList<String>();
	    while ((inputLine = in.readLine()) != null) {
		targets.add(inputLine);
	    }

	    Collections.sort(targets, new Page.ListSorter());

	    for (int i = 0; i < targets.size(); i++) {
		p.getTargetModel().addElement(targets.get(i));
	    }

	    in.close();
	    p.getAutoText().setText("");
	    // Clearing the filter text and scrolling to index 0 shows the new list from its top.
	    p.getTargetList().ensureIndexIsVisible(0);

	} catch (Exception d) {
	    d.printStackTrace();
	}
    }

    /**
     * The four common species always lead the list in this order and are skipped when the server
     * returns them again; other species follow in reply order. If the request itself fails the
     * list is empty, while a failure during reading keeps what was gathered.
     */
    public static List<String> getSpecies() {
	List<String> species = new ArrayList<String>();
	try {
	    String query = "SELECT "
		    + MibeLixDB.SPECIES_SPECIES_NAME_COLUNN.getDBValue() + " FROM "
		    + MibeLixDB.SPECIES_TABE.getDBValue();

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;

	    species.add("Human");
	    species.add("Mouse");
	    species.add("Rat");
	    species.add("Non Human Primate");

	    while ((inputLine = in.readLine()) != null) {
		if (!species.contains(inputLine) && !"Human".equals(inputLine) && !"Mouse".equals(inputLine) && !"Non Human Primate".equals(inputLine) && !"Rat".equals(inputLine)) {
		    species.add(inputLine);
		}
	    }

	    in.close();
	    return species;
	} catch (Exception ex) {
	}
	return species;
    }

    /**
     * Builds a combo box of clones for target in the selected species. It matches products filed
     * under target itself or under the main name for which target is an alternate. Returns null
     * when target or the selected species is null, or on any error.
     */
    public static JComboBox getClones(String target, Page6_Targets p) {
	try {
	    if (target == null) {
		return null;
	    }
	    String selectedSpecies = p.getSelectedSpecies();

	    if (selectedSpecies != null) {
		String query = "SELECT a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
			+ " \nFROM " + MibeLixDB.PRODUCTS_TABLE.getDBValue() + " a, "
			+ MibeLixDB.PRODUCTS_SPECIES_TABE.getDBValue() + " b"
			+ " \nWHERE ((a." + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " = '"
			+ target + "')"
			+ " \nOR (a." + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " IN"
			+ " (SELECT "
			+ MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + " FROM " + MibeLixDB.TARGET_ALTERNATE_NAME_TABE.getDBValue()
			+ " WHERE "
			+ MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue()
			+ " = '"
			+ target + "')))"
			+ " \nAND a." + MibeLixDB.PRODUCTS_ID_COLUMN.getDBValue() + " = b." + MibeLixDB.PRODUCTS_SPECIES_PRODUCT_ID_COLUMN.getDBValue()
			+ " \nAND b." + MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = '"
			+ selectedSpecies
			+ "'"
			+ " \nGROUP BY a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue();

		BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

		String inputLine;
		List<String> clones = new ArrayList<String>();
		// The empty entry gives the combo box a no-clone choice; where it ends up after sorting
		// depends on Page.ListSorter.
		clones.add("");

		while ((inputLine = in.readLine()) != null) {
		    clones.add(inputLine);
		}

		Collections.sort(clones, new Page.ListSorter());
		Object[] clonesArray = clones.toArray();
		JComboBox jcb = new JComboBox(clonesArray);

		in.close();
		return jcb;
	    }

	} catch (Exception d) {
	    d.printStackTrace();
	}

	return null;
    }

    /**
     * Calls removeAll on p's vendor list, then appends to its model, in name order, each vendor
     * that has at least one product; errors are printed.
     */
    public static void loadVendors(Page7_Conjugations p) {
	try {
	    p.getVendorList().removeAll();

	    String query = "SELECT a."
		    + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.VENDOR_TABE.getDBValue() + " a, "
		    + MibeLixDB.PRODUCTS_TABLE.getDBValue()
		    + " b " + "WHERE a." + MibeLixDB.VENDOR_VENDORID_COLUMN.getDBValue()
		    + " = b." + MibeLixDB.PRODUCTS_VENDOR_COLUMN.getDBValue()
		    + " GROUP BY a." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue()
		    + " ORDER BY a." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue();

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;

	    while ((inputLine = in.readLine()) != null) {
		p.getVendorListModel().addElement(inputLine);
	    }

	    in.close();

	} catch (Exception d) {
	    d.printStackTrace();
	}
    }

    /**
     * Rebuilds the Page7 reagent table from catalog products matching the chosen vendors,
     * fluorochromes, targets with their clones, and the panel's species. Lab inventory rows from
     * getReagentInventory are placed first. Without target rows, available targets or available
     * chromes, the table data is set to null instead. Query errors are printed, not thrown.
     */
    public static void updateReagentTable(Page7_Conjugations p, PanelWizard wiz) throws SQLException {
	// Targets in this list also match any product target that contains them, through LIKE
	// '%name%'.
	List<String> SPECIAL_CASES = Arrays.asList(new String[]{
		    "p53",
		    "PKCa",
		    "Pyk2",
		    "Stat6",
		    "Stat5",
		    "Stat4",
		    "Stat1",
		    "Stat3",
		    "Survivin",
		    "Syk",
		    "Tubulin",
		    "ZAP-70",
		    "CD85",
		    "p120 Catenin",
		    "H2A.X",
		    "Akt",
		    "stat1",
		    "stat3",
		    "stat4",
		    "stat5"
		});
	if ((p.getFinalTargetTable().getRowCount() > 0)
		&& (p.hasAvailableTargets()) && p.hasAvailableChromes()) {
	    // Derived table d pairs each target with each of its alternate names, or empty text when
	    // it has none. This lets GROUP_CONCAT return a product's alternate names joined by ':' in
	    // column 7.
	    String query = "SELECT a."
		    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + ", "
		    + "a." + MibeLixDB.PRODUCTS_FORMAT_COLUMN.getDBValue() + ", "
		    + "a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue() + ", "
		    + "a." + MibeLixDB.PRODUCTS_AMOUNT_COLUMN.getDBValue() + ", "
		    + "a." + MibeLixDB.PRODUCTS_PRICE_COLUMN.getDBValue() + ", "
		    + "b." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + ", "
		    + "a." + MibeLixDB.PRODUCTS_CATALOG_NUMBER_COLUMN.getDBValue() + ", "
		    + "GROUP_CONCAT(d." + MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() + " SEPARATOR ':'), "
		    + "a." + MibeLixDB.PRODUCTS_ISOTYPE_COLUMN.getDBValue() + ", "
		    + "e." + MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " \n"
		    + "FROM (SELECT q."	+ MibeLixDB.TARGET_NAME_COLUMN.getDBValue() + " as name , ifnull(x." + MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() +",'') as alternate_target_name from "
		    + MibeLixDB.TARGET_TABE.getDBValue() + " q left join " + MibeLixDB.TARGET_ALTERNATE_NAME_TABE.getDBValue() + " x on q."+ MibeLixDB.TARGET_NAME_COLUMN.getDBValue()+" = x." + MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + ") d, "
		    + MibeLixDB.TARGET_TABE.getDBValue() + " c, "
		    + MibeLixDB.PRODUCTS_SPECIES_TABE.getDBValue() + " e, "
		    + MibeLixDB.PRODUCTS_TABLE.getDBValue() + " a, "
		    + MibeLixDB.VENDOR_TABE.getDBValue() + " b \n"
		    + "WHERE (";
	    // Selected vendors restrict the products; with none, every vendor in the list model is
	    // used, and an empty model adds no vendor condition.
	    if (p.getVendorList().getSelectedValue() != null) {
		for (Object value : p.getVendorList().getSelectedValues()) {
		    String v = (String) value;
		    query += "b." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + " = '"
			    + v + "' OR ";
		}
		query = query.substring(0, query.length() - 4);
		query += ") \nAND";
	    } else {
		if (p.getVendorListModel().getSize() > 0) {
		    for (int i = 0; i < p.getVendorListModel().getSize(); i++) {
			query += "b." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + " = '"
				+ p.getVendorListModel().get(i) + "' OR ";
		    }
		    query = query.substring(0, query.length() - 4);
		    query += ") \nAND";
		}
	    }

	    query += " a." + MibeLixDB.PRODUCTS_VENDOR_COLUMN.getDBValue() + " = b." + MibeLixDB.VENDOR_VENDORID_COLUMN.getDBValue()
		    + " " + "\nAND a." + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
		    + " = c." + MibeLixDB.TARGET_NAME_COLUMN.getDBValue()
		    + " " + "\nAND c." + MibeLixDB.TARGET_NAME_COLUMN.getDBValue()
		    + " = d.name "
		    + "\nAND (";

	    // Same fluorochrome rule as in getReagentInventory, except that a chrome reported by
	    // conflictingChrome is also left out.
	    if (p.getFinalFluorList().getSelectedValue() != null) {
		for (Object value : p.getFinalFluorList().getSelectedValues()) {
		    String fluor = (String) value;
		    query += " a." + MibeLixDB.PRODUCTS_FORMAT_COLUMN.getDBValue() + " = '"
			    + fluor + "' OR ";
		}
		query = query.substring(0, query.length() - 4);
		query += ") \nAND (";
	    } else {
		for (int i = 0; i < p.getFinalFluorListModel().getSize(); i++) {
		    String fluor = (String) p.getFinalFluorListModel().getElementAt(
			    i);
		    if (fluor != null && !p.inConjugations(fluor) && !p.conflictingChrome(fluor) && p.hasAvailableDetector(fluor)) {
			query += " a." + MibeLixDB.PRODUCTS_FORMAT_COLUMN.getDBValue() + " = '"
				+ fluor + "'" + " OR ";
		    }
		}
		if (!query.endsWith("AND (")) {
		    query = query.substring(0, query.length() - 4);
		    query += ") \nAND (";
		}
	    }

	    // altsQuery matches products filed under the main name of an alternate equal to the
	    // target. altsQuery2 matches products filed under an alternate name of the target. Each
	    // gets one clause per target and is appended after the direct target clauses.
	    String altsQuery = "(a."
		    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " IN"
		    + "(SELECT z." + MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.TARGET_ALTERNATE_NAME_TABE.getDBValue() + " z WHERE ";
	    String altsQuery2 = "(a."
		    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " IN"
		    + "(SELECT z." + MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.TARGET_ALTERNATE_NAME_TABE.getDBValue() + " z WHERE ";

	    int[] rows = null;
	    int target_count;

	    if (p.getFinalTargetTable().getSelectedRow() > -1) {
		// selected rows
		rows = p.getFinalTargetTable().getSelectedRows();
		target_count = rows.length;
	    } else {
		// all table
		target_count = p.getFinalTargetTable().getRowCount();
	    }

	    for (int i = 0; i < target_count; i++) {
		String targ = "";

		if (rows != null && rows.length >= (i + 1)) {
		    targ = (String) p.getFinalTargetTable().getValueAt(rows[i], 0);
		} else {
		    targ = (String) p.getFinalTargetTable().getValueAt(i, 0);
		}


		String clone = null;

		for (SElement elem : p.getPanelElement().getTargetElements()) {
		    if (elem.getString(PanelElementStructure.TARGET_VALUE_ATTRIBUTE.getElementTag()).equals(targ)) {
			clone = elem.getString(PanelElementStructure.CLONE_VALUE_ATTRIBUTE.getElementTag());
		    }
		}

		// Targets already conjugated add no clause, so the table only offers products for open
		// targets.
		if (!p.inConjugations(targ)) {
		    if (clone != null && !"".equals(clone)) {
			query += "(a."
				+ MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " = '"
				+ targ + "' AND a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				+ " = '" + clone
				+ "') \nOR ";

			altsQuery += "(z."
				+ MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() + " = '"
				+ targ + "' AND a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				+ " = '"
				+ clone + "') OR ";

			altsQuery2 += "(z."
				+ MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + " = '"
				+ targ + "' AND a." + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				+ " = '"
				+ clone + "') OR ";
			//CD3 case
			if ("CD3".equals(targ)) {
			    // Some targets are also filed under other product names, such as CD3 under its
			    // lettered subunit form or Cytokeratin under its acidic, basic and pan-reactive
			    // forms. Each branch adds those names with the same clone condition.
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD3\u03b5' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("CD8".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b2' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') "
				    + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1.1' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '" + clone + "') "
				    + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1.2' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '" + clone + "') \nOR ";
			} else if ("C1Q".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QA' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QB' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') "
				    + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QC' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') "
				    + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QG' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '" + clone + "') \nOR ";
			} else if ("Cytokeratin".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (acidic)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (basic)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') "
				    + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (Pan-reactive)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '" + clone + "') \nOR ";
			} else if ("Rb".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Rb (pS780)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Rb (pS807/pS811)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("MHC Class II (I-Ak)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'I-Ak (A\u03b2k)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'I-Ak (Aak)' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("TGF-\u03b2".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'TGF-\u03b21' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'TGF-\u03b23' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("IL-12/IL-23 (p40)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') " + "\nOR (a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-23' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("IL-12 (p35)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("IL-12 (p70)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if ("IL-12/IL-23 (p40)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-23' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			} else if (SPECIAL_CASES.contains(targ)) {
			    // For example, target "Stat3" with clone c adds a clause accepting any product
			    // target that contains "Stat3" together with clone c.
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " LIKE '%" + targ + "%' AND a."
				    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
				    + " = '"
				    + clone + "') \nOR ";
			}
		    } else {
			// Without a clone, every product for the target qualifies, and the alternate-name and
			// extra-name clauses carry no clone condition either.
			query += "(a."
				+ MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue() + " = '"
				+ targ + "') \nOR ";

			altsQuery += "(z."
				+ MibeLixDB.TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN.getDBValue() + " = '"
				+ targ + "') OR ";

			altsQuery2 += "(z."
				+ MibeLixDB.TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN.getDBValue() + " = '"
				+ targ + "') OR ";

			//CD3 case
			if ("CD3".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD3\u03b5') \nOR ";
			} else if ("CD8".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b2' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1.1' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'CD8\u03b1.2') \nOR ";
			} else if ("C1Q".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QA' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QB' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QC' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'C1QG') \nOR ";
			} else if ("Cytokeratin".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (acidic)' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (basic)' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Cytokeratin (Pan-reactive)') \nOR ";
			} else if ("Rb".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Rb (pS780)' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'Rb (pS807/pS811)') \nOR ";
			} else if ("MHC Class II (I-Ak)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'I-Ak (A\u03b2k)' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'I-Ak (Aak)') \nOR ";
			} else if ("TGF-\u03b2".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'TGF-\u03b21' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'TGF-\u03b23') \nOR ";
			} else if ("IL-12/IL-23 (p40)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12' "
				    + "OR a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-23') \nOR ";
			} else if ("IL-12 (p35)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12') \nOR ";
			} else if ("IL-12 (p70)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-12') \nOR ";
			} else if ("IL-12/IL-23 (p40)".equals(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " = 'IL-23') \nOR ";
			} else if (SPECIAL_CASES.contains(targ)) {
			    query += "(a."
				    + MibeLixDB.PRODUCTS_TARGET_COLUMN.getDBValue()
				    + " LIKE '%" + targ + "%') \nOR ";
			}
		    }
		}
	    }

	    // Each inner list ends in "OR "; cutting three characters and closing the IN and outer
	    // parentheses leaves both strings ending in a four-character joiner, " \nOR " and " OR\n".
	    altsQuery = altsQuery.substring(0, altsQuery.length() - 3) + ")) \nOR ";
	    altsQuery2 = altsQuery2.substring(0, altsQuery2.length() - 3) + ")) OR\n";
	    query += (altsQuery);
	    query += (altsQuery2);

	    // The last four characters are the joiner left by altsQuery2, so cutting them closes the
	    // whole target group before the species join and filter.
	    query = query.substring(0, query.length() - 4) + ") \nAND a." + MibeLixDB.PRODUCTS_ID_COLUMN.getDBValue() + " = e." + MibeLixDB.PRODUCTS_SPECIES_PRODUCT_ID_COLUMN.getDBValue()
		    + " \nAND (";

	    String text = PanelWizard.getPanelElement().getSpeciesElement().getString(
			PanelElementStructure.SPECIES_VALUE_ATTRIBUTE.getElementTag());
	    // The two group names expand to fixed species lists, which here also include 'Monkey' and
	    // 'Baculovirus'; any other text must match the species column exactly.
	    if ("Non Human Primate".equals(text)) {
		query += "e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Chimpanzee'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Macaque'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Monkey'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Rhesus'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Marmoset'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Baboon'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Non Human Primate'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Cynomolgus')\n";
	    } else if ("Bacteria-Virus".equals(text)) {
		query += "e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Japanese encephalitis virus'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Staphylococcus aureus'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Photobacterium (Vibrio fischerii)'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Baculovirus'\n"
			+ " OR e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = 'Escherichia coli')\n";
	    } else {
		query += "e."
			+ MibeLixDB.PRODUCTS_SPECIES_SPECIES_COLUMN.getDBValue() + " = '" + text + "')\n";
	    }

	    // Grouping by catalog number gives one row per product, ordered by fluorochrome, then
	    // clone, then largest amount first.
	    query += " GROUP BY a." + MibeLixDB.PRODUCTS_CATALOG_NUMBER_COLUMN.getDBValue() + " \nORDER BY a."
		    + MibeLixDB.PRODUCTS_FORMAT_COLUMN.getDBValue()
		    + " ASC, a."
		    + MibeLixDB.PRODUCTS_CLONE_COLUMN.getDBValue()
		    + " ASC, a."
		    + MibeLixDB.PRODUCTS_AMOUNT_COLUMN.getDBValue()
		    + " DESC";

	    try {
		if (PanelWizard.isDEBUG_MODE()) {
		    System.out.println("MARK 4");
		}

		BufferedReader in = selectQuery(query, PANEL_WIZARD_DB);

		String inputLine;
		int row = 0;
		int col = 0;
		int counter = 0;
		ArrayList<String> al = new ArrayList<String>();

		while ((inputLine = in.readLine()) != null) {
		    counter++;
		    al.add(inputLine);

		}

		// The row count is stored in the static Page7_Conjugations.ROWS, which also sizes the
		// array below.
		Page7_Conjugations.ROWS = counter;
		String[][] reagents = new String[Page7_Conjugations.ROWS][Page7_Conjugations.COLS];

		for (String input : al) {
		    String[] results = input.split("\\|");
		    if (row < Page7_Conjugations.ROWS && col < Page7_Conjugations.COLS) {
			for (String s : results) {
			    // A price of "0" in column 4 is shown as "-", the same mark the lab inventory rows
			    // carry there.
			    if ((col == 4) && ("0".equals(s))) {
				s = "-";
			    }

			    reagents[row][col] = s;
			    col++;
			}
		    }
		    row++;
		    col = 0;
		}

		String[][] data = null;

		String[][] customs = getReagentInventory(p.getFinalTargetTable(),
			p.getFinalFluorList(), wiz, p);

		// With inventory rows present, selecting "Lab Inventory" shows only them. Otherwise they
		// come first, followed by the catalog rows, and setCustomRows records how many lead. For
		// example, 2 inventory rows and 3 catalog rows give 5 rows, with catalog row 0 at index 2.
		if (customs != null) {
		    // if lab is not selected, add the regular
		    if (!(p.getVendorList().getSelectedValue() != null
			    && "Lab Inventory".equals(p.getVendorList().getSelectedValue()))) {


			p.setCustomRows(customs.length);

			data = new String[customs.length + reagents.length][Page7_Conjugations.COLS];

			for (int i = 0; i < data.length; i++) {
			    // Inventory rows are ten wide, so this copy needs Page7_Conjugations.COLS to be at
			    // most ten.
			    for (int j = 0; j < Page7_Conjugations.COLS; j++) {
				data[i][j] = (i < customs.length)
					? customs[i][j]
					: reagents[i - customs.length][j];
			    }
			}
		    } else {
			data = customs;
		    }
		} else {
		    data = reagents;
		}



		in.close();
		if (data != null) {
		    p.getReagentTableModel().setDataVector(data,
			    Page7_Conjugations.colNames);
		    p.getReagentTableModel().fireTableDataChanged();
		    p.getReagentTable().revalidate();
		    p.getProductCount();
		}

	    } catch (Exception d) {
		d.printStackTrace();
	    }
	} else {
	    // Clearing the model this way keeps the column names while showing no rows.
	    p.getReagentTableModel().setDataVector(null, Page7_Conjugations.colNames);
	    p.getReagentTableModel().fireTableDataChanged();
	    p.getReagentTable().revalidate();
	    p.getProductCount();
	}
    }

    /**
     * Returns the first vendor id found for the vendor name, or null when there is none or an
     * error occurs.
     */
    public static String getVendorID(String vendor) {
	String temp = null;

	try {
	    String query = "SELECT "
		    + MibeLixDB.VENDOR_VENDORID_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.VENDOR_TABE.getDBValue() + " WHERE "
		    + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + " = '" + vendor + "' ";

	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;
	    if ((inputLine = in.readLine()) != null) {
		temp = inputLine;
	    }

	    in.close();
	    return temp;
	} catch (Exception d) {
	    d.printStackTrace();
	}

	return temp;
    }

    /**
     * Returns the product's web link for the catalog number and vendor name from the first reply
     * line, or null.
     */
    public static String getWebLink(String catalog, String vendor) {
	String temp = null;

	try {
	    String query = "SELECT a."
		    + MibeLixDB.PRODUCTS_WEBLINK_COLUMN.getDBValue() + " FROM "
		    + MibeLixDB.PRODUCTS_TABLE.getDBValue() + " a, " + MibeLixDB.VENDOR_TABE.getDBValue() + " b "
		    + "WHERE a." + MibeLixDB.PRODUCTS_CATALOG_NUMBER_COLUMN.getDBValue() + " = '" + catalog + "' "
		    + "AND a." + MibeLixDB.PRODUCTS_VENDOR_COLUMN.getDBValue() + " = b." + MibeLixDB.VENDOR_VENDORID_COLUMN.getDBValue()
		    + " AND b." + MibeLixDB.VENDOR_NAME_COLUMN.getDBValue() + " = '" + vendor + "'";


	    BufferedReader in = selectQuery(query,PANEL_WIZARD_DB);

	    String inputLine;
	    if ((inputLine = in.readLine()) != null) {
		temp = inputLine;
	    }

	    in.close();
	    return temp;
	} catch (Exception d) {
	    d.printStackTrace();
	}

	return temp;
    }

    /**
     * Returns the stored cart quantity, as text, for the user, catalog number and vendor. Returns
     * null if no row exists or the request fails, and order relies on that null to choose between
     * INSERT and UPDATE.
     */
    public static String itemExistsInCart(String catalog, String userid, String vendorid) {
	try {
	    String query = "SELECT " + FluorishDB.USER_CART_QUANTITY_COLUMN.getDBValue() + " FROM " + FluorishDB.USER_CART_TABLE.getDBValue()
		    + " WHERE "
		    + FluorishDB.USER_CART_USERID_COLUMN.getDBValue() + " = '" + userid + "'"
		    + " AND "
		    + FluorishDB.USER_CART_CATALOG_NUMBER_COLUMN.getDBValue() + " = '" + catalog + "'"
		    + " AND "
		    + FluorishDB.USER_CART_VENDORID_COLUMN.getDBValue() + " = '" + vendorid + "'";


	    BufferedReader in = selectQuery(query,FLUORISH_DB);

	    String inputLine;
	    if ((inputLine = in.readLine()) != null) {
		in.close();
		return inputLine;
	    }

	    in.close();
	} catch (Exception ex) {
	}
	return null;
    }

    /**
     * Existence check: the reply echoes md5 when a panel with that hash is stored, otherwise null,
     * which is also returned on errors.
     */
    public static String getPanelMD5(String md5) {
	try {
	    String query = "SELECT " + FluorishDB.USER_PANELS_HASH_COLUMN.getDBValue() + " FROM " + FluorishDB.USER_PANELS_TABLE.getDBValue()
		    + " WHERE "
		    + FluorishDB.USER_PANELS_HASH_COLUMN.getDBValue() + " = '" + md5 + "'";

	    BufferedReader in = selectQuery(query,FLUORISH_DB);

	    String inputLine;
	    if ((inputLine = in.readLine()) != null) {
		in.close();
		return inputLine;
	    }

	    in.close();
	} catch (Exception ex) {
	}
	return null;
    }

    /**
     * Same existence check as getPanelMD5, against stored cytometer configurations.
     */
    public static String getCytoMD5(String md5) {
	try {
	    String query = "SELECT " + FluorishDB.USER_CYTOMETERS_HASH_COLUMN.getDBValue() + " FROM " + FluorishDB.USER_CYTOMETERS_TABLE.getDBValue()
		    + " WHERE "
		    + FluorishDB.USER_CYTOMETERS_HASH_COLUMN.getDBValue() + " = '" + md5 + "'";

	    BufferedReader in = selectQuery(query,FLUORISH_DB);

	    String inputLine;
	    if ((inputLine = in.readLine()) != null) {
		in.close();
		return inputLine;
	    }
	    in.close();
	} catch (Exception ex) {
	}
	return null;
    }

    /**
     * Adds the reagent of each panel channel to the user's cart with one statement per channel,
     * then passes the account's cart page to Page.open. Page.login is called first when logged
     * out; if still logged out, nothing is sent. The channel's vendor name is turned into an id
     * with getVendorID.
     */
    public static void order(Page p) {
	try {

	    if (!PanelWizard.isLoggedIn()) {
		Page.login();
	    }

	    if (PanelWizard.isLoggedIn()) {
		for (SElement channel : PanelWizard.getPanelElement().getChannelElements()) {
		    String catalog = channel.getString(PanelElementStructure.CHANNEL_CATALOG_ATTRIBUTE.getElementTag());
		    String vendorid = getVendorID(channel.getString(PanelElementStructure.CHANNEL_VENDOR_ATTRIBUTE.getElementTag()));
		    String userid = PanelWizard.getAccountMap().get(
			    "userID");

		    String response = itemExistsInCart(catalog, userid, vendorid);
		    String query = "";

		    // A reply of "Error" skips the channel and no reply inserts quantity 1. Any other
		    // reply is read as the current quantity and incremented, so "3" becomes 4.
		    if (response != null && "Error".equals(response)) {
			continue;
		    } else if (response == null) {
			query = "INSERT into " + FluorishDB.USER_CART_TABLE.getDBValue() + " " + "\n("
				+ FluorishDB.USER_CART_CATALOG_NUMBER_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_CART_USERID_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_CART_VENDORID_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_CART_QUANTITY_COLUMN.getDBValue() + ") "
				+ "\nVALUES ('"
				+ escapeLiteral(catalog) + "' , '" + escapeLiteral(userid) + "' , '" + escapeLiteral(vendorid) + "' , '"
				+ "1"
				+ "');\n";
		    } else {
			int amount = ParseUtil.getInteger(response);
			amount++;
			query = "UPDATE "
				+ FluorishDB.USER_CART_TABLE.getDBValue() + "\n SET " + FluorishDB.USER_CART_QUANTITY_COLUMN.getDBValue() + " = " + amount
				+ "\n WHERE "
				+ FluorishDB.USER_CART_USERID_COLUMN.getDBValue() + " = '" + escapeLiteral(userid) + "' AND "
				+ FluorishDB.USER_CART_CATALOG_NUMBER_COLUMN.getDBValue() + " = '"
				+ escapeLiteral(catalog) + "' AND " + FluorishDB.USER_CART_VENDORID_COLUMN.getDBValue()
				+ " = '" + escapeLiteral(vendorid) + "'";
		    }

		    insertQuery(query);

		}

		// The page address is chosen local first, then test, then regular, and carries the account
		// map's email and password values with page=cart.
		if (PanelWizard.useLocal()) {
		    Page.open(new URI("http://127.0.0.1/panels.example"
			    + "/user/remote_login.php?user="
			    + PanelWizard.getAccountMap().get("email") + "&pass="
			    + PanelWizard.getAccountMap().get("password")
			    + "&page=cart"));
		} else if (PanelWizard.useTestDB()) {
		    Page.open(new URI("http://test.vendor.example/panels"
			    + "/user/remote_login.php?user="
			    + PanelWizard.getAccountMap().get("email") + "&pass="
			    + PanelWizard.getAccountMap().get("password")
			    + "&page=cart"));
		} else {
		    Page.open(new URI("http://www.panels.example"
			    + "/user/remote_login.php?user="
			    + PanelWizard.getAccountMap().get("email") + "&pass="
			    + PanelWizard.getAccountMap().get("password")
			    + "&page=cart"));
		}
	    }
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
    }

    /**
     * Lets the logged-in user pick one of their stored panels and returns its XML, with reply
     * lines joined without separators. Returns null when still logged out or on any error.
     */
    public static String getFluorishPanel() {
	try {
	    if (!PanelWizard.isLoggedIn()) {
		Page.login();
	    }

	    if (PanelWizard.isLoggedIn()) {
		String choice = getFluorishPanels();

		String query = "SELECT " + FluorishDB.USER_PANELS_PANELXML_COLUMN.getDBValue() + " \nFROM " + FluorishDB.USER_PANELS_TABLE.getDBValue()
			+ " \nWHERE "
			+ FluorishDB.USER_PANELS_PANELID_COLUMN.getDBValue() + " = '" + choice + "'";

		BufferedReader in = selectQuery(query,FLUORISH_DB);

		String inputLine;
		String xml = "";
		while ((inputLine = in.readLine()) != null) {
		    xml += inputLine;
		}

		in.close();

		return xml;
	    }
	} catch (Exception e1) {
	    if (PanelWizard.isDEBUG_MODE()) {
		e1.printStackTrace();
	    }
	}
	return null;
    }

    /**
     * Shows the user's panels by name, alphabetically, as option buttons and returns the id of the
     * chosen one. Returns null when the user has no panels, closes the dialog, or the request
     * fails.
     */
    private static String getFluorishPanels() {
	String query = "SELECT " + FluorishDB.USER_PANELS_PANELID_COLUMN.getDBValue() + ", " + FluorishDB.USER_PANELS_NAME_COLUMN.getDBValue() + " \nFROM " + FluorishDB.USER_PANELS_TABLE.getDBValue()
		+ " \nWHERE "
		+ FluorishDB.USER_PANELS_USERID_COLUMN.getDBValue() + " = '" + PanelWizard.getAccountMap().get("userID") + "'"
		+ " \nORDER BY "
		+ FluorishDB.USER_PANELS_NAME_COLUMN.getDBValue() + " ASC";
	try {

	    BufferedReader in = selectQuery(query,FLUORISH_DB);

	    String inputLine;

	    int counter = 0;
	    ArrayList<String> rows = new ArrayList<String>();

	    while ((inputLine = in.readLine()) != null) {
		counter++;
		rows.add(inputLine);
	    }

	    in.close();

	    String[][] data = new String[counter][2];
	    String[] options = new String[counter];
	    int row = 0;

	    for (String input : rows) {
		String[] results = input.split("\\|");
		data[row][0] = results[0];
		data[row][1] = results[1];
		options[row] = results[1];
		row++;
	    }

	    if (options.length > 0) {

		int scope = JOptionPane.showOptionDialog(null,
			CORETEXT,
			CORELABEL,
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE, null,
			options,
			0);

		// Closing the dialog gives -1; any other index points into data, whose column 0 holds the
		// panel id.
		return scope < 0 ? null : data[scope][0];
	    }
	} catch (IOException e) {
	}

	return null;
    }

    /**
     * Uploads the current panel for the logged-in user with a chosen visibility scope, then passes
     * the account page named by tab to Page.open. The cytometer configuration is added when the
     * user picks a managed core and no identical configuration is stored. Nothing is stored when a
     * panel with the same hash exists or a required element is missing. Errors are printed.
     */
    public static void upload(String tab, Page p) {
	try {
	    if (!PanelWizard.isLoggedIn()) {
		Page.login();
	    }

	    if (PanelWizard.isLoggedIn()) {

		String[] options = {"Self", "Lab", "Institution", "Everyone"};

		// The chosen button index is stored as the sharing preference: 0 Self, 1 Lab, 2
		// Institution, 3 Everyone, or -1 when the dialog is closed.
		int scope = JOptionPane.showOptionDialog(p.getMainBox(),
			SHARINGTEXT,
			SHARINGLABEL,
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE, null,
			options,
			0);

		//getting panel info
		SElement elem = PanelWizard.getPanelElement().getWelcomePanelElement();
		SElement infoElem = PanelWizard.getPanelElement().getCytometerInfoElement();
		SElement cytoElem = PanelWizard.getPanelElement().getCytometerInfoElement();
		SElement speciesElem = PanelWizard.getPanelElement().getSpeciesElement();
		String panelXML = PanelWizard.getPanelElement().toString();
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(panelXML.getBytes("UTF-8"));
		BigInteger i = new BigInteger(1, md.digest());
		// %032X pads the unsigned digest to 32 upper-case hex digits, lower-cased afterwards, so a
		// digest with leading zero bytes still gives 32 characters.
		String md5hash = String.format("%1$032X", i).toLowerCase();
		String response = getPanelMD5(md5hash);
		long time = System.currentTimeMillis() / 1000;

		if (response == null) {
		    if (panelXML != null && cytoElem != null && elem != null && infoElem != null && speciesElem != null) {
			// panelXML and its hash were taken before this removal, so the stored XML still
			// reflects the element as it was.
			elem.removeChild(PanelElementStructure.FLUORISH_ELEMENT.getElementTag());

			String name = elem.getString(PanelElementStructure.EXP_NAME_ATTRIBUTE.getElementTag());
			String date = elem.getString(PanelElementStructure.EXP_DATE_ATTRIBUTE.getElementTag());
			String investigator = elem.getString(PanelElementStructure.EXP_INVESTIGATOR_ATTRIBUTE.getElementTag());
			String description = elem.getString(PanelElementStructure.EXP_DESCRIPTION_ATTRIBUTE.getElementTag());
			String vendor = infoElem.getString(PanelElementStructure.MANUFACTURER_ATTRIBUTE.getElementTag());
			String model = infoElem.getString(PanelElementStructure.MODEL_ATTRIBUTE.getElementTag());
			String species = speciesElem.getString(PanelElementStructure.SPECIES_VALUE_ATTRIBUTE.getElementTag());
			String userid = PanelWizard.getAccountMap().get("userID");


			String query = "INSERT into " + FluorishDB.USER_PANELS_TABLE.getDBValue() + " " + "\n("
				+ FluorishDB.USER_PANELS_PANELXML_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_USERID_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_NAME_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_DESCRIPTION_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_CYTOMETER_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_SPECIES_COLUMN.getDBValue() + ","
				+ FluorishDB.USER_PANELS_DATE_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_INVESTIGATOR_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_HASH_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_SHARRINGPREF_COLUMN.getDBValue() + ", "
				+ FluorishDB.USER_PANELS_TIMESTAMP_COLUMN.getDBValue() + ") "
				+ "\nVALUES ('"
				+ escapeLiteral(panelXML) + "' , '" + escapeLiteral(userid) + "' , '" + escapeLiteral(name) + "' , '" + escapeLiteral(description) + "', '" + escapeLiteral(model) + "' , '" + escapeLiteral(species) + "', '" + escapeLiteral(date) + "', '" + escapeLiteral(investigator) + "' , '" + md5hash + "' , '" + scope + "' , '" + time
				+ "');\n";

			String coreid = getManagedCores(PanelWizard.getAccountMap().get("userID"), p);

			String head = PanelElementStructure.PANEL_HEAD.getElementTag();

			// Turning a self-closing head tag into an opening tag lets it wrap the cytometer
			// element and be closed by the "</Panel>" appended below.
			if (head.contains("/>")) {
			    head = head.replace("/>", ">");
			}

			// Removing these five panel-specific detector attributes before hashing keeps channel
			// assignments out of the cytometer hash.
			SElement cyto = new SElement(PanelWizard.getPanelElement().getFlowCytometryElement());
			for (SElement laser : cyto.getChildren("LightSource")) {
			    for (SElement detector : laser.getChildren("Detector")) {
				detector.removeAttribute("used");
				detector.removeAttribute("dump");
				detector.removeAttribute("chrome");
				detector.removeAttribute("secondary");
				detector.removeAttribute("target");
			    }
			}

			String cytoXML = PanelElementStructure.XML_HEAD.getElementTag() + head + "\r" + cyto.toString() + "</Panel>";
			md = MessageDigest.getInstance("MD5");
			md.update(cytoXML.getBytes("UTF-8"));
			i = new BigInteger(1, md.digest());
			md5hash = String.format("%1$032X", i).toLowerCase();
			String cytoResponse = getCytoMD5(md5hash);

			// The cytometer INSERT is appended to the panel INSERT, so both statements travel in
			// one insertQuery request. It is added only if a core was chosen and no configuration
			// with this hash exists.
			if (coreid != null && cytoResponse == null) {
			    query += "INSERT into "
				    + FluorishDB.USER_CYTOMETERS_TABLE.getDBValue() + " " + "("
				    + FluorishDB.USER_CYTOMETERS_CYTOMETERCONFIGXML_COLUMN.getDBValue() + ", "
				    + FluorishDB.USER_CYTOMETERS_COREID_COLUMN.getDBValue() + ", "
				    + FluorishDB.USER_CYTOMETERS_MANUFACTURER_COLUMN.getDBValue() + ", "
				    + FluorishDB.USER_CYTOMETERS_MODEL_COLUMN.getDBValue() + ", "
				    + FluorishDB.USER_CYTOMETERS_HASH_COLUMN.getDBValue() + ", "
				    + FluorishDB.USER_CYTOMETERS_TIMESTAMP_COLUMN.getDBValue() + ") "
				    + "\nVALUES ('"
				    + escapeLiteral(cytoXML) + "' , '" + escapeLiteral(coreid) + "' , '" + escapeLiteral(vendor) + "' , '" + escapeLiteral(model) + "' , '" + md5hash + "', '" + time + "');";
			}

			insertQuery(query);

			if (PanelWizard.useLocal()) {
			    Page.open(new URI("http://127.0.0.1/panels.example"
				    + "/user/remote_login.php?user="
				    + PanelWizard.getAccountMap().get("email")
				    + "&pass="
				    + PanelWizard.getAccountMap().get("password")
				    + "&page=" + tab));
			} else if (PanelWizard.useTestDB()) {
			    Page.open(new URI("http://test.vendor.example/panels"
				    + "/user/remote_login.php?user="
				    + PanelWizard.getAccountMap().get("email")
				    + "&pass="
				    + PanelWizard.getAccountMap().get("password")
				    + "&page=" + tab));
			} else {
			    Page.open(new URI("http://www.panels.example"
				    + "/user/remote_login.php?user="
				    + PanelWizard.getAccountMap().get("email")
				    + "&pass="
				    + PanelWizard.getAccountMap().get("password")
				    + "&page=" + tab));
			}
		    }

		}

	    }
	} catch (Exception e1) {
	    e1.printStackTrace();
	}
    }

    /**
     * Offers the cores owned by userID as option buttons and returns the chosen core's id. Returns
     * null when there is none, the dialog is closed, or the request fails. The id is inserted
     * unquoted, so it must be numeric text.
     */
    private static String getManagedCores(String userID, Page p) {
	String query = "SELECT " + FluorishDB.CORES_CORE_ID_COLUMN.getDBValue() + ", " + FluorishDB.CORES_CORENAME_COLUMN.getDBValue() + " \nFROM " + FluorishDB.CORES_TABLE.getDBValue()
		+ " \nWHERE "
		+ FluorishDB.CORES_USER_ID_COLUMN.getDBValue() + " = " + userID;
	try {

	    BufferedReader in = selectQuery(query,FLUORISH_DB);
	    String inputLine;

	    int counter = 0;
	    ArrayList<String> rows = new ArrayList<String>();

	    while ((inputLine = in.readLine()) != null) {
		counter++;
		rows.add(inputLine);
	    }

	    in.close();

	    String[][] data = new String[counter][2];
	    String[] options = new String[counter];
	    int row = 0;

	    for (String input : rows) {
		String[] results = input.split("\\|");
		data[row][0] = results[0];
		data[row][1] = results[1];
		options[row] = results[1];
		row++;
	    }

	    if (options.length > 0) {

		int scope = JOptionPane.showOptionDialog(p.getMainBox(),
			CORETEXT,
			CORELABEL,
			JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE, null,
			options,
			0);

		return scope < 0 ? null : data[scope][0];
	    }
	} catch (IOException e) {
	}

	return null;
    }
}
