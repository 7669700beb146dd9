package mibeLix;

/**
 * Holds the web endpoints and the table and column names used when querying the panel wizard
 * database. Names must match the database exactly, including case (for example "Name" in chromes).
 */
public enum MibeLixDB {

	//set the online tables
	DB_URL("http://www.sample-lab.example/user/include/panelwizarddb.php"),
	/**
	 * There are alternative endpoints for testing and for a local server. Which one is used is
	 * decided by the caller.
	 */
	TEST_DB_URL("http://test.sample-corp.example/site/user/include/panelwizarddb.php"),
	LOCAL_DB_URL("http://127.0.0.1/localdb.php"),
	PRODUCTS_TABLE("products_new"),
	PRODUCTS_CATALOG_NUMBER_COLUMN("catalognumber"),//products table catalog number column
	PRODUCTS_VENDOR_COLUMN("vendorid"),//products table vendorid column
	PRODUCTS_TARGET_COLUMN("target"),//products table target column
	PRODUCTS_FORMAT_COLUMN("fluorochrome"),//products table format column (fluorchrome)
	PRODUCTS_CLONE_COLUMN("clone"),//products table clone column
	PRODUCTS_ISOTYPE_COLUMN("isotype"),//products table isotype column
	PRODUCTS_AMOUNT_COLUMN("amount"),//products table amount column
	PRODUCTS_PRICE_COLUMN("price"),//products table price column
	PRODUCTS_WEBLINK_COLUMN("weblink"),//products table weblink column
	PRODUCTS_ID_COLUMN("id"),//products table id column

	/**
	 * This is a link table joining species to products through product_id, which refers to
	 * PRODUCTS_ID_COLUMN.
	 */
	PRODUCTS_SPECIES_TABE("products_species"),//the table that links the species to the product table item
	PRODUCTS_SPECIES_SPECIES_COLUMN("species"),
	PRODUCTS_SPECIES_PRODUCT_ID_COLUMN("product_id"),

	CYTOMETER_TABLE("cytometer"),//cytometer table in the database
	CYTOMETER_MODEL_COLUMN("model"),//cytometer model column in the cytometer table
	CYTOMETER_MANUFACTURER_COLUMN("manufacturer"),//cytometer manufacturer column in the cytometer table
	CYTOMETER_ORDER_COLUMN("cyto_order"),//cytometer order column in the cytometer table. Sort order specifying how the cytometer lists should be ordered
	CYTOMETER_XML_COLUMN("cytometerML"),//cytometer XML schema column in the cytometer table
	CYTOMETER_FIXED_COLUMN("fixed"),//cytometer fixed column in the cytometer table
	CYTOMETER_LINK_COLUMN("link"),//cytometer link column in the cytometer table

	TARGET_TABE("targets_new"),//the table that contains all possible targets
	TARGET_NAME_COLUMN("name"),

	TARGET_SPECIES_TABE("target_species"),
	TARGET_SPECIES_NAME_COLUMN("species_name"),
	/**
	 * This links a target name to the species it is limited to.
	 */
	TARGET_SPECIES_TARGET_COLUMN("target_name"),//the table line between jus a target and those targets must be on a particular species

	TARGET_EXCEPTIONS_TABE("target_exceptions"),//the table that contains target exceptions (not to be shown with alternatives particular fluors, or targets) 
	TARGET_EXCEPTIONS_TARGET_NAME_COLUNN("target_name"),
	TARGET_EXCEPTIONS_EXCEPTION_NAME_COLUMN("exception_name"),

	TARGET_ALTERNATE_NAME_TABE("targets_alternate_name"),//the table that contains alternate names for the possible target names
	TARGET_ALTERNATE_NAME_TARGET_NAME_COLUMN("target_name"),
	TARGET_ALTERNATE_NAME_ALTERNATE_TARGET_NAME_COLUMN("alternate_target_name"),

	SPECIES_TABE("species"),//the table that contains all the possible values of the species list
	SPECIES_SPECIES_NAME_COLUNN("species_name"),

	SPECIES_ALTERNATE_NAME_TABE("species_alternate_name"),//the table that contains alternate names for the possible species names
	SPECIES_ALTERNATE_NAME_SPECIES_NAME_COLUNN("species_name"),
	SPECIES_ALTERNATE_NAME_ALTERNATE_NAME_COLUNN("alternate_name"),

	VENDOR_TABE("vendor"),//the table ontaing all possible vendor names and vendor ID's
	VENDOR_VENDORID_COLUMN("vendorid"),
	VENDOR_NAME_COLUMN("name"),


	CHROMES_TABE("chromes"),//The table containing all the fluorochrome information (except commerce)
	CHROMES_NAME_COLUMN("Name"),
	CHROMES_EXCITATION_COLUMN("Excitation"),
	CHROMES_EMISSION_COLUMN("Emission"),
	CHROMES_CATEGORY_COLUMN("Category"),
	/**
	 * These column names start with digits, so any SQL written with them may need quoting.
	 */
	CHROMES_20EFFICIENCY_COLUMN("20Efficiency"),
	CHROMES_60EFFICIENCY_COLUMN("60Efficiency"),
	CHROMES_80EFFICIENCY_COLUMN("80Efficiency"),

	CHROME_EXCEPTIONS_TABLE("chrome_exceptions"),//the table that contains fluorochrome exceptions (not to be shown with alternatives)
	CHROME_EXCEPTIONS_CHROME_NAME("chrome_name"),
	CHROME_EXCEPTIONS_EXCEPTION_NAME("exception_name"),

	CLONE_TABLE("clones"),//the table containing the clone names
	CLONE_NAME("name"),

	CLONE_EXCEPTIONS_TABLE("clone_exceptions"),//the table that contains clone exceptions (not to be shown with alternatives)
	CLONE_EXCEPTIONS_CHROME_NAME("clone_name"),
	CLONE_EXCEPTIONS_EXCEPTION_NAME("exception_name"),

	REFERENCE_TABLE("reference"),//the reference table
	REFERENCE_TYPE("type"),//type
	REFERENCE_VALUE("val");//and value of the user information

	private final String dbValue;

	private MibeLixDB(String dbValue){
		this.dbValue = dbValue;
	}

	public String getDBValue(){
		return this.dbValue;
	}

	/**
	 * Exact, case-sensitive comparison with the stored database name.
	 */
	public boolean match(String input){
		return (this.dbValue.equals(input));
	}
}
