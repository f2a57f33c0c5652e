/*
 * Handles one car arriving at the refreshment stop. run reads the "car" attribute of the
 * triggering event and turns it into a Car. It counts the car and schedules an event for the queue
 * activity after a random travel time. It then starts a Trasa_O_AB animation of that drive and
 * writes a visual log line. The queue name given to setNameOfCinnostFronta is used both for the
 * calendar event and for the getCinnost lookup of the ObcerstveniFronta. The arrival counter
 * starts at zero in the constructor and again after resetPocetAut.
 */
package example.obcerstveni;

import core.Attributes;
import core.CalendarException;
import core.LocalCinnost;
import core.Udalost;
import core.exceptions.ModuleNotFoundException;
import core.module.Animation;
import core.module.TypeRegister;

import example.Car;
import example.obcerstveni.activity.Trasa_O_AB;

import helper.Logger;

import helper.Randomer;

import remote.NetworkMessage;

import run.module.VisualLogger;

/**
 * Cinnost v editacni casti simulace, ktera preda vozidlo do Fronta v obcerstvenim
 * a provede animaci na prislusnybh cestach
 *
 * Umisten v zavodu, ma na starosti prijezdovou cinost
 */
public class ObcerstveniPrijezd extends LocalCinnost{

    /**
     * Konstruktor
     */
    public ObcerstveniPrijezd() {
        resetPocetAut();
    }

    /**
     *  Leckam je na manualni nastaveni TMIN
     */
    private static final int LBTS_MIN = 5;

    /**
     * Vraci hodnotu LBTS_MIN
     * 
     * @return hodnota LBTS_MIN
     */
    @Override
    public int getMinTimeDuration() {
        // LBTS_MIN is in seconds, so this returns 5 * 1000 = 5000 ms, the same lower bound and
        // scale run passes to uniformRand for the travel time.
        return LBTS_MIN * 1000;
    }


    /**
     * počítadlo celkového počtu příjezdová aut
     */
    private int pocetAutPrijezd = 0;

    /**
     * Resetuje interní pocitadlo
     */
    public void resetPocetAut() {
        pocetAutPrijezd = 0;
    }

    /**
     * Vrati pocet aut
     *
     * @return Vraci pocet aut
     */
    public int getPocetAutPrijezd() {
        return pocetAutPrijezd;
    }

    /**
     * Nastaveni nazvu Fronty
     */
    private String nameOfCinnostFronta = null;
    /**
     * Setter nazvu Fronty
     *
     * @param nameOfCinnostFronta nazev Fronty
     */
    public void setNameOfCinnostFronta(String nameOfCinnostFronta){
        this.nameOfCinnostFronta = nameOfCinnostFronta;
    }

    /**
     * Metoda, kterou planovac kalendare spusti po startu teto cinnosti
     *
     * @param udalost Udalost, kterou se planovac kalendare spusti
     * @return true-metoda probehla v poradku; false-metoda spoustena v poradku, ale je z nejakeho duvodu neplatna
     */
    @Override
    public boolean run(Udalost udalost) {

        //ziskame atributy aktivovane Udalosti
        Attributes attributes = udalost.getAttr();
        long currentTime = simulationCore.getCurrentTime();

        simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "ObcerstveniPrijezd.run();");        

        //test existence novehlo vozidla
        Object autoObj = attributes.get("car");
        // With no car attribute, run logs at level 3 and returns false before anything is counted,
        // scheduled or animated.
        if (autoObj == null) {
            simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null]");
            return false;
        }

        //ziskat vztah k proxy
        autoObj = NetworkMessage.GetInstanceByClass(Car.class, autoObj);
        if (autoObj == null) {
            simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null after GetInstanceByClass]");
            return false;
        }
        Car auto = (Car) autoObj;

        // Only cars that passed both checks are counted.
        pocetAutPrijezd++;

        //doba prijezdu vozidla do obcerstveni
        //bude rozdilna, protoze cesta je ruzne dlouha
        final long timeDobaJizdy = Randomer.Instance().uniformRand(LBTS_MIN, LBTS_MIN + 3) * 1000;

        //doporucene chovani, bude ve frontě za dobu jizdy
        try {

            // The travel time is uniformRand(5, 8) scaled to milliseconds. A draw of 6 gives 6000
            // ms, so the queue event is due at currentTime + 6000. A CalendarException is only
            // logged, so the animation still starts and run still returns true.
            simulationCore.getCalendar().addUdalost(
                    //jmeno cilove cinnosti
                    nameOfCinnostFronta,
                    //jmeno prichoziho auta do fronty
                    Attributes.Create().add("car", auto),
                    //cas vykonani je za dobu JAK dlouho trva prijezd do Obervstveni
                    currentTime + timeDobaJizdy
            );

        } catch (CalendarException ex) {
            simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
        }

        // The queue activity is fetched under the same name, and its goIn - goOut count sets the
        // animation order below.
        ObcerstveniFronta obcerstveniFronta = (ObcerstveniFronta) simulationCore.getEnviroment().getCinnost(nameOfCinnostFronta);


        //vytvoreni akitivity do animacniho pohodu
        try {
            // If any module lookup in this block throws ModuleNotFoundException, the remaining
            // animation and log steps are skipped.
            Animation moduleAnimation = (Animation) simulationCore.getModules().get("animation");
                        
            // The order is goIn - goOut: 7 in and 4 out gives 3. Direction comes from the
            // "direction" key of the integer register, with a default of 0. The duration equals
            // the scheduled travel delay.
            moduleAnimation.addActivity(
                    //nova on-line, aktivita
                    Trasa_O_AB.Create()
                        //nastaveni order
                        .setOrder(obcerstveniFronta.getGoIn() - obcerstveniFronta.getGoOut())
                        //nastaveni posunu pruhu z registru integer; key=direction; default 0
                        .setDirection(((TypeRegister<Integer>) simulationCore.getModules().get("register_integer")).get("direction", 0))
                        .setCar(auto)
                        .setDuration(timeDobaJizdy)
                        .startAt(simulationCore.getCurrentTime())
                );

            //doba vyse aktivity lze stanovit exaktne
            VisualLogger vl = (VisualLogger) simulationCore.getModules().get("vl");
            // The log line names the car and the event's "sender" attribute.
            vl.setText(
                    simulationCore.getCurrentTime(),
                    "Vozidlo "+auto+" přijelo z ["+attributes.get("sender")+"]", VisualLogger.TEXT_APPEND
                ).scrollToEnd();

        } catch (ModuleNotFoundException ex) {
            // A missing module is logged at level 4, and run still reports success.
            simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
        }

        //v poradku
        return true;
    }
}
