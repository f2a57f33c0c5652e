/*
 * Draws a car standing at key point C for 2000 ms by default. During the last TIME_OF_THANKS ms it
 * also shows the text "Díky" 20 px to the car's right. The activity finishes once more than
 * duration ms have passed since startAt.
 */
package example.obcerstveni.activity;

import example.ActivityWithDirection;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Draws;

/**
 * TRasa na hlavni cestue
 */
public class Trasa_O_C extends ActivityWithDirection {

    /**
     *
     *@return Vraci aktual vytvorene Trasa_O_C
     */
    public static Trasa_O_C Create(){
        return new Trasa_O_C();
    }

    /**
     * Doba pred koncem aktivity, po kterou se zobrazuje podekovani
     */
    public static final int TIME_OF_THANKS = 1500;

    /**
     * Konstruktor
     */
    public Trasa_O_C() {
        // The default stay lasts 2000 ms.
        duration = 2000;
    }

    /**
     * Bod C, ktery je nastaven jako konec drazeni a chodnika, ktery tim ze zajizdi na V-kridlo hlavni ceste nastvuje konec obchodniho domu
     */
    Point C = null;

    /**
     *  Metoda, krera vykresluje jendu aktivitu v jeden moment dle stavu animacniho pohonu
     *
     * @param d
     * @param g
     * @param currentTime
     */
    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        // C is read on the first drawn step and reused afterwards, so later changes to that key
        // point are not picked up.
        if(C == null){
            C = animation.getKeyPoint("C");
        }

        int y = C.y;
        int x = C.x;

        // The car is drawn before y is adjusted, so the text offset below never moves the car.
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, direction);

        //opozdene zobrazeni na konci aktivity
        if(res > duration - TIME_OF_THANKS){
            //pokud se jedna o protismer
            //mam nastaveno dle smeru kvuli viditelnosti mimo z pohledu z odjezdu
            if(direction == SMER_TOP_TO_DOWN)y -= 30;
            // The text appears once res > 2000 - 1500 = 500 ms. For direction 1 it is raised 30 px
            // above the car.
            Draws.Text(g, new Point(x+20, y), "Díky");
        }

    }

    @Override
    public boolean isFinished(long currentTime){
        long res = currentTime - startAt;
        // The activity still counts as running at exactly duration ms.
        return res > duration;
    }

    @Override
    public String toString() {
        return super.toString()+"";
    }
}
