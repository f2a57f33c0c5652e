/*
 * Checked exception that keeps a reference to the core it concerns, so a handler can stop that
 * core through stopSimulationCore.
 */
package core.exceptions;

import core.iSimulationCore;

/**
 * Obecná výjímka vyhazovaná jádry (a z jader)
 * 
 * 
 */
public class SimulationCoreException extends Exception {
    private iSimulationCore sc = null;
    /**
     * Calls stopIt with an empty exceptions array and the message prefixed; the core given to the
     * constructor must not be null.
     */
    public void stopSimulationCore() {
        sc.stopIt(new String[0],"Zastaveno výjimkou: " + this.getMessage());
    }

    public SimulationCoreException(iSimulationCore simulationCore) {
        super();
        sc = simulationCore;
    }        
    
    public SimulationCoreException(iSimulationCore simulationCore, String ms) {
        super(ms);
        sc = simulationCore;
    } 
    
    /**
     * Wrapping a cause makes getMessage return the cause's toString, which stopSimulationCore then
     * puts into the stop reason.
     */
    public SimulationCoreException(iSimulationCore simulationCore, Exception exceptionMajor) {
        super(exceptionMajor);
        sc = simulationCore;
    }        
    
}
