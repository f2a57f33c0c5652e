/*
 * Runs at the start of each simulation step and, once more than an hour of simulated time has
 * passed since the EndTime start, executes an EndTime event whose message reports a planned
 * termination.
 */
package run.multicores;

import core.Attributes;
import core.SimulationCore;
import core.Udalost;
import core.serviceCinnosti.EndTime;

import events.EventListener;

import java.text.DecimalFormat;

class SimCore1OneStepBeginEventHandler implements EventListener<Void> {

    // planovana delka behu simulace v hodinach
    private static final float RUN_LENGHT_HOURS = 1;

    @Override
    public void onNotify(Object source, Void message) {
        SimulationCore simulationCore = (SimulationCore) source;
        EndTime endTime = ((EndTime) simulationCore.getEnviroment().getCinnost(new EndTime().getDefaultName()));
        // The threshold is the literal 3600000 ms, one hour; RUN_LENGHT_HOURS only feeds the
        // message text. Time 0 is skipped. Example: with start 1000000 the event fires once the
        // current time exceeds 4600000.
        if (simulationCore.getCurrentTime() != 0 && simulationCore.getCurrentTime() - endTime.getStartTime() > (3600000)) {
            simulationCore.execute(new Udalost(
                    endTime,
                    Attributes.Create().add("message", "Simulace byla plánovaně ukončena klientem ["
                            + simulationCore.getNameSc() + "] po " + new DecimalFormat("#.##").format(RUN_LENGHT_HOURS) + "h"),
                    simulationCore.getCurrentTime()), true);
        }
    }

}
