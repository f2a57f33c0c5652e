/*
 * Adds a direction to the car activity. Direction starts at 0, which equals SMER_DOWN_TO_TOP, and
 * the setter returns this for chaining.
 */
package example;

public class ActivityWithDirection extends ActivityWithCar {
    
    public static final int SMER_DOWN_TO_TOP = 0;
    public static final int SMER_TOP_TO_DOWN = 1;

    protected int direction = 0;

    public ActivityWithDirection setDirection(int direction) {
        this.direction = direction;
        return this;
    }
}
