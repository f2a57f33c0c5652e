/*
 * Handles a car that finishes at ObcerstveniOkenko: it counts the car, marks the window free and
 * wakes it at once, and schedules the activity named nameOfCinnostZpetNaDalnici after a random
 * drive time. It also sums the service times the window passes in the time.in.okenko attribute,
 * which getAvgWaitingTime divides by the car count. Events without a Car attribute are logged and
 * make run return false.
 */
package example.obcerstveni;

import core.Attributes;
import core.CalendarException;
import core.LocalCinnost;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.module.Animation;
import core.module.TypeRegister;

import example.Car;
import example.obcerstveni.activity.Trasa_O_CD;

import helper.Logger;

import helper.Randomer;

import java.util.LinkedList;
import java.util.Queue;

import run.module.VisualLogger;

public class ObcerstveniOdjezd extends LocalCinnost {

	/**
	 * Lower bound, in seconds, of the drive time drawn in run; getMinTimeDuration reports it as
	 * 5000 ms.
	 */
	private static final int LBTS_MIN = 5;

	private int pocetAutPrijezd = 0;
	private int timeOkenkoObsluha = 0;
	Queue<Car> cekajici = new LinkedList<Car>();

	public ObcerstveniOdjezd() {
		resetPocetAut();
	}

	public void resetPocetAut() {
		pocetAutPrijezd = 0;
	}

	public int getPocetAutPrijezd() {
		return pocetAutPrijezd;
	}

	private String nameOfCinnostOkenko = null;

	public void setNameOfCinnostOkenko(String nameOfCinnostOkenko) {
		this.nameOfCinnostOkenko = nameOfCinnostOkenko;
	}

	private String nameOfCinnostZpetNaDalnici = null;

	public void setNameOfCinnostZpetNaDalnici(String nameOfCinnostZpetNaDalnici) {
		this.nameOfCinnostZpetNaDalnici = nameOfCinnostZpetNaDalnici;
	}

	@Override
	public boolean run(Udalost udalost) {
		Attributes attributes = udalost.getAttr();
		long currentTime = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime,
				"ObcerstveniOdjezd.run();");

		Object autoObj = attributes.get("car");
		if ((autoObj != null) && (autoObj instanceof Car)) {
			Car auto = (Car) autoObj;
			pocetAutPrijezd++;

			ObcerstveniOkenko obcerstveniOkenko = (ObcerstveniOkenko) simulationCore
					.getEnviroment().getCinnost(nameOfCinnostOkenko);
			// Must come before the wake-up below, because the window's run returns at once while
			// mamVolno is false.
			obcerstveniOkenko.setMamVolno(true);
			simulationCore.log(Logger.LOG_INFO, currentTime,
					"ObcerstveniOdjezd odbavilo [" + autoObj
							+ "], celková doba vyřízení: "
							+ (auto.getWaitingTimeToMyTime(currentTime)) + "s");

			try {
				simulationCore.getCalendar().addUdalost(obcerstveniOkenko,
						null, currentTime + 0);
			} catch (CalendarException ex) {
				simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(),
						ex.getMessage());
			}


			// uniformRand(5, 10) is scaled to ms, so a draw of 7 schedules the next event 7000 ms
			// later.
			long timeDobaJizdy = Randomer.Instance().uniformRand(LBTS_MIN, 10)
					* 1000;
			try {
				simulationCore
						.getCalendar()
						.addUdalost(
								nameOfCinnostZpetNaDalnici,
								Attributes.Create().add("car", auto)
										.add("from", "Občerstvení"),
								currentTime + timeDobaJizdy);
			} catch (CalendarException ex) {
				simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(),
						ex.getMessage());
			}

			try {
				// ObcerstveniOkenko sets this to the service time in ms; if it is absent, unboxing
				// throws, and the ModuleNotFoundException handler does not catch that.
				long timeUOkenkaMs = (Long) attributes.get("time.in.okenko");
				this.timeOkenkoObsluha += timeUOkenkaMs;
				// Integer division used only for the log, so 12500 ms prints as 12s.
				long timeUOkenka = timeUOkenkaMs / 1000;

				((VisualLogger) simulationCore.getModules().get("vl"))
						.setText(
								simulationCore.getCurrentTime(),
								"Vozidlo " + auto
										+ " opustilo okénko, doba u okénka: "
										+ timeUOkenka + "s",
								VisualLogger.TEXT_APPEND).scrollToEnd();

				Animation an = (Animation) simulationCore.getModules().get(
						"animation");
				Trasa_O_CD result = (Trasa_O_CD) Trasa_O_CD
						.Create()
						.setDirection(
								((TypeRegister<Integer>) simulationCore
										.getModules()
										.get("register_integer")).get(
										"direction", 0)).setCar(auto)
						.startAt(currentTime);
				// The exit animation lasts 2000 ms whatever drive time was drawn.
				result.setDuration(2000L);
				an.addActivity(result);
			} catch (ModuleNotFoundException ex) {
				simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
			}
		} else {
			simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime,
					"Neplatný atribut [car]");
			return false;
		}
		return true;
	}

	public double getAvgWaitingTime() {
		// Mean service time in ms per departed car; before any departure this is 0.0 / 0, which
		// gives NaN.
		return (double) this.timeOkenkoObsluha / this.pocetAutPrijezd;
	}

	public int getMinTimeDuration() {
		// Smallest delay, in ms, this activity puts between a departure and the event it schedules
		// by name.
		return ObcerstveniOdjezd.LBTS_MIN * 1000;
	}

}
