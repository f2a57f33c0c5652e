/*
 * Animates a direction-A car returning from the service road, along a Trace from key point A_F to
 * key point A_C shifted 40 px right. The trace is built on the first step at or after startAt and
 * then reused, so later key point changes are ignored. Each step passes the trace length, the
 * duration and the elapsed time to Calc.Trojclenka, asks the trace for a point at that distance,
 * and draws the car relative to the trace's first point. The default duration is 2000 ms.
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
 * Jízda z obsluhy
 *
 */
public class Trasa_A_FC extends ActivityWithCar {

    
    /**
     * Created lazily on the first visible step and never rebuilt.
     */
    private Trace trace = null;
    
    public static Trasa_A_FC Create() {
        return new Trasa_A_FC();
    }        

    public Trasa_A_FC() {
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
           
           Point A_F = animation.getKeyPoint("A_F");
           
           Point A_C = animation.getKeyPoint("A_C");           
           // The 40 px shift lands the route on the x where Trasa_A_CD continues.
           A_C.x += 40;
                      
           trace = new Trace(A_F, A_C);
                        
        }                                
        
        double len = trace.getLength();
        
        /**
         * Provedení výpočtu dílčího kroku
         */
        double stav = Calc.Trojclenka(len, duration, res);
        Point p = trace.getMiddlePoint(stav);
        
        // Here the x offset is subtracted, unlike in Trasa_A_BE, so the car moves left and up from
        // A_F.
        Draws.Car(g, new Rectangle(trace.getPoint1().x-p.x, trace.getPoint1().y-p.y, 0, 0), car, 0);
        
    }

    @Override
    public boolean isFinished(long currentTime) {
        
        long res = currentTime-startAt;
        
        // The end test does not depend on whether the trace was ever built.
        return res>duration;
        
    }
    
    @Override
    public String toString() {
        return super.toString() + "";
    }
        
    
}
