/*
 * Queue contract implemented by CinnostFronta: add and take items, entry and exit counters that
 * can be reset, the average wait, and iteration.
 */
package core.defaultCinnosti;

import java.util.Iterator;

public interface iCinnostFronta<T extends iCinnostFrontaAcceptable> {
    public void addToFronta(T item);
    public T getNextInFronta();
    public void resetFrontaCounters();
    public int getGoIn();
    public int getGoOut();
    public double getAvgWaitingTime();
    public Iterator<T> Iterator();
}
