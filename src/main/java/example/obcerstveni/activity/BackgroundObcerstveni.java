/*
 * Draws the static backdrop for the refreshment area on every step. It fills the whole area with
 * grass and draws a vertical road with two white edge stripes next to key point A. To the road's
 * right it draws an orange building, set between key points B and C according to direction, with
 * roof, post and door lines. It ends with a clock text built from the current time. isFinished
 * returns false, so the backdrop is never reported as finished.
 */
package example.obcerstveni.activity;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Date;

import run.visual.activity.ActivityProtype;
import run.visual.activity.helper.Draws;

/**
 * Basic animation
 */
public class BackgroundObcerstveni extends ActivityProtype{

    /**
     * Smer
     */
    protected int direction = 0;
    
    /**
     * Setr smeru
     * 
     * @param direction
     * @return seber akvitita
     */
    public BackgroundObcerstveni setDirection(int direction){
        // Direction 0 puts the building between C above and B below; any other value puts it below
        // B.
        this.direction = direction;
        return this;
    }

    /**
     * Road geometry in pixels: a 35 px road with 2 px stripes inset 2 px from each edge.
     */
    public int paddingZnaceniLeftRight = 2;
    public int znaceniWidth = 2;
    public int sirkaPruhu = 35;

    public Color colorSilnice = new Color(70, 70, 70);
    public Color colorTrava = new Color(107, 134, 30);

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //odened pro potrebu aktivity
        super.step(d, g, currentTime);

        // The grass is drawn first so that the road and building painted afterwards cover it.
        g.setColor(colorTrava);
        g.fillRect(0, 0, d.width, d.height);

        //A - vyjrozd ze zavodu
        Point A = animation.getKeyPoint("A");
        //B - spolecy vjezd do mesta
        Point B = animation.getKeyPoint("B");
        //C - hlavni pres
        Point C = animation.getKeyPoint("C");
        //D - od obchodniho domu
        animation.getKeyPoint("D");

        //
        //Vykresleni
        //

        final int levyKrajVozovkyX = A.x - 8;
        
        //silnice
        drawJizdniPruh(g, d, levyKrajVozovkyX);

        // The road starts 8 px left of A.x and the building 5 px past the road's right edge. With
        // A.x = 100 the road spans 92 to 127 and the building starts at 132.
        int pravyKrajVozovkyX = levyKrajVozovkyX + sirkaPruhu + 5;
        
        int relX = pravyKrajVozovkyX;
        
        //domecek
        g.setColor(new Color(255, 127, 80));
        int relY;
        int relHeight;
        // For direction 0 the body runs from 50 px above C to 30 px above B. With C.y = 100 and
        // B.y = 300 that gives relY = 50 and height 220. Otherwise it runs from 20 px below B to
        // 40 px below C. With B.y = 100 and C.y = 300 that gives relY = 120 and height 220.
        if(direction == 0){
            relY = C.y - 50;
            relHeight = B.y - relY - 30;
        }else{
            relY = B.y + 20;
            relHeight = C.y - relY + 40;
        }
        int relWidth = 100;

        //telo
        g.fillRect(relX, relY, relWidth, relHeight);

        // The horizontal centre is where both roof lines meet, 50 px below the top, and the post
        // drops down from there.
        int middleTopX = relX + relWidth / 2;
        
        //strecha
        g.setColor(Color.BLACK);
        //prava spocha
        g.drawLine(relX, relY, middleTopX, relY + 50);
        //leva spocha
        g.drawLine(relX + relWidth, relY, middleTopX, relY + 50);
        //altan
        g.drawLine(middleTopX, relY + 50, middleTopX, relY + relHeight - 50);



        //dvere
        g.drawLine(relX, relY + relHeight, middleTopX, relY + relHeight - 50);
        // The two door lines run from the bottom corners up to the centre point 50 px above the
        // bottom.
        g.drawLine(relX + relWidth, relY + relHeight, middleTopX, relY + relHeight - 50);


        
        
        //Digitalni hodiny
        Draws.Text(g, new Point(5, d.height - 25), new Date(currentTime).toString());
    }

    /**
     * Paints the road over the full height, then the two white stripes just inside each edge.
     */
    private void drawJizdniPruh(Graphics g, Dimension d, int poziceX) {
        g.setColor(colorSilnice);
        g.fillRect(poziceX, 0, sirkaPruhu,  d.height - 0);
        g.setColor(Color.WHITE);
        //v leve pruhu
        g.fillRect(poziceX + paddingZnaceniLeftRight, 0, znaceniWidth, d.height - 0);
        //v pravem pruhu
        g.fillRect(poziceX + sirkaPruhu - paddingZnaceniLeftRight - znaceniWidth, 0, znaceniWidth, d.height - 0);
    }

    /**
     * The background stays in the animation for its whole run.
     */
    @Override
    public boolean isFinished(long currentTime) {
        return false;
    }

    /**
     * Fills a 10 px circle centred on the given point.
     */
    private void drawPoint(Graphics g, Point B) {
        int sirka = 10;
        int sirkaHalf = sirka / 2;
        g.fillOval(B.x - sirkaHalf, B.y - sirkaHalf, sirka, sirka);
    }
}
