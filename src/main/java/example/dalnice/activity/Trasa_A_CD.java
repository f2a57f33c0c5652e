/*
 * Animates a direction-A car from key point A_C up toward A_D, drawn 40 px to the right of A_C,
 * over a default of 2000 ms. Each step passes the time elapsed since startAt, the distance and the
 * duration to Calc.Trojclenka, and subtracts the result from A_C.y. Nothing is drawn before
 * startAt, and the route is finished once more than duration has passed.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

public class Trasa_A_CD extends ActivityWithCar {

    public static Trasa_A_CD Create() {
        return new Trasa_A_CD();
    }        

    public Trasa_A_CD() {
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
        Point A_C = animation.getKeyPoint("A_C");
        // Both key points are looked up again on every frame.
        Point A_D = animation.getKeyPoint("A_D");
        
        /**
         * Transformace do logického systému
         */              
        int height = A_C.y-A_D.y;
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(height, duration, res);
        
        /**
         * Posunutí a vykreslení
         */
        int y = A_C.y-(int)(0d+stav);
        // The 40 px shift matches the x where Trasa_A_FC ends its return trace at A_C.
        int x = A_C.x+40;
        
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // Strictly after duration, so the last frame at exactly duration still shows the car.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
