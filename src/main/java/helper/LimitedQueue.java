/*
 * A LinkedList that holds at most a set number of elements and drops the oldest from the front
 * when add, or a lowered limit, pushes it over.
 */
package helper;

import java.util.LinkedList;

public class LimitedQueue<E> extends LinkedList<E> 
{
    private int limit;

    public LimitedQueue(int limit) {
        this.setLimitWithTest(limit);
    }
    
    private void setLimitWithTest(int limit)
    {
        // Zero or negative limits become 1.
        if(limit <= 0) limit = 1;
        this.limit = limit;
    }

    public int setLimit(int limit) 
    {
        this.setLimitWithTest(limit);
        
        // Counts what is trimmed: five elements and setLimit(3) remove two from the front and
        // return 2.
        int counter = 0;
        while (size() > this.limit) {
            super.removeFirst();
            counter++;
        }
        return counter;
    }

    
    @Override
    public boolean add(E o) {
        boolean added = super.add(o);
        while (added && size() > limit) {
           super.removeFirst();
        }
        return added;
    }
}
