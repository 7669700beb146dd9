package mibeLix;

/**
 * Maps each element or attribute of the panel XML file to the tag name written in the file.
 * Several constants share one tag (for example "value", "date", "wavelength", "target"), so a
 * constant can't be recovered from its tag alone.
 */
public enum PanelElementStructure {

	/**
	 * This is the format version stored in the file, separate from the version inside XML_HEAD,
	 * which is the XML declaration.
	 */
	XML_VERSION("1.0"),//version number
	XML_HEAD("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"),
	/**
	 * This is a complete empty root element with its namespaces, used as a whole string rather
	 * than as a tag name.
	 */
	PANEL_HEAD("<Panel xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://www.sample-corp.example/schemas/FlowJo/PanelWizard\"/>"),

	VERSION_ELEMENT("version"),//version number stored here
	XML_VERSION_ATTRIBUTE("xml_version"),
	PANEL_VERSION_ATTRIBUTE("wizard_version"),
	DATE_ATTRIBUTE("date"),

	FLUORISH_ELEMENT("fluorish"),
	/**
	 * Attributes from here to INSTITUTION_ATTRIBUTE belong to the fluorish element.
	 */
	LOGGED_IN_ATTRIBUTE("value"),
	EMAIL_ATTRIBUTE("email"),
	PASSWORD_ATTRIBUTE("pass"),
	USER_ID_ATTRIBUTE("userID"),
	USER_FIRSTNAME_ATTRIBUTE("firstname"),
	USER_LASTNAME_ATTRIBUTE("lastname"),
	USER_STATUS_ATTRIBUTE("status"),
	INSTITUTION_ID_ATTRIBUTE("institutionID"),
	INSTITUTION_ATTRIBUTE("institution"),

	EXPERIMENT_ELEMENT("Experiment"),
	EXP_NAME_ATTRIBUTE("name"),
	EXP_DATE_ATTRIBUTE("date"),
	EXP_INVESTIGATOR_ATTRIBUTE("investigator"),
	EXP_LAB_ATTRIBUTE("lab"),
	EXP_DESCRIPTION_ATTRIBUTE("description"),
	EXP_CYTO_NAME_ATTRIBUTE("cytoName"),
	EXP_ADD1LABEL_ATTRIBUTE("add1Label"),
	EXP_ADD2LABEL_ATTRIBUTE("add2Label"),
	EXP_ADD3LABEL_ATTRIBUTE("add3Label"),
	EXP_ADD1_ATTRIBUTE("add1"),
	EXP_ADD2_ATTRIBUTE("add2"),
	EXP_ADD3_ATTRIBUTE("add3"),

	PROXY_ELEMENT("Proxy"),
	/**
	 * Proxy settings are kept as attributes on the Proxy element.
	 */
	PROXY_HOST_ATTRIBUTE("host"),
	PROXY_PORT_ATTRIBUTE("port"),
	PROXY_USERNAME_ATTRIBUTE("username"),
	PROXY_PASSWORD_ATTRIBUTE("password"),
	PROXY_PAC_ATTRIBUTE("pac"),

	FLOWCYTOMETER_ELEMENT("FlowCytometer"),//Params for the FlowCytometer

	GENERAL_INFO_ELEMENT("GeneralInfo"),
	MANUFACTURER_ATTRIBUTE("manufacturer"),
	MODEL_ATTRIBUTE("model"),

	LIGHTSOURCE_ELEMENT("LightSource"),
	LASER_WAVELENGTH_ATTRIBUTE("wavelength"),//wavlength attribute
	LASER_TYPE_ATTRIBUTE("type"),//type of laser

	DETECTOR_ELEMENT("Detector"),
	DETECTOR_USED_ATTRIBUTE("used"),//used
	DETECTOR_DUMP_ATTRIBUTE("dump"),//dump
	DETECTOR_CHROME_ATTRIBUTE("chrome"),//chrome
	DETECTOR_SECONDARY_ATTRIBUTE("secondary"),//secondary chrome
	DETECTOR_TARGET_ATTRIBUTE("target"),
	DETECTOR_WAVELENGTH_ATTRIBUTE("wavelength"),//wavelength of the detector
	DETECTOR_BANDWIDTH_ATTRIBUTE("bandwidth"),//bandwidth of the detector

	DYES_ELEMENT("Dyes"),
    DYE_ELEMENT("Dye"),
    DYE_VALUE_ATTRIBUTE("value"),

	FLUOROCHROMES_ELEMENT("Fluorochromes"),
    FLUOROCHROME_ELEMENT("Fluorochrome"),
    CHROME_VALUE_ATTRIBUTE("value"),

	TARGETS_ELEMENT("Targets"),
    TARGET_ELEMENT("Target"),
    TARGET_VALUE_ATTRIBUTE("value"),
    CLONE_VALUE_ATTRIBUTE("clone"),

	SPECIES_ELEMENT("Species"),
    SPECIES_VALUE_ATTRIBUTE("value"),

    CHANNELS_ELEMENT("Channels"),

	CHANNEL_ELEMENT("Channel"),
	CHANNEL_TARGET_ATTRIBUTE("target"),//target for this channel
	CHANNEL_FLUOR_ATTRIBUTE("fluor"),//flourchrome for this channel
	CHANNEL_SECONDARY_ATTRIBUTE("secondary"),
	CHANNEL_VENDOR_ATTRIBUTE("vendor"),//vendor for this channel
	CHANNEL_CATALOG_ATTRIBUTE("catalog"),//catalog number for this channel
	CHANNEL_AMOUNT_ATTRIBUTE("amount"),//amount for this channel
	CHANNEL_PRICE_ATTRIBUTE("price"),//price for this channel
	
	CHANNEL_CLONE_ATTRIBUTE("clone"),//clone
	CHANNEL_ALTERNATES_ATTRIBUTE("alternates"),//alternate information for the channel

	CHANNEL_LASER_ATTRIBUTE("laser"),//laser assigned to this channel
	CHANNEL_DETECTOR_ATTRIBUTE("detector");//detector assigned to this channel

	private final String elementTag;

	private PanelElementStructure(String ptag){
		this.elementTag = ptag;
	}

	public String getElementTag(){
		return this.elementTag;
	}

	/**
	 * Exact, case-sensitive comparison with the tag. Because tags are shared, a match on "value"
	 * is true for several constants.
	 */
	public boolean match(String input){
		return (this.elementTag.equals(input));
	}


}
