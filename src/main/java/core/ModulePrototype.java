/*
 * Base for core modules; it stores the owning core, which Modules.register injects.
 */
package core;

/**
 * @see iSimulationCoreModule
 */
public abstract class ModulePrototype implements iSimulationCoreModule
{
    /**
     * Stays null until setMySimulationCore is called.
     */
    protected iSimulationCore simulationCore;

    @Override
    public void setMySimulationCore(iSimulationCore simulationCore)
    {
        this.simulationCore = simulationCore;
    }

    /**
     * @see iSimulationCoreModule#getMySimulationCore()
     */
    @Override
    public iSimulationCore getMySimulationCore()
    {
        return this.simulationCore;
    }
}
