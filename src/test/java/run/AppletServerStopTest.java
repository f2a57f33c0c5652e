/*
 * Checks that the stop button of AppletServerStop ends a running server process and that the
 * applet logs what it sent, and that starting and stopping the applet succeed while UDP port 60004
 * is bound.
 */
package run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.net.DatagramSocket;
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
			// The one-second pause lets the applet finish starting before the click.
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> NewJAppletTest.button(applet, "Zastavit server").doClick());
			// After the server exits, the log must show "send:ServerStop;" and the small field the
			// req=stop message.
			assertTrue(server.waitFor(10, TimeUnit.SECONDS));
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(applet.vnitrek.textLarge.getText().contains("send:ServerStop;"));
			assertTrue(applet.vnitrek.textSmall.getText().contains("req=stop"));
		} finally {
			server.destroyForcibly();
			closeWindows();
		}
	}

	@Test
	void initAndStopGoThroughWhenTheLocalPortIsTaken() throws Exception {
		// Port 60004 stays bound for the whole test, so start and stop must both get through while
		// it is taken; try-with-resources frees it afterwards.
		try (DatagramSocket taken = new DatagramSocket(60004)) {
			AppletHost.Start("run.AppletServerStop", new HashMap<>()).stop();
		} finally {
			closeWindows();
		}
	}

	/**
	 * Disposes every frame in the JVM, including any left by earlier tests.
	 */
	static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames()) {
				frame.dispose();
			}
		});
	}
}
