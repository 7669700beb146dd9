/*
 * Maps each constant to a fixed string: three server endpoint URLs, then table names each followed
 * by that table's column names, with getDBValue returning the string and match comparing against
 * it. Columns share their table's prefix, such as USER_PANELS_ for user_panels. Several constants
 * hold the same string, for example "userid", "timestamp" and "status", so a string does not map
 * back to a single constant.
 */
package mibeLix;

/**********************************************************************
 * <p>
 * Enumerated server URLs and database table and column names.
 ************************************************************************/
public enum FluorishDB {
	/**
	 * Unlike the rest, these three values are full URLs rather than table or column names; the
	 * local one points at the loopback address.
	 */
	FLUORISH_DB_URL("http://www.dbhost.example/user/include/fluorishdb.php"),
	FLUORISH_TEST_DB_URL("http://test.dbhost.example/fluorish/user/include/fluorishdb.php"),
	LOCAL_FLUORISH_DB_URL("http://127.0.0.1/localfluorishdb.php"),

	/**
	 * Column strings keep their exact case, such as "LongName" and "cytometerConfigXML"; match
	 * uses case-sensitive equals, so "longname" would not match.
	 */
	USERS_TABLE("users"),
	USER_USERID_COLUMN("userid"),
	USER_INSTITUTIONID_COLUMN("institutionid"),
	USER_FIRSTNAME_COLUMN("firstname"),
	USER_LASTNAME_COLUMN("lastname"),
	USER_EMAIL_COLUMN("email"),
	USER_PASSWORD_COLUMN("password"),
	USER_STATUS_COLUMN("status"),
	USER_TIMESTAMP_COLUMN("timestamp"),
	
	INSTITUTIONS_TABLE("institutions"),
	INSTITUTION_INSTITUTIONID_COLUMN("institutionid"),
	INSTITUTION_LONGNAME_COLUMN("LongName"),
	INSTITUTION_SHORTNAME_COLUMN("ShortName"),
	INSTITUTION_ADDRESS1_COLUMN("Address1"),
	INSTITUTION_ADDRESS2_COLUMN("Address2"),
	INSTITUTION_CITY_COLUMN("City"),
	INSTITUTION_STATE_COLUMN("State"),
	INSTITUTION_ZIP_COLUMN("Zip"),
	INSTITUTION_COUNTRY_COLUMN("Country"),
	INSTITUTION_INSTITUTIONNUMBER_COLUMN("institutionNumber"),

	LABS_TABLE("labs"),
	LAB_LABID_COLUMN("labid"),
	LAB_USERID_COLUMN("userid"),
	LAB_LABNAME_COLUMN("lab_name"),

	LAB_USER_LINK_TABLE("lab_user_link"),
	LAB_USER_LINK_LABID_COLUMN("labid"),
	LAB_USER_LINK_USERID_COLUMN("userid"),
	LAB_USER_LINK_STATUS_COLUMN("status"),
	LAB_USER_LINK_WRITE_PRIVILEGE_COLUMN("write_privilege"),
	
	USER_CART_TABLE("user_cart"),
	USER_CART_CATALOG_NUMBER_COLUMN("catalog_number"),
	USER_CART_USERID_COLUMN("userid"),
	USER_CART_VENDORID_COLUMN("vendorid"),
	USER_CART_QUANTITY_COLUMN("quantity"),

	USER_PANELS_TABLE("user_panels"),
	USER_PANELS_PANELID_COLUMN("panelid"),
	USER_PANELS_PANELXML_COLUMN("panelXML"),
	USER_PANELS_USERID_COLUMN("userid"),
	USER_PANELS_NAME_COLUMN("name"),
	USER_PANELS_CYTOMETER_NAME_COLUMN("cytometername"),
	USER_PANELS_CYTOMETER_MODEL_COLUMN("cytometermodel"),
	USER_PANELS_CYTOMETER_MANUFACTURER_COLUMN("cytometermanufacturer"),
	USER_PANELS_DESCRIPTION_COLUMN("description"),
	USER_PANELS_CYTOMETER_COLUMN("cytometer"),
	USER_PANELS_SPECIES_COLUMN("species"),
	/**
	 * This value is upper-case "DATE" while the other columns of this table are lower or camel
	 * case.
	 */
	USER_PANELS_DATE_COLUMN ("DATE"),
	USER_PANELS_INVESTIGATOR_COLUMN("investigator"),
	USER_PANELS_OMIP_COLUMN ("omip"),
	USER_PANELS_PMID_COLUMN("pmid"),
	USER_PANELS_SHARRINGPREF_COLUMN("sharingpref"),
	USER_PANELS_HASH_COLUMN("hash"),
	USER_PANELS_TIMESTAMP_COLUMN("timestamp"),

	/**
	 * This table reuses the omip and pmid column strings of user_panels, so the same strings serve
	 * both tables.
	 */
	USER_PANELS_CITATIONS_TABLE("user_panels_citations"),
	USER_PANELS_CITATIONS_CITATIONID_COLUMN("citationid"),
	USER_PANELS_CITATIONS_PANELID_COLUMN("panelid"),
	USER_PANELS_CITATIONS_OMIP_COLUMN("omip"),
	USER_PANELS_CITATIONS_PMID_COLUMN("pmid"),
	USER_PANELS_CITATIONS_CITATIONINFORMATION_COLUMN("citationInformation"),
	
	USER_CYTOMETERS_TABLE("user_cytometers"),
	USER_CYTOMETERS_CYTOMETERID_COLUMN("cytometerid"),
	USER_CYTOMETERS_COREID_COLUMN("coreid"),
	USER_CYTOMETERS_CYTOMETERCONFIGXML_COLUMN("cytometerConfigXML"),
	USER_CYTOMETERS_MANUFACTURER_COLUMN("manufacturer"),
	USER_CYTOMETERS_MODEL_COLUMN("model"),
	USER_CYTOMETERS_CYTOMETERNAME_COLUMN("cytometerName"),
	USER_CYTOMETERS_TIMESTAMP_COLUMN("timestamp"),
	USER_CYTOMETERS_HASH_COLUMN("hash"),

	CUSTOM_REAGENTS_TABLE("custom_reagents"),  
	CUSTOM_REAGENTS_USERID_COLUMN("userid"),
	CUSTOM_REAGENTS_LABID_COLUMN("labid"),
	CUSTOM_REAGENTS_CATALOGNUMBER_COLUMN("catalognumber"),
	CUSTOM_REAGENTS_VENDORID_COLUMN("vendorid"),
	CUSTOM_REAGENTS_TARGET_COLUMN("target"),
	CUSTOM_REAGENTS_FLUOROCHROME_COLUMN("fluorochrome"),
	CUSTOM_REAGENTS_CLONE_COLUMN("clone"),
	CUSTOM_REAGENTS_AMOUNT_COLUMN("amount"),
	CUSTOM_REAGENTS_ISOTYPE_COLUMN("isotype"),
	CUSTOM_REAGENTS_SPECIES_COLUMN("species"),
	CUSTOM_REAGENTS_DESCRIPTION_COLUMN("description"),
	CUSTOM_REAGENTS_REAGENT_CATEGORY_COLUMN("reagent_category"),
	CUSTOM_REAGENTS_DATE_ADDED_COLUMN("date_added"),
	CUSTOM_REAGENTS_DATE_MODIFIED_COLUMN("date_modified"),

	CORE_USER_LINK_TABLE("core_user_link"),
	CORE_USER_LINK_CORE_ID_COLUMN("coreid"), 
	CORE_USER_LINK_USER_ID_COLUMN("userid"),
	CORE_USER_LINK_STATUS_COLUMN("status"),

	CORES_TABLE("cores"),
	CORES_CORE_ID_COLUMN("coreid"),
	CORES_CORENAME_COLUMN("corename"),
	CORES_USER_ID_COLUMN("userid"),
	
	CORE_MESSAGE_TABLE("core_message"),
	CORE_MESSAGE_CORE_ID_COLUMN("coreid"),
	CORE_MESSAGE_MESSAGE_COLUMN("message"),
	/**
	 * New constants go before this one, since the semicolon closes the list and the field and
	 * methods follow.
	 */
	CORE_MESSAGE_TIMESTAMP_COLUMN("timestamp");

	/** Name or URL this constant stands for */
	private final String dbValue;

	/**
	 * Enum constructors are implicitly private, so the set of strings is fixed to the constants
	 * above.
	 */
	FluorishDB(String value) {
		dbValue = value;
	}

	/** Returns the name or URL this constant stands for */
	public String getDBValue() {
		return dbValue;
	}

	/** Convenience method.  Returns true if the specified string matches the
	 * value of the current enumeration. */
	public boolean match(String cmd) {
		// A null argument gives false rather than throwing, and because values repeat,
		// match("userid") is true for every constant holding "userid".
		return dbValue.equals(cmd);
	}
}
