package run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import applethost.AppletHost;
import remote.ServerTest;

/** Runs under Xvfb (xvfb-run), as the README's test command does. */
class AppletServerStopTest {

	@Test
	void stopButtonEndsTheServer() throws Exception {
		Process server = ServerTest.start();
		try {
			AppletServerStop applet = (AppletServerStop) AppletHost.Start("run.AppletServerStop", new HashMap<>());
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> NewJAppletTest.button(applet, "Zastavit server").doClick());
			assertTrue(server.waitFor(10, TimeUnit.SECONDS));
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(applet.vnitrek.textLarge.getText().contains("send:ServerStop;"));
			assertTrue(applet.vnitrek.textSmall.getText().contains("req=stop"));
		} finally {
			server.destroyForcibly();
		}
	}
}
