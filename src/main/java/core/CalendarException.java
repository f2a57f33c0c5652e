/*
 * Checked exception for calendar failures that logs its message through the simulation core at the
 * given level and time as soon as it is built.
 */
package core;

public class CalendarException extends Exception {
    private final long currentTime;
    private final byte logLevel;

    public long getCurrentTime() {
        return currentTime;
    }

    public byte getLogLevel() {
        return logLevel;
    }
    
    public CalendarException(SimulationCore simulationCore, byte logLevel, long currentTime, String message) {
        super(message);
        this.currentTime=currentTime;
        this.logLevel = logLevel;
        simulationCore.log(logLevel, currentTime, getMessage());
    }
}
