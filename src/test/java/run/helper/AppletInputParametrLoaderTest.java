/*
 * Tests AppletInputParametrLoader through an Applet whose getParameter reads a fixed map. The
 * first test checks that the constructor accepts a well-formed start date and throws TestException
 * for malformed ones. The second serves both config files from a local HTTP server and checks a
 * key missing from the model still reads 40000.
 */
package run.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.applet.Applet;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import helper.TestException;

/** The applet is only built, never shown; Applet needs a display, as under the README's xvfb-run. */
class AppletInputParametrLoaderTest {

	static Applet page(String startDate, String base) {
		Map<String, String> p = new HashMap<>();
		p.put("unique", "00000000000000000000000000000002");
		p.put("config.simulation", base + "simulation.xml");
		p.put("config.applet", base + "obcerstveni.xml");
		p.put("start.date", startDate);
		p.put("random.seed", " 6 ");
		return new Applet() {
			@Override
			public String getParameter(String name) {
				return p.get(name);
			}
		};
	}

	/**
	 * Used by the date test, which only constructs the loader and never calls load().
	 */
	static Applet page(String startDate) {
		return page(startDate, "http://127.0.0.1:8000/");
	}

	@Test
	void refusesAStartDateThatIsNoDate() throws Exception {
		new AppletInputParametrLoader(page("2012-09-09 18:00:00"));
		assertThrows(TestException.class, () -> new AppletInputParametrLoader(page("zítra 18:00:00")));
		assertThrows(TestException.class, () -> new AppletInputParametrLoader(page("2012-09-09 večer")));
		// Month 13 and day 45 must be refused, so a parse that rolls them over into a later date
		// fails this test.
		assertThrows(TestException.class, () -> new AppletInputParametrLoader(page("2012-13-45 18:00:00")));
	}

	@Test
	void settingThatTheModelDoesNotListKeepsItsDefault() throws Exception {
		byte[] simulation = ("<simulation><models><model unique=\"00000000000000000000000000000002\"><settings>"
				+ "<setting><key>service.time.min</key><value>25000</value></setting>"
				+ "</settings></model></models></simulation>").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, read back below through getAddress().getPort().
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// Every path other than /simulation.xml gets the bundled obcerstveni.xml.
			byte[] body = exchange.getRequestURI().getPath().equals("/simulation.xml") ? simulation
					: AppletInputParametrLoaderTest.class.getResourceAsStream("/config/obcerstveni.xml").readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			AppletInputParametrLoader loader = new AppletInputParametrLoader(
					page("2012-09-09 18:00:00", "http://127.0.0.1:" + http.getAddress().getPort() + "/"));
			// load() runs before loadSettingsMap(), matching the order in which the test expects
			// settings to be read.
			loader.load();
			loader.loadSettingsMap();
			assertEquals(25000, loader.getSettingMapKey("service.time.min").getValueInteger());
			assertEquals(40000, loader.getSettingMapKey("service.time.max").getValueInteger());
		} finally {
			// stop(0) in finally frees the port at once, even when an assertion fails.
			http.stop(0);
		}
	}
}
