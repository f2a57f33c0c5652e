/*
 * When the core stops, builds a text report with the EndTime run length, the LBTS maximum and
 * minimum in total and in the OnlyRepeater variants, and values read from the queue, window and
 * departure activities. The report is shown in the "vl" module, cast to VisualLogger. When that
 * module is not found, the stack trace is printed and the error message and report are logged at
 * level 2.
 */
package run.multicores;

import core.SimulationCore;
import core.exceptions.ModuleNotFoundException;
import core.iCinnostServise;
import core.serviceCinnosti.EndTime;
import core.serviceCinnosti.Lbts;

import events.EventListener;

import example.obcerstveni.ObcerstveniFronta;
import example.obcerstveni.ObcerstveniOdjezd;
import example.obcerstveni.ObcerstveniOkenko;

import helper.Logger;

import run.module.VisualLogger;

public class SimCore2StopEventHandler implements EventListener<Void>
{
	// servis na vypocty lbts hodnot metod
	private iCinnostServise lbts = new Lbts();
	/**
	 * Used only for getDefaultName, to look up the services the core registered under those names.
	 */
	private iCinnostServise endTime = new EndTime();

	@Override
	public void onNotify(Object source, Void message)
	{
		SimulationCore simulationCore = (SimulationCore) source;

		// display results
		StringBuilder sb = new StringBuilder();
		sb.append("STOP_HANDLER:" + simulationCore.getNameSc() + "\n");
		sb.append("========================================================================\n");
		sb.append("EndTime: Čas běhu: " + ((EndTime) simulationCore.getEnviroment().getCinnost(this.endTime.getDefaultName())).getDelkaBehu() + "h " + "\n");

		sb.append("Lbts: Max: " + ((Lbts) simulationCore.getEnviroment().getCinnost(this.lbts.getDefaultName())).getMaxLbts() + "ms " + "\n");
		sb.append("Lbts: Min: " + ((Lbts) simulationCore.getEnviroment().getCinnost(this.lbts.getDefaultName())).getMinLbts() + "ms " + "\n");
		sb.append("\n");
		sb.append("Lbts: MaxOnlyRepeater: " + ((Lbts) simulationCore.getEnviroment().getCinnost(this.lbts.getDefaultName())).getMaxLbtsOnlyRepeater() + "ms " + "\n");
		sb.append("Lbts: MinOnlyRepeater: " + ((Lbts) simulationCore.getEnviroment().getCinnost(this.lbts.getDefaultName())).getMinLbtsOnlyRepeater() + "ms " + "\n");
		sb.append("\n");

		// Both figures on these two lines are read from the activity registered as
		// obcerstveni.fronta, with getAvgWaitingTime printed in ms.
		sb.append("ObcerstveniPrijezd: Počet aut přijelo: " + ((ObcerstveniFronta) simulationCore.getEnviroment().getCinnost("obcerstveni.fronta")).getGoIn() + "\n");
		sb.append("ObcerstveniPrijezd: Průměrná délka čekání: " + ((ObcerstveniFronta) simulationCore.getEnviroment().getCinnost("obcerstveni.fronta")).getAvgWaitingTime() + "ms" + "\n");

		// The keys must match the names SimCore2 registers; each cast throws ClassCastException if
		// a different type is stored under its key.
		sb.append("ObcerstveniOkenko: Počet aut přijelo: " + ((ObcerstveniOkenko) simulationCore.getEnviroment().getCinnost("obcerstveni.okenko")).getPocetAutPrijezd() + "\n");
		sb.append("ObcerstveniOdjezd: Počet aut přijelo: " + ((ObcerstveniOdjezd) simulationCore.getEnviroment().getCinnost("obcerstveni.odjezd")).getAvgWaitingTime() + "\n");
		sb.append("\n");

		// Two empty texts are written first, then the report stamped with the current simulated
		// time.
		try
		{
			((VisualLogger) simulationCore.getModules().get("vl")).setText("", VisualLogger.TEXT_APPEND).setText("", VisualLogger.TEXT_APPEND).scrollToEnd();
			((VisualLogger) simulationCore.getModules().get("vl")).setText(simulationCore.getCurrentTime(), sb.toString(), VisualLogger.TEXT_APPEND).scrollToEnd();
		} catch (ModuleNotFoundException ex)
		{
			// The fallback keeps the report in the core log at level 2.
			ex.printStackTrace(System.err);
			simulationCore.log(Logger.LOG_ERROR, ex.getMessage());
			simulationCore.log(Logger.LOG_ERROR, sb.toString());
		}
	}
}
