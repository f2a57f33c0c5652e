/*
 * Activity that draws a text string at a chosen point with foreground and background colours on
 * each paint, and never finishes. Before each draw it dispatches beforeDraw with itself as sender,
 * so listeners can change the text, colours or location just in time for that frame. Colour and
 * location setters return this for chaining; setText does not.
 */
package run.visual.activity;

import events.Event;
import events.EventListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import run.visual.activity.helper.Draws;

/**
 * Vypíše hlášku
 */
public class TextWrite extends ActivityProtype {

	/**
	 * Static factory, equivalent to the no-argument constructor, for use at the start of setter
	 * chains.
	 */
	public static TextWrite Create() {
		return new TextWrite();
	}

	private Color bgColor = Color.BLACK;
	private Color fgColor = Color.WHITE;
	private java.lang.String text = "";
	private Point location = new Point(0,0);
	private Boolean firstRun = true;
	private int cacheVyskaPisma = 0;

	@Override
	public void step(Dimension d, Graphics g, long currentTime) {

		// Event handler
		beforeDraw.dispatch(this, null);

		// Ignores the panel size and the model time; the position comes only from location.
		Draws.Text(g, location, text, fgColor, bgColor);
	}

	@Override
	public boolean isFinished(long currentTime) {
		return false;
	}
	
	/**
	 * Nastaví text
	 * @param pText Nastavovaný text
	 */
	public void setText(java.lang.String pText) {
		this.text = pText;
	}

	// Event...
	private Event<Void> beforeDraw = new Event<Void>();
	public events.Event.ListenerRegistration onBeforeDrawHandler(EventListener<Void> pEventListener) {
		return beforeDraw.add(pEventListener);
	}
	
	

	// Barva pozadí
	public Color getBgColor(){
		return bgColor;
	}
	
	public TextWrite setBgColor(Color pBgColor) {
		bgColor = pBgColor;
		return this;
	}

	// textová barva
	public Color getFgColor(){
		return fgColor;
	}
	public TextWrite setFgColor(Color pFgColor) {
		fgColor = pFgColor;
		return this;
	}

	// Pozice
	public Point getLocation(){
		return location;
	}

	public TextWrite setLocation(Point pLocation) {
		// Stores the given Point itself without copying it, so later changes to that Point move
		// the text.
		location = pLocation;
		return this;
	}
}
