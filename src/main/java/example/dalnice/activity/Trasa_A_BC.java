/*
 * Animates a direction-A car between the two exit points, from key point A_B up toward A_C at
 * A_B's x, over a default of 2000 ms. Each step passes the time elapsed since startAt, the
 * distance and the duration to Calc.Trojclenka, and subtracts the result from A_B.y. Before
 * startAt the step draws nothing, and after more than duration has passed, isFinished reports
 * true.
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
 * Jízda od odbočky k odbočce
 *
 */
public class Trasa_A_BC extends ActivityWithCar {

    public static Trasa_A_BC Create() {
        return new Trasa_A_BC();
    }        

    public Trasa_A_BC() {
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
        Point A_B = animation.getKeyPoint("A_B");
        // Read fresh each step, so the route follows any change to these key points.
        Point A_C = animation.getKeyPoint("A_C");
        
        /**
         * Transformace do logického systému
         */              
        int height = A_B.y-A_C.y;
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(height, duration, res);
        
        /**
         * Posunutí a vykreslení
         */
        int y = A_B.y-(int)(0d+stav);
        // Drawn at A_B's x without the 40 px shift used by Trasa_A_AB and Trasa_A_CD.
        int x = A_B.x;
        
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // The end test uses the same elapsed time as step, measured from startAt.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
