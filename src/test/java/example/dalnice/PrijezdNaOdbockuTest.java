/*
 * Checks the probability setter of PrijezdNaOdbocku: 0 and 100 are kept as given, while 101 and -1
 * both read back as 23.
 */
package example.dalnice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import core.SimulationCore;

class PrijezdNaOdbockuTest {

	@Test
	void probabilityKeepsBoundsAndReplacesOutOfRangeWith23() throws Exception {
		SimulationCore sc = new SimulationCore("Base");
		PrijezdNaOdbocku prijezd = new PrijezdNaOdbocku();
		sc.getEnviroment().registerCinnost("prijezd.na.odbocku", prijezd);
		// Each pair is the value set and the value expected back, with both ends of the range 0 to
		// 100 kept as given.
		int[][] cases = { { 0, 0 }, { 100, 100 }, { 101, 23 }, { -1, 23 } };
		for (int[] c : cases) {
			prijezd.setPravdepodobnostOdjezduNaObsluhu(c[0]);
			assertEquals(c[1], prijezd.getPravdepodobnostOdjezduNaObsluhu());
		}
	}
}
