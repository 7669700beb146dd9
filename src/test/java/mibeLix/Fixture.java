package mibeLix;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import paneldb.PanelDatabaseServer;

/**
 * Test helper: the panel database stand-in on a fresh test database, reached as the program's HTTP
 * proxy, and the wizard window that PanelWizard.main starts.
 */
final class Fixture {

	static int port;

	private Fixture() {
	}

	static synchronized void server() throws Exception {
		// Port 0 means not started. The server and the proxy properties are set up once per JVM
		// and then shared by every test.
		if (port == 0) {
			new File(System.getProperty("user.home")).mkdirs();
			new File(System.getProperty("user.home"), "MibeLix.wiz").delete(); // no prefs from an earlier run
			PanelDatabaseServer.reset();
			// Port 0 lets the system pick a free port; the one actually bound is read back.
			port = PanelDatabaseServer.start(0).getAddress().getPort();
			// The program's HTTP requests follow these proxy properties, so pointing them at the
			// local server sends its database queries there.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(port));
		}
	}

	/** The running wizard; the program is started as its main does when none runs. */
	static synchronized PanelWizard wizard() throws Exception {
		server();
		// A window disposed by Cancel, Finish or Exit counts as no wizard, so a fresh one is
		// started.
		if (Page.getPanelWizard() == null || !window().isDisplayable()) {
			PanelWizard.main(new String[0]);
		}
		return Page.getPanelWizard();
	}

	/** The rows of a query on the test database, columns joined by "|". */
	static List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (String row : PanelDatabaseServer.answer(sql).split("\n")) {
			if (!row.isEmpty()) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JFrame window() {
		return Page.getPanelWizard().getWizard().getButtonManager().getWindow();
	}

	/** Presses Next or Prev until the wizard shows that step, as a user does. */
	static void step(final String stepId) {
		final PanelWizard wizard = Page.getPanelWizard();
		List<String> steps = Arrays.asList(wizard.getWizard().getAllSteps());
		while (!stepId.equals(wizard.getWizard().getCurrentStep())) {
			// The direction comes from the order of the steps. An unknown stepId has index -1, so
			// the loop goes back until it hits the check below.
			final boolean forward = steps.indexOf(stepId) > steps.indexOf(wizard.getWizard().getCurrentStep());
			String before = wizard.getWizard().getCurrentStep();
			click(window(), forward ? "Next >" : "< Prev");
			// A press that leaves the step unchanged fails at once instead of looping forever.
			if (before.equals(wizard.getWizard().getCurrentStep())) {
				throw new AssertionError("the wizard stays on " + before);
			}
		}
	}

	static void click(Container root, String text) {
		final AbstractButton button = Dialogs.button(root, text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		Dialogs.onEdt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** All components of that type below root, in the order they stand. */
	static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}
}
