/*
 * Wraps a panel's XML tree and gives named access to its sections: user account, experiment,
 * proxy, version, cytometer, dyes, fluorochromes, targets, species and channels. Every tag comes
 * from the PanelElementStructure constants, so callers never handle raw tag strings. The save and
 * set methods build a fresh child element and put it in with addOrReplace, while most getters look
 * the child up by tag. The cytometer section is central: its light sources and detectors are read
 * into LaserDef and DetectorDef lists, matched against a fluorochrome, updated in place, and
 * referenced by channels through laser and detector wavelengths.
 */
package mibeLix;

import static mibeLix.PanelElementStructure.*;

import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most methods treat this instance as the panel root created by creatNewPanelElement.
 */
public class PanelElement extends SElement {

    private static final long serialVersionUID = 1L;
    /**
     * This is public, static and not final, so any code can change it. It fills both the
     * manufacturer and the model of the fallback cytometer that getFlowCytometryElement returns.
     */
    public static String DEFAULT_MODEL = "default";

    /**
     * Builds an empty element named after the given structure constant. The name is the constant's
     * tag.
     */
    PanelElement(PanelElementStructure name) {
        String inName = name.getElementTag();
        setName(inName);
    }

    /**
     * Wraps an existing SElement so the typed setters can be used on it; creatNewPanelElement uses
     * this for the parsed header root and for a supplied fluorish element.
     */
    public PanelElement(SElement elem) {
        super(elem);
    }

    /**
     * Leaves the element without a name.
     */
    PanelElement() {
    }

    /**
     * Parses the XML head and panel head tags, joined by a newline, into the root, then adds each
     * section in a fixed order. A non-null fluorish argument is wrapped and added, so its
     * attributes carry into the new panel; otherwise an empty one is used. The cytometer child
     * added here is empty, not the default one, so getFlowCytometryElement finds it and
     * getManufacturer returns null until saveCytometerInfoElement runs.
     */
    public static final PanelElement creatNewPanelElement(SElement fluorish) {
        String headerXml = PanelElementStructure.XML_HEAD.getElementTag() + "\n" +
                PanelElementStructure.PANEL_HEAD.getElementTag();
        PanelElement panel = new PanelElement(new XMLUtil().stringToElement(headerXml));

        if (fluorish != null) {
            panel.addOrReplace(new PanelElement(fluorish));
        } else {
            panel.addOrReplace(new PanelElement(FLUORISH_ELEMENT));
        }
        panel.addOrReplace(new PanelElement(EXPERIMENT_ELEMENT));
        panel.addOrReplace(new PanelElement(PROXY_ELEMENT));
        PanelElement cytometerElement = new PanelElement(FLOWCYTOMETER_ELEMENT);
        panel.addOrReplace(cytometerElement);
        panel.addOrReplace(new PanelElement(DYES_ELEMENT));
        panel.addOrReplace(new PanelElement(FLUOROCHROMES_ELEMENT));
        panel.addOrReplace(new PanelElement(TARGETS_ELEMENT));
        panel.addOrReplace(new PanelElement(SPECIES_ELEMENT));
        panel.addOrReplace(new PanelElement(CHANNELS_ELEMENT));

        return panel;
    }

    /**
     * @param manu  the manufacturer
     * @param model the model
     * @return the default cytometer element.
     */
    public static final PanelElement getDefaultCytometerElement(String manu, String model) {
        // Each laser variable is reassigned for the next light source only after the previous one
        // has been added to cytoElement, so the three sources stay separate children.
        PanelElement cytoElement, infoElement, laserElement, detectorElement;
        // The result has one general-info child and three light sources. Each source has one
        // detector: 405/450 with bandwidth 50, 488/530 with bandwidth 30, and 543/660 with
        // bandwidth 50. The element is not attached to any panel.
        cytoElement = new PanelElement(FLOWCYTOMETER_ELEMENT);
        infoElement = new PanelElement(GENERAL_INFO_ELEMENT);
        infoElement.setString(MANUFACTURER_ATTRIBUTE, manu);
        infoElement.setString(MODEL_ATTRIBUTE, model);
        cytoElement.addContent(infoElement);
        laserElement = new PanelElement(LIGHTSOURCE_ELEMENT);
        laserElement.setString(LASER_WAVELENGTH_ATTRIBUTE, "405");
        laserElement.setString(LASER_TYPE_ATTRIBUTE, "Violet Laser");
        detectorElement = new PanelElement(DETECTOR_ELEMENT);
        detectorElement.setString(DETECTOR_WAVELENGTH_ATTRIBUTE, "450");
        detectorElement.setString(DETECTOR_BANDWIDTH_ATTRIBUTE, "50");
        laserElement.addContent(detectorElement);
        cytoElement.addContent(laserElement);
        laserElement = new PanelElement(LIGHTSOURCE_ELEMENT);
        laserElement.setString(LASER_WAVELENGTH_ATTRIBUTE, "488");
        laserElement.setString(LASER_TYPE_ATTRIBUTE, "Blue Laser");
        detectorElement = new PanelElement(DETECTOR_ELEMENT);
        detectorElement.setString(DETECTOR_WAVELENGTH_ATTRIBUTE, "530");
        detectorElement.setString(DETECTOR_BANDWIDTH_ATTRIBUTE, "30");
        laserElement.addContent(detectorElement);
        cytoElement.addContent(laserElement);
        laserElement = new PanelElement(LIGHTSOURCE_ELEMENT);
        laserElement.setString(LASER_WAVELENGTH_ATTRIBUTE, "543");
        laserElement.setString(LASER_TYPE_ATTRIBUTE, "Green Laser");
        detectorElement = new PanelElement(DETECTOR_ELEMENT);
        detectorElement.setString(DETECTOR_WAVELENGTH_ATTRIBUTE, "660");
        detectorElement.setString(DETECTOR_BANDWIDTH_ATTRIBUTE, "50");
        laserElement.addContent(detectorElement);
        cytoElement.addContent(laserElement);
        return cytoElement;
    }

    /**
     * The typed setters below turn a structure constant into its tag and pass it to the SElement
     * setter of the same kind.
     */
    public void setString(PanelElementStructure name, String inValue) {
        String inName = name.getElementTag();
        setString(inName, inValue);
    }

    public void setBool(PanelElementStructure name, boolean inValue) {
        String inName = name.getElementTag();
        setBool(inName, inValue);
    }

    public void setInt(PanelElementStructure name, int inValue) {
        String inName = name.getElementTag();
        setInt(inName, inValue);
    }

    /**
     * When the panel has no cytometer child, this builds a default cytometer with manufacturer and
     * model both set to DEFAULT_MODEL. That default is never added to the panel, so changes made
     * to it are lost unless passed back through setFlowCytometryElement.
     */
    public SElement getFlowCytometryElement() {
        SElement cytoElement = getChild(FLOWCYTOMETER_ELEMENT.getElementTag());

        if (cytoElement == null) {
            cytoElement = getDefaultCytometerElement(DEFAULT_MODEL, DEFAULT_MODEL);
        }
        return cytoElement;
    }

    public void setFlowCytometryElement(SElement cytometerElement) {
        addOrReplace(cytometerElement);
    }

    public SElement getWelcomePanelElement() {
        return getChild(EXPERIMENT_ELEMENT.getElementTag());
    }

    /**
     * Always builds a new experiment element, so any attribute not passed here is dropped from the
     * stored section.
     */
    public void saveWelcomePanelElement(String name, String date,
                                        String investigator, String lab, String description,
                                        String cytoName, String add1Label, String add2Label,
                                        String add3Label, String add1, String add2, String add3) {
        PanelElement experimentElement = new PanelElement(EXPERIMENT_ELEMENT);
        experimentElement.setString(EXP_NAME_ATTRIBUTE, name);
        experimentElement.setString(EXP_DATE_ATTRIBUTE, date);
        experimentElement.setString(EXP_INVESTIGATOR_ATTRIBUTE, investigator);
        experimentElement.setString(EXP_LAB_ATTRIBUTE, lab);
        experimentElement.setString(EXP_DESCRIPTION_ATTRIBUTE, description);
        experimentElement.setString(EXP_CYTO_NAME_ATTRIBUTE, cytoName);
        experimentElement.setString(EXP_ADD1LABEL_ATTRIBUTE, add1Label);
        experimentElement.setString(EXP_ADD2LABEL_ATTRIBUTE, add2Label);
        experimentElement.setString(EXP_ADD3LABEL_ATTRIBUTE, add3Label);
        experimentElement.setString(EXP_ADD1_ATTRIBUTE, add1);
        experimentElement.setString(EXP_ADD2_ATTRIBUTE, add2);
        experimentElement.setString(EXP_ADD3_ATTRIBUTE, add3);
        experimentElement.setString(EXP_ADD3_ATTRIBUTE, add3);
        addOrReplace(experimentElement);
    }

    /**
     * A missing proxy section is replaced by a new empty element that is not attached to the
     * panel.
     */
    public SElement getProxyPanelElement() {
        SElement temp = getChild(PROXY_ELEMENT.getElementTag());
        if (temp == null) {
            temp = new PanelElement(PROXY_ELEMENT);
        }
        return temp;
    }

    /**
     * The values are stored as plain attribute strings; the port is kept as text, not parsed.
     */
    public void saveProxyPanelElement(String host,
                                      String port, String username, String password, String pac) {
        PanelElement proxyElement = new PanelElement(PROXY_ELEMENT);
        proxyElement.setString(PROXY_HOST_ATTRIBUTE, host);
        proxyElement.setString(PROXY_PORT_ATTRIBUTE, port);
        proxyElement.setString(PROXY_USERNAME_ATTRIBUTE, username);
        proxyElement.setString(PROXY_PASSWORD_ATTRIBUTE, password);
        proxyElement.setString(PROXY_PAC_ATTRIBUTE, pac);
        addOrReplace(proxyElement);
    }

    public SElement getVersionElement() {
        return getChild(VERSION_ELEMENT.getElementTag());
    }

    /**
     * The date is today's date on the local clock, written as four-digit year, two-digit month and
     * two-digit day separated by slashes. The XML version attribute takes the XML_VERSION tag
     * text, not the version argument.
     */
    public void setVersionElement(String version) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        PanelElement cytoElement = new PanelElement(VERSION_ELEMENT);
        cytoElement.setString(XML_VERSION_ATTRIBUTE, XML_VERSION.getElementTag());
        cytoElement.setString(PANEL_VERSION_ATTRIBUTE, version);
        cytoElement.setString(DATE_ATTRIBUTE, dateFormat.format(date));
        addOrReplace(cytoElement);
    }

    public SElement getFluorishElement() {
        return getChild(FLUORISH_ELEMENT.getElementTag());
    }

    /**
     * Replaces the whole account section, so a partial update must pass back every value it wants
     * to keep.
     */
    public void saveFluorishElement(boolean val, String email,
                                    String pass, String userID, String institutionID,
                                    String institution, String status,
                                    String firstname, String lastname
    ) {

        PanelElement fluorishElement = new PanelElement(
                FLUORISH_ELEMENT);
        fluorishElement.setBool(LOGGED_IN_ATTRIBUTE, val);
        fluorishElement.setString(EMAIL_ATTRIBUTE, email);
        fluorishElement.setString(PASSWORD_ATTRIBUTE, pass);
        fluorishElement.setString(USER_ID_ATTRIBUTE, userID);
        fluorishElement.setString(USER_FIRSTNAME_ATTRIBUTE, firstname);
        fluorishElement.setString(USER_LASTNAME_ATTRIBUTE, lastname);
        fluorishElement.setString(USER_STATUS_ATTRIBUTE, status);
        fluorishElement.setString(INSTITUTION_ID_ATTRIBUTE, institutionID);
        fluorishElement.setString(INSTITUTION_ATTRIBUTE, institution);
        addOrReplace(fluorishElement);
    }

    /**
     * A null argument changes nothing. Channels store laser and detector wavelengths of the old
     * instrument (see addChannel), which is why they are rebuilt empty together with the other
     * dependent sections.
     */
    public void setNewCytometer(SElement s) {
        if (s != null) {
            setFlowCytometryElement(s);
            // reset the rest of the children
            addOrReplace(new PanelElement(DYES_ELEMENT));
            addOrReplace(new PanelElement(FLUOROCHROMES_ELEMENT));
            addOrReplace(new PanelElement(TARGETS_ELEMENT));
            addOrReplace(new PanelElement(SPECIES_ELEMENT));
            addOrReplace(new PanelElement(CHANNELS_ELEMENT));
        }
    }

    /**
     * Can return null when the cytometer has no general-info child, but never fails for a missing
     * cytometer, because of the fallback.
     */
    public SElement getCytometerInfoElement() {
        return getFlowCytometryElement().getChild(GENERAL_INFO_ELEMENT.getElementTag());
    }

    public SElement getChannelsElement() {
        return getChild(CHANNELS_ELEMENT.getElementTag());
    }

    /**
     * Expects the channels section to exist, as creatNewPanelElement ensures; the same holds for
     * the dye, target, species and fluorochrome list getters below.
     */
    public List<SElement> getChannelElements() {
        return getChannelsElement().getChildren(CHANNEL_ELEMENT.getElementTag());
    }

    public SElement getDyesElement() {
        return getChild(DYES_ELEMENT.getElementTag());

    }

    public List<SElement> getDyeElements() {
        return getDyesElement().getChildren(DYE_ELEMENT.getElementTag());

    }

    public SElement getTargetsElement() {
        return getChild(TARGETS_ELEMENT.getElementTag());
    }

    public List<SElement> getTargetElements() {
        return getTargetsElement().getChildren(TARGET_ELEMENT.getElementTag());
    }

    public SElement getSpeciesElement() {
        return getChild(SPECIES_ELEMENT.getElementTag());
    }

    public String getSpecies() {
        return getSpeciesElement().getString(SPECIES_VALUE_ATTRIBUTE.getElementTag());
    }

    public SElement getChromesElement() {
        return getChild(FLUOROCHROMES_ELEMENT.getElementTag());
    }

    public List<SElement> getChromeElements() {
        return getChromesElement().getChildren(FLUOROCHROME_ELEMENT.getElementTag());
    }

    /**
     * Returns null only when the cytometer (or its fallback) lacks a general-info child.
     */
    public String getManufacturer() {
        SElement infoElement = getFlowCytometryElement().getChild(GENERAL_INFO_ELEMENT.getElementTag());
        if (infoElement != null) {
            return infoElement.getString(MANUFACTURER_ATTRIBUTE.getElementTag());
        } else {
            return null;
        }
    }

    public String getModel() {
        SElement infoElement = getFlowCytometryElement().getChild(GENERAL_INFO_ELEMENT.getElementTag());
        if (infoElement != null) {
            return infoElement.getString(MODEL_ATTRIBUTE.getElementTag());
        } else {
            return null;
        }
    }

    /**
     * Reading through getFlowCytometryElement means this also works on a panel without a cytometer
     * section.
     */
    public void saveCytometerInfoElement(String manu, String model) {

        PanelElement infoElement = new PanelElement(GENERAL_INFO_ELEMENT);
        infoElement.setString(MANUFACTURER_ATTRIBUTE, manu);
        infoElement.setString(MODEL_ATTRIBUTE, model);
        SElement cytoElement = getFlowCytometryElement();
        cytoElement.addOrReplace(infoElement);
        setFlowCytometryElement(cytoElement); // a default cytometer element joins the panel with it
    }

    /**
     * Reads the light sources of the stored cytometer, or of the three-laser default when none is
     * stored.
     */
    public List<SElement> getLaserElements() {
        SElement cyto = getFlowCytometryElement();
        List<SElement> lasers = cyto.getChildren(LIGHTSOURCE_ELEMENT.getElementTag());
        return lasers;
    }

    /**
     * Produces one DetectorDef per detector, each sharing a LaserDef built from its parent light
     * source. The nested loop then swaps entries until wavelengths rise. For example, detectors at
     * 660, 450 and 530 become 450, 660, 530 after the pass with i=0, then 450, 530, 660 after the
     * pass with i=1.
     */
    public List<DetectorDef> getDetectorList() {
        List<DetectorDef> returnlist = new ArrayList<>();
        for (SElement lightsource : getLaserElements()) {
            String laserName = lightsource.getString(LASER_TYPE_ATTRIBUTE.getElementTag());
            int laserFreq = lightsource.getInt(LASER_WAVELENGTH_ATTRIBUTE.getElementTag());
            LaserDef laser = new LaserDef(laserName, laserFreq);
            List<SElement> detectors = lightsource.getChildren(DETECTOR_ELEMENT.getElementTag());
            for (SElement detector : detectors) {
                String bandwidth = detector.getString(DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag());
                int freq = detector.getInt(DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag());
                // The used and dump flags and the chrome, secondary and target strings are read as
                // stored; a detector never updated has whatever getBool and getString return for
                // an absent attribute.
                boolean used = detector.getBool(DETECTOR_USED_ATTRIBUTE.getElementTag());
                boolean dump = detector.getBool(DETECTOR_DUMP_ATTRIBUTE.getElementTag());
                String chrome = detector.getString(DETECTOR_CHROME_ATTRIBUTE.getElementTag());
                String secondary = detector.getString(DETECTOR_SECONDARY_ATTRIBUTE.getElementTag());
                String target = detector.getString(DETECTOR_TARGET_ATTRIBUTE.getElementTag());
                DetectorDef dd = new DetectorDef(bandwidth, laser, freq, used, chrome, secondary, target, dump);
                returnlist.add(dd);
            }
        }
        // sort by ascending wavelength
        for (int i = 0; i < returnlist.size() - 1; i++) {
            for (int j = i + 1; j < returnlist.size(); j++) {
                if (returnlist.get(i).getFrequency() > returnlist.get(j).getFrequency()) {
                    DetectorDef x = returnlist.get(i);
                    DetectorDef y = returnlist.get(j);
                    returnlist.set(i, y);
                    returnlist.set(j, x);
                }
            }
        }

        return returnlist;
    }

    /**
     * Only the light source attributes are read here, not the detectors. The result goes through
     * the same exchange sort, so the default cytometer gives 405, 488, 543.
     */
    public List<LaserDef> getLaserList() {
        List<LaserDef> returnlist = new ArrayList<>();
        for (SElement lightsource : getLaserElements()) {
            String laserName = lightsource.getString(LASER_TYPE_ATTRIBUTE.getElementTag());
            int laserFreq = lightsource.getInt(LASER_WAVELENGTH_ATTRIBUTE.getElementTag());
            LaserDef laser = new LaserDef(laserName, laserFreq);
            returnlist.add(laser);
        }
        // sort by ascending wavelength
        for (int i = 0; i < returnlist.size() - 1; i++) {
            for (int j = i + 1; j < returnlist.size(); j++) {
                if (returnlist.get(i).getFreq() > returnlist.get(j).getFreq()) {
                    LaserDef x = returnlist.get(i);
                    LaserDef y = returnlist.get(j);
                    returnlist.set(i, y);
                    returnlist.set(j, x);
                }
            }
        }

        return returnlist;
    }

    /**
     * A null chrome gives an empty list. Otherwise a detector is kept only when both tests pass.
     * First, its laser wavelength must lie inside the range returned by getE20. Second,
     * fitsDetector must accept the chrome's emission. The result keeps the ascending order of
     * getDetectorList.
     */
    public List<DetectorDef> getMatchingChromeDetectors(ChromeDef chrome) {
        List<DetectorDef> detectors = new ArrayList<>();
        if (chrome != null) {
            for (DetectorDef detector : getDetectorList()) {
                if (chrome.getE20().encloses(detector.getLaser().getFreq())) {
                    if (detector.fitsDetector(chrome.getEmission())) {
                        detectors.add(detector);
                    }
                }
            }
        }
        return detectors;
    }

    /**
     * Finds the light source by wavelength, then the detector by wavelength and bandwidth string.
     * Only the first match is changed, and the return stops the search. A null secondary leaves
     * any stored secondary unchanged, while chrome, target and both flags are always written. When
     * no detector matches, nothing changes.
     */
    public void updateDetectorElement(boolean used, boolean dump, String chrome, String secondary,
                                      String target, int laserFreq, int detectorFrequency, String bandwidth) {
        for (SElement lightSource : getLaserElements()) {
            int wavelength = lightSource.getInt(LASER_WAVELENGTH_ATTRIBUTE.getElementTag());
            // The positive check means a light source whose wavelength reads as zero or less is
            // never matched, even when laserFreq is zero.
            if (wavelength > 0 && wavelength == laserFreq) {
                List<SElement> detectors = lightSource.getChildren(DETECTOR_ELEMENT.getElementTag());
                for (SElement detector : detectors) {
                    int freq = detector.getInt(DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag());
                    String band = detector.getString(DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag());
                    // The bandwidth is compared as a string, so "50" matches only "50" exactly.
                    if (freq == detectorFrequency && band.equals(bandwidth)) {
                        detector.setString(DETECTOR_CHROME_ATTRIBUTE.getElementTag(), chrome);
                        if (secondary != null) {
                            detector.setString(DETECTOR_SECONDARY_ATTRIBUTE.getElementTag(), secondary);
                        }
                        detector.setString(DETECTOR_TARGET_ATTRIBUTE.getElementTag(), target);
                        detector.setBool(DETECTOR_USED_ATTRIBUTE.getElementTag(), used);
                        detector.setBool(DETECTOR_DUMP_ATTRIBUTE.getElementTag(), dump);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Adds a new channel each time, without checking for an existing channel with the same target
     * or detector. A null secondary leaves that attribute out. A null def leaves out the laser and
     * detector wavelengths that tie the channel to the cytometer.
     */
    public void addChannel(String target, String fluor, String secondary, String vendor,
                           String catalog, String amount, String price, String clone,
                           String alternates, DetectorDef def) {
        PanelElement channel = new PanelElement(CHANNEL_ELEMENT);
        channel.setString(CHANNEL_TARGET_ATTRIBUTE, target);
        channel.setString(CHANNEL_FLUOR_ATTRIBUTE, fluor);
        if (secondary != null) {
            channel.setString(CHANNEL_SECONDARY_ATTRIBUTE, secondary);
        }
        channel.setString(CHANNEL_VENDOR_ATTRIBUTE, vendor);
        channel.setString(CHANNEL_CATALOG_ATTRIBUTE, catalog);
        channel.setString(CHANNEL_AMOUNT_ATTRIBUTE, amount);
        channel.setString(CHANNEL_PRICE_ATTRIBUTE, price);
        channel.setString(CHANNEL_CLONE_ATTRIBUTE, clone);
        channel.setString(CHANNEL_ALTERNATES_ATTRIBUTE, alternates);
        if (def != null) {
            // The channel stores the laser and detector wavelengths, the same numbers that
            // updateDetectorElement uses to find a detector.
            channel.setInt(CHANNEL_LASER_ATTRIBUTE, def.getLaser().getFreq());
            channel.setInt(CHANNEL_DETECTOR_ATTRIBUTE, def.getFrequency());
        }
        getChannelsElement().addContent(channel);
    }


}
