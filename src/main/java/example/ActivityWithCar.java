/*
 * Duration-based activity that carries a Car, set through a setter that returns this for chaining.
 */
package example;

import run.visual.activity.ActivityWithDuration;

public class ActivityWithCar extends ActivityWithDuration {

    protected Car car = null;    

    public ActivityWithCar setCar(Car car) {
        this.car = car;
        return this;
    }

}
