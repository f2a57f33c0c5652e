/*
 * Checks that Calendar returns events in time order whatever the insertion order, refuses events
 * for unregistered names and times before its clock, and accepts a late event when the ignore flag
 * is set.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import core.serviceCinnosti.EndTime;
import example.obcerstveni.ObcerstveniOkenko;

class CalendarTest {

	@Test
	void handsEventsOutInTimeOrderAndRejectsLateOrUnknownOnes() throws Exception {
		SimulationCore sc = new SimulationCore("Base");
		sc.getEnviroment().registerCinnost("obcerstveni.okenko", new ObcerstveniOkenko());
		sc.getEnviroment().registerCinnost("endtime", new EndTime());
		Calendar calendar = sc.getCalendar();

		// The first event sets the clock, so it is the earliest; the rest go in out of order.
		calendar.addUdalost("obcerstveni.okenko", null, 1000);
		calendar.addUdalost("endtime", null, 4000);
		calendar.addUdalost("obcerstveni.okenko", null, 2000);
		calendar.addUdalost("obcerstveni.okenko", null, 3000);

		// obcerstveni.fronta was never registered with the environment, so the event is refused.
		assertThrows(CalendarException.class, () -> calendar.addUdalost("obcerstveni.fronta", null, 5000));
		// 500 is before the clock of 1000 set by the first event, so it counts as late.
		assertThrows(CalendarException.class, () -> calendar.addUdalost("endtime", null, 500));
		// The same late time passes with TYPE_IGNORE_LATE_TIME, yet the loop below expects only
		// the four timed events and then null, so this event is never handed out.
		calendar.addUdalost("endtime", Attributes.Create().add(Attributes.TYPE_IGNORE_LATE_TIME, 1), 500);

		// Each getFirstUdalost call takes the earliest event out of the calendar; four calls give
		// 1000 to 4000, and the fifth finds it empty.
		for (long time : new long[] { 1000, 2000, 3000, 4000 }) {
			assertEquals(time, calendar.getFirstUdalost().getTime());
		}
		assertNull(calendar.getFirstUdalost());
	}
}
