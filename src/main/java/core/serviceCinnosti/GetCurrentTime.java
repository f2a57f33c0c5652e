/*
 * Service activity "current.time" that replies to a sender with the core's current simulation
 * time, formatted as a Date string. The reply is sent as an event under the Message activity's
 * name, and run always returns true.
 */
package core.serviceCinnosti;

import core.Attributes;
import core.CalendarException;
import core.LocalCinnost;
import core.SimulationCore;
import core.Udalost;
import core.iCinnostServise;

import helper.Logger;

import java.util.Date;

public class GetCurrentTime extends LocalCinnost implements iCinnostServise {
	@Override
	public String getDefaultName() {
		return "current.time";
	}

	@Override
	public boolean run(Udalost udalost) {

		Attributes attr = udalost.getAttr();
		long cas = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "GetCurrentTime.run();");

		try {
			// The reply goes to "<sender>:message" and is due at cas plus getLbts(): cas 1000 with
			// LBTS 200 gives 1200. The cast requires simulationCore to be a SimulationCore, and a
			// CalendarException is only logged.
			simulationCore.getCalendar().addUdalost(attr.get("sender").toString() + ':' + new Message().getDefaultName(), Attributes.Create().add("message", new Date(simulationCore.getCurrentTime()).toString()), cas + ((SimulationCore) simulationCore).getLbts());
		} catch (CalendarException e) {
			simulationCore.log(e.getLogLevel(), e.getCurrentTime(), e.getMessage());
		}

		return true;
	}

}
