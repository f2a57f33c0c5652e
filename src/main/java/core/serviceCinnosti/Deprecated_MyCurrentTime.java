/*
 * Service activity registered as "my.time" that logs, at level 9, the sender and the sender's
 * local time; that time is read from the event's "time" attribute. run always returns true.
 */
package core.serviceCinnosti;

import core.Attributes;
import core.LocalCinnost;
import core.Udalost;
import core.iCinnostServise;

import helper.Logger;

import java.util.Date;

public class Deprecated_MyCurrentTime extends LocalCinnost implements iCinnostServise {
	@Override
	public String getDefaultName() {
		return "my.time";
	}

	@Override
	public boolean run(Udalost udalost) {

		Attributes attr = udalost.getAttr();
		long cas = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "MyCurrentTime.run();");

		// The "time" value goes through toString and Long.parseLong as epoch milliseconds, so a
		// missing or non-numeric value throws here instead of being logged.
		simulationCore.log(Logger.LOG_NOTICE, cas, "Sender[" + attr.get("sender") + "] local time: " + new Date(Long.parseLong(attr.get("time").toString())));
		return true;
	}

}
