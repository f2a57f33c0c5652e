/*
 * Runs a customer scenario on a SimulationCoreThread, advancing it one step per ControllableThread
 * tick and pausing when a step reports false. The constructor wires the tick listener, creates the
 * core, attaches two stop handlers and registers a chain of activities linked by names given
 * through setters: arrival.main, obcerstveni.fronta, obcerstveni.okenko and obcerstveni.odjezd.
 * run() sets the LBTS value and then starts or resumes. start, pause and resume share the started
 * and paused flags under this object's monitor. No step-begin handler is registered here, so no
 * one-hour cut-off is scheduled by this wrapper.
 */
package run.multicores;

import core.Calendar;
import core.Environment;
import core.EnvironmentRemoteSimulationCoreInfo;
import core.Modules;
import core.SimulationCoreThread;
import core.Udalost;
import core.exceptions.SimulationCoreException;
import core.iSimulationCoreThread;
import core.serviceCinnosti.Deprecated_MyCurrentTime;
import core.serviceCinnosti.EndTime;
import core.serviceCinnosti.GetCurrentTime;
import core.serviceCinnosti.Lbts;
import core.serviceCinnosti.Message;

import events.Event;
import events.EventListener;

import example.obcerstveni.ObcerstveniFronta;
import example.obcerstveni.ObcerstveniOdjezd;
import example.obcerstveni.ObcerstveniOkenko;
import example.obcerstveni.ObcerstveniPrijezd;

import helper.Logger;
import helper.thread.ControllableThread;

import java.util.Date;
import java.util.Iterator;

public class SimCore2 implements iSimulationCoreThread {

    /**
     * Fields have package access; sc is assigned in the constructor after the tick listener that
     * reads it, and that listener only runs once the thread has started.
     */
    SimulationCoreThread sc = null;
    ObcerstveniPrijezd obcerstveniPrijezd = null;
    ObcerstveniFronta obcerstveniFronta = null;
    ObcerstveniOkenko obcerstveniOkenko = null;
    ObcerstveniOdjezd obcerstveniOdjezd = null;
    EndTime endTime = null;
    GetCurrentTime getCurrentTime = null;
    Message message = null;
    Deprecated_MyCurrentTime myCurrentTime = null;
    Lbts lbtsCinnost = null;

    /**
     * Its run-event listener advances the simulation; start() launches it and pause()/resume()
     * suspend and resume it.
     */
    ControllableThread controllableThread = new ControllableThread();

    public SimCore2(Date date, String name, int loggerMaxLevel) throws SimulationCoreException {

        controllableThread.setSpeed(1);
        controllableThread.onRunEventHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                sc.log(Logger.LOG_NOTICE, sc.getCurrentTime(), "TICK 1");
                // A false step result suspends the thread through pause(); stepping continues only
                // after resume().
                if (!sc.runOneStep()) {
                    System.out.println("PAUSE !sc.runOneStep()");
                    pause();
                }
            }
        });

        sc = new SimulationCoreThread(name, this);
        sc.setLoggerMaxLevelAccept(loggerMaxLevel);
        // Two stop handlers are attached: the report builder and one that only prints Ended.
        sc.onStopEventHandler(new SimCore2StopEventHandler());
        sc.onStopEventHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                System.out.println("Ended");
            }
        });


        // -------------------------------------------
        // Registrace cinnosti do okoli
        // -------------------------------------------
        // ZAKAZNICI: prichod zakaznika na konec fronty/cekani ve fronte/prichod k okenku/obsluha u okenka/odchod z obcerstveni, zpatky do systemu
        obcerstveniPrijezd = new ObcerstveniPrijezd();
        sc.getEnviroment().registerCinnost("arrival.main", obcerstveniPrijezd);
        // The name must equal the key used to register obcerstveniFronta just below.
        obcerstveniPrijezd.setNameOfCinnostFronta("obcerstveni.fronta");

        obcerstveniFronta = new ObcerstveniFronta();
        sc.getEnviroment().registerCinnost("obcerstveni.fronta", obcerstveniFronta);
        obcerstveniFronta.setNameOfCinnostJedeDal("obcerstveni.okenko");

        obcerstveniOkenko = new ObcerstveniOkenko();
        sc.getEnviroment().registerCinnost("obcerstveni.okenko", obcerstveniOkenko);
        // The window activity gets two names, obcerstveni.fronta through setNameOfCinnostPrijelZ
        // and obcerstveni.odjezd through setNameOfCinnostJedeDal, both matching keys registered in
        // this constructor.
        obcerstveniOkenko.setNameOfCinnostPrijelZ("obcerstveni.fronta");
        obcerstveniOkenko.setNameOfCinnostJedeDal("obcerstveni.odjezd");

        obcerstveniOdjezd = new ObcerstveniOdjezd();
        sc.getEnviroment().registerCinnost("obcerstveni.odjezd", obcerstveniOdjezd);
        // Refers back by name to the activity registered above as obcerstveni.okenko.
        obcerstveniOdjezd.setNameOfCinnostOkenko("obcerstveni.okenko");

        // NASTAVENI DATA ZACATKU SIMULACE
        endTime = new EndTime();
        // Start time in epoch milliseconds taken from the given Date.
        endTime.setStartTime(date.getTime());
        sc.getEnviroment().registerCinnost(endTime.getDefaultName(), endTime);
        // poskytni servis - vydej cas simulace
        getCurrentTime = new GetCurrentTime();
        sc.getEnviroment().registerCinnost(getCurrentTime.getDefaultName(), getCurrentTime);
        // poskytni servis - zpravy
        message = new Message();
        sc.getEnviroment().registerCinnost(message.getDefaultName(), message);
        // poskytni servis - Lbts hodnoty
        lbtsCinnost = new Lbts();
        sc.getEnviroment().registerCinnost(lbtsCinnost.getDefaultName(), lbtsCinnost);
    }

    @Override
    public void run() {

        // 2000, twice SimCore1's value, reapplied on every run() including a resume.
        sc.setLbts(1000 * 2);

        // tato metoda je navrzena tak, aby fungoval jak pri prvnim startu
        // simulace tak v pripade pozastaveni simulace
        if (!this.isStart()) {
            this.start();
        } else {
            this.resume();
        }
    }

    // ##########################################################################
    // META
    // ##########################################################################
    @Override
    public Calendar getCalendar() {
        // This and the overrides up to getModules forward unchanged to sc.
        return sc.getCalendar();
    }

    @Override
    public Environment getEnviroment() {
        return sc.getEnviroment();
    }

    @Override
    public long getCurrentTime() {
        return sc.getCurrentTime();
    }

    @Override
    public long getCurrentTimeLbts() {
        return sc.getCurrentTimeLbts();
    }

    @Override
    public String getNameSc() {
        return sc.getNameSc();
    }

    public ObcerstveniPrijezd getObcerstveniPrijezd() {
        return obcerstveniPrijezd;
    }

    public ObcerstveniOdjezd getObcerstveniOdjezd() {
        return obcerstveniOdjezd;
    }

    public ObcerstveniOkenko getObcerstveniOkenko() {
        return obcerstveniOkenko;
    }

    public ObcerstveniFronta getObcerstveniFronta() {
        return obcerstveniFronta;
    }

    @Override
    public void stopIt(String[] withoutSimulationCores, String message) {
        sc.stopIt(withoutSimulationCores, message);
    }

    @Override
    public boolean execute(Udalost udalost, boolean updateTime) {
        return sc.execute(udalost, updateTime);
    }

    @Override
    public void log(byte level, long time, String message) {
        sc.log(level, time, message);
    }

    @Override
    public void log(byte level, String message) {
        sc.log(level, message);
    }

    @Override
    public Event.ListenerRegistration onOneStepBeginEventHandler(EventListener<Void> listener) {
        return sc.onOneStepBeginEventHandler(listener);
    }

    @Override
    public Event.ListenerRegistration onOneStepAfterEmptyQueueTestEventHandler(EventListener<Void> listener) {
        return sc.onOneStepAfterEmptyQueueTestEventHandler(listener);
    }

    @Override
    public Event.ListenerRegistration onStopEventHandler(EventListener<Void> listener) {
        return sc.onStopEventHandler(listener);
    }

    @Override
    public Logger getLogger() {
        return this.sc.getLogger();
    }

    @Override
    public Modules getModules() {
        return sc.getModules();
    }

    /**
     * Read and written only inside synchronized methods; nothing shown resets started.
     */
    private boolean started = false;
    private boolean paused = false;

    @Override
    public synchronized void start() {

        // vynulovani counteru entit
        Iterator<EnvironmentRemoteSimulationCoreInfo> outcomeErsciIterator = sc.getEnviroment().getOutcomeErsciIterator();
        // Every outgoing remote-core info has its counters cleared before the thread launches.
        while (outcomeErsciIterator.hasNext()) {
            EnvironmentRemoteSimulationCoreInfo s = outcomeErsciIterator.next();
            s.resetCounters();
        }

        controllableThread.start();
        started = true;
    }

    @Override
    public synchronized void pause() {
        // Unlike SimCore1, pause and resume write no log entry; a repeat pause returns before
        // calling _suspend again.
        if (this.isPaused()) {
            return;
        }
        this.controllableThread._suspend();
        paused = true;
    }

    @Override
    public synchronized void resume() {
        // isRunning is just !paused, so resuming when not paused returns without touching the
        // thread.
        if (this.isRunning()) {
            return;
        }
        paused = false;
        this.controllableThread._resume();
    }

    @Override
    public synchronized boolean isStart() {
        return started;
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public synchronized boolean isRunning() {
        // True even before start(), since only the paused flag is checked.
        return !this.isPaused();
    }

    @Override
    public void stopInStep_ActiveWaiting() {
        // Forwarded to sc; the local started and paused flags keep their values.
        sc.stopInStep_ActiveWaiting();
    }

    @Override
    public void stopInStep_ActiveWaiting_StopAndRunNext() {
        sc.stopInStep_ActiveWaiting_StopAndRunNext();
    }
}
