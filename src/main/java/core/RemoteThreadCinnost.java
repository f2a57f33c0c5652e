/*
 * Proxy that hands an event to another core running in the same process by adding it to that
 * core's calendar.
 */
package core;

class RemoteThreadCinnost extends CinnostPrototype {
    private iSimulationCore simulationCore = null;

    public RemoteThreadCinnost(iSimulationCore simulationCore) {
        this.simulationCore = simulationCore;
    }

    @Override
    public iSimulationCore getSimulationCore() {
        return this.simulationCore;
    }

    @Override
    public boolean run(Udalost udalost) {
        try {
            // The event is added under this proxy's name, which is the remote activity name, with
            // the event's own attributes and time.
            this.simulationCore.getCalendar().addUdalost(this.getName(), udalost.getAttr(), udalost.getTime());
            return true;
        } catch (CalendarException ex) {
            // Failures are logged on the target core using the level and time carried by the
            // exception, and run() reports false.
            this.simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
            return false;
        }
    }

    @Override
    public String toString() {
        return "RemoteThreadCinnost@CS=" + this.simulationCore.getNameSc() + "&C=" + this.getName();

    }

    /**
     * @see iCinnost#getMinTimeDuration
     */
    @Override
    public int getMinTimeDuration() {
        // Returns -2, the marker that registerCinnost excludes from LBTS updates.
        return -2;
    }

}
