/*
 * Draws up to five cars held in the watched ObcerstveniFronta as a column starting at key point B.
 * Cars are 40 px apart, going down for direction 0 and up otherwise. While the animation contains
 * any FrontaObcerstveniRun, step draws nothing. isFinished returns false, so the column stays for
 * the whole animation.
 */
package example.obcerstveni.activity;

import example.Car;
import example.Helper;
import example.obcerstveni.ObcerstveniFronta;

import helper.iTester;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import run.visual.activity.ActivityProtype;
import run.visual.activity.helper.Draws;
import run.visual.activity.iActivity;

/**
 * Animaticni staic ukazka vozidel ve storebni fronte
 * 
 */
public class FrontaObcerstveniStatic extends ActivityProtype{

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
    public FrontaObcerstveniStatic setDirection(int direction){
        this.direction = direction;
        return this;
    }

    /**
     * Nastavene na pevnou vzdalenost mezi auty v jedne frnote vnitro obcerstveni
     */
    private int poziceVyska = 40;
    
    /**
     * Fronta pro vozidla
     */
    private final ObcerstveniFronta obcerstveniFronta;
    
    /**
     * Konstruktor, shrani, jakou frontu sleduji
     * 
     * @param obcerstveniFronta sledovana fronta
     */
    public FrontaObcerstveniStatic(ObcerstveniFronta obcerstveniFronta) {
        // This is the queue whose iterator is read on every step.
        this.obcerstveniFronta = obcerstveniFronta;
    }

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        //stat konec B ; poradi poslednmiho jako prvniho, a sem do smycky
        Point pointTo = animation.getKeyPoint("B");

        //pokud jeste nekdo porad nedojel, ja tez nevyjizdim z mista v obcerstveni
        //pokud nekdo nedokoncil vystup z obcerstveni, ja to taky nemohu zacit
        if(animation.search(new iTester<iActivity>(){
            @Override
            public boolean test(iActivity item) {
                // The tester matches any FrontaObcerstveniRun; if the animation's search finds
                // one, step returns without drawing.
                return item instanceof FrontaObcerstveniRun;
            }
        }))return;

        //projde vozidla
        Iterator<Car> iterator = obcerstveniFronta.Iterator();

        // The counter is the slot index, so the first car the iterator returns sits at B.
        int counter = 0;
        int smer = direction == 0 ? 1 : -1;
        //vykresli nejvyse 5 aut v rade
        while (iterator.hasNext()) {
            // With direction 0 and B.y = 200, cars are drawn at 200, 240, 280 and so on.
            Draws.Car(g, new Rectangle(pointTo.x, pointTo.y + smer * poziceVyska * counter, 0, 0), iterator.next(), direction);
            // The pre-increment stops the loop after the fifth car, so further queued cars are not
            // drawn.
            if(++counter == Helper.ACTIVITY_FRONTA_MAX_ITEMS)break;
        }
    }

    @Override
    public boolean isFinished(long currentTime) {
        //fronta je vzdy na place
        return false;
    }

    @Override
    public String toString(){
        return "FrontaObcerstveniStatic[]";
    }
}
