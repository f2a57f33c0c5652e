/*
 * Runs the highway exit point as a simulation activity: each event brings in a car, either new or
 * handed over in the event's "car" attribute, and a random draw sends it to the exit activity or
 * onward along the highway. The chosen branch schedules the next event for that car under a
 * configured activity name and starts matching animations, with direction 0 using the A routes and
 * any other value the B routes. While generation is enabled, each run also reschedules this
 * activity 3 to 5 seconds later. Counters record how many cars arrived, passed and turned off, and
 * getMinTimeDuration reports the lookahead for distributed runs.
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
import example.dalnice.activity.Trasa_A_AB;
import example.dalnice.activity.Trasa_A_AD;
import example.dalnice.activity.Trasa_A_BE;
import example.dalnice.activity.Trasa_B_AB;
import example.dalnice.activity.Trasa_B_AD;
import example.dalnice.activity.Trasa_B_BE;

import helper.Randomer;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import remote.NetworkMessage;

import run.module.VisualLogger;

/**
 * Chování vozidla, které může vyjet z dálnice a jet na odbočku, nebo pokračovat
 * po dálnici dál
 *
 */
public class PrijezdNaOdbocku extends CinnostLocalWithDirection {
    
    /**
     * lookahead - nastaveno pro rozsahy náhodných časů
     */
    private static final int LBTS_MIN = 3;
        
    /**
     * Every run that gets past the car check adds one here and exactly one to pocetAutProjelo or
     * pocetAutOdbocilo, so between resets arrived equals passed plus turned off.
     */
    private int pocetAutPrijezd = 0;
    private int pocetAutProjelo = 0;    
    private int pocetAutOdbocilo = 0;
    
    /**
     * Pravděpodobnost odjezdu na obsluhu (mimo dálnici)
     */
    private int pravdepodobnostOdjezduNaObsluhu = 23;
    
    /**
     * Highway segment model whose parameters are set in the constructor; it turns a car's speed
     * into the pass-through delay for cars that do not turn off.
     */
    private DalniceJizda dalniceJizda = new DalniceJizda();
       
    /**
     * Příjezd na odbočku by měl periodicky generovat nová vozidla
     */
    private boolean isGenerovatVozidla = true;
    
    /**
     * The counters already start at zero, so resetPocetAut here only repeats that; the two setters
     * give the segment the parameters the pass-through time is computed from.
     */
    public PrijezdNaOdbocku() {
                        
        resetPocetAut();        
        
        this.dalniceJizda.setMaximalSpeed(130);
        this.dalniceJizda.setLength(0.2);
        
    }
    
    /**
     * Clears all three counters together so the arrived = passed + turned off relation still holds
     * after a reset.
     */
    public void resetPocetAut() {
            pocetAutPrijezd = 0;
            pocetAutProjelo = 0;
            pocetAutOdbocilo = 0;
    }
    
    public int getPravdepodobnostOdjezduNaObsluhu() {
        return pravdepodobnostOdjezduNaObsluhu;
    }

    public int getPocetAutOdbocilo() {
        return pocetAutOdbocilo;
    }

    public int getPocetAutPrijezd() {
        return pocetAutPrijezd;
    }

    public int getPocetAutProjelo() {
        return pocetAutProjelo;
    }
       
    /**
     * Třída formuluje svoji pracovní činnost - kam jede auto (ne)obslouženo a
     * kdy další vozidlo přijede.
     */
    
    /**
     * Název činnosti která zajišťuje odbočení z dálnice a jízdu na obsluze
     */
    private String nameOfCinnostOdbocuje = null;
    
    /**
     * If this stays null, the turn-off branch in run is never taken, whatever the probability.
     */
    public void setNameOfCinnostOdbocuje(String nameOfCinnostOdbocuje) {
        this.nameOfCinnostOdbocuje = nameOfCinnostOdbocuje;
    }
    
    /**
     * Název činnosti která zajišťuje jízdu dál po dálnici
     */
    private String nameOfCinnostDalPoDalnici = null;
    
    /**
     * The event for a car that stays on the highway is scheduled under this name, so it should be
     * set before the first car takes that branch.
     */
    public void setNameOfCinnostDalPoDalnici(String nameOfCinnostDalPoDalnici) {
        this.nameOfCinnostDalPoDalnici = nameOfCinnostDalPoDalnici;
    }
    
    /**
     * Takes a percentage in the range 0..100; anything outside it is reported to the visual logger
     * and replaced by the default 23, so 150 or -5 both end up as 23.
     */
    public void setPravdepodobnostOdjezduNaObsluhu(int pravdepodobnostOdjezduNaObsluhu) {
        
        this.pravdepodobnostOdjezduNaObsluhu = pravdepodobnostOdjezduNaObsluhu;        
        
        // The bounds are inclusive: 0 and 100 are kept as given.
        if(this.pravdepodobnostOdjezduNaObsluhu>100 || this.pravdepodobnostOdjezduNaObsluhu<0) {

            try {
                ((VisualLogger)simulationCore.getModules().get("vl")).setText(new Date(), "Příjezd na odbočku ["+Helper.TextSmer(direction)+"]: "+ 
                        "Pravděpodobnost odbočení není platná, bude nastavena výchozí hodnota", VisualLogger.TEXT_APPEND);
            } catch (ModuleNotFoundException ex) {
                Logger.getLogger(PrijezdNaOdbocku.class.getName()).log(Level.SEVERE, null, ex);
            }        
            // Same value as the field's initial default.
            this.pravdepodobnostOdjezduNaObsluhu = 23;
        }                
        
        // Reports the value actually stored, which is the default when the input was rejected.
        try {
            ((VisualLogger)simulationCore.getModules().get("vl")).setText(new Date(), "Příjezd na odbočku ["+Helper.TextSmer(direction)+"]: "+ 
                    "Pravděpodobnost odbočení nastano na ["+this.pravdepodobnostOdjezduNaObsluhu+"%]", VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            simulationCore.log(helper.Logger.LOG_ERROR_NOTICE, ex.getMessage());
        }
        
    }
    
    public boolean isGenerovaniVozidel() {
        return isGenerovatVozidla;
    }
    
    /**
     * Only controls whether run schedules the next arrival; cars already in the calendar are not
     * affected. The change is reported to the "vl" logger.
     */
    public void setGenerovaniVozidel(boolean generovat) {
        
        this.isGenerovatVozidla = generovat;
        
        try {
            if(this.isGenerovatVozidla)
                ((VisualLogger)simulationCore.getModules().get("vl")).setText(new Date(), "Příjezd na odbočku ["+Helper.TextSmer(direction)+"]: "+ 
                        "Generování entit vozidel [key=car] bylo povoleno", VisualLogger.TEXT_APPEND);
            else
                ((VisualLogger)simulationCore.getModules().get("vl")).setText(new Date(), "Příjezd na odbočku ["+Helper.TextSmer(direction)+"]: "+ 
                        "Generování entit vozidel [key=car] bylo zrušeno", VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            simulationCore.log(helper.Logger.LOG_ERROR_NOTICE, ex.getMessage());
        }
                
        
    }
    
    /**
     * Hlavní metoda simulační protože třídy, která přijede autem na odbočku a
     * plánuje další auto, a také plánuje jízdu nezastaveného vozu na obsluhu.
     */
    @Override
    public boolean run(Udalost udalost) {
        
        // The incoming event's attributes decide whether a car is being handed over or a new one
        // must be created.
        Attributes attributes = udalost.getAttr();              
        long currentTime = simulationCore.getCurrentTime();        
        
        simulationCore.log(helper.Logger.LOG_NOTICE_IMPORTANT, currentTime, "PrijezdNaOdbocku.run();");
                
        /**
         * Nové vozidlo
         */
        Car newCar;
        
        /**
         * Nová událost nového příjezdu
         */
        Attributes attr = Attributes.Create();
        
        // A null "car" attribute means this is an arrival that has to produce its own car.
        Object autoObj = attributes.get("car");
        
        // New-car branch: the car is created here and only announced to the visual logger.
        if(autoObj==null) {            
            /**
             * Není atribut s autem -> vygenerovat nové auto a zároven, dát je do oběhu
             */
            newCar = new Car();
            
            simulationCore.log((byte) 6, currentTime, "Nové auto: "+newCar.toString());
            
            try {
                
                ((VisualLogger)simulationCore.getModules().get("vl")).setText(currentTime, Helper.TextSmer(direction)+" / Vozidlo "+newCar+"", VisualLogger.TEXT_APPEND)
                        .scrollToEnd().scrollToEnd();
                
            } catch (ModuleNotFoundException ex) {
                simulationCore.log(helper.Logger.LOG_ERROR_SMALL, currentTime, ex.getMessage());
            }                        
            
        } else {
            /**
             * Auto přijelo v atributu události -> převést na instanci vozidla
             */
            autoObj = NetworkMessage.GetInstanceByClass(Car.class, autoObj);
            
            // Handed-over car branch: if the attribute cannot be turned into a Car instance, the
            // run logs the problem and returns false before any counter changes or any event is
            // scheduled.
            if(autoObj==null) {                
                simulationCore.log(helper.Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null after GetInstanceByClass]");
                return false;                
            }
            
            newCar = (Car) autoObj;
                                                            
            // The logger line includes the "sender" attribute so the view shows where the car came
            // from.
            try {
                                
                ((VisualLogger)simulationCore.getModules().get("vl")).setText(currentTime, Helper.TextSmer(direction)+" / Vozidlo "+newCar+" přijelo z ["+attributes.get("sender")+"]", VisualLogger.TEXT_APPEND)
                        .scrollToEnd().scrollToEnd();
                
            } catch (ModuleNotFoundException ex) {
                simulationCore.log(helper.Logger.LOG_ERROR_SMALL, currentTime, ex.getMessage());
            }
            
        }
        
        {
            /**
             * Navázat další událostí stejné vozidlo
             */
            attr.add("car", newCar).add("from", simulationCore.getNameSc());            
            // Both follow-up events carry the same attributes: the car and this core's name under
            // "from".
            pocetAutPrijezd++;
            // Both branches add a delay to the current time to get the time of the car's next
            // event.
            long newTime = currentTime;        
            
            /**
            * Bude tohle vozidlo chtít odjet na obsluhu?
            */
            if(Randomer.Instance().uniformRand(1, 100)<=pravdepodobnostOdjezduNaObsluhu && nameOfCinnostOdbocuje!=null) {

                /**
                 * Jeďme na obsluhu
                 */
                int newTimePlus = Randomer.Instance().uniformRand(LBTS_MIN, 5)*1000;
                // newTimePlus is 3000, 4000 or 5000 ms when uniformRand includes both bounds, so
                // the turn-off event is never sooner than LBTS_MIN seconds, which matches the
                // lookahead from getMinTimeDuration.
                newTime += newTimePlus;           

                simulationCore.log((byte) 6, currentTime, "Nové auto: "+newCar.toString() + " jede na obsluhu v time: "+newTime + "/" + (new Date(newTime)));

                try {
                    // A calendar failure is only logged; the counter below is still incremented
                    // and the animation still starts.
                    simulationCore.getCalendar().addUdalost(nameOfCinnostOdbocuje, attr, newTime);
                } catch (CalendarException ex) {
                    simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
                }
                
                // Counted after scheduling, whether or not the scheduling succeeded.
                pocetAutOdbocilo++;
                
                /**
                 * Přidat animovanou cestu k odbočce a na obsluhu.
                 */
                try {
                    
                    // Each animation module lookup may throw ModuleNotFoundException, which skips
                    // both the animation and the logger line.
                    Animation moduleAnimation = (Animation)simulationCore.getModules().get("animation");
                    
                    // The two segments run end to end: the approach lasts 2000 ms, and the ramp
                    // starts 2000 ms later and lasts the rest of newTimePlus. With newTimePlus =
                    // 4000, the approach covers 0..2000 and the ramp 2000..4000, finishing when
                    // the turn-off event fires.
                    if(direction == SMER_DOWN_TO_TOP) {                
                        moduleAnimation.addActivity(((Trasa_A_AB) Trasa_A_AB.Create().setCar(newCar).startAt(currentTime)).setDuration(2*1000));
                        moduleAnimation.addActivity(((Trasa_A_BE) Trasa_A_BE.Create().setCar(newCar).startAt(currentTime+(2*1000))).setDuration(newTimePlus-(2*1000)));
                    } else {
                        moduleAnimation.addActivity(((Trasa_B_AB) Trasa_B_AB.Create().setCar(newCar).startAt(currentTime)).setDuration(2*1000));
                        moduleAnimation.addActivity(((Trasa_B_BE) Trasa_B_BE.Create().setCar(newCar).startAt(currentTime+(2*1000))).setDuration(newTimePlus-(2*1000)));
                    }                    
                    
                    ((VisualLogger)simulationCore.getModules().get("vl")).setText(currentTime, Helper.TextSmer(direction)+" / Přijelo vozidlo "+newCar+", které odbočuje", VisualLogger.TEXT_APPEND)
                        .scrollToEnd().scrollToEnd();
                    
                } catch (ModuleNotFoundException ex) {
                    simulationCore.log(helper.Logger.LOG_ERROR_NOTICE, ex.getMessage());
                }
                
            } else {
                
                /**
                 * Jeď dál
                 */
                newTime += dalniceJizda.getTimePrujezdu(newCar.getSpeed());
                
                // Pass-through branch: also taken whenever nameOfCinnostOdbocuje is null.
                simulationCore.log((byte) 6, currentTime, "Nové auto: "+newCar.toString() + " pokračuje dál...");

                pocetAutProjelo++;
                try {
                    // The event time is the current time plus the pass-through time of
                    // dalniceJizda at the car's speed.
                    simulationCore.getCalendar().addUdalost(nameOfCinnostDalPoDalnici, attr, newTime);
                } catch (CalendarException ex) {
                    simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
                }
                
                /**
                 * Přidat animovanou jízdu dál po dálnici.
                 */
                try {
                    
                    Animation moduleAnimation = (Animation)simulationCore.getModules().get("animation");
                    
                    // No duration is set here, so the route keeps its own default.
                    if(direction == SMER_DOWN_TO_TOP) moduleAnimation.addActivity(Trasa_A_AD.Create().setCar(newCar).startAt(currentTime));
                    else moduleAnimation.addActivity(Trasa_B_AD.Create().setCar(newCar).startAt(currentTime));
                    
                    ((VisualLogger)simulationCore.getModules().get("vl")).setText(currentTime, Helper.TextSmer(direction)+" / Vozidlo "+newCar+" pokračuje dál po dálnici", VisualLogger.TEXT_APPEND)
                        .scrollToEnd().scrollToEnd();
                    
                } catch (ModuleNotFoundException ex) {
                    simulationCore.log(helper.Logger.LOG_ERROR_NOTICE, ex.getMessage());
                }
                
            }                  

            /**
             * Generovat další vozidlo?
             */
            if(isGenerovatVozidla) {            
            
                // The next arrival is 3000 to 5000 ms ahead, never closer than the 3000 ms
                // lookahead.
                long newTimeRepeatUdalost = currentTime+Randomer.Instance().uniformRand(3000, 5000);

                simulationCore.log(helper.Logger.LOG_INFO, currentTime, "Příjezd nového auta naplánován na "+newTimeRepeatUdalost + "/" + (new Date(newTimeRepeatUdalost)));

                try {
                    // Scheduled under this activity's own name with null attributes, unlike the
                    // car hand-offs, which carry "car" and "from".
                    simulationCore.getCalendar().addUdalost(this.getName(), null, newTimeRepeatUdalost);
                } catch (CalendarException ex) {
                    simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
                }
                
            }
            
        }

        // Any run that got past the car check reports success, even if scheduling or animation
        // failed and was only logged.
        return true;
        
    }

    /**
     * Minimální časový odstup -> LOOKAHEAD pro distribuovaný běh
     */
    @Override
    public int getMinTimeDuration() {    
        // LBTS_MIN seconds in milliseconds, i.e. 3000, the smallest delay this activity puts
        // between handling an event and the next event it schedules.
        return LBTS_MIN*1000;
    }
   
}
