/*
 * Combines the core contract with Runnable and controlled-thread control, adding no members of its
 * own.
 */
package core;

import helper.thread.iControlledThread;

public interface iSimulationCoreThread extends iSimulationCore, Runnable, iControlledThread {
}
