/*
 * Draws a car at the fixed x of key point B_B whose y starts at B_B.y and is offset by
 * Calc.Trojclenka of the B_B to B_C span, the 2000 ms duration and the elapsed time. Nothing is
 * drawn before startAt, and isFinished is true only once elapsed time strictly exceeds duration.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

public class Trasa_B_BC extends ActivityWithCar {

	public static Trasa_B_BC Create() {
		return new Trasa_B_BC();
	}
	
	public Trasa_B_BC() {
		super();
		this.duration = 2000L; 
	}
	
	public boolean isFinished(long currentTime) {
		long res = currentTime - startAt;
		return res > this.duration;
	}
	
	
	@Override
	public void step(Dimension d, Graphics g, long currentTime) {
		long res = currentTime - startAt;
		if (res < 0) return;
	
		Point B_B = animation.getKeyPoint("B_B");
		Point B_C = animation.getKeyPoint("B_C");		
		int height = B_B.y - B_C.y;
	
		double stav = Calc.Trojclenka(height, duration, res);
		// The result is truncated to int and subtracted, so B_B.y = 300 with a result of 80 gives
		// y = 220.
		int y = B_B.y  - (int)(0+stav);
		
		
		int x = B_B.x;
		Draws.Car(g, new Rectangle(x, y,0,0), this.car, 1);
	}

	public String toString() {
		return super.toString()+"";
	}
}
