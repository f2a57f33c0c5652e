/*
 * Adds a duration field, default 1000, with a fluent setter that returns this.
 */
package run.visual.activity;

public class ActivityWithDuration extends ActivityProtype{
	protected long duration = 1000;
	
	public ActivityWithDuration setDuration(long newDuration){
		this.duration = newDuration;
		return this;
	}
}
