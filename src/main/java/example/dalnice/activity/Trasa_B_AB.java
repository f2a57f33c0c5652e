/*
 * Animates a direction-B car approaching the exit, from key point B_A up toward B_B at B_A's x,
 * over a default of 2000 ms. Each step passes the time elapsed since startAt, the distance and the
 * duration to Calc.Trojclenka, and subtracts the result from B_A.y. PrijezdNaOdbocku starts it with
 * a 2000 ms duration when a direction-B car turns off.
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
 * Jízda po dálnici k odbočce (směr B)
 *
 */
public class Trasa_B_AB extends ActivityWithCar {

    public static Trasa_B_AB Create() {
        return new Trasa_B_AB();
    }        

    public Trasa_B_AB() {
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
        Point B_A = animation.getKeyPoint("B_A");
        // Points are fetched on each step, so the route follows changes to B_A and B_B.
        Point B_B = animation.getKeyPoint("B_B");
        
        /**
         * Transformace do logického systému
         */              
        int height = B_A.y-B_B.y;
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(height, duration, res);
        
        /**
         * Posunutí a vykreslení
         */
        int y = B_A.y-(int)(0d+stav);
        // No x shift here, unlike Trasa_A_AB's 40 px.
        int x = B_A.x;
        
        // The last argument is 1 here, where every direction-A route passes 0.
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, 1);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // Finished once elapsed time exceeds the duration; before startAt step draws nothing, but
        // this still returns false.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
