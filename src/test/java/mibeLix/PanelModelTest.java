/*
 * Exercises the panel model without the wizard window. A panel written with XMLUtil and read back
 * keeps its text, its channels and its detector assignment. Detector bands, including a long-pass
 * one, give the ranges that fitsDetector checks. The detector list comes out sorted by wavelength
 * and filtered against a fluorochrome's ranges. Each test starts from cytometerPanel, which adds
 * one long-pass detector to the default cytometer.
 */
package mibeLix;

import static mibeLix.PanelElementStructure.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.treestar.lib.xml.SElement;
import com.treestar.lib.xml.XMLUtil;

/** The panel model the pages rest on: saving and loading, detector ranges and matching. */
public class PanelModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The model name holds quotes, an ampersand and angle brackets, so the round trip has to
	 * escape these XML characters and restore them.
	 */
	private static PanelElement cytometerPanel() {
		PanelElement panel = PanelElement.creatNewPanelElement(null);
		SElement cyto = PanelElement.getDefaultCytometerElement("Maker", "Model \"X\" & <Y>");
		SElement lp = new SElement(DETECTOR_ELEMENT.getElementTag());
		lp.setString(DETECTOR_WAVELENGTH_ATTRIBUTE.getElementTag(), "670");
		lp.setString(DETECTOR_BANDWIDTH_ATTRIBUTE.getElementTag(), "LP");
		// Light source index 1 is the laser that the order test reads back as 488, so the 670 LP
		// detector is on the 488 laser.
		cyto.getChildren(LIGHTSOURCE_ELEMENT.getElementTag()).get(1).addContent(lp);
		panel.setNewCytometer(cyto);
		return panel;
	}

	@Test
	public void panelSavedWithXMLUtilIsReadBackWhole() throws Exception {
		PanelElement panel = cytometerPanel();
		panel.saveWelcomePanelElement("Exp 1", "2026/12/12", "Ann", "Lab A", "First. Second", "Cyto",
				"Field", "", "", "value", "", "");
		List<DetectorDef> detectors = panel.getDetectorList();
		DetectorDef d530 = detectors.get(1);
		// Marks the 530 detector of the 488 laser as used with FITC and CD3 before saving, so the
		// read-back detector list can show that assignment.
		panel.updateDetectorElement(true, false, "FITC", null, "CD3", 488, 530, "30");
		panel.addChannel("CD3", "FITC", null, "Vendor", "C1", "100", "99", "UCHT1", "CD3e", d530);
		// A null detector leaves this channel without a laser or detector; its PE secondary is
		// kept.
		panel.addChannel("CD4", "BIOTIN", "PE", "Vendor", "C2", "50", "10", "", "", null);

		File file = folder.newFile("panel.wiz");
		new XMLUtil().write(panel, file);
		PanelElement loaded = new PanelElement(new XMLUtil().fileToElement(file));

		// The expected side is the panel reparsed from its own string, so both sides pass through
		// the same parser and formatting before they are compared.
		assertEquals(new XMLUtil().stringToElement(panel.toString()).toString(), loaded.toString());
		assertEquals("Model \"X\" & <Y>", loaded.getModel());
		assertEquals("First. Second", loaded.getWelcomePanelElement().getString(EXP_DESCRIPTION_ATTRIBUTE.getElementTag()));
		List<SElement> channels = loaded.getChannelElements();
		assertEquals(2, channels.size());
		assertEquals(488, channels.get(0).getInt(CHANNEL_LASER_ATTRIBUTE.getElementTag()));
		assertEquals("PE", channels.get(1).getString(CHANNEL_SECONDARY_ATTRIBUTE.getElementTag()));
		// The first channel was added with a null secondary, and that leaves the attribute out
		// rather than writing an empty one.
		assertNull(channels.get(0).getAttribute(CHANNEL_SECONDARY_ATTRIBUTE.getElementTag()));
		DetectorDef used = loaded.getDetectorList().get(1);
		assertTrue(used.isUsed());
		assertEquals("FITC", used.getChrome());
		assertEquals("CD3", used.getTarget());
		// the namespaces of the panel head survive as plain attributes
		assertEquals("http://www.w3.org/2001/XMLSchema-instance", loaded.getString("xmlns:xsi"));
	}

	@Test
	public void detectorRangesIncludingLongPass() {
		List<DetectorDef> detectors = cytometerPanel().getDetectorList();
		DetectorDef d530 = detectors.get(1);
		// A 530 detector with bandwidth 30 covers 530 - 15 = 515 to 530 + 15 = 545.
		assertEquals(515, d530.getLowEnd());
		assertEquals(545, d530.getHighEnd());
		// The edges count as inside. With the 5 nm allowance either way, 510 through 550 fit and
		// 551 does not.
		assertTrue(d530.fitsDetector(545));
		assertTrue(d530.fitsDetector(550)); // shifted 5 down
		assertTrue(d530.fitsDetector(510)); // shifted 5 up
		assertFalse(d530.fitsDetector(551));
		DetectorDef lp = detectors.get(3);
		assertEquals("LP", lp.getBandwidth());
		// The LP detector at 670 covers 670 up to 820.
		assertEquals(670, lp.getLowEnd());
		assertEquals(820, lp.getHighEnd());
		assertTrue(lp.fitsDetector(780));
		// 660 lies 10 below the low end, past the 5 nm allowance.
		assertFalse(lp.fitsDetector(660));
	}

	@Test
	public void detectorsSortedByWavelengthAndMatchedToChromes() {
		PanelElement panel = cytometerPanel();
		List<Integer> order = new ArrayList<Integer>();
		for (DetectorDef d : panel.getDetectorList()) {
			// getFrequency is the detector's centre wavelength; the list order is read from it.
			order.add(d.getFrequency());
		}
		// The 670 LP detector is on the 488 laser yet comes after the 660 one, so the list is
		// sorted by wavelength across lasers, not grouped by laser.
		assertEquals("[450, 530, 660, 670]", order.toString());
		assertEquals(488, panel.getDetectorList().get(3).getLaser().getFreq());

		ChromeDef fitc = new ChromeDef("FITC", 519, 494, new Range(450, 520), new Range(470, 510), new Range(480, 500), false);
		// Of the four detectors, only the 530 one is returned for these FITC ranges.
		List<DetectorDef> fitting = panel.getMatchingChromeDetectors(fitc);
		assertEquals(1, fitting.size());
		assertEquals(530, fitting.get(0).getFrequency());
		// the 488 laser is outside the excitation range: nothing fits
		ChromeDef violet = new ChromeDef("BV421", 421, 405, new Range(350, 420), new Range(0, 0), new Range(0, 0), false);
		// The violet chrome gets the 450 detector as its first match.
		assertEquals(450, panel.getMatchingChromeDetectors(violet).get(0).getFrequency());
		ChromeDef far = new ChromeDef("APC-Cy7", 785, 650, new Range(600, 660), new Range(0, 0), new Range(0, 0), false);
		assertTrue(panel.getMatchingChromeDetectors(far).isEmpty());
		// A null chrome gives an empty list rather than an exception.
		assertTrue(panel.getMatchingChromeDetectors(null).isEmpty());
	}
}
