/*
 * Ends a car's passage: it checks and decodes the car attribute, logs where the car came from, and
 * queues two back-to-back animation activities whose route depends on direction. run schedules no
 * further event for the car.
 */
package example.dalnice;

import core.Attributes;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.module.Animation;

import example.Car;
import example.CinnostLocalWithDirection;
import example.dalnice.activity.Trasa_A_CD;
import example.dalnice.activity.Trasa_A_FC;
import example.dalnice.activity.Trasa_B_CD;
import example.dalnice.activity.Trasa_B_FC;

import helper.Logger;

import remote.NetworkMessage;

public class DalniceKonec extends CinnostLocalWithDirection {
    
    

    @Override
    public boolean run(Udalost udalost) {
        Attributes attributes = udalost.getAttr();
        long currentTime = simulationCore.getCurrentTime();
        this.simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "DalniceKonec.run();");
        
        // A missing attribute and one that cannot be converted to Car log different messages, and
        // both end the event with false.
        Object autoObj = attributes.get("car");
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

        // Gives from a fallback of empty text before it is logged.
        Attributes.Default(attributes, "from", "");

        this.simulationCore.log(Logger.LOG_OK, currentTime, "Auto ["+auto+"] projelo nájezdem na dálnici z ["+attributes.get("from")+"]");

        try {
            Animation moduleAnimation = (Animation) this.simulationCore.getModules().get("animation");
            // Each route runs FC from now for 1000 ms, then CD starting 1000 ms later for another
            // 1000 ms, so the second leg starts as the first ends.
            if (direction == SMER_DOWN_TO_TOP) {
                moduleAnimation.addActivity(
                    ((Trasa_A_FC) Trasa_A_FC.Create().setCar(auto).startAt(currentTime)).setDuration(1000));

                moduleAnimation.addActivity(
                    ((Trasa_A_CD) Trasa_A_CD.Create().setCar(auto).startAt(currentTime + 1000)).setDuration(1000));
            }
            else {
                moduleAnimation.addActivity(
                    ((Trasa_B_FC) Trasa_B_FC.Create().setCar(auto).startAt(currentTime)).setDuration(1000));
                
                moduleAnimation.addActivity(
                    ((Trasa_B_CD) Trasa_B_CD.Create().setCar(auto).startAt(currentTime + 1000)).setDuration(1000));
            }
            
        } catch (ModuleNotFoundException ex) {
            // A missing animation module is only logged, and the event still returns true.
            this.simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
        }
        

        return true;
    }
}
