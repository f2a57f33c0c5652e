/*
 * Models one service point whose mamVolno flag says whether it is free. When free, run takes the
 * next car from the ObcerstveniFronta named nameOfCinnostPrijelZ, draws a service time, marks
 * itself busy and schedules the activity named nameOfCinnostJedeDal for the end of service with
 * the car and that time. ObcerstveniOdjezd later frees it and runs it again, so cars are served
 * one at a time. Two animations cover the approach and the time spent standing.
 */
package example.obcerstveni;

import core.Attributes;
import core.LocalCinnost;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.module.Animation;
import core.module.TypeRegister;

import example.Car;
import example.obcerstveni.activity.Trasa_O_BC;
import example.obcerstveni.activity.Trasa_O_C;

import helper.Logger;

import helper.Randomer;

import java.util.Date;

import run.module.VisualLogger;

public class ObcerstveniOkenko extends LocalCinnost {

	private int pocetAutPrijezd = 0;
	private boolean mamVolno = true;

	public boolean isMamVolno() {
		return mamVolno;
	}

	public void setMamVolno(boolean mamVolno) {
		this.mamVolno = mamVolno;
	}

	public ObcerstveniOkenko() {
		resetPocetAut();
	}

	public void resetPocetAut() {
		pocetAutPrijezd = 0;
	}

	public int getPocetAutPrijezd() {
		return pocetAutPrijezd;
	}

	private String nameOfCinnostJedeDal = null;

	public void setNameOfCinnostJedeDal(String nameOfCinnostJedeDal) {
		this.nameOfCinnostJedeDal = nameOfCinnostJedeDal;
	}

	private String nameOfCinnostPrijelZ = null;

	public void setNameOfCinnostPrijelZ(String nameOfCinnostPrijelZ) {
		this.nameOfCinnostPrijelZ = nameOfCinnostPrijelZ;
	}

	@Override
	public boolean run(Udalost udalost) {
		Attributes attributes = udalost.getAttr();
		long currentTime = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "ObcerstveniOkenko.run();");

		// A busy window ignores the wake-up and reports success; the pending departure triggers it
		// again.
		if (!this.isMamVolno())
			return true;

		try {

			ObcerstveniFronta obcerstveniFronta = (ObcerstveniFronta) simulationCore
					.getEnviroment().getCinnost(nameOfCinnostPrijelZ);
			Car auto = obcerstveniFronta.getNextInFronta();

			// An empty queue leaves the window free, so the next arrival's wake-up can serve.
			if (auto == null) {
				simulationCore.log(Logger.LOG_INFO, currentTime,
						"ObcerstveniOkenko nikoho neobsluhuje");
				return true;
			}

			long timeDelkaStani = Randomer.Instance().uniformRand(
					this.serviceTimeMin, this.serviceTimeMax);
			long timeDelkaPrijezduKOkenku = 1000;

			// Set before scheduling so that any wake-up arriving during service is ignored.
			this.setMamVolno(false);

			simulationCore.log(Logger.LOG_INFO, currentTime,
					"ObcerstveniOkenko obsluhuje [" + auto
							+ "], doba čekání: " + auto.getWaitingTime() + "s");

			// Passes the service time on so that ObcerstveniOdjezd can add it to its total for the
			// average.
			simulationCore.getCalendar().addUdalost(
					simulationCore.getEnviroment().getCinnost(
							nameOfCinnostJedeDal),
					Attributes.Create().add("car", auto)
							.add("time.in.okenko", timeDelkaStani),
					currentTime + timeDelkaStani);

			pocetAutPrijezd++;

			try {
				((VisualLogger) simulationCore.getModules().get("vl"))
						.setText(
								simulationCore.getCurrentTime(),
								"Vozidlo "
										+ auto
										+ " přijelo k okénku, délka čekání ve frontě: "
										+ (auto.getWaitingTime()) + "s",
								VisualLogger.TEXT_APPEND).scrollToEnd();

				Animation an = (Animation) simulationCore.getModules().get(
						"animation");
				Trasa_O_BC bc_result = (Trasa_O_BC) Trasa_O_BC
						.Create()
						.setDirection(
								((TypeRegister<Integer>) simulationCore
										.getModules()
										.get("register_integer")).get(
										"direction", 0)).setCar(auto)
						.startAt(currentTime);
				// The approach takes the first 1000 ms of service and the standing animation fills
				// the rest, so 18000 ms of service leaves 17000 ms for it.
				bc_result.setDuration(timeDelkaPrijezduKOkenku);
				an.addActivity(bc_result);

				Trasa_O_C c_result = (Trasa_O_C) Trasa_O_C
						.Create()
						.setDirection(
								((TypeRegister<Integer>) simulationCore
										.getModules()
										.get("register_integer")).get(
										"direction", 0)).setCar(auto)
						.startAt(currentTime + timeDelkaPrijezduKOkenku);
				c_result.setDuration(timeDelkaStani - timeDelkaPrijezduKOkenku);
				an.addActivity(c_result);
			} catch (ModuleNotFoundException ex) {
				simulationCore.log(Logger.LOG_ERROR_SMALL, ex.getMessage());
			}

			return true;
		} catch (Exception e) {
			// Any failure in the serving steps, including a calendar error, is logged at level 1
			// and run returns false.
			simulationCore.log(Logger.LOG_ERROR_FATAL, currentTime,
					e.getMessage() + "#1");
		}


		return false;
	}

	/**
	 * The fields keep 15000 and 0 until setServiceTime runs; only that method raises a maximum
	 * that is below the minimum.
	 */
	private int serviceTimeMin = 15000, serviceTimeMax = 0;

	public int getMinTimeDuration() {
		return serviceTimeMin;
	}

	public void setServiceTime(int serviceTimeMin, int serviceTimeMax) {
		this.serviceTimeMin = serviceTimeMin;
		this.serviceTimeMax = serviceTimeMax;
		// Example: setServiceTime(20000, 5000) stores a maximum of 30000.
		if (this.serviceTimeMax < this.serviceTimeMin)
			this.serviceTimeMax = this.serviceTimeMin + 10000;
		// Needs simulationCore to be set already, and logs with a wall-clock Date rather than
		// simulation time.
		try {
			((VisualLogger) simulationCore.getModules().get("vl")).setText(
					new Date(),
					"Okénko [service.time.min=" + this.serviceTimeMin + "]",
					VisualLogger.TEXT_APPEND);

			((VisualLogger) simulationCore.getModules().get("vl")).setText(
					new Date(),
					"Okénko [service.time.max=" + this.serviceTimeMax + "]",
					VisualLogger.TEXT_APPEND);
		} catch (ModuleNotFoundException ex) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
		}
	}
}
