/*
 * Draws a car at the fixed x of key point B_C whose y starts at B_C.y and is offset by
 * Calc.Trojclenka of the B_C to B_D span, the 2000 ms duration and the elapsed time. Frames before
 * startAt are skipped, and isFinished turns true once elapsed time strictly exceeds duration.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

public class Trasa_B_CD extends ActivityWithCar {

	public static Trasa_B_CD Create() {
		return new Trasa_B_CD();
	}
	
	public Trasa_B_CD() {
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
	
		Point B_C = animation.getKeyPoint("B_C");
		Point B_D = animation.getKeyPoint("B_D");	
	
		// Positive when B_D lies above B_C on screen, so a positive Trojclenka result moves the
		// car up from B_C.
		int height =  B_C.y - B_D.y;
		double stav = Calc.Trojclenka(height, duration, res);
		int y = B_C.y-(int)(0+stav);
	
	
		int x = B_C.x;
		Draws.Car(g, new Rectangle(x, y,0,0), this.car, 1);
	}

	public String toString() {
		return super.toString()+"";
	}

}
