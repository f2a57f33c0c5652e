/*
 * Runs highway activities on a bare SimulationCore and checks that a car reaches dalnice.konec
 * both from a drive along the stretch and from a stand.
 */
package example.dalnice;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import core.Attributes;
import core.SimulationCore;
import example.Car;

/** A core without the animation and visual logger modules, as the console run has it. */
class DalniceTest {

	/**
	 * Registers only the end activity; each test adds the activity under test and points it at
	 * dalnice.konec.
	 */
	static SimulationCore core(DalniceKonec konec) throws Exception {
		SimulationCore sc = new SimulationCore("Base");
		sc.getEnviroment().registerCinnost("dalnice.konec", konec);
		return sc;
	}

	@Test
	void carLeavesTheStretchAfterItsTravelTime() throws Exception {
		DalniceKonec konec = new DalniceKonec();
		SimulationCore sc = core(konec);
		DalniceJizda jizda = new DalniceJizda();
		sc.getEnviroment().registerCinnost("dalnice.jizda", jizda);
		jizda.setLength(2);
		jizda.setNameOfCinnostJedeDal("dalnice.konec");
		// The car enters at time 0 with type "add"; run then processes the calendar until it is
		// empty.
		sc.getCalendar().addUdalost("dalnice.jizda", Attributes.Create().add("car", new Car()).add("type", "add"), 0);
		sc.run();
		// Only where the car ends up is checked: the last event handled must belong to konec, not
		// when it got there.
		assertSame(konec, sc.getLastUdalost().getCinnost());
	}

	@Test
	void carFromAStandGoesOnWithoutTheAnimationModule() throws Exception {
		DalniceKonec konec = new DalniceKonec();
		SimulationCore sc = core(konec);
		DalniceNajezd najezd = new DalniceNajezd();
		sc.getEnviroment().registerCinnost("dalnice.najezd", najezd);
		najezd.setNameOfCinnostJedeDal("dalnice.konec");
		// The from value has the name_idApplet form that Model.GetClientName builds.
		sc.getCalendar().addUdalost("dalnice.najezd", Attributes.Create().add("car", new Car()).add("from", "Občerstvení.A_2"), 0);
		sc.run();
		assertSame(konec, sc.getLastUdalost().getCinnost());
	}
}
