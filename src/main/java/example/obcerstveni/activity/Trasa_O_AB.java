/*
 * Animates a car driving from key point A toward its queue slot near B over duration (2000 ms by
 * default). On each step it reads goIn - goOut from the activity named "obcerstveni.fronta". From
 * the second step onward, order is lowered by any drop in that count since the recorded baseline,
 * so the target slot moves as cars leave. Slots 5 and above are clamped to 4, and slots are 40 px
 * apart on the side of B set by direction.
 */
package example.obcerstveni.activity;

import example.ActivityWithDirection;
import example.Helper;
import example.obcerstveni.ObcerstveniFronta;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import run.visual.activity.helper.Calc;
import run.visual.activity.helper.Draws;

/**
 * Trasa, ze zavodu do fornty
 */
public class Trasa_O_AB extends ActivityWithDirection {

    /**
     * Unknown start order of activity
     */
    private static final int UNKNOWN_START_ORDER = -1;

    /**
     * Order
     */
    private int order = 0;

    /**
     * Order of activity start
     */
    private int orderStart = 0;
    
    /**
     *
     *@return Vraci aktual vytvorene Trasa_O_AB
     */
    public static Trasa_O_AB Create(){
        // Creates an instance ready for the fluent setters.
        return new Trasa_O_AB();
    }

    /**
     * Nastavene na pevnou vzdalenost mezi auty v jedne frnote vnitro obcerstveni
     */
    private int poziceVyska = 40;
    
    /**
     * Konstruktor
     */
    public Trasa_O_AB() {
        // The default is 2000 ms, replaced by setDuration where ObcerstveniPrijezd uses it.
        duration = 2000;
    }

    /**
     * aplikuj poradi, ktere vozidlo musime viyjizdet
     *
     * @param order od nunmoru 0!
     * @return
     */
    public Trasa_O_AB setOrder(int order){
        // Resetting the baseline to -1 makes the next step record the current queue count as the
        // new baseline.
        this.order = order;
        orderStart = UNKNOWN_START_ORDER;
        return this;
    }

    /**
     * The step counter that decides when the order is re-checked.
     */
    private int counter = 0;

    @Override
    public void step(Dimension d, Graphics g, long currentTime){
        //kdy spustena
        long res = currentTime - startAt;
        // Nothing is drawn before the start time.
        if(res < 0)return;

        int newOrder;
        
        //vstupni order na saite a vystupni order na cili pohybem vozidla
        ObcerstveniFronta fronta = (ObcerstveniFronta)animation
                .getMySimulationCore()
                    .getEnviroment()
                        .getCinnost("obcerstveni.fronta");
        
        //ziskat novy podle frny
        newOrder = fronta.getGoIn() - fronta.getGoOut();
        // The first step after setOrder records the baseline instead of adjusting.
        if(orderStart == UNKNOWN_START_ORDER){
            //inicilizovat zacatek
            orderStart = newOrder;
        }
        //osekavaci metoda, malo casto, major casto, je zavolana aktivita
        if(counter == 1){
            //vynulovat
            counter = 0;
            //zmena zabranuje zpozdeni vykresleni aktivity po zmene prevzeti oderu, protoze zde je cas okamzity
            if(newOrder != orderStart){
                //ted muzu updatnout
                order -= Math.max(0, orderStart - newOrder);
                // The order falls by the drop in goIn - goOut and never rises when cars join
                // behind. With order 3, baseline 5 and a current count of 4, order becomes 2 and
                // the baseline 4.
                orderStart = newOrder;
            }
        }
        // counter is zeroed inside the check and raised here, so it is 1 at the start of every
        // step after the first, and the check runs on each of those steps.
        counter++;
        
        //bod A - Start v zavode
        Point A = animation.getKeyPoint("A");
        //bod B - Konec v obcerstveni
        Point B = animation.getKeyPoint("B");

        //rel order
        int smer = direction == SMER_DOWN_TO_TOP ? 1 : -1;
        //bod, odkud vyjizdim - relativne tudy - -100 - tj. cesta delka
        int relOrder = A.y - B.y - smer * poziceVyska * (order < Helper.ACTIVITY_FRONTA_MAX_ITEMS ? order : Helper.ACTIVITY_FRONTA_MAX_ITEMS - 1);

        //lepsi animace nez lineana
        double stav = Calc.Trojclenka(relOrder, duration, res);
        
        // relOrder is the distance to the slot. With A.y = 500, B.y = 200, direction 0 and order 2
        // it is 300 - 80 = 220, aiming at B.y + 80. The Calc.Trojclenka value is subtracted from
        // A.y.
        int y = A.y - (int)(0+stav);
        int x = A.x;

        //vykresleni
        Draws.Car(g, new Rectangle(x, y, 0, 0), car, direction);
    }

    @Override
    public boolean isFinished(long currentTime){
        long res = currentTime - startAt;
        // The activity still counts as running at exactly duration ms.
        return res > duration;
    }

    @Override
    public String toString() {
        return super.toString()+"";
    }
}
