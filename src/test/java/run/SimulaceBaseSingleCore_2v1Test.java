/*
 * Runs the simulation's main with System.out redirected into a UTF-8 buffer, then reads labelled
 * numbers from the text after "Závěr" and checks that they agree. Cars that arrived split exactly
 * into those that passed and those that turned, and the queue and window counts nest inside the
 * turned count. Waiting must be positive and mean service must lie within 20000–30000.
 */
package run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SimulaceBaseSingleCore_2v1Test {

	/**
	 * Takes the first "label: number" match, where the number is only digits and dots, so a minus
	 * sign or exponent would not match; e.g. "Počet aut projelo: 12.0" gives 12.0.
	 */
	static double figure(String out, String label) {
		Matcher m = Pattern.compile(Pattern.quote(label) + ": ([0-9.]+)").matcher(out);
		assertTrue(m.find(), "chybí " + label);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void summaryHasFiguresOfTheRun() {
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			SimulaceBaseSingleCore_2v1.main(new String[0]);
		} finally {
			// Restored in finally so later output is printed normally even if main throws.
			System.setOut(original);
		}
		String out = buffer.toString(StandardCharsets.UTF_8);
		// Searching only from "Závěr" skips labels printed during the run; if it is absent,
		// indexOf gives -1 and substring throws.
		String summary = out.substring(out.indexOf("Závěr"));

		double prijelo = figure(summary, "PrijezdNaOdbocku.A: Počet aut přijelo");
		double projelo = figure(summary, "Počet aut projelo");
		double odbocilo = figure(summary, "Počet aut odbocilo");
		assertTrue(prijelo > 0 && odbocilo > 0);
		assertEquals(prijelo, projelo + odbocilo);
		double fronta = figure(summary, "ObcerstveniPrijezd.A: Počet aut přijelo");
		double okenko = figure(summary, "ObcerstveniOkenko.A: Počet aut přijelo");
		assertTrue(okenko > 0 && okenko <= fronta && fronta <= odbocilo);
		assertTrue(figure(summary, "Průměrná délka čekání") > 0);
		double obsluha = figure(summary, "Průměrná délka obsluhy");
		assertTrue(obsluha >= 20000 && obsluha <= 30000, "obsluha " + obsluha);
	}
}
