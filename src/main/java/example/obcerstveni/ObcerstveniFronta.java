/*
 * Keeps the cars waiting for ObcerstveniOkenko together with a parallel queue of position
 * animations, one per added car. run takes a car from an event, enqueues it and schedules the
 * ObcerstveniOkenko activity one time unit later so it can try to serve. getNextInFronta drops the
 * head animation, moves each remaining one up a place and restarts it, then hands back the next
 * car. Counters and statistics come from an inner CinnostFronta, which is given the simulation
 * core.
 */
package example.obcerstveni;

import core.Attributes;
import core.CalendarException;
import core.LocalCinnost;
import core.Udalost;
import core.defaultCinnosti.CinnostFronta;
import core.defaultCinnosti.iCinnostFronta;
import core.exceptions.ModuleNotFoundException;
import core.iSimulationCore;
import core.module.Animation;
import core.module.TypeRegister;

import example.Car;
import example.obcerstveni.activity.FrontaObcerstveniRun;

import helper.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import remote.NetworkMessage;

import run.module.VisualLogger;
import run.visual.activity.iActivity;

public class ObcerstveniFronta extends LocalCinnost implements iCinnostFronta<Car> {
	
	/**
	 * Holds the cars and the in/out counters; every iCinnostFronta method here forwards to it.
	 */
	private CinnostFronta<Car> fronta = new CinnostFronta<Car>();
	private Queue<iActivity> frontaActivity = new LinkedList<iActivity>();
	
	
	public void setSimulationCore(iSimulationCore simulationCore) {
		// super runs first so that this.simulationCore is set before it is passed to the inner
		// queue.
		super.setSimulationCore(simulationCore);
		fronta.setSimulationCore(this.simulationCore);
		resetFrontaCounters();
	}


	
	private String nameOfCinnostJedeDal = null;
	
	
	public void setNameOfCinnostJedeDal(String nameOfCinnostJedeDal) {
		this.nameOfCinnostJedeDal = nameOfCinnostJedeDal;
	}


	@Override
	public synchronized boolean run(Udalost udalost) {
		Attributes attributes = udalost.getAttr();
		long currentTime = simulationCore.getCurrentTime();
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "ObcerstveniFronta.run();");

		Object autoObj = attributes.get("car");
		if((autoObj==null)) {
			simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null]");
			return false;
		}
		
		// The attribute is passed through NetworkMessage.GetInstanceByClass for Car; a null result
		// is rejected the same way as a missing attribute.
		autoObj = NetworkMessage.GetInstanceByClass(Car.class, autoObj);
		if((autoObj==null)) {
			simulationCore.log(Logger.LOG_ERROR_SMALL, currentTime, "Neplatný atribut [car==null after GetInstanceByClass]");
			return false;
		}
		
		Car auto = (Car) autoObj;
		this.addToFronta(auto);
		simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime, "Auto ["+auto.toString()+"] bylo přidáno do fronty");

		ObcerstveniOkenko obcerstveniOkenko = 
				(ObcerstveniOkenko)simulationCore.getEnviroment().getCinnost(nameOfCinnostJedeDal);

		try {
			// Wakes the activity named by nameOfCinnostJedeDal at currentTime + 1 with no
			// attributes; a calendar failure is only logged, and run still returns true.
			simulationCore.getCalendar()
			.addUdalost(obcerstveniOkenko, null, currentTime +1);
		} catch (CalendarException ex) {
			simulationCore.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
		}
		return true;
	}
		
	
	
	
	@Override
	public void resetFrontaCounters() {
		fronta.resetFrontaCounters();
	}


	@Override
	public int getGoIn() {
		return fronta.getGoIn();
	}


	@Override
	public int getGoOut() {
		return fronta.getGoOut();
	}


	@Override
	public double getAvgWaitingTime() {
		return fronta.getAvgWaitingTime();
	}
	
	
	@Override
	public void addToFronta(Car car) {
		fronta.addToFronta(car);
		try {
			// Computed after the car is counted in, so with goIn 5 and goOut 3 the new car gets
			// place 2.
			int order = this.getGoIn()-this.getGoOut();
			frontaActivity.add(
						FrontaObcerstveniRun.Create()
							.setOrder(order)
							.setDirection(((TypeRegister<Integer>)simulationCore.getModules().get("register_integer")).get("direction",0))
							.setCar(car)
					);
			((VisualLogger)simulationCore.getModules().get("vl"))
				.setText(simulationCore.getCurrentTime(), "Vozidlo "+car+" zařazeno do fronty na "+order+". místo", VisualLogger.TEXT_APPEND)
				.scrollToEnd();
			
			
		} catch (ModuleNotFoundException ex) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
		}
	}

	
	@Override
	public Car getNextInFronta() {
		// Removes the head animation, paired with the car about to leave; on an empty queue poll
		// just returns null.
		frontaActivity.poll();
		
		try {
			Animation animation = (Animation)simulationCore.getModules().get("animation");
			
			Iterator<iActivity> it = frontaActivity.iterator();
			while (it.hasNext()) {
				FrontaObcerstveniRun frontaObcerstveni = (FrontaObcerstveniRun) it.next();
				// Each remaining car moves up one place, e.g. place 3 becomes 2, and its animation
				// restarts at the current time.
				frontaObcerstveni.setOrder(frontaObcerstveni.getOrder()-1);
				frontaObcerstveni.startAt(simulationCore.getCurrentTime());
				
				animation.addActivity(frontaObcerstveni);
			}
			
			
		} catch (ModuleNotFoundException ex) {
			simulationCore.log(Logger.LOG_ERROR_NOTICE, ex.getMessage());
		}

		return fronta.getNextInFronta();
	}


	@Override
	public Iterator<Car> Iterator() {
		return fronta.Iterator();
	}
}
