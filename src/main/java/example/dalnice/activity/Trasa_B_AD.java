/*
 * Draws a car whose y starts at key point B_A and is offset by Calc.Trojclenka of the B_A to B_D
 * span, the 10000 ms duration and the elapsed time, with x 40 pixels right of B_A. Frames before
 * startAt are skipped, and isFinished is true only once elapsed time strictly exceeds duration.
 */
package example.dalnice.activity;

import example.ActivityWithCar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

public class Trasa_B_AD extends ActivityWithCar {

	public static Trasa_B_AD Create() {
		return new Trasa_B_AD();
	}
	
	public Trasa_B_AD() {
		super();
		this.duration = 10000L; 
	}

	@Override
	public boolean isFinished(long currentTime) {
		long res = currentTime - startAt;
		return res > this.duration;
	}
	

	@Override
	public void step(Dimension d, Graphics g, long currentTime) {
		long res = currentTime - startAt;
		if (res < 0) return;
	
		Point B_A = animation.getKeyPoint("B_A");
		Point B_D = animation.getKeyPoint("B_D");	
	
		int height =  B_A.y - B_D.y;
		double stav = Calc.Trojclenka(height, duration, res);
		// The Trojclenka result is cast to int and subtracted from B_A.y, so B_A.y = 400 with a
		// result of 150 draws the car at y = 250.
		int y = B_A.y-(int)(0+stav);

		
		int x = B_A.x+40;
		
		Draws.Car(g, new Rectangle(x, y,0,0), this.car, 1);
	}

	public String toString() {
		return super.toString()+"";
	}

}
