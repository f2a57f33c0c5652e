/*
 * Places a car along a Trace between key points B_B and B_E over 2000 ms. Each frame asks the
 * Trace for a point at the Calc.Trojclenka result for its length, duration and elapsed time, then
 * draws at the first point minus that point's x and plus its y.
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

public class Trasa_B_BE extends ActivityWithCar {
	
	/**
	 * Stays null until the first frame after startAt and is then reused, so later changes to B_B
	 * or B_E are not picked up.
	 */
	private Trace trace = null;
	
	public static Trasa_B_BE Create() {
		return new Trasa_B_BE();
	}
	
	public Trasa_B_BE() {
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
		
		if(trace==null) {
			Point B_B = animation.getKeyPoint("B_B");
			Point B_E = animation.getKeyPoint("B_E");	
			trace = new Trace(B_B, B_E);
		}
		
		double len = trace.getLength();

		double stav = Calc.Trojclenka(len, duration, res);

		Point p = trace.getMiddlePoint(stav);

		Draws.Car(g, new Rectangle(trace.getPoint1().x-p.x, trace.getPoint1().y+p.y, 0, 0), this.car, 1);
	}

	public String toString() {
		return super.toString()+"";
	}
}
