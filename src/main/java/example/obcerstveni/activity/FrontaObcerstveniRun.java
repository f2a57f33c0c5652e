/*
 * Animates one queued car moving up by one slot next to key point B over 800 ms by default. Slots
 * are 40 px apart. The car moves from slot newOrder to slot newOrder - 1, and direction sets which
 * side of B the slots lie on. Orders above 5 are not drawn. The activity finishes once more than
 * duration ms have passed since startAt.
 */
package example.obcerstveni.activity;

import example.ActivityWithDirection;
import example.Helper;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

/**
 * Animace jednoho cekajiciho vozidla v Obcerstveni
 */
public class FrontaObcerstveniRun extends ActivityWithDirection{

    public static FrontaObcerstveniRun Create(){
        return new FrontaObcerstveniRun();
    }

    /**
     * Jake poradi ma vykonnavat
     */
    private int newOrder = 0;
    
    /**
     *  Samotny SETTER
     *
     * @param order nove poradi pouzite pro "udalost konecne obsluhy"
     * @return pracovni tuple
     */
    public FrontaObcerstveniRun setOrder(int order){
        // The order is the slot the car starts from; it ends one slot closer to B.
        newOrder = order;
        return this;
    }

    /**
     * Bude nastavena hned po inicializaci
     *
     * @return Vraci nastaveny order
     */
    public int getOrder(){
        return newOrder;
    }

    /**
     * Nastavene na pevnou vzdalenost mezi auty v jedne frnote vnitro obcerstveni
     */
    private int poziceVyska = 40;
    
    /**
     * Konstruktor
     */
    public FrontaObcerstveniRun() {
        // The default move takes 800 ms.
        duration = 800;
    }

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        // Cars starting beyond slot 5 are not drawn.
        if(newOrder > Helper.ACTIVITY_FRONTA_MAX_ITEMS)return;

        int smer = direction == SMER_DOWN_TO_TOP ? 1 : -1;
        //bod B - Konec v obcerstveni
        Point pointTo = animation.getKeyPoint("B");
        //bod, odkud vyjizdim
        int poziceFrom = smer * poziceVyska * ((newOrder + 0)) + pointTo.y;
        // With direction 0, order 3 and B.y = 200, the car goes from 320 to 280, a height of 40.
        // With direction 1 it goes from 80 to 120, a height of -40, so it moves downward.
        int poziceTo = smer * poziceVyska * (newOrder - 1) + pointTo.y;
        int height = poziceFrom - poziceTo;

        //lepsi animace nez lineana
        double stav = Calc.Trojclenka(height, duration, res);
        
        // The value from Calc.Trojclenka for height, duration and elapsed time is subtracted from
        // the start position.
        int y = poziceFrom - (int)(0+stav);
        int x = pointTo.x;

        //vykresleni
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, direction);
    }

    @Override
    public boolean isFinished(long currentTime){
        long res = currentTime - startAt;
        // The strict comparison means the activity still counts as running at exactly duration ms.
        return res > duration;
    }

    @Override
    public String toString() {
        return getClass().getName()+"[order="+newOrder+"&car="+car+"]";
    }
}
