/*
 * Runs the stand's queue, service and departure activities together to check the service-time
 * bounds and the average waits, then checks the queue order directly.
 */
package example.obcerstveni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import core.Attributes;
import core.SimulationCore;
import example.Car;
import helper.Randomer;

class ObcerstveniTest {

	/** Queue, window and departure joined as run.SimulaceBaseSingleCore_2v1 joins them; cars arrive at 0. */
	static SimulationCore runStand(int serviceTimeMin, int serviceTimeMax, int cars) throws Exception {
		// Seeding the shared Randomer instance makes every run draw the same random sequence.
		Randomer.Instance().setSeed(0);
		SimulationCore sc = new SimulationCore("Base");
		ObcerstveniFronta fronta = new ObcerstveniFronta();
		sc.getEnviroment().registerCinnost("obcerstveni.fronta", fronta);
		// The names must match the registrations: fronta passes cars to okenko, okenko takes them
		// from fronta and passes them to odjezd, and odjezd points back at okenko.
		fronta.setNameOfCinnostJedeDal("obcerstveni.okenko");
		ObcerstveniOkenko okenko = new ObcerstveniOkenko();
		sc.getEnviroment().registerCinnost("obcerstveni.okenko", okenko);
		okenko.setServiceTime(serviceTimeMin, serviceTimeMax);
		okenko.setNameOfCinnostPrijelZ("obcerstveni.fronta");
		okenko.setNameOfCinnostJedeDal("obcerstveni.odjezd");
		ObcerstveniOdjezd odjezd = new ObcerstveniOdjezd();
		sc.getEnviroment().registerCinnost("obcerstveni.odjezd", odjezd);
		odjezd.setNameOfCinnostOkenko("obcerstveni.okenko");
		for (int i = 0; i < cars; i++) {
			// All cars arrive at time 0, so each car waits while the cars ahead of it are served.
			sc.getCalendar().addUdalost("obcerstveni.fronta", Attributes.Create().add("car", new Car()), 0);
		}
		sc.run();
		return sc;
	}

	@Test
	void windowRaisesAMaximumBelowTheMinimumToMinimumPlus10000() throws Exception {
		// The minimum 20000 exceeds the maximum 5000; the expected wait of 20000 to 30000 fits a
		// maximum raised to 20000 + 10000.
		ObcerstveniOdjezd odjezd = (ObcerstveniOdjezd) runStand(20000, 5000, 1).getEnviroment().getCinnost("obcerstveni.odjezd");
		assertEquals(1, odjezd.getPocetAutPrijezd());
		assertTrue(odjezd.getAvgWaitingTime() >= 20000 && odjezd.getAvgWaitingTime() <= 30000);
	}

	@Test
	void averageWaitIsTakenOverServedCarsEvenWhenTheirSumPassesIntRange() throws Exception {
		// Waits of about 0, 1e9 and 2e9 ms: their sum is beyond Integer.MAX_VALUE.
		ObcerstveniFronta fronta = (ObcerstveniFronta) runStand(1000000000, 1000000000, 3).getEnviroment().getCinnost("obcerstveni.fronta");
		// With service fixed at 1e9 ms the waits are 0, 1e9 and 2e9, and their mean of 1e9 is
		// expected to within 1e6.
		assertEquals(3, fronta.getGoOut());
		assertEquals(1e9, fronta.getAvgWaitingTime(), 1e6);
	}

	@Test
	void queueGivesCarsBackFirstInFirstOut() throws Exception {
		SimulationCore sc = new SimulationCore("Base");
		ObcerstveniFronta fronta = new ObcerstveniFronta();
		sc.getEnviroment().registerCinnost("obcerstveni.fronta", fronta);
		Car first = new Car(), second = new Car(), third = new Car();
		fronta.addToFronta(first);
		fronta.addToFronta(second);
		assertSame(first, fronta.getNextInFronta());
		// Adding third after one removal checks that order holds when adds and removals
		// interleave; the empty queue returns null.
		fronta.addToFronta(third);
		assertSame(second, fronta.getNextInFronta());
		assertSame(third, fronta.getNextInFronta());
		assertNull(fronta.getNextInFronta());
	}
}
