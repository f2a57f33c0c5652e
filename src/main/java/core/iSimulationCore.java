/*
 * Declares the simulation core that hosts the modules. It gives access to the calendar,
 * environment and module container, the current time in milliseconds (plain and with lbts), run
 * and stop control, execution of one Udalost, logging into numbered lists, and listeners. Modules
 * in this document reach it through an inherited simulationCore field. CinnostFronta reads the
 * time and logs to list 8, Informations reads the calendar, and Animation calls
 * stopInStep_ActiveWaiting_StopAndRunNext. The calendar and environment getters return null when
 * the module is not registered, so callers depend on registration first.
 */
package core;

import events.Event;
import events.EventListener;

import helper.Logger;

/**
 * Simulační jádro je základní resp. kontejnerový rámec (framework), ve
 * kterém spolupracují jednotlivé moduly Informations, Calendar, Enviroment
 * a další.
 * 
 */
public interface iSimulationCore extends iSimulationCoreBase{

    /**
     * Získání registrovaného modulu kalendář
     * 
     * @return null = modul není registrován
     */
    public Calendar getCalendar();

    /**
     * Získání registrovaného modulu prostředí
     * @return null = modul není registrován
     */
    public Environment getEnviroment();
    /**
     * Získání celého kontejneru, kde jsou uloženy registrované moduly
     * @return
     */
    public Modules getModules();

    /**získá aktuální čas v simulačním jádře
     * 
     * @return ms
     */
    public long getCurrentTime();

    /**
     * Získání aktuálního času s ohledem na lbts
     * @return
     */
    public long getCurrentTimeLbts();

    /** spuštění simulačního jádra
     * 
     */
    public void run();

    /**
     * Zastaví jádro v kroku s aktivním čekáním
     */
    public void stopInStep_ActiveWaiting();
    /**to samé jako výše, jen po uvolnění provede další krok
     * 
     */
    public void stopInStep_ActiveWaiting_StopAndRunNext();

    /**
     * SimulationCoreException calls this with an empty withoutSimulationCores array and a message
     * built from its own message.
     */
    public void stopIt(String[] withoutSimulationCores, String message);

    /**
     * Provede událost
     * 
     * @param udalost
     * @param updateTime true = aktuální čas se posune na čas události
     * @return 
     */
    public boolean execute(Udalost udalost, boolean updateTime);
    
    /**
     * Zapíše zprávu do logu
     * 
     * @param level 
     * @param time
     * @param message
     */
    public void log(byte level, long time, String message);
    /**
     * jako log výše
     * 
     * @param level
     * @param message 
     */
    public void log(byte level, String message);
    
        /**
         * Získá momentální nastavený objekt logger pro dělaní diagnostických či
         * jiných výstupů
         * @return
         */
    public Logger getLogger();

    /**
     * Each on...EventHandler method returns a registration handle; keeping it lets the caller
     * detach the listener later.
     */
    public Event.ListenerRegistration onOneStepBeginEventHandler(EventListener<Void> eventListener);
    /**
     * Listeners get no payload, as the Void type argument shows; only the notification itself
     * matters.
     */
    public Event.ListenerRegistration onOneStepAfterEmptyQueueTestEventHandler(EventListener<Void> eventListener);

    /**
     * Zaregistruje listener na událost, která je volána při ukončení simulačního jádra
     * @param eventListener
     * @return 
     */
    public Event.ListenerRegistration onStopEventHandler(EventListener<Void> eventListener);
}
