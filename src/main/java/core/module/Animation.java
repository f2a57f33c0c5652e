/*
 * Animation module that drives a PanelAnimace from a ControlledThread ticking at a set fps, 25
 * unless given. The panel advances one step per tick only after init has added that listener;
 * start, pause and resume then control the thread. stopRegisterAt adds a one-shot listener: once
 * the panel time reaches a limit, it pauses the animation and asks the simulation core to stop in
 * its current step. The module also forwards time, step length, activities and search to the
 * panel, and it keeps named key points.
 */
package core.module;

import core.ModulePrototype;

import events.Event;
import events.EventListener;

import helper.iTester;
import helper.thread.ControlledThread;

import java.awt.Point;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import run.visual.PanelAnimace;
import run.visual.activity.iActivity;

/** modul animace
 * 
 */
public class Animation extends ModulePrototype {
    /**
     * Frames per second used when the constructor gets no fps.
     */
    public static final int DEFAULT_FPS = 25;
    
    /**Panel pro animaci
     * 
     */
    protected PanelAnimace panelAnimation = null;
    
    /**Vlákno pro řízení
     * 
     */
    protected ControlledThread animationStepThread = null;
    
    public Animation(PanelAnimace panel) {
        this(panel, DEFAULT_FPS);
    }
    /**
     * fps goes straight to ControlledThread.Create; the panel is kept for the tick listener and
     * all forwarding methods.
     */
    public Animation(PanelAnimace panel, int fps) {
        panelAnimation = panel;
        animationStepThread = ControlledThread.Create(fps);
        System.out.println("ControlledThread.Create("+fps+");");
    }
    
    public void init() {
        // Without this registration the thread ticks but the panel never steps.
        animationStepThread.onRunEventHandler(new EventListener<Void>() {
            public void onNotify(Object source, Void message) {
                panelAnimation.step();
            }
        });
    }
    
    /**Zajistí zastavení v daném čase
     * 
     * @param time 
     */
    public void stopRegisterAt(final long time) {
        // Each call keeps the handle of its own listener, so the listener removes only itself and
        // an earlier pending stop is not lost; null once the stop has run.
        final AtomicReference<Event.ListenerRegistration> stopRegisterAtListenerRegistration = new AtomicReference<>();
        // Runs on every tick; e.g. with time 5000, ticks at panel times below 5000 do nothing and
        // the first tick at or above it triggers the stop.
        stopRegisterAtListenerRegistration.set(animationStepThread.onRunEventHandler(new EventListener<Void>() {
            public void onNotify(Object source, Void message) {
                if (panelAnimation.getCurrentTime() >= time) {
                    // Clearing the handle makes the stop run once; the null check skips it on any
                    // later call of this listener.
                    Event.ListenerRegistration registration = stopRegisterAtListenerRegistration.getAndSet(null);
                    if (registration != null) {
                        registration.remove();
                        // The animation is paused before the core gets the stop request, so it
                        // does not keep running on while the core handles the stop.
                        pause();
                        simulationCore.stopInStep_ActiveWaiting_StopAndRunNext();
                    }
                }
            }
        }));
    }
    
    /**přidá handler na událost onRun animačního vlákna
     * 
     * @param listener
     * @return 
     */
    public Event.ListenerRegistration onRunEventHandler(EventListener<Void> listener) {
        return animationStepThread.onRunEventHandler(listener);
    }
    
    /**
     * start, pause, resume and the state queries lock on the module, so calls from the tick
     * listener and from other threads do not interleave.
     */
    public synchronized void start() {
        animationStepThread.start();
    }
    
    public synchronized void pause() {
        animationStepThread.pause();
    }
    
    public synchronized void resume() {
        animationStepThread.resume();
    }
    
    public synchronized boolean isStart() {
        return animationStepThread.isStart();
    }
    
    public synchronized boolean isPaused() {
        return animationStepThread.isPaused();
    }
    
    public synchronized boolean isRunning() {
        return animationStepThread.isRunning();
    }
    
    /**
     * Time lives in the panel, not in the module; stopRegisterAt compares against this same value.
     */
    public void setCurrentTime(long aktualniCas) {
        panelAnimation.setCurrentTime(aktualniCas);
    }
    
    public long getCurrentTime() {
        return panelAnimation.getCurrentTime();
    }

    /**Přidá aktivitu do panelu animace
     * 
     * @param aktivita
     * @return výsledek přidání v panelu
     */
    public boolean addActivity(iActivity aktivita) {
        // The back-reference is set before the panel gets the activity, so the activity can reach
        // this module as soon as it is added.
        aktivita.setModuleAnimation(this);
        return panelAnimation.addActivity(aktivita);
    }
    
    public int getMsPerStep() {
        return panelAnimation.getMsPerStep();
    }
    
    public void setMsPerStep(int msPerStep) {
        panelAnimation.setMsPerStep(msPerStep);
    }
    
    /**
     * Spustí vyhledávání v panelu s animacemi
     * @param tester tester pro hledání
     * @return true = nalezeno vyhovující prvek, false = nenalezen žádný vyhovující prvek
     */
    public boolean search(iTester<iActivity> tester) {
        return panelAnimation.search(tester);
    }
    
    /**
     * Key points by name; adding the same key again replaces the point. getKeyPoint returns a
     * copy, and a key never added makes the Point copy constructor throw NullPointerException.
     */
    private Map<String, Point> keyPoints = new HashMap<String, Point>(10);
    
    /**Přidá klíčový bod animace
     * @param key
     * @param point
     */
    public void addKeyPoint(String key, Point point) {
        keyPoints.put(key, point);
    }

    /**Získá klíčový bod animace
     * 
     * @param key klíč
     * @return
     */
    public Point getKeyPoint(String key) {
        //je kopírováno kvůli zamezení posunu bodu
        return new Point(keyPoints.get(key));
    }
        
   
}
