/*
 * Static helpers for proportional scaling (x*z/y) and decimal rounding.
 */
package run.visual.activity.helper;

public class Calc 
{
	public static double Trojclenka (double x, double y, double z)// x=50000000,y=90000000,z=43000000
	{
		return x*z/y;
	}
	
	public static double Round (double x, int toDec)// x=0.456563124, toDec=3
	{
		double _10pow_toDec = Math.pow(10, toDec);
		// E.g. 0.456563124, 3: 456.563 rounds to 457, giving 0.457.
		return Math.round(x*_10pow_toDec)/_10pow_toDec;
	}
}
