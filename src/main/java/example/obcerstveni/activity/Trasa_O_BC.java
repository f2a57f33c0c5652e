/*
 * Animates a car moving vertically along B.x from key point B toward C over 2000 ms by default. It
 * subtracts the Calc.Trojclenka value, computed from the B-to-C distance and the elapsed time,
 * from B.y. The activity finishes once more than duration ms have passed since startAt.
 */
package example.obcerstveni.activity;

import example.ActivityWithDirection;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

/**
 * Trasa od spolecneho vjezdu do mesta
 * 
 */
public class Trasa_O_BC extends ActivityWithDirection {

    /**
     *
     *@return Vraci aktual vytvorene Trasa_O_BC
     */
    public static Trasa_O_BC Create(){
        return new Trasa_O_BC();
    }

    /**
     * Konstruktor
     */
    public Trasa_O_BC() {
        // The default move takes 2000 ms.
        duration = 2000;
    }

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        //bod B - Konec v obcerstveni
        Point B = animation.getKeyPoint("B");
        //bod C - Konec na hlavni ceste
        Point C = animation.getKeyPoint("C");

        // With B.y = 300 and C.y = 100 the distance is 200 and the car moves upward. If C lies
        // below B the value is negative and the car moves downward.
        int poziceVyska = B.y - C.y;

        //lepsi animace nez lineana
        double stav = Calc.Trojclenka(poziceVyska, duration, res);
        
        // Only y changes; x stays at B.x for the whole move.
        int y = B.y - (int)(0+stav);
        int x = B.x;

        //vykresleni
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, direction);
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
