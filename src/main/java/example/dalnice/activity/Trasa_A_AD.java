/*
 * Animates a direction-A car continuing along the highway from key point A_A toward A_D, at A_A's
 * x, over a default of 10000 ms. Each step passes the time elapsed since startAt, the distance and
 * the duration to Calc.Trojclenka and subtracts the result from A_A.y, so the car moves up the
 * screen. Nothing is drawn before startAt, and the route counts as finished once more than
 * duration has passed. PrijezdNaOdbocku starts it without setting a duration, so the 10000 ms
 * default applies there.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

/**
 * Jízda dál po dálnici
 *
 */
public class Trasa_A_AD extends ActivityWithCar {

    public static Trasa_A_AD Create() {
        return new Trasa_A_AD();
    }        

    public Trasa_A_AD() {
        this.duration = 10000;
    }
    
    @Override
    public void step(Dimension d, Graphics g, long currentTime) {
        
        long res = currentTime-startAt;
            
        if(res<0)
           return;
        
        /**
         * Akvizice pozic
         */
        Point A_A = animation.getKeyPoint("A_A");
        // Both points are fetched on each step rather than cached.
        Point A_D = animation.getKeyPoint("A_D");
        
        /**
         * Transformace do logického systému
         */              
        int height = A_A.y-A_D.y;
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(height, duration, res);
        
        /**
         * Posunutí a vykreslení
         */
        int y = A_A.y-(int)(0d+stav);
        // Unlike Trasa_A_AB, this route is not shifted 40 px, so it runs along the key point's own
        // x.
        int x = A_A.x;
        
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // Finished only once elapsed time exceeds the duration, so a car at exactly 10000 ms is
        // still drawn.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
