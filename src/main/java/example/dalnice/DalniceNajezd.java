/*
 * Handles a car arriving at a highway on-ramp. Cars from this highway are only counted; this
 * covers an empty source, this core's name, or "self". Cars from any other source are also
 * animated, counted separately and written to the visual logger. Afterwards, if a next activity is
 * named, the same attributes are rescheduled to it after a random delay of a few seconds, also when
 * the animation or visual logger module is missing.
 */
package example.dalnice;

import core.Attributes;
import core.CalendarException;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.module.Animation;

import example.Car;
import example.CinnostLocalWithDirection;
import example.Helper;
import example.dalnice.activity.Trasa_A_CD;
import example.dalnice.activity.Trasa_A_FC;
import example.dalnice.activity.Trasa_B_CD;
import example.dalnice.activity.Trasa_B_FC;

import helper.Logger;

import helper.Randomer;

import remote.NetworkMessage;

import run.module.VisualLogger;

public class DalniceNajezd extends CinnostLocalWithDirection {
    
    /**
     * Lower bound in seconds of the delay before a car moves on; getMinTimeDuration reports it in
     * ms.
     */
    private static final int LBTS_MIN = 3;
    
    
    /**
     * Arrivals from this highway and from other sources, incremented in run and exposed by the
     * getters.
     */
    private int pocetAutPrijezdZDalnice = 0;
    private int pocetAutPrijezdZOdbocky = 0;

    
    private String nameOfCinnostJedeDal = null;
    
    public void setNameOfCinnostJedeDal(String nameOfCinnostJedeDal) {
        this.nameOfCinnostJedeDal = nameOfCinnostJedeDal;
    }
    
    

    @Override
    public boolean run(Udalost udalost) {
        Attributes attributes = udalost.getAttr();
        Object autoObj;
        long currentTime = simulationCore.getCurrentTime();
        this.simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "DalniceNajezd.run();");
        
        // The raw attribute is checked before conversion, so the two failure cases log different
        // messages. Both return false.
        autoObj = attributes.get("car");
        if (autoObj == null) {
            simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null]");
            return false;
        }
        autoObj = NetworkMessage.GetInstanceByClass(Car.class, autoObj);
        if (autoObj == null) {
            simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null after GetInstanceByClass]");
            return false;
        }
        Car auto = (Car) autoObj;

        Attributes.Default(attributes, "from", "");

        this.simulationCore.log(Logger.LOG_OK, currentTime, "Auto ["+auto+"] projelo nájezdem na dálnici z ["+attributes.get("from")+"]");
        
        try {
            // Three values count as this highway: empty text, the core's own name, and "self". For
            // example, the name of another core takes the ramp branch.
            if (attributes.get("from").equals("")) { // vstupuji odsud z dálnice
                ++this.pocetAutPrijezdZDalnice;
            }
            else {
                if (attributes.get("from").equals(this.simulationCore.getNameSc())) {
                    ++this.pocetAutPrijezdZDalnice;
                }
                else {
                    if (attributes.get("from").equals("self")) {
                        ++this.pocetAutPrijezdZDalnice;
                    }
                    else { // nejedná se auto z dálnice, ale z odbočky 
                        
                        
                        // A missing animation module jumps to the catch, skipping the counter. The
                        // forwarding below runs after the catch either way.
                        Animation moduleAnimation = (Animation) this.simulationCore.getModules().get("animation");
                        
                        if (direction == SMER_DOWN_TO_TOP) {
                            moduleAnimation.addActivity(
                                ((Trasa_A_FC) Trasa_A_FC.Create().setCar(auto).startAt(currentTime)).setDuration(1000));
                            
                            // Here the CD leg lasts 2000 ms and starts right after the 1000 ms FC
                            // leg.
                            moduleAnimation.addActivity(
                                ((Trasa_A_CD) Trasa_A_CD.Create().setCar(auto).startAt(currentTime + 1000)).setDuration(2000));
                        }
                        else {
                            moduleAnimation.addActivity(
                                ((Trasa_B_FC) Trasa_B_FC.Create().setCar(auto).startAt(currentTime)).setDuration(1000));
                            
                            moduleAnimation.addActivity(
                                ((Trasa_B_CD) Trasa_B_CD.Create().setCar(auto).startAt(currentTime + 1000)).setDuration(2000));
                        }
                        


                        // Counted only after both animation activities were added. The log text
                        // that follows names the sender attribute.
                        ++this.pocetAutPrijezdZOdbocky;

                        // vypsání
                        ((VisualLogger) this.simulationCore.getModules().get(Helper.KEY_MODULE_VISUAL_LOGGER)).setText(currentTime, 
                            Helper.TextSmer(direction) + " / Vozidlo "+auto+", přijelo z [" + attributes.get("sender") + "]", 
                            VisualLogger.TEXT_APPEND).scrollToEnd().scrollToEnd();

                    }
                }
            }
        } catch (ModuleNotFoundException ex) {
            // Module lookup failures are logged at level 4, and the event still counts as handled.
            this.simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
        }


            // With no next activity name, the car stops here after being counted.
            if (null != this.nameOfCinnostJedeDal) { // KOUKA ZE SE AUTO ZASE POHNULO
                
                // náhodné zpoždění 3 až 5 sekund
                long newTime = currentTime;
                // Draws LBTS_MIN to LBTS_MIN+2 whole seconds via uniformRand and turns them into
                // ms. A draw of 4 gives 4000, so at time 10000 the car moves on at 14000.
                long newTimePlus = Randomer.Instance().uniformRand(DalniceNajezd.LBTS_MIN, DalniceNajezd.LBTS_MIN+2) * 1000;
                newTime += newTimePlus;
                this.simulationCore.log((byte) 6, currentTime, "Vozidlo: " + auto + " pokračuje dál...");
                try {
                    // Reuses the incoming attributes object, so the next activity gets the same
                    // car and from value.
                    this.simulationCore.getCalendar().addUdalost(this.nameOfCinnostJedeDal, attributes, newTime);
                } catch (CalendarException ex) {
                    this.simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
                }

            }
        

        
        return true;
    }

    public int getPocetAutPrijezdZDalnice() {
        return pocetAutPrijezdZDalnice;
    }

    public int getPocetAutPrijezdZOdbocky() {
        return pocetAutPrijezdZOdbocky;
    }
    
    
    @Override
    public int getMinTimeDuration() {
        // 3 × 1000 = 3000 ms, matching the lower bound passed to uniformRand.
        return 
                LBTS_MIN*1000;
    }
}
