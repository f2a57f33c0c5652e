/*
 * Animates a direction-A car along the exit ramp, from key point A_B shifted 40 px right to key
 * point A_E, as a Trace. The trace is built once, on the first step at or after startAt, and
 * reused afterwards, so later key point changes are not picked up. Each step passes the trace
 * length, the duration and the elapsed time to Calc.Trojclenka, asks the trace for a point at that
 * distance, and draws the car relative to the trace's first point. PrijezdNaOdbocku replaces the
 * 2000 ms default with what is left of the turn-off delay.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;
import run.visual.activity.helper.Trace;

/**
 * Jízda na obsluhu
 *
 */
public class Trasa_A_BE extends ActivityWithCar {

    
    /**
     * Null until the first visible step; after that it stays fixed for this activity's life.
     */
    private Trace trace = null;
    
    public static Trasa_A_BE Create() {
        return new Trasa_A_BE();
    }        

    public Trasa_A_BE() {
        this.duration = 2000;
    }
    
    @Override
    public void step(Dimension d, Graphics g, long currentTime) {
        
        long res = currentTime-startAt;
            
        if(res<0)
           return;
        
        /**
         * Nebyla vypočtena trasa
         */
        if(trace==null) {            
            
            /**
            * Akvizice pozic
            */
           Point A_B = animation.getKeyPoint("A_B");
           
           // The shift starts the ramp at the same x where Trasa_A_AB draws the car.
           A_B.x += 40;
           
           Point A_E = animation.getKeyPoint("A_E");
                      
           trace = new Trace(A_B, A_E);
                        
        }                                
        
        double len = trace.getLength();
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(len, duration, res);
        Point p = trace.getMiddlePoint(stav);
        
        // The trace offset is added to x and subtracted from y, so the car moves right and up from
        // the ramp start.
        Draws.Car(g, new Rectangle(trace.getPoint1().x+p.x, trace.getPoint1().y-p.y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // Finished once elapsed time exceeds the duration, whatever value PrijezdNaOdbocku gave
        // it.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
