/*
 * Service activity "end.time" that shuts the simulation core down. run stores the current
 * simulation time as the end time and prints the sender between separator lines. It shows any
 * non-empty message in the "vl" visual logger module, stamped with the wall-clock date. It then
 * passes the sender and message to stopIt. startTime is set only through its setter, and
 * getDelkaBehu combines both fields.
 */
package core.serviceCinnosti;

import core.Attributes;
import core.LocalCinnost;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.iCinnostServise;

import helper.Logger;

import java.util.Date;

import run.module.VisualLogger;

public class EndTime extends LocalCinnost implements iCinnostServise {

	private long startTime;
	private long endTime;

	@Override
	public String getDefaultName() {
		return "end.time";
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	// Délka běhu v hodinách
	public double getDelkaBehu() {
		// Converts milliseconds to hours: a difference of 5,400,000 ms gives 1.5.
		return (endTime - startTime) / 3600000d;
	}

	@Override
	public boolean run(Udalost udalost) {

		Attributes attr = udalost.getAttr();

		long cas = simulationCore.getCurrentTime();

		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "EndTime.run();");
		setEndTime(cas);

		System.out.println();
		System.out.println("----------------------------------------------------");
		System.out.println(attr.get("sender"));
		System.out.println("----------------------------------------------------");
		System.out.println();

		Attributes.Default(attr, "message", "");

		// Only a non-null, non-empty message reaches the visual logger; if the "vl" module is not
		// found, that is logged at level 4 and shutdown still goes ahead.
		if (attr.get("message") != null && !"".equals(attr.get("message"))) {

			try {
				((VisualLogger) simulationCore.getModules().get("vl")).setText(new Date() + " | " + attr.get("sender") + " | " + String.valueOf(attr.get("message")), VisualLogger.TEXT_APPEND);
			} catch (ModuleNotFoundException e) {
				simulationCore.log(Logger.LOG_ERROR_NOTICE, e.getMessage());
			}
		}

		// stopIt gets the sender as a one-element array, so a missing "sender" attribute makes
		// toString throw before the core is stopped.
		simulationCore.stopIt(new String[] { attr.get("sender").toString() }, String.valueOf(attr.get("message")));

		simulationCore.log(Logger.LOG_OK, cas, "Simulační jádro ukončeno!");
		return true;
	}
}
