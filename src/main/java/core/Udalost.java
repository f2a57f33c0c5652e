/*
 * A scheduled event made of the activity to run, its attributes and its time in milliseconds,
 * which toString shows through Date and UdalostComparator orders by.
 */
package core;

import java.util.Date;

public class Udalost {

	private iCinnost cinnost = null;
	private Attributes attr = null;
	private long time = 0;
        

	public Udalost(iCinnost cinnost, Attributes attr, long time){
		this.cinnost = cinnost;

		this.attr = Attributes.CreateIf(attr);

		this.time = time;
                
	}

	public Attributes getAttr() {
		return attr;
	}

	public long getTime() {
		return time;
	}

	public iCinnost getCinnost(){
		return cinnost;
	}

	@Override
	public String toString() {
		return "Udalost(\"" + cinnost + "\", \"" + attr + "\", " + time + "/"+new Date(time)+")";
	}

}
