/*
 * Animates a car on direction A from key point A_A toward A_B, drawn 40 px to the right of A_A.
 * Each step takes the time elapsed since startAt and passes it with the distance and the duration
 * (2000 ms by default) to Calc.Trojclenka. The result is subtracted from A_A.y, so the car moves
 * up the screen. Nothing is drawn before startAt, and the activity counts as finished once more
 * than duration has passed.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

public class Trasa_A_AB extends ActivityWithCar {

    public static Trasa_A_AB Create() {
        return new Trasa_A_AB();
    }        

    public Trasa_A_AB() {
        this.duration = 2000;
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
        // Key points are read on every step, so moving them changes the route mid-animation.
        Point A_B = animation.getKeyPoint("A_B");
        
        /**
         * Transformace do logického systému
         */              
        int height = A_A.y-A_B.y;
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(height, duration, res);
        
        /**
         * Posunutí a vykreslení
         */
        int y = A_A.y-(int)(0d+stav);
        // The 40 px offset matches the x at which Trasa_A_BE starts its ramp route.
        int x = A_A.x+40;
        
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // Strictly greater, so the final position is still drawn at res == duration.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
