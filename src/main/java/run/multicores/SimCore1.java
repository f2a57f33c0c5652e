/*
 * Drives a highway scenario on a SimulationCoreThread, advancing it one step per tick of a
 * ControllableThread and pausing itself when a step reports false. The constructor wires the tick
 * listener, creates the core, attaches the step-begin and stop handlers, and registers the
 * scenario and service activities under string names. The activities and the handlers later find
 * each other by those names. run() sets the LBTS value and then either starts or resumes. start,
 * pause and resume share the started and paused flags under this object's monitor, and most other
 * methods forward straight to sc.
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

import example.dalnice.DalniceKonec;
import example.dalnice.DalniceNajezd;
import example.dalnice.PrijezdNaOdbocku;

import helper.Logger;
import helper.thread.ControllableThread;

import java.util.Date;
import java.util.Iterator;

public class SimCore1 implements iSimulationCoreThread {

    /**
     * Assigned in the constructor after the tick listener that reads it has been created; the
     * listener only runs once the thread has been started, and sc is set by then.
     */
    private SimulationCoreThread sc = null;
    private PrijezdNaOdbocku prijezdNaOdbockuA = null;
    private PrijezdNaOdbocku prijezdNaOdbockuB = null;
    private DalniceNajezd dalniceNajezdA = null;
    private DalniceNajezd dalniceNajezdB = null;
    private DalniceKonec dalniceKonecA = null;
    private DalniceKonec dalniceKonecB = null;
    private EndTime endTime = null;
    private GetCurrentTime getCurrentTime = null;
    private Message message = null;
    private Deprecated_MyCurrentTime myCurrentTime = null;
    private Lbts lbtsCinnost = null;

    /**
     * Its run-event listener, registered first in the constructor, is what advances the
     * simulation; start() launches it and pause()/resume() suspend and resume it.
     */
    ControllableThread controllableThread = new ControllableThread();

    public SimCore1(Date date, String name, int loggerMaxLevel) throws SimulationCoreException {

        controllableThread.setSpeed(1);
        controllableThread.onRunEventHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                sc.log(Logger.LOG_NOTICE, sc.getCurrentTime(), "TICK 1");
                // A false result from runOneStep pauses this wrapper, which suspends the thread so
                // no further steps run until resume() is called, for example through run().
                if (!sc.runOneStep()) {
                    System.out.println("PAUSE !sc.runOneStep()");
                    pause();
                }
            }
        });

        // The core is given this wrapper and stored in sc; everything after this configures it
        // before any step can run.
        sc = new SimulationCoreThread(name, this);
        sc.setLoggerMaxLevelAccept(loggerMaxLevel);
        // The stop handler later looks up the activities registered below by the same string
        // names, so those names must stay in step with it.
        sc.onStopEventHandler(new SimCore1StopEventHandler());
        sc.onOneStepBeginEventHandler(new SimCore1OneStepBeginEventHandler());

        // -------------------------------------------
        // Registrace cinnosti do okoli
        // -------------------------------------------
        // AUTA: prijezd na odbocku/najezd na dalnici, smery A a B
        prijezdNaOdbockuA = new PrijezdNaOdbocku();
        // Direction 0 is used for the A pair and 1 for the B pair below.
        prijezdNaOdbockuA.setDirection(PrijezdNaOdbocku.SMER_DOWN_TO_TOP);
        sc.getEnviroment().registerCinnost("dalnice.prijezd.a", prijezdNaOdbockuA);
        // This name equals the key used to register dalniceNajezdA just below, which points this
        // PrijezdNaOdbocku at that DalniceNajezd; renaming one without the other breaks the link.
        prijezdNaOdbockuA.setNameOfCinnostDalPoDalnici("odbocka.prijezd.a");

        dalniceNajezdA = new DalniceNajezd();
        dalniceNajezdA.setDirection(DalniceNajezd.SMER_DOWN_TO_TOP);
        sc.getEnviroment().registerCinnost("odbocka.prijezd.a", dalniceNajezdA);

        prijezdNaOdbockuB = new PrijezdNaOdbocku();
        prijezdNaOdbockuB.setDirection(PrijezdNaOdbocku.SMER_TOP_TO_DOWN);
        sc.getEnviroment().registerCinnost("dalnice.prijezd.b", prijezdNaOdbockuB);
        prijezdNaOdbockuB.setNameOfCinnostDalPoDalnici("odbocka.prijezd.b");

        dalniceNajezdB = new DalniceNajezd();
        dalniceNajezdB.setDirection(DalniceNajezd.SMER_TOP_TO_DOWN);
        sc.getEnviroment().registerCinnost("odbocka.prijezd.b", dalniceNajezdB);

        // NASTAVENI DATA ZACATKU SIMULACE
        endTime = new EndTime();
        // Start time in epoch milliseconds taken from the given Date; the step-begin handler
        // measures elapsed simulated time against it.
        endTime.setStartTime(date.getTime());
        // Services are registered under their own default names, which the handlers recover by
        // calling getDefaultName on fresh instances.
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

    public PrijezdNaOdbocku getPrijezdNaOdbockuA() {
        return prijezdNaOdbockuA;
    }

    public PrijezdNaOdbocku getPrijezdNaOdbockuB() {
        return prijezdNaOdbockuB;
    }

    public DalniceNajezd getDalniceNajezdA() {
        return dalniceNajezdA;
    }

    public DalniceNajezd getDalniceNajezdB() {
        return dalniceNajezdB;
    }

    @Override
    public void run() {

        // Set on every call, so a resume reapplies it as well; SimCore2 uses twice this value.
        sc.setLbts(1000);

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
        // This and the following overrides up to getModules forward unchanged to sc, so their
        // behaviour is that of SimulationCoreThread.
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
        return sc.getLogger();
    }

    @Override
    public Modules getModules() {
        return sc.getModules();
    }

    /**
     * Both flags are read and written only inside synchronized methods; nothing shown resets
     * started, so start() is reached once through run().
     */
    private boolean started = false;
    private boolean paused = false;

    @Override
    public synchronized void start() {

        // vynulovani counteru entit
        Iterator<EnvironmentRemoteSimulationCoreInfo> outcomeErsciIterator = sc.getEnviroment().getOutcomeErsciIterator();
        // Counters on every outgoing remote-core info are cleared before the thread is launched.
        while (outcomeErsciIterator.hasNext()) {
            EnvironmentRemoteSimulationCoreInfo s = outcomeErsciIterator.next();
            s.resetCounters();
        }

        controllableThread.start();
        started = true;
    }

    @Override
    public synchronized void pause() {
        // The log entry is written even when the call turns out to be a repeat.
        this.log(Logger.LOG_ERROR_NOTICE, sc.getCurrentTime(), "PAUSE");
        // Repeat calls return early, so _suspend is issued once per running period.
        if (this.isPaused()) {
            return;
        }
        this.controllableThread._suspend();
        paused = true;
    }

    @Override
    public synchronized void resume() {
        this.log(Logger.LOG_ERROR_NOTICE, sc.getCurrentTime(), "RESUME");
        // isRunning is just !paused, so a resume before any pause, or a second resume in a row,
        // returns without touching the thread.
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
        // Also true before start() has ever been called, because only the paused flag is checked.
        return !this.isPaused();
    }

    @Override
    public void stopInStep_ActiveWaiting() {
        // Both stopInStep methods forward to sc with no local state change; paused and started
        // keep their values.
        sc.stopInStep_ActiveWaiting();
    }

    @Override
    public void stopInStep_ActiveWaiting_StopAndRunNext() {
        sc.stopInStep_ActiveWaiting_StopAndRunNext();
    }
}
