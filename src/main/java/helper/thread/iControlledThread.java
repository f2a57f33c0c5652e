/*
 * Start, pause and resume control for a looping thread, with state queries.
 */
package helper.thread;

public interface iControlledThread
{
    void start();
    void pause();
    void resume();
    
    boolean isStart();
    boolean isPaused();
    boolean isRunning();
}
