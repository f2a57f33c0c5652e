/*
 * Paints the static highway background on every animation step, and isFinished always returns
 * false, so it is never removed. Road geometry comes from the animation's key points: A_A and B_A
 * place the two carriageways, and the B/E and C/F point pairs of each direction place the four
 * ramps. The guardrail is placed between the carriageways, and the simulation time is written in
 * the lower left corner.
 */
package example.dalnice.activity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Date;

import run.visual.activity.ActivityProtype;
import run.visual.activity.helper.Draws;

/**
 * Vykreslení pozadí vizualizace -> silnice
 *
 */
public class BackgroundDalnice extends ActivityProtype {

    /**
     * Pixel sizes for dashes, lanes and guardrail; poziceDalniceY is negative so the road and
     * dashes start above the top edge.
     */
    public int delkaZnaceni = 60;
    public int sirkaZnaceni = 8;
    public int znaceniSpace = 15;
    public int sirkaPruhu = 35;
    public int poziceDalniceX = 50;
    public int poziceDalniceY = -23;
    public int svodidloSirka = 6;
    
    /**
     * Shared gray for the carriageways and the ramps.
     */
    public Color colorSilnice = new Color(70, 70, 70);

    @Override
    public void step(Dimension d, Graphics g, long currentTime) {
        
        super.step(d, g, currentTime);
        
        /**
         * Pozadí
         */
        {
            g.setColor(new Color(107, 134, 30));
            g.fillRect(0, 0, d.width, d.height);
        }
        
        Point A_A = animation.getKeyPoint("A_A");
        Point B_A = animation.getKeyPoint("B_A");
        
        Point A_B = animation.getKeyPoint("A_B");
        Point A_E = animation.getKeyPoint("A_E");
        
        Point A_C = animation.getKeyPoint("A_C");
        Point A_F = animation.getKeyPoint("A_F");
        
        Point B_B = animation.getKeyPoint("B_B");
        Point B_E = animation.getKeyPoint("B_E");
        
        Point B_C = animation.getKeyPoint("B_C");
        Point B_F = animation.getKeyPoint("B_F");        
        
        /**
         * Vypsat jízdní pruhy
         */
        drawJizdniPruh(g, d, A_A.x-8);
        // Both carriageways are shifted 8 px left of their key point.
        drawJizdniPruh(g, d, B_A.x-8);
        
        /**
         * Vmezeřit svodidlo mezi dva směry dálnice
         */
        drawSvodidlo(g, d, (A_A.x-B_A.x+(2*sirkaPruhu))/2+B_A.x-svodidloSirka);        

        /**
         * Odjezdový rampy
         */        
        g.setColor(colorSilnice);        
        // Ramp polygons are filled with colorSilnice, which was set on the line above.
        g.fillPolygon(getPolygonForA(A_B, A_E));
        g.fillPolygon(getPolygonForA(A_C, A_F));
        
        g.fillPolygon(getPolygonForB(B_B, B_E));
        g.fillPolygon(getPolygonForB(B_C, B_F));
        
        /**
         * Informační panel o simulaci
         */
        Draws.Text(g, new Point(5, d.height-25), (new Date(currentTime)).toString());
        
    }

    /**
     * Fills a strip sirkaZnaceni + 2*sirkaPruhu = 78 px wide from y = -23 to the bottom edge, then
     * draws the center dashes sirkaPruhu px in from the left edge.
     */
    private void drawJizdniPruh(Graphics g, Dimension d, int poziceX) {
        
        g.setColor(colorSilnice);
        g.fillRect(poziceX, poziceDalniceY, sirkaZnaceni+(2*sirkaPruhu), d.height-poziceDalniceY);
        
        // Dash count is height/(60+15) + 1; for a 600 px window that is 8 + 1 = 9 dashes at y =
        // -23, 52, 127 and so on, enough to reach the bottom.
        int bilychCar = d.height/(delkaZnaceni+znaceniSpace); bilychCar++;
        
        g.setColor(Color.WHITE);
        for (int i = 0; i < bilychCar; i++) {
            g.fillRect(poziceX+sirkaPruhu, poziceDalniceY+(i*(delkaZnaceni+znaceniSpace)), sirkaZnaceni, delkaZnaceni);
        }
        
    }

    /**
     * The loop index advances twice per iteration, once in the body and once in the header, so
     * each pass draws a white block and then a red one, 12 px in total. The last red block may
     * extend past the bottom edge.
     */
    private void drawSvodidlo(Graphics g, Dimension d, int poziceX) {
        
        for (int current = 0; current < d.height; current+=svodidloSirka) {    
            g.setColor(Color.WHITE);
            g.fillRect(poziceX, current, svodidloSirka, svodidloSirka);
            
            current+=svodidloSirka;
            g.setColor(Color.RED);
            g.fillRect(poziceX, current, svodidloSirka, svodidloSirka);
        }
                
    }

    @Override
    public boolean isFinished(long currentTime) {
        return false;
    }

    /**
     * A-side ramp quad: a vertical edge 60 px tall at a.x + 20 + sirkaPruhu, joined to a vertical
     * edge 60 px tall at b.x.
     */
    private Polygon getPolygonForA(Point a, Point b) {
        
        Polygon p = new Polygon();
        
        p.addPoint(a.x+20+sirkaPruhu, a.y-30);
        p.addPoint(a.x+20+sirkaPruhu, a.y+30);
        
        p.addPoint(b.x, b.y+30);
        p.addPoint(b.x, b.y-30);
        
        return p;
        
    }

    /**
     * B-side ramp quad: like getPolygonForA, but the edge at a is 20 px left of a.x + sirkaPruhu
     * instead of 20 px right.
     */
    private Polygon getPolygonForB(Point a, Point b) {
        
        Polygon p = new Polygon();
        
        p.addPoint(a.x+sirkaPruhu-20, a.y-30);
        p.addPoint(a.x+sirkaPruhu-20, a.y+30);
        
        p.addPoint(b.x, b.y+30);
        p.addPoint(b.x, b.y-30);
        
        return p;
        
    }

}
