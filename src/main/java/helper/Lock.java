/*
 * Reentrant lock of the simulation core; lock waits interruptibly, unlock releases only a lock
 * that the calling thread holds.
 */
package helper;

import java.util.concurrent.locks.ReentrantLock;

public class Lock {

    private final ReentrantLock lock = new ReentrantLock();

    public void lock() throws InterruptedException {
        lock.lockInterruptibly();
    }

    public void unlock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
