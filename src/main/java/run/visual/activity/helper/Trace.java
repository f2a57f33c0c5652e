/*
 * Models the segment between two points through its absolute x and y extents, precomputing the
 * angle's sine and cosine and caching the length on first request.
 */
package run.visual.activity.helper;

import java.awt.Point;

public class Trace
{
	private final static int LENGTH_NO_CACHED = -1;
	private Point p1, p2;
	private double _delka_x, _delka_y;
	private double _alfa = 0;
	private double _length = 0;
	private double _alfa_math_sin = 0;
	private double _alfa_math_cos = 0;
	
	public Trace(Point p1, Point p2)
	{
		this.p1 = p1;
		this.p2 = p2;

		this._delka_x = Math.abs(this.p2.x - this.p1.x);
		this._delka_y = Math.abs(this.p2.y - this.p1.y);
		// A vertical segment gives atan(Infinity)=pi/2; identical points give NaN.
		this._alfa = Math.atan((_delka_y / _delka_x));
		this._alfa_math_sin = Math.sin(_alfa);
		this._alfa_math_cos = Math.cos(_alfa);
		this._length = LENGTH_NO_CACHED;
	}
	
	public double getLength()
	{
		// -1 marks 'not computed', as a real length is never negative.
		if(_length == LENGTH_NO_CACHED)
			return _length = Math.sqrt(_delka_x * _delka_x + _delka_y * _delka_y);
		return _length;
	}
	
	/**
	 * Returns the offset dist along the line from the origin, truncated to int: for (0,0)-(3,4),
	 * dist 5 gives (3,4).
	 */
	public Point getMiddlePoint(double dist)
	{
		double vyska_2 = dist * _alfa_math_sin;
		double sirka_2 = dist * _alfa_math_cos;
		
		return new Point((int)sirka_2, (int)vyska_2);
	}
	
	public Point fromP1(double len)
	{
		return getMiddlePoint(len);
	}
	
	public Point getPoint1()
	{
		return new Point(p1);
	}

	public Point getPoint2()
	{
		return new Point(p2);
	}
	
	@Override
	public String toString()
	{
		return super.toString() + "[Points:" + p1 + "=>" + p2 + ", len=" + getLength() + ",sq.width=" + _delka_x + ",sq.height=" + _delka_y + "]";
	}
}
