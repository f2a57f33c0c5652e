/*
 * Runs one logical process of a discrete-event simulation: events are taken in time order from a
 * Calendar and executed, and each one moves the core's clock to the event's time. run calls
 * runOneStep while running is set. Each step fires the step-begin listeners and waits out active
 * waiting. When incoming remote cores exist, the step holds back until each of them has at least
 * one event queued, asking the empty ones through the lbts activity. The chosen event is executed
 * outside Lock but inside the object monitor. stopIt notifies stop listeners, hands an end-time
 * event to the calendar and clears running.
 */
package core;

import core.exceptions.ModuleAlreadyExistsException;
import core.exceptions.SimulationCoreException;
import core.module.Informations;
import core.module.TypeRegister;
import core.serviceCinnosti.EndTime;
import core.serviceCinnosti.Lbts;

import events.Event;
import events.EventListener;

import helper.Lock;
import helper.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;

public class SimulationCore implements iSimulationCore {

	/**
	 * Reserved core name: execute stamps it as the default sender of every event it runs, so the
	 * constructor refuses it as a core's own name.
	 */
	public static final String NAME_SELF = "self";
    public Lock Lock = new Lock();
    public Lock Lock2 = new Lock();
	private final Object MutexTime = new Object();
	private final Object MutexActiveWaiting = new Object();

	public Udalost getLastUdalost() {
		return lastUdalost;
	}
	private Udalost lastUdalost = null;




	private Calendar fronta = null;
	private Environment enviroment = null;
	private Logger logger = null;
	private String name = null;
	/**
	 * Added to currentTime by getCurrentTimeLbts; it stays at Integer.MAX_VALUE until setLbts is
	 * called.
	 */
	private int lbts = Integer.MAX_VALUE;

	private Modules modules;
	public int udalostCounter = 0;
	private long currentTime = 0;
	private boolean running = true;



private Event stopEvent = new Event();
@Override
public Event.ListenerRegistration onStopEventHandler(final EventListener<Void> listener){
    return stopEvent.add(listener);
}
private Event oneStepBegin = new Event();
@Override
public Event.ListenerRegistration onOneStepBeginEventHandler(final EventListener<Void> listener){
    return oneStepBegin.add(listener);
}
private Event oneStepAfterEmptyQueueTest = new Event();
@Override
public Event.ListenerRegistration onOneStepAfterEmptyQueueTestEventHandler(final EventListener<Void> listener){
    return oneStepAfterEmptyQueueTest.add(listener);
}





	/**
	 * A null name throws NullPointerException at the equals check. ModuleAlreadyExistsException
	 * from the three built-in module registrations is only logged, so construction still
	 * completes.
	 */
	public SimulationCore(String name) throws SimulationCoreException {
		if (name.equals(SimulationCore.NAME_SELF)) {
			throw new SimulationCoreException(this, "Není možné použít jako název CS [" + name + "]");
		}
		this.name = name;
		fronta = new Calendar(this);
		enviroment = new Environment(this);
		logger = new Logger(this.name);

		modules = new Modules(this);
        try {
            modules.register("info", new Informations());
            modules.register("register_integer", new TypeRegister<Integer>());
            modules.register("register_string", new TypeRegister<String>());
            
        } catch (ModuleAlreadyExistsException ex) {
            java.util.logging.Logger.getLogger(SimulationCore.class.getName()).log(Level.SEVERE, null, ex);
        }
		
	}


    @Override
	public Calendar getCalendar() {
            return fronta;
	}

    @Override
	public long getCurrentTime() {
		synchronized (MutexTime) {
			return currentTime;
		}
	}

    @Override
	public Environment getEnviroment() {
            return enviroment;
	}

    @Override
	public boolean execute(final Udalost udalost, boolean updateTime) {
		synchronized (this) {
			if (updateTime) {
				synchronized (MutexTime) {
					long currentTimeOld = currentTime;
					currentTime = udalost.getTime();
					log((byte) 6, currentTime, "Aktuální čas UPDATE");
					if (currentTimeOld == currentTime) {
						log(Logger.LOG_INFO, "Time wasnt updated [" + new Date(currentTime) + "]");
					}
				}
			}

			Attributes.Default(udalost.getAttr(), "sender", SimulationCore.NAME_SELF);


			lastUdalost = udalost;


			udalostCounter++;


			return udalost.getCinnost().run(udalost);
		}
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			runOneStep();
		}
	}

	/**
	 * Returns false only when the calendar turned out empty and stopIt was called. It returns true
	 * in every other case, including when running is already false or the lock wait is
	 * interrupted; in those two cases no event runs.
	 */
	public boolean runOneStep() {
		Udalost firstUdalost = null;
		// Each step starts released; a oneStepBegin listener may call stopInStep_ActiveWaiting to
		// hold the step in the spin below until stopInStep_ActiveWaiting_StopAndRunNext is called
		// from another thread.
		activeWaiting = false;

		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>> " + name + " >>>>>>>>>> " + udalostCounter + " >>>>>>>>> " + getLbts());



		
		try {

			if (running == false) {
				return true;
			}


			log(Logger.LOG_INFO, "\n\n\n\nONE_STEP_BEGN()\n===========================================================");


			oneStepBegin.dispatch(this, null);



			// busy-wait until active waiting is released
			while (getActiveWaiting()) {
				
			}
			
			
			Lock.lock();

			if (getEnviroment().isIncomeErsciAnyExists()) {

				boolean waitingForResponse = false;

				log(Logger.LOG_NOTICE, "isIncomeErsciAnyExists()");

				log(Logger.LOG_NOTICE, Integer.toString(getEnviroment().getIncomeErsciMinimalCounterUdalostiInFronta()));
				log(Logger.LOG_NOTICE, "Fronta PT\n" + getCalendar().toString());
				log(Logger.LOG_NOTICE, "Fronta Size = " + getCalendar().size());

				// wait until every incoming core has at least one event queued; requests are sent only once
				while (getEnviroment().getIncomeErsciMinimalCounterUdalostiInFronta() < 1) {
					// Lock is released on each pass so other threads that take Lock can proceed
					// while this loop waits for the counters to rise.
					Lock.unlock();

					if (waitingForResponse == false) {
						waitingForResponse = true;


						log((byte) 6, "addUdalostToAllOutcomes");

						Lbts lbts = (Lbts) getEnviroment().getCinnost("lbts");

						Iterator<EnvironmentRemoteSimulationCoreInfo> incomeErsciIterator = getEnviroment().getIncomeErsciIterator();

						while (incomeErsciIterator.hasNext()) {
							EnvironmentRemoteSimulationCoreInfo next = incomeErsciIterator.next();
							// Only incoming cores with no queued event are asked; with counters 2,
							// 0 and 1, one request goes to the second core.
							if (next.getCounterUdalostiInFronta() < 1) {


								System.out.println("SENDREQUEST");

								try {
									lbts.sendRequestToAllFinal_one(next.getName(), getCurrentTime());
								} catch (CalendarException ex) {
									log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
								}

							}
						}
					}


					Lock.lock();

				}

			}




			log(Logger.LOG_NOTICE, "AFTER CYKL");



			oneStepAfterEmptyQueueTest.dispatch(this, null);


			// Listeners of oneStepAfterEmptyQueueTest can hold the step here as well; the lock is
			// dropped and retaken on each pass so other threads can take it meanwhile.
			while (getActiveWaiting()) {
                Lock.unlock();

				Lock.lock();
			}




			firstUdalost = fronta.getFirstUdalost();
			// An empty calendar ends the simulation through stopIt, and the step returns false
			// without executing anything.
			if (firstUdalost == null) {
				log(Logger.LOG_OK, "Simulace bude ukončena, nejsou události");
				stopIt(new String[]{}, "Simulace bude ukončena, nejsou události");
				return false;
			}

			log(Logger.LOG_INFO, "#FRONTA:" + fronta.size());

		} catch (InterruptedException e) {
			log(Logger.LOG_ERROR_FATAL, "[ERR:] " + e.getMessage());
			// krok přerušen dřív, než byla vybrána událost; nic se neprovede
			return true;
		} finally {
			Lock.unlock();
		}


		// Runs outside Lock; firstUdalost is non-null here because every path that leaves it null
		// has already returned.
		execute(firstUdalost, true);

		log(Logger.LOG_NOTICE, "Fronta KONCEM CYKLU:\n" + getCalendar());

		

		return true;
	}

    @Override 
	public void stopIt(final String[] withoutSimulationCores, String message) {
		log(Logger.LOG_OK, getCurrentTime(), "CALL:STOP()");
		
		if(!running){
			log(Logger.LOG_INFO, getCurrentTime(), "Již zastaveno, ukončuji před SimulationCore.OnStop();");
			return;
		}
		
        stopEvent.dispatch(this, null);
  
		try {
			fronta.addUdalostToAllOutcomes(new EndTime().getDefaultName(), Attributes.Create().add("message", message),
					this.getCurrentTime(), true, withoutSimulationCores);
		} catch (CalendarException ex) {
			log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
		}
		running = false;

		System.out.println("SimulationCore.stopIt()");
	}
	protected boolean activeWaiting = false;

    @Override
	public void stopInStep_ActiveWaiting() {
		synchronized (MutexActiveWaiting) {
			activeWaiting = true;
		}
	}

    @Override
	public void stopInStep_ActiveWaiting_StopAndRunNext() {
		synchronized (MutexActiveWaiting) {
			activeWaiting = false;
		}


	}

	private boolean getActiveWaiting() {
		synchronized (MutexActiveWaiting) {
			return activeWaiting;
		}
	}

	/**
	 * stop(false) only sets running again; it does not restart a run loop that has already ended.
	 */
	public void stop(boolean stop) {
		if (stop == true) {
			stopIt(new String[]{}, "HARD STOP");
		} else {
			this.running = true;
		}
	}

    @Override
	public void log(byte level, String message) {
		logger.message(level, getCurrentTime(), message);
	}

    @Override
	public void log(byte level, long time, String message) {
		logger.message(level, time, message);
	}

	public void setLoggerMaxLevelAccept(int maxLevel) {
		logger.setMaxLevelAccept(maxLevel);
	}

	public int getLbts() {
		return lbts;
	}

	public void setLbts(int lbts) {
		this.lbts = lbts;
	}

    @Override
	public String getNameSc() {
		return name;
	}
	boolean firstSetupCurrentTime = false;

	/**
	 * Only the first call changes the clock: calls with 500 and then 900 leave currentTime at 500,
	 * unless execute has moved it in between.
	 */
	void setCurrentTimeOnce(long newCurrentTime) {
		synchronized (MutexTime) {
			if (firstSetupCurrentTime == false) {
				currentTime = newCurrentTime;
				firstSetupCurrentTime = !firstSetupCurrentTime;
			}
		}
	}

    @Override
	public long getCurrentTimeLbts() {
		return getCurrentTime() + getLbts();
	}

	public Date getCurrentTimeWithLbtsToDate() {
		return new Date(getCurrentTimeLbts());
	}

    @Override
	public Logger getLogger() {
		return logger;
	}

    @Override
	public Modules getModules() {
		return modules;	
	}
	
	
}
