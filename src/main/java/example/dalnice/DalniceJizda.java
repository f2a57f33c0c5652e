/*
 * Models a highway stretch that takes time to drive through. An "add" event stores the car in
 * fronta and schedules a "poll" on this same activity after the car's travel time. A "poll" takes
 * the next car from fronta and hands it at once to the activity named by nameOfCinnostJedeDal. The
 * core is passed on to fronta in setSimulationCore, so it must be set before any event runs.
 */
package example.dalnice;

import core.Attributes;
import core.CalendarException;
import core.LocalCinnost;
import core.Udalost;
import core.defaultCinnosti.CinnostFronta;
import core.iSimulationCore;

import example.Car;

import helper.Logger;

import remote.NetworkMessage;

public class DalniceJizda extends LocalCinnost {
    
    private double length = 0;
    private int maximalSpeed = 0;
    private CinnostFronta<Car> fronta = new CinnostFronta<Car>();

    @Override
    public void setSimulationCore(iSimulationCore simulationCore) {
        super.setSimulationCore(simulationCore);
        this.fronta.setSimulationCore(this.simulationCore);
    }
    
    public void setLength(double length) {
        this.length = length;
    }
    /**
     * Stores its argument as maximalSpeed, the speed that getMinTimeDuration divides by.
     */
    public void setMaximalSpeed(int maximalSpeed) {
        this.maximalSpeed = maximalSpeed;
    }
    private String nameOfCinnostJedeDal = null;
    
    public void setNameOfCinnostJedeDal(String nameOfCinnostJedeDal) {
        this.nameOfCinnostJedeDal = nameOfCinnostJedeDal;
    }



    @Override
    public boolean run(Udalost udalost) {
        Attributes attributes = udalost.getAttr();
        long currentTime = this.simulationCore.getCurrentTime();
        this.simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "DalniceJizda.run();");
        
        // NetworkMessage converts the car attribute to a Car. A value that cannot be converted
        // ends the event with false.
        Object autoObj = NetworkMessage.GetInstanceByClass(Car.class, attributes.get("car"));
        if (autoObj == null) {
            this.simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null after GetInstanceByClass]");
            return false;
        }
        
        Car auto = (Car) autoObj;
        
        // A missing type defaults to "0", which matches neither branch below, so such an event
        // only logs.
        Attributes.Default(attributes, "type", "0");
        if (attributes.get("type").equals("add")) {
            this.simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Doba jízdy auta ["+auto+"] je: " + (currentTime + this.getTimePrujezdu(auto.getSpeed())));
            this.fronta.addToFronta(auto);
            try {
                // Schedules a poll on this activity once the car's own travel time has passed, for
                // example 60000 ms for 2 km at 120. The poll carries the car too, so it passes the
                // car check at the top of run.
                this.simulationCore.getCalendar().addUdalost(
                        this.getName(), 
                        Attributes.Create().add("type", "poll").add("car", auto), 
                        currentTime + this.getTimePrujezdu(auto.getSpeed())
                );
            } catch (CalendarException ex) {
                this.simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
            }
        }
        else {
            if (attributes.get("type").equals("poll")) {
                // When getNextInFronta returns null, the poll schedules nothing.
                Car dalsiAuto = this.fronta.getNextInFronta();

                if (null != dalsiAuto) {

                    this.simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Auto ["+dalsiAuto+"] odjelo");

                    try {
                        // Passes the car on at the current time, so the next activity starts with
                        // no added delay.
                        this.simulationCore.getCalendar().addUdalost(
                            this.nameOfCinnostJedeDal,
                            Attributes.Create().add("car", dalsiAuto),
                            currentTime );
                    } catch (CalendarException ex) {
                        this.simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
                    }
                }
            }
        }

        return true;
    }
    
    /**
     *
     * @return IN Milisekundy
     */
    @Override
    public int getMinTimeDuration() {
        // Converts length in km into the shortest travel time in ms at maximalSpeed: multiplying
        // by 1000 gives metres, dividing by speed/3.6 gives seconds, and multiplying by 1000 gives
        // ms. A speed of 0 makes the double Infinity, which the cast turns into Integer.MAX_VALUE.
        return 
            (int) (this.length * 1000 * 3.6 * 1000 / this.maximalSpeed) // hodnota v km ==> časový interval v ms
        ;
    }
    /**
     * Same formula for a given speed v: 2 km at 120 gives 7,200,000 / 120 = 60000 ms.
     */
    public int getTimePrujezdu(int v) {
        return 
            (int) (this.length * 1000 * 3.6 * 1000 / v);
    }
}
