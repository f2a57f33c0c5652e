/*
 * Animates a car moving vertically along C.x from key point C toward D over 2000 ms by default. It
 * subtracts the Calc.Trojclenka value, computed from the C-to-D distance and the elapsed time,
 * from C.y. The activity finishes once more than duration ms have passed since startAt.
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
 * Od hlavniho piesu k obchodnimu domu
 */
public class Trasa_O_CD extends ActivityWithDirection {

    /**
     *
     *@return Vraci aktual vytvorene Trasa_O_CD
     */
    public static Trasa_O_CD Create(){
        return new Trasa_O_CD();
    }

    /**
     * Konstruktor
     */
    public Trasa_O_CD() {
        // The default move takes 2000 ms.
        duration = 2000;
    }

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        //bod C - Konec na hlavni ceste
        Point C = animation.getKeyPoint("C");
        //bod D - Konec za obchodnim domem
        Point D = animation.getKeyPoint("D");

        // With C.y = 400 and D.y = 150 the distance is 250 and the car moves upward. If D lies
        // below C the value is negative and the car moves downward.
        int poziceVyska = C.y - D.y;
        
        //lepsi animace nez lineana
        double stav = Calc.Trojclenka(poziceVyska, duration, res);
        
        // Only y changes; x stays at C.x for the whole move.
        int y = C.y - (int)(0+stav);
        int x = C.x;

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
