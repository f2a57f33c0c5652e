/*
 * Static AWT drawing helpers: padded text labels, and cars drawn as yellow boxes with four wheels,
 * vertical id digits and a window strip.
 */
package run.visual.activity.helper;

import example.Car;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Draws
{
	public final static int CAR_SIZE_WIDTH = 20;
	public final static int CAR_SIZE_HEIGHT = 30;
	
	private final static int CAR_WINDOW_HEIGHT = 3;
	
	public static void Text(Graphics g, Point p, String text) {
        Text(g, p, text, Color.WHITE, Color.BLACK);
    }

    public static void Text(Graphics g, Point p, String text, Color fgColor) {
        Text(g, p, text, fgColor, Color.BLACK);
    }

    public static void Text(Graphics g, Point p, String text, Color fgColor, Color bgColor) {
        g.setFont(new Font("Arial", Font.PLAIN, 12));
        FontMetrics fontMetrics = g.getFontMetrics();
        int vyskaPisma = fontMetrics.getHeight();

        // A null colour leaves the Graphics' current colour in effect for the box.
        if (bgColor != null) g.setColor(bgColor);

        // The box is 10px wider and 4px taller than the text, so drawing at x+5 centres it
        // horizontally.
        g.fillRect(p.x, p.y, fontMetrics.stringWidth(text) + 10, vyskaPisma + 4);

        if (fgColor != null) g.setColor(fgColor);
        g.drawString(text, p.x + 5, p.y + vyskaPisma - 2);
    }
	
	public static void Car(Graphics g, Rectangle r, Car car, int sense)
	{
		Dimension carSize = new Dimension(r.width > 0 ? r.width : CAR_SIZE_WIDTH, r.height > 0 ? r.height : CAR_SIZE_HEIGHT);
		
		// Non-zero sense treats r.y as the car's bottom edge and moves it up; this writes into the
		// caller's Rectangle.
		if(sense != 0)
			r.y -= carSize.height;
		
		g.setColor(Color.YELLOW);
		g.fillRect(r.x, r.y, carSize.width, carSize.height);
		
		// Wheels are sized in tenths of the body: a 20x30 car gives 6x9 wheels, inset 3px from top
		// and bottom.
		int koloSirkaD = carSize.width / 10;
		int koloVyskaD = carSize.height / 10;
		int koloSirka = koloSirkaD * 3;
		int koloVyska = koloVyskaD * 3;
		
		g.setColor(Color.BLACK);
		Point koloPointTopLeft = new Point(r.x - 2, r.y + koloVyskaD * 1);
		// For 20x30 the right wheels start at x+16 and the lower ones at y+18.
		Point koloPointBottomRight = new Point(r.x + carSize.width - koloSirka - 2 + 4, r.y + carSize.height - (koloVyskaD * 1) - koloVyska);
		
		int koloX = koloPointTopLeft.x, koloY = koloPointTopLeft.y;
		
		g.fillRect(koloX, koloY, koloSirka, koloVyska);
		
		koloX = koloPointBottomRight.x;
		koloY = koloPointTopLeft.y;
		
		g.fillRect(koloX, koloY, koloSirka, koloVyska);
		
		koloX = koloPointBottomRight.x;
		koloY = koloPointBottomRight.y;

		g.fillRect(koloX, koloY, koloSirka, koloVyska);
		
		koloX = koloPointTopLeft.x;
		koloY = koloPointBottomRight.y;
		
		g.fillRect(koloX, koloY, koloSirka, koloVyska);
		
		
		
		g.setColor(Color.RED);
		
		String[] myString;
		// The id is split into single characters, drawn one per row; a null car shows X.
		if(car != null)
		{
			String myStringTemp;
			myStringTemp = String.valueOf(car.getId());
			myString = new String[myStringTemp.length()];
			for(int i=0; i<myStringTemp.length(); i++)
			{
				myString[i] = myStringTemp.substring(i, i+1);
			}
		}
		else
		{
			myString = new String[1];
			myString[0] = "X";
		}
		
		g.setFont(new Font("Arial", Font.BOLD, 10));
        FontMetrics fontMetrics = g.getFontMetrics();
        int vyskaPisma = fontMetrics.getAscent();
        int sirka = carSize.width;
        // Horizontal centring uses the first character's width for every row.
        int sirkaZbytek = sirka - fontMetrics.stringWidth(myString[0]);
        // The vertical offset centres the whole column of rows within the body height.
        int vyskaZbytekOffsetTop = (carSize.height - vyskaPisma * myString.length) / 2;
        
        for(int i=0; i<myString.length; i++)
        	g.drawString(myString[i], r.x + sirkaZbytek / 2, r.y + vyskaZbytekOffsetTop - 1 + (i+1) * vyskaPisma);
		
		
		
		g.setColor(new Color(0, 191, 255));
		// The window strip marks the front: top edge for sense 0, bottom edge otherwise.
		if(sense == 0)
			g.fillRect(r.x, r.y, carSize.width, CAR_WINDOW_HEIGHT);
		else
			g.fillRect(r.x, r.y+carSize.height-CAR_WINDOW_HEIGHT, carSize.width, CAR_WINDOW_HEIGHT);
	}
}
