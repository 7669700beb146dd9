/*
 * Builds a panel with one channel on a detector, one biotin channel that carries a PE secondary
 * and one channel with no detector. It loads the panel into the running wizard, exports it through
 * the scripted save dialogs and compares the CSV file line by line. The expected rows are, in
 * order: a header block, the column titles, one row per assigned channel with its SECONDARY row
 * right after it, blank rows, and the UNASSIGNED channels last.
 */
package mibeLix;

import static mibeLix.PanelElementStructure.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The CSV rows PanelWizard writes for a panel loaded into the wizard (Finalize page's CSV file). */
public class CsvExportTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void assignedSecondaryAndUnassignedChannelsAreWritten() throws Exception {
		// The panel is built outside the wizard. In the default cytometer's detector list, index 1
		// comes out as 515-545 on the 488 laser and index 2 as 635-685 on the 543 laser, as the
		// expected rows show.
		final PanelElement panel = PanelElement.creatNewPanelElement(null);
		panel.setNewCytometer(PanelElement.getDefaultCytometerElement("Maker", "Model"));
		// The description "First. Second" is split at its period into two rows, "First" and "
		// Second", with the space kept.
		panel.saveWelcomePanelElement("Exp", "2026/12/12", "Ann", "Lab A", "First. Second", "", "", "", "", "", "", "");
		panel.getSpeciesElement().setString(SPECIES_VALUE_ATTRIBUTE.getElementTag(), "Human");
		List<DetectorDef> detectors = panel.getDetectorList();
		panel.addChannel("CD3", "FITC", null, "BioLegend", "300406", "100", "99", "UCHT1", "CD3e", detectors.get(1));
		panel.addChannel("CD4", "BIOTIN", "PE", "BioLegend", "300504", "50", "10", "RPA-T4", "", detectors.get(2));
		// A null detector leaves CD8 without a laser or detector, so it is written last in an
		// UNASSIGNED row with those two cells empty.
		panel.addChannel("CD8", "APC-Cy7", null, "BD", "557834", "25", "20", "SK1", "", null);
		final PanelWizard wizard = Fixture.wizard();
		// The page fills its Swing fields from the panel, so the load runs on the event thread and
		// this call waits for it to finish.
		Dialogs.onEdt(new Runnable() {
			public void run() {
				wizard.getWelcomePage().loadSavedFile(panel);
			}
		});

		File file = new File(folder.getRoot(), "panel");
		// The chooser is given a path with no suffix, and the file read back below is panel.csv,
		// so the export adds the suffix. The OK answer is for the option pane that follows the
		// chooser.
		Dialogs.expect(Dialogs.file(file), Dialogs.choose(JOptionPane.OK_OPTION));
		assertTrue(PanelWizard.exportAs("csv", new JPanel()));
		// Both scripted answers were used, so no dialog fell through to the default CLOSE.
		assertTrue(Dialogs.allAnswered());

		// Twelve empty quoted cells, which is the width of the column-title row; three of these
		// follow the channel rows.
		String blank = "\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"";
		assertEquals(Arrays.asList("\"FLUORISH\"", "\"\"", "\"Date\",\"2026/12/12\"", "\"Experiment Name\",\"Exp\"",
				"\"Investigator\",\"Ann\"", "\"Lab\",\"Lab A\"", "\"Cytometer\",\"Maker : Model\"",
				"\"Experimental Description\",\"First\"", "\"\",\" Second\"", "\"\"", "\"\"",
				"\"\",\"Laser\",\"Detector\",\"Target\",\"Format\",\"Clone\",\"Target Species\",\"Vendor\",\"Catalog Number\",\"Amount\",\"Price\",\"Alternate Names\"",
				"\"\"",
				"\"\",\"488\",\"515-545\",\"CD3\",\"FITC\",\"UCHT1\",\"Human\",\"BioLegend\",\"300406\",\"100\",\"99\",\"CD3e\"",
				"\"\",\"543\",\"635-685\",\"CD4\",\"BIOTIN\",\"RPA-T4\",\"Human\",\"BioLegend\",\"300504\",\"50\",\"10\",\"\"",
				"\"SECONDARY\",\"543\",\"635-685\",\"BIOTIN\",\"PE\",\"\",\"\",\"\",\"\",\"\",\"\",\"\"",
				blank, blank, blank,
				"\"UNASSIGNED\",\"\",\"\",\"CD8\",\"APC-Cy7\",\"SK1\",\"Human\",\"BD\",\"557834\",\"25\",\"20\",\"\""),
				Files.readAllLines(new File(folder.getRoot(), "panel.csv").toPath(), StandardCharsets.UTF_8));
	}
}
