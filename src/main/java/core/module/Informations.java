/*
 * Read-only queries on the simulation state, taken from the core's calendar module: time left to
 * the next event, the queue size and a text dump of the queue. Every method needs the calendar
 * module registered, because getCalendar returns null otherwise.
 */
package core.module;

import core.ModulePrototype;
import core.Udalost;

import java.util.Iterator;

/** služba která poskytuje některé informace o stavu simulace
 * 
 * 
 */
public class Informations extends ModulePrototype {
    
    /** získá, jaký zbývá čas do první položky
     * 
     * @return 
     */
    public long getTimeToNextCinnost() {
        Udalost udalostFirst = simulationCore.getCalendar().getFirstUdalostNoRemove();
        // An empty calendar yields 0, so isTimeToNextCinnostZero also holds when nothing is
        // scheduled.
        if (udalostFirst == null)
            return 0;
        
        // Example: next event at 1500 with current time 1000 gives 500; an event dated before the
        // current time gives a negative value.
        return udalostFirst.getTime() - simulationCore.getCurrentTime();
    }
    
    /** jestli je čas nejblížší události roven nule ... jo / ne
     * 
     * @return 
     */
    public boolean isTimeToNextCinnostZero() {
        return getTimeToNextCinnost() == 0;
    }
    
    /** získá velikost fronty událostí
     * 
     * @return 
     */
    public int getQueueUdalostiSize() {
        return simulationCore.getCalendar().size();
    }
    
    
    /** získá ladící info z fronty
     * 
     * @return 
     */
    public String getQueueUdalostiDebug() {
        StringBuilder sb = new StringBuilder(1000);
        sb.append("\n");
        //vrat obsah fronty
        Iterator<Udalost> it = simulationCore.getCalendar().Iterator();
        // The result starts with a newline, and each event adds its index followed directly by its
        // text and a newline.
        int c = 0;
        while(it.hasNext()) {
            sb.append(c++);
            sb.append(it.next().toString());
            sb.append("\n");
        }
        return sb.toString();
    }
}
