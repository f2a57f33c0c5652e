/*
 * Orders events by time, earliest first, with equal times comparing as 0; any non-event argument
 * compares as -1.
 */
package core;

import java.util.Comparator;

public class UdalostComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2){
		if(o1 instanceof Udalost && o2 instanceof Udalost){
			Udalost u1 = ((Udalost)o1);
			Udalost u2 = ((Udalost)o2);
			if(u1.getTime()==u2.getTime()) return 0;
			return (u1.getTime()<u2.getTime())?-1:1;
		}
		return -1;
	}
}
