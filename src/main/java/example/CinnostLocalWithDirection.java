/*
 * Abstract base for local activities that depend on direction, with the same 0 and 1 constants as
 * ActivityWithDirection and a setter returning this.
 */
package example;

import core.LocalCinnost;

public abstract class CinnostLocalWithDirection extends LocalCinnost {
    
    public static final int SMER_DOWN_TO_TOP = 0;
    public static final int SMER_TOP_TO_DOWN = 1;

    protected int direction = 0;

    public CinnostLocalWithDirection setDirection(int direction) {
        this.direction = direction;
        return this;
    }
}
