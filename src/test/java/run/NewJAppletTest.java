/*
 * Drives NewJApplet through its buttons: pause and resume the animation, then run the simulation
 * to its end and check the report written to System.out and the log pane; button is shared with
 * the other applet tests.
 */
package run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import applethost.AppletHost;

/** Runs under Xvfb (xvfb-run), as the README's test command does. */
class NewJAppletTest {

	/**
	 * Depth-first search by exact button text; the first match in child order wins, and null means
	 * no button has that text.
	 */
	static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void startRunsTwelveHoursAndPauseTogglesAnimation() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out goes to a UTF-8 buffer so the final report can be read, and the finally block
		// restores it even on failure.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			NewJApplet applet = (NewJApplet) AppletHost.Start("run.NewJApplet", new HashMap<>());
			SwingUtilities.invokeAndWait(() -> button(applet, "Pauza").doClick());
			assertTrue(applet.moduleAnimation2.isPaused());
			// After the pause the test looks up a button labelled Pokračovat, so a null here makes
			// the click throw NullPointerException.
			SwingUtilities.invokeAndWait(() -> button(applet, "Pokračovat").doClick());
			SwingUtilities.invokeAndWait(() -> button(applet, "3. krok: Start").doClick());
			((Thread) applet.liveThread).join(600000);
			String out = buffer.toString(StandardCharsets.UTF_8);
			assertTrue(out.contains("Závěr"));
			// The run is expected to end at 12 simulated hours.
			assertTrue(out.contains("EndTime: Čas běhu: 12.0h"));
			// (?s) lets '.' match line breaks, so the line may be anywhere in the output; [1-9]
			// requires a count that starts with a non-zero digit.
			assertTrue(out.matches("(?s).*Počet aut odbocilo: [1-9].*"));
			assertTrue(out.matches("(?s).*ObcerstveniOkenko.A: Počet aut přijelo: [1-9].*"));
			// Flushes queued Swing updates so the pane holds the logged text before its length is
			// checked.
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(applet.vnitrek.textLarge.getDocument().getLength() > 0);
		} finally {
			System.setOut(original);
		}
	}
}
