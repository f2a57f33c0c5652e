/*
 * When the core stops, builds a text report with the EndTime run length, the LBTS maximum and
 * minimum in total and in the OnlyRepeater variants, and the three PrijezdNaOdbocku counters for
 * directions A and B. It shows the report in the module registered as "vl", cast to VisualLogger.
 * If that module is not found, it prints the stack trace and logs both the error message and the
 * report at level 2.
 */
package run.multicores;

import core.SimulationCore;
import core.exceptions.ModuleNotFoundException;
import core.iCinnostServise;
import core.serviceCinnosti.EndTime;
import core.serviceCinnosti.Lbts;

import events.EventListener;

import example.dalnice.PrijezdNaOdbocku;

import helper.Logger;

import run.module.VisualLogger;

public class SimCore1StopEventHandler implements EventListener<Void>
{
	// servis na vypocty lbts hodnot metod
	private iCinnostServise lbts = new Lbts();
	/**
	 * In this class both instances are used only for getDefaultName, to look up the service
	 * activities the core registered under those names.
	 */
	private iCinnostServise endTime = new EndTime();

	@Override
	public void onNotify(Object source, Void message)
	{
		// The source must be a SimulationCore, otherwise this cast throws ClassCastException.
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

		// These keys must match the names under which SimCore1 registers its two PrijezdNaOdbocku
		// activities, and the cast fails if another type is stored there.
		sb.append("PrijezdNaOdbocku.A: Počet aut přijelo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.a")).getPocetAutPrijezd() + "\n");
		sb.append("PrijezdNaOdbocku.A: Počet aut projelo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.a")).getPocetAutProjelo() + "\n");
		sb.append("PrijezdNaOdbocku.A: Počet aut odbocilo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.a")).getPocetAutOdbocilo() + "\n");
		sb.append("\n");
		sb.append("PrijezdNaOdbocku.B: Počet aut přijelo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.b")).getPocetAutPrijezd() + "\n");
		sb.append("PrijezdNaOdbocku.B: Počet aut projelo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.b")).getPocetAutProjelo() + "\n");
		sb.append("PrijezdNaOdbocku.B: Počet aut odbocilo: " + ((PrijezdNaOdbocku) simulationCore.getEnviroment().getCinnost("dalnice.prijezd.b")).getPocetAutOdbocilo() + "\n");
		sb.append("\n");

		// Two empty texts are written first, then the report stamped with the current simulated
		// time, scrolling to the end after each write.
		try
		{
			((VisualLogger) simulationCore.getModules().get("vl")).setText("", VisualLogger.TEXT_APPEND).setText("", VisualLogger.TEXT_APPEND).scrollToEnd();
			((VisualLogger) simulationCore.getModules().get("vl")).setText(simulationCore.getCurrentTime(), sb.toString(), VisualLogger.TEXT_APPEND).scrollToEnd();
		} catch (ModuleNotFoundException ex)
		{
			// Without the module the report is still kept, going to the core's log at level 2
			// together with the error message.
			ex.printStackTrace(System.err);
			simulationCore.log(Logger.LOG_ERROR, ex.getMessage());
			simulationCore.log(Logger.LOG_ERROR, sb.toString());
		}
	}
}
