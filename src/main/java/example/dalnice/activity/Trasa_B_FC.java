/*
 * Places a car along a Trace from key point B_F to B_C over 2000 ms. The Trace is built on the
 * first frame after startAt and cached; each frame asks it for a point at the Calc.Trojclenka
 * result for its length, duration and elapsed time, and adds that point to the trace's first
 * point.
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

public class Trasa_B_FC extends ActivityWithCar {
	
	private Trace trace = null;

	public static Trasa_B_FC Create() {
		return new Trasa_B_FC();
	}
	
	public Trasa_B_FC() {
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
			Point B_F = animation.getKeyPoint("B_F");
			Point B_C = animation.getKeyPoint("B_C");	
			trace = new Trace(B_F, B_C);
		}
		
		double len = trace.getLength();

		double stav = Calc.Trojclenka(len, duration, res);
			

		Point p = trace.getMiddlePoint(stav);

		// Unlike Trasa_B_BE, both offsets are added: first point (100,200) and point (30,10) draw
		// the car at (130,210).
		Draws.Car(g, new Rectangle(trace.getPoint1().x+p.x, trace.getPoint1().y+p.y,0,0), this.car, 1);
	}

	public String toString() {
		return super.toString()+"";
	}

}
