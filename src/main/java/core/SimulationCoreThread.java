/*
 * A SimulationCore tied to a thread controller: stopping also pauses the controller, and
 * stop(false) runs it. stop(true) reaches this stopIt twice, and on the second pass super.stopIt
 * returns at its running guard while pause runs again.
 */
package core;

import core.exceptions.SimulationCoreException;

public class SimulationCoreThread extends SimulationCore implements iSimulationCore {

	private iSimulationCoreThread simCoreThread = null;
	
	public SimulationCoreThread(String name, iSimulationCoreThread simCoreThread) throws SimulationCoreException {
		super(name);
		
		
		this.simCoreThread = simCoreThread;

	}

	@Override
	public void stopIt(final String[] withoutSimulationCores, String message) {
        super.stopIt(withoutSimulationCores, message);
        
		simCoreThread.pause();
		System.out.println("SimulationCoreThread.stopIt()");
	}

	@Override
	public void stop(boolean stop) {
            
		super.stop(stop);
              

            if(stop==false){
                simCoreThread.run();
            } else {
                stopIt(new String[]{}, "HARD THREAD STOP");
            }
	}

}
