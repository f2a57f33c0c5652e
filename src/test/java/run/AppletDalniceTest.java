/*
 * Starts a local HTTP server for the configuration files and the remote.Server process, opens a
 * highway applet and two stand applets, registers and starts all three, and waits until cars have
 * passed both ways between the highway and each stand; a second test checks the error shown when
 * the unique parameter is missing.
 */
package run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import com.sun.net.httpserver.HttpServer;

import applethost.AppletHost;
import remote.ServerTest;

/** Runs under Xvfb (xvfb-run), as the README's test command does. */
class AppletDalniceTest {

	/**
	 * Builds the parameters a page would give one applet: both configuration URLs share the base
	 * of the test's HTTP server, and start.date uses the format of Formater.DateToString.
	 */
	static Map<String, String> page(String unique, String base, String applet, String simulation) {
		Map<String, String> params = new HashMap<>();
		params.put("unique", unique);
		params.put("config.simulation", base + simulation);
		params.put("config.applet", base + applet);
		params.put("start.date", "2012-09-09 18:00:00");
		params.put("random.seed", "5");
		return params;
	}

	@ParameterizedTest
	@CsvSource({ "simulation.xml, run.AppletObA, 00000000000000000000000000000002",
			"simulation-a2.xml, run.AppletObA2, 00000000000000000000000000000004" })
	void highwayAndStandsExchangeCars(String simulation, String standA, String uniqueA) throws Exception {
		// Port 0 lets the OS choose; each request path is served from the /config test resources.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			try (InputStream in = AppletDalniceTest.class.getResourceAsStream("/config" + exchange.getRequestURI().getPath())) {
				byte[] body = in.readAllBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();
		Process server = ServerTest.start();
		try {
			String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
			// All three applets read the same simulation file, and each gets its own unique value.
			AbstractApplet dalnice = (AbstractApplet) AppletHost.Start("run.AppletDalnice", page("00000000000000000000000000000001", base, "dalnice.xml", simulation));
			AbstractApplet stanekA = (AbstractApplet) AppletHost.Start(standA, page(uniqueA, base, "obcerstveni.xml", simulation));
			AbstractApplet stanekB = (AbstractApplet) AppletHost.Start("run.AppletObB", page("00000000000000000000000000000003", base, "obcerstveni.xml", simulation));
			// Clicks run on the event thread, and every applet is registered before any is
			// started.
			SwingUtilities.invokeAndWait(() -> {
				for (AbstractApplet applet : new AbstractApplet[] { dalnice, stanekA, stanekB }) {
					assertTrue(NewJAppletTest.button(applet, "2. krok: Register").isEnabled());
					NewJAppletTest.button(applet, "2. krok: Register").doClick();
				}
				NewJAppletTest.button(dalnice, "3. krok: Start").doClick();
				NewJAppletTest.button(stanekA, "3. krok: Start").doClick();
				NewJAppletTest.button(stanekB, "3. krok: Start").doClick();
			});
			// parseInt drops the leading zeros, so 00000000000000000000000000000002 gives the text
			// "přijelo z [Občerstvení.A_2]".
			String zpetA = "přijelo z [Občerstvení.A_" + Integer.parseInt(uniqueA) + "]";
			boolean hotovo = false;
			// Polls once a second for up to 180 s; the empty invokeAndWait lets queued Swing
			// updates reach the log panes before they are read.
			for (int i = 0; i < 180 && !hotovo; i++) {
				Thread.sleep(1000);
				SwingUtilities.invokeAndWait(() -> { });
				// Done only when both stands have logged a car from Dálnice_1 and the highway has
				// logged a car from each stand.
				hotovo = stanekA.vnitrek.textLarge.getText().contains("přijelo z [Dálnice_1]")
						&& stanekB.vnitrek.textLarge.getText().contains("přijelo z [Dálnice_1]")
						&& dalnice.vnitrek.textLarge.getText().contains(zpetA)
						&& dalnice.vnitrek.textLarge.getText().contains("přijelo z [Občerstvení.B_3]");
			}
			assertTrue(hotovo);
		} finally {
			server.destroyForcibly();
			http.stop(0);
			SwingUtilities.invokeAndWait(() -> {
				for (Frame frame : Frame.getFrames()) {
					frame.dispose();
				}
			});
		}
	}

	@Test
	void pageWithoutUniqueShowsTheError() throws Exception {
		Map<String, String> params = page(null, "http://127.0.0.1:9/", "dalnice.xml", "simulation.xml");
		// page always puts a unique entry, so the key is removed afterwards to get a page without
		// it.
		params.remove("unique");
		AppletDalnice dalnice = (AppletDalnice) AppletHost.Start("run.AppletDalnice", params);
		// The empty invokeAndWait lets updates queued during start reach the pane before it is
		// read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(dalnice.vnitrek.textLarge.getText().contains("Parametr [unique]"));
	}
}
