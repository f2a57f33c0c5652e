/*
 * Service activity "lbts" that exchanges lower-bound time stamp requests and responses between
 * simulation cores. sendRequestToAllFinal_one schedules a request on a named core. When run
 * receives a request, sendResponseForRequest either answers at once at the local LBTS time or
 * reschedules the request to itself at the requester's time. Events without the request flag count
 * as responses. The min/max fields keep the time differences seen, and three counters are printed
 * after each run.
 */
package core.serviceCinnosti;

import core.Attributes;
import core.CalendarException;
import core.EnvironmentRemoteSimulationCoreInfo;
import core.LocalCinnost;
import core.SimulationCore;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.iCinnostServise;

import helper.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import run.module.VisualLogger;

public class Lbts extends LocalCinnost implements iCinnostServise {

	/**
	 * Counts requests received, responses received, and requests sent through
	 * sendRequestToAllFinal_one.
	 */
	private int lbtsRequested = 0;
	private int lbtsResponsed = 0;
	private int lbtsRequestSend = 0;

	/**
	 * Attribute keys: ATTR_TYPE_REPEAT marks a request rescheduled to self, and
	 * ATTR_TYPE_SENDER_TEMP keeps the original requester for that repeat.
	 */
	public final static String ATTR_TYPE_REQUEST = "request";
	public final static String ATTR_TYPE_REPEAT = "repeat";
	public final static String ATTR_TYPE_SENDER_TEMP = "sender.temp";

	@Override
	public String getDefaultName() {
		return "lbts";
	}

	/**
	 * Extremes of remote time minus local LBTS across all requests; the sentinel values remain
	 * until the first request is handled.
	 */
	private long maxLbts = Long.MIN_VALUE;
	private long minLbts = Long.MAX_VALUE;

	/**
	 * The same extremes, but only for non-negative differences, which are the requests that get
	 * rescheduled.
	 */
	private long maxLbtsOnlyRepeater = Long.MIN_VALUE;
	private long minLbtsOnlyRepeater = Long.MAX_VALUE;

	private int lbtsSended = 0;

	/**
	 * Increments the local lbtsSended field, which decSendedCounter lowers, and the LBTS counter of
	 * each outgoing remote core from the environment.
	 */
	public void incSendedCounter() {
		System.out.println("* INC");
		lbtsSended++;
		Iterator<EnvironmentRemoteSimulationCoreInfo> ersciIterator = simulationCore.getEnviroment().getOutcomeErsciIterator();
		while (ersciIterator.hasNext()) {
			EnvironmentRemoteSimulationCoreInfo e = ersciIterator.next();
			System.out.println("I======[" + e.getName() + "] = " + e.getLbtsCounter());
			e.lbtsCounterInc();
			System.out.println("I======[" + e.getName() + "] = " + e.getLbtsCounter());
		}
	}

	/**
	 * Decrements lbtsSended; once it reaches zero or below, a negative value is printed to stderr
	 * and the method then spins until q holds no elements.
	 */
	public void decSendedCounter() {
		System.out.println("* DEC");
		System.out.println("COUNTER=" + getSendedCounter());
		lbtsSended--;
		System.out.println("COUNTER=" + getSendedCounter());
		System.out.println("decSendedCounter();q(" + q.size() + ")=" + q.toString());
		if (lbtsSended <= 0) {
			System.out.println("decSendedCounter( TRUE );q(" + q.size() + ")=" + q.toString());
			if (lbtsSended < 0)
				System.err.println("[ERR] = " + lbtsSended);

			// čeká, dokud se fronta nevyprázdní
			while (q.size() > 0) {

			}
		}
	}

	public int getSendedCounter() {
		return lbtsSended;
	}

	BlockingQueue q = new LinkedBlockingQueue();
	private int sended = 0;
	private int received = 0;

	@Override
	public boolean run(Udalost udalost) {

		Attributes attr = udalost.getAttr();

		long cas = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "Lbts.run([" + attr + "]);");
		String sender = String.valueOf(attr.get("sender"));

		// Missing request, repeat and sender.temp attributes get the defaults 0, 0 and "", so the
		// toString comparisons below do not hit null.
		Attributes.Default(attr, ATTR_TYPE_REQUEST, 0);
		Attributes.Default(attr, ATTR_TYPE_REPEAT, 0);
		Attributes.Default(attr, ATTR_TYPE_SENDER_TEMP, "");

		// A self-addressed event must be a repeat, and a repeat must be self-addressed; either
		// mismatch is logged at level 4 and run returns false.
		if (attr.get(ATTR_TYPE_REPEAT).toString().equals("0") && sender.equals("self")) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, cas, "Zprávu o LBTS ["+ ((SimulationCore) simulationCore).getCurrentTimeWithLbtsToDate() +"/"+ simulationCore.getCurrentTimeLbts() +"] není možné odeslat sobě samu 1");
			return false;
		}
		if (!attr.get(ATTR_TYPE_REPEAT).toString().equals("0") && !sender.equals("self")) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, cas, "Zprávu o LBTS ["+ ((SimulationCore) simulationCore).getCurrentTimeWithLbtsToDate() +"/"+ simulationCore.getCurrentTimeLbts() +"] není možné odeslat sobě samu 2");
			return false;
		}

		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "ATTR_TYPE_REQUEST:" + attr.get(ATTR_TYPE_REQUEST).toString());

		// A rescheduled repeat is a copy of the request and so still carries request "1". It
		// passes through sendResponseForRequest again and is counted in lbtsRequested a second
		// time.
		if (attr.get(ATTR_TYPE_REQUEST).toString().equals("1")) {
			lbtsRequested++;
			simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "==================== LBTS:REQUEST [" + sender + "] =============================");
			simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, simulationCore.getCurrentTimeLbts() + "/" + ((SimulationCore) simulationCore).getCurrentTimeWithLbtsToDate().toString());
			try {
				sendResponseForRequest(udalost);
			} catch (CalendarException e) {
				simulationCore.log(e.getLogLevel(), e.getCurrentTime(), e.getMessage());
			}
		} else {
			lbtsResponsed++;
			simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "==================== LBTS:RESPONSE [" + sender + "] =============================");
		}

		System.out.println(simulationCore.getNameSc() + " > lbtsRequestSend: " + lbtsRequestSend + " | lbtsRequested: " + lbtsRequested + " | lbtsResponsed: " + lbtsResponsed);

		return true;
	}

	public long getMaxLbts() {
		return maxLbts;
	}

	public long getMinLbts() {
		return minLbts;
	}

	public long getMaxLbtsOnlyRepeater() {
		return maxLbtsOnlyRepeater;
	}

	public long getMinLbtsOnlyRepeater() {
		return minLbtsOnlyRepeater;
	}

	// Je-li čas vzdáleného jádra za naším LBTS, událost se naplánuje znovu
	// sama sobě na čas vzdáleného jádra; jinak se odpověď pošle rovnou.
	private void sendResponseForRequest(Udalost udalost) throws CalendarException {

		Attributes attr = udalost.getAttr();

		long cas = simulationCore.getCurrentTime();
		// "time" is the requester's clock, as put into the event by sendRequestToAllFinal_one.
		long timeRemoteSc = Long.parseLong(attr.get("time").toString());
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "TYPE_MY_TIME(timeRemoteSc):" + timeRemoteSc + "/" + new Date(timeRemoteSc) + " - " + simulationCore.getCurrentTimeLbts() + "/" + ((SimulationCore) simulationCore).getCurrentTimeWithLbtsToDate());

		// Example: remote time 5000 with local LBTS 4800 gives rozdil 200, so the request is
		// repeated at 5000. Remote time 4700 gives -100, and the reply goes out now.
		long rozdil = timeRemoteSc - simulationCore.getCurrentTimeLbts();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "rozdil:" + rozdil);

		if (rozdil > maxLbts)
			maxLbts = rozdil;
		if (rozdil < minLbts)
			minLbts = rozdil;

		if (rozdil >= 0) {
			if (rozdil > maxLbtsOnlyRepeater)
				maxLbtsOnlyRepeater = rozdil;
			if (rozdil < minLbtsOnlyRepeater)
				minLbtsOnlyRepeater = rozdil;

			try {
				((VisualLogger) simulationCore.getModules().get("vl")).setText(cas, "LBTS Opakuji: " + (simulationCore.getCurrentTimeLbts() - simulationCore.getCurrentTime()), VisualLogger.TEXT_APPEND).scrollToEnd();
			} catch (ModuleNotFoundException e) {
				simulationCore.log(Logger.LOG_ERROR_NOTICE, e.getMessage());
			}

			simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "Opakuji!!!");
			// The copy is marked as a repeat addressed to "self" with service 0, and holds the
			// original sender under sender.temp. This lets run's self-check accept it and sends
			// the later reply to the requester.
			simulationCore.getCalendar().addUdalost(getDefaultName(), new Attributes(attr).add(ATTR_TYPE_SENDER_TEMP, attr.get("sender")).set("service", 0).add(ATTR_TYPE_REPEAT, 1).set("sender", "self"), timeRemoteSc);
		} else {

			String sender = attr.get("sender").toString();
			// u opakované události patří odpověď původnímu žadateli
			if (!attr.get(ATTR_TYPE_SENDER_TEMP).toString().equals(""))
				sender = attr.get(ATTR_TYPE_SENDER_TEMP).toString();

			simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, cas, "Posílám rovnou!!!");
			// The reply is an "lbts" event on the requester with ignore.late 1, due at the local
			// LBTS time. Because it has no request flag, the receiving core counts it as a
			// response.
			simulationCore.getCalendar().addUdalost(sender + ':' + getDefaultName(), Attributes.Create().add("ignore.late", 1), simulationCore.getCurrentTimeLbts());
		}
	}

	/**
	 * Schedules a request on nameSc, due at time and carrying time as the requester's clock.
	 * lbtsRequestSend grows only if addUdalost does not throw.
	 */
	public void sendRequestToAllFinal_one(String nameSc, long time) throws CalendarException {

		simulationCore.getCalendar().addUdalost(nameSc + ':' + "lbts", Attributes.Create().add(Lbts.ATTR_TYPE_REQUEST, 1).add("core", 1).add("time", time).add("service", 1), time);

		lbtsRequestSend++;
	}
}
