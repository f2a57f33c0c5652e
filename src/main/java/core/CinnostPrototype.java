/*
 * Common base of local and remote activities: the name given at registration, the core that runs
 * the activity, and a minimum duration of -1, which leaves LBTS alone.
 */
package core;

public abstract class CinnostPrototype implements iCinnost {

    protected iSimulationCore simulationCore = null;
    private String name = null;

    @Override
    public int getMinTimeDuration() {
        return -1;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSimulationCore(iSimulationCore simulationCore) {
        this.simulationCore = simulationCore;
    }

    @Override
    public iSimulationCore getSimulationCore() {
        return simulationCore;
    }
}
