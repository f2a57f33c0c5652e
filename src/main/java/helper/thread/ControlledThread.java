/*
 * Gives a ControllableThread a start, pause and resume interface and keeps state flags guarded by
 * this object's lock.
 */
package helper.thread;

import events.Event;
import events.EventListener;

public class ControlledThread implements iControlledThread
{
    public static ControlledThread Create(int sleepInterval)
    {
        // The interval becomes the wrapped thread's sleep in milliseconds between run events.
        return new ControlledThread(new ControllableThread(sleepInterval));
    }
    
    private ControllableThread controlledThread = null;
    
    public ControlledThread(ControllableThread controlledThread) { this.controlledThread = controlledThread; }

    
    private boolean started = false;
    private boolean paused = false;
    

    public Event.ListenerRegistration onRunEventHandler(EventListener<Void> listener) { return controlledThread.onRunEventHandler(listener); }

    @Override
    public synchronized void start() 
    { 
        controlledThread.start();
        // Set after the thread starts; a second start throws IllegalThreadStateException from
        // Thread.start.
        started = true;
    }

    @Override
    public synchronized void pause() 
    {
        // Repeated pauses do nothing; since paused is the only state checked, isRunning is already
        // true before start.
        if(isPaused()) return;
        
        controlledThread._suspend(); 
        paused = true;
    } 

    @Override
    public synchronized void resume() 
    {
        // Acts only when paused, clearing the flag before waking the thread.
        if(isRunning()) return;
        
        paused = false;
        controlledThread._resume();
    }

    @Override
    public synchronized boolean isStart() { return this.started; }
    
    @Override
    public synchronized boolean isPaused() { return this.paused; }
    
    @Override
    public synchronized boolean isRunning() { return !isPaused(); }
}
