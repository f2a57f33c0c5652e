package run.helper;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import helper.TestException;

/** The applet is only built, never shown; Applet needs a display, as under the README's xvfb-run. */
class AppletInputParametrLoaderTest {

	static Applet page(String startDate) {
		Map<String, String> p = new HashMap<>();
		p.put("unique", "00000000000000000000000000000002");
		p.put("config.simulation", "http://127.0.0.1:8000/simulation.xml");
		p.put("config.applet", "http://127.0.0.1:8000/obcerstveni.xml");
		p.put("start.date", startDate);
		p.put("random.seed", " 6 ");
		return new Applet() {
			@Override
			public String getParameter(String name) {
				return p.get(name);
			}
		};
	}

	@Test
	void refusesAStartDateThatIsNoDate() throws Exception {
		new AppletInputParametrLoader(page("2012-09-09 18:00:00"));
		assertThrows(TestException.class, () -> new AppletInputParametrLoader(page("zítra 18:00:00")));
		assertThrows(TestException.class, () -> new AppletInputParametrLoader(page("2012-09-09 večer")));
	}
}
