/*
 * Thread that loops until interrupted: it fires its run event, sleeps for the speed value in
 * milliseconds, then blocks while suspended until resumed.
 */
package helper.thread;

import events.Event;
import events.EventListener;

import java.util.logging.Level;
import java.util.logging.Logger;

import run.visual.AnimationStepThread;

public class ControllableThread extends Thread 
{
    /**
     * Sleep in milliseconds between run events; the no-argument constructor keeps 1.
     */
    private int speed = 1;
    
    public static ControllableThread Create(int speed)
    {
        return new ControllableThread(speed);
    }
    
    public ControllableThread(int speed) 
    { 
        setSpeed(speed);
    }

    public ControllableThread() { }
    
    public synchronized void setSpeed(int speed) 
    { 
        this.speed = speed; 
    }
    
    /**
     * Read only after each event and sleep, so a suspend takes effect at the end of the current
     * cycle.
     */
    boolean suspendFlag = false;
    
    
    private Event runEvent = new Event<Void>();
    public Event.ListenerRegistration onRunEventHandler(EventListener<Void> listener) { return runEvent.add(listener); }

    @Override
    public void run() 
    {
        while(true)
        {
            try 
            {
                // Listeners run on this thread, so a slow listener makes each cycle longer than
                // the sleep.
                runEvent.dispatch(this, null);

                sleep(speed);
                
                synchronized (this) 
                {
                    // Waits in a loop, so a wakeup while still suspended goes back to waiting.
                    while(suspendFlag) 
                    {
                        wait();
                    }
                }
            } 
            catch (InterruptedException ex) 
            {
                // An interrupt is logged and ends the thread.
                Logger.getLogger(AnimationStepThread.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
        }
    }
    
    public synchronized void _suspend() 
    {
       suspendFlag = true;
    }
    
    public synchronized void _resume() 
    {
       suspendFlag = false;
       // Wakes the run loop waiting on this monitor; the synchronized method holds the lock that
       // notify needs.
       notify();
    }
}
