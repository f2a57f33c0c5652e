/*
 * FIFO queue activity that times its items. Items entering get the core's current time as entry
 * time, items leaving get an exit time, and the differences are summed to give an average waiting
 * time. addToFronta and getNextInFronta lock on the instance, so the queue and counters change
 * together; the average and the iterator read without that lock. The simulationCore field, used
 * for time and logging, comes from LocalCinnost and must be set before either method is called.
 */
package core.defaultCinnosti;

import core.LocalCinnost;
import core.Udalost;

import helper.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/** jednoduchá implementace činnosti pro frontu
 * používá queue <LinkedList>
 * 
 */
public class CinnostFronta<T extends iCinnostFrontaAcceptable> extends LocalCinnost implements iCinnostFronta<T> {
    
    public static final String ATTR_TYPE = "type";          
    public static final String ATTR_TYPE_POLL = "poll";     //odeber udalost z fronty
    public static final String ATTR_TYPE_ADD = "add";       //přidej udalost do fronty
    

    @Override
    public boolean run(Udalost udalost){
        
            throw new UnsupportedOperationException("Not supported yet.");
            
    }
    
    /**čekající objekty
     * 
     */
    private Queue<T> cekajici = new LinkedList<T>();
        
    /**součet všech časů strávených ve frontě
     * 
     */
    private long prumerCekaniSuma = 0;
    /**počet vstupů do fronty
     * 
     */
    private int inCounter = 0;
    
    /**počet výstupu z fronty
     * 
     */
    private int outCounter = 0;
    
    @Override
    public void resetFrontaCounters() {
       // Only the statistics are cleared; items still waiting stay queued and keep their entry
       // times.
       prumerCekaniSuma = 0;
       inCounter = 0;
       outCounter = 0;
    }

    /** vrátí první objekt z fronty
     * vytáhne jej z fronty
     * zaeviduje info o výstupu z fronty
     *  (dodefinuje čas výstupu objektu z fronty) objektu
     * @return null = fronta je prázdná
     */
    public T getNextInFronta() {
        synchronized(this) {
        // The time is read once so the exit time, the sum and the log entry all use the same
        // value.
        long currentTime = simulationCore.getCurrentTime();
        try {
            // oldCount and newCount exist only for the log; on an empty queue poll returns null
            // and both counts are equal.
            int oldCount = cekajici.size();
            T t = cekajici.poll();
            int newCount = cekajici.size();
            if(t!=null) {
                t.setDriveOutTime(currentTime);
                
                System.err.println(t + " : " + (t.getDriveOutTime() - t.getDriveInTime()));
                
                // Example: entry at 1000 and exit at 1750 adds 750 to the sum; only removed items
                // count, so items still waiting do not affect the average.
                prumerCekaniSuma += (int)(t.getDriveOutTime() - t.getDriveInTime());
                outCounter++;
            }
            // Logs to list 8 even when nothing was removed, and the removed item then appears as
            // null.
            simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "Stav fronty při odvěru: [Odebráno:" + t + ";Starý počet:" + oldCount + ";Nový počet:" + newCount + "]");
            return t;
        } catch (Exception e) {
            simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime,"Prázdná fronta");
        }
        return null;
        }
    }

    /** vloží nový objekt do fronty
     * a zaeviduje čas vstupu
     * @param t
     */
    public void addToFronta(T t) {
        // The entry time is set before the item joins the queue, so every queued item has one when
        // getNextInFronta computes its wait.
        synchronized(this) {
        //evidence o vstupu do činostiFronta
        t.setDriveInTime(simulationCore.getCurrentTime());
        cekajici.add(t);
        inCounter++;
        }
    }
    
    public int getGoIn() {
        return inCounter;
    }

    public int getGoOut() {
        return outCounter;
    }

    public double getAvgWaitingTime() {
        // Sum of waits over removed items divided by outCounter, e.g. 750 and 250 over 2 gives
        // 500.0; with no removals since the last reset the double division of 0 by 0 gives NaN.
        return (double)prumerCekaniSuma/outCounter;
    }

    /** vrátí iterátor s frontou objektů
     * 
     * @return 
     */
    public Iterator<T> Iterator() {
        // Iterates in arrival order without the lock; changing the queue during iteration can make
        // the fail-fast LinkedList iterator throw ConcurrentModificationException.
        return cekajici.iterator();
    }
    
}
