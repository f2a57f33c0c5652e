/*
 * Mutable record of one remote core: its name, a counter of events in its queue, an LBTS control
 * counter and the time of the last LBTS request. The counters are plain ints without bounds or
 * synchronization, so unbalanced decrements make them negative.
 */
package core;

/**
 * Remote Simulation Core Information
 * Třída poskytuje informace o vzdáleném simulačním jádře.
 */
public class EnvironmentRemoteSimulationCoreInfo {
    /**
     * Jméno simulačního jádra
     */
    private String name = null;
    /**
     * Počet událostí ve fronte simulačního jádra, reprezentovaný touto
     * instancí.
     */
    private int counterUdalostiInCalendar = 0;
    /**
     * Řídící parametr mechanizmu LBTS.
     */
    private int lbtsCounter = 0;
    /**
     * Čas dorazu žádosti mechanizmu LBTS
     */
    private long lbtsRequest = 0;

    public EnvironmentRemoteSimulationCoreInfo(String name) {
        this.name = name;
        this.resetCounters();
    }

    /**
     * Resets only the two counters; the last LBTS request time is kept.
     */
    public void resetCounters() {
        this.counterUdalostiInCalendar = 0;
        this.lbtsCounter = 0;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Reads the field named for the calendar, so the "Fronta" and "Calendar" names refer to the
     * same counter.
     */
    public int getCounterUdalostiInFronta() {
        return this.counterUdalostiInCalendar;
    }

    public void counterUdalostInFrontaDecrement() {
        this.counterUdalostiInCalendar--;
    }

    public void counterUdalostInFrontaIncrement() {
        this.counterUdalostiInCalendar++;
    }

    public void lbtsCounterInc() {
        this.lbtsCounter++;
    }

    public void lbtsCounterDec() {
        this.lbtsCounter--;
    }

    public int getLbtsCounter() {
        return this.lbtsCounter;
    }

    public void setLbtsRequest(long timeCurrent) {
        this.lbtsRequest = timeCurrent;
    }

    public long getLbtsRequest() {
        return this.lbtsRequest;
    }

    @Override
    public String toString() {
        // Prints only the name and the event counter; the LBTS fields are left out.
        return super.toString() + ".name:" + this.name
                + ";counterUdalostiInFronta:" + this.counterUdalostiInCalendar;
    }
}
