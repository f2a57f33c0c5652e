/*
 * Keeps the simulation's pending events in a priority queue ordered by UdalostComparator and
 * decides, for each new event, whether it is delivered elsewhere or queued here. Events for
 * remote-thread or remote-net activities are stamped with this core's name and handed to that
 * activity's run method; failure becomes a CalendarException. Local events are normalised (sender,
 * service flag), service events run at once, and the rest are checked for lateness and known
 * sender before being offered under the core's Lock. Removal mirrors insertion by decrementing the
 * per-sender counter, and addUdalostToAllOutcomes fans one event out to every outgoing remote
 * core.
 */
package core;

import core.serviceCinnosti.Lbts;

import helper.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class Calendar {

    public static final String ATTR_CALENDAR_TIME = "calendar.time";
    public static final String ATTR_CALENDAR_LOG_LEVEL = "calendar.log.level";
    public static final String ATTR_CALENDAR_MESSAGE = "calendar.message";
    /**
     * Initial capacity 10 only; the queue grows as needed and its order comes from
     * UdalostComparator.
     */
    private final PriorityBlockingQueue<Udalost> fronta = new PriorityBlockingQueue(10, new UdalostComparator());
    private SimulationCore simulationCore = null;
    /**
     * Counts only events actually queued locally; remote, service, ignored or rejected events
     * leave it unchanged.
     */
    private int counterCinnosti = 0;

    public Calendar(SimulationCore t) {
        this.simulationCore = t;

    }

    public void addUdalost(Udalost u) throws CalendarException {
        // Delegates to the name-based overload, so the activity is looked up again through the
        // environment.
        this.simulationCore.log(Logger.LOG_INFO, this.simulationCore.getCurrentTime(), "Fronta.addUdalost:" + u.toString());
        this.addUdalost(u.getCinnost(), u.getAttr(), u.getTime());
    }

    public void addUdalost(String nameOfCinnost, Attributes attr, long timeOfUdalost) throws CalendarException {
        // A name the environment cannot resolve yields null, which the next overload turns into a
        // CalendarException.
        iCinnost cinnost = this.simulationCore.getEnviroment().getCinnost(nameOfCinnost);
        this.simulationCore.log(Logger.LOG_NOTICE, this.simulationCore.getCurrentTime(), "addUdalost/NameOfCinnost=" + nameOfCinnost +"["+attr+"] na "+ timeOfUdalost);
        this.addUdalost(cinnost, attr, timeOfUdalost);
    }

    public void addUdalost(iCinnost cinnost, Attributes attr, long timeOfUdalost) throws CalendarException {
        long currentTime = this.simulationCore.getCurrentTime();
        if (cinnost == null) {
            throw new CalendarException(this.simulationCore, Logger.LOG_ERROR, currentTime,
                    "Do fronty nebyla zařazena činnost [NULL] s time: " + new Date(timeOfUdalost) + ", protože je NULL");
        }
        // Events without attributes get a fresh object; otherwise the caller's instance is
        // modified in place.
        attr = Attributes.CreateIf(attr);

        // Přidat název činnosti
        Attributes.Default(attr, Attributes.TYPE_NAME_CINNOST, cinnost.getName());

        Udalost udalost = new Udalost(cinnost, attr, timeOfUdalost);


// případ remote buňky

if (cinnost instanceof RemoteThreadCinnost) {

    // Remote-thread case: the event is not queued here but passed to the activity's own core, and
    // the method returns without touching the local queue.
    RemoteThreadCinnost remoteThreadCinnost = (RemoteThreadCinnost) cinnost;
     System.out.println();
     System.out.println();
     System.out.println();
     System.out.println();
     System.out.println(remoteThreadCinnost.getName());
     System.out.println();
     System.out.println();
     System.out.println();
     System.out.println();


    this.simulationCore.log(Logger.LOG_INFO, currentTime,
            "Do CIZÍ [" + remoteThreadCinnost.getSimulationCore().getNameSc() + "] fronty BUDE zařazena činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost) + "");

            
            // Overwrites any sender so the receiving calendar can tell the event came from this
            // core.
            attr.add(Attributes.TYPE_SENDER, this.simulationCore.getNameSc());

            // The boolean result is the only delivery signal; false becomes a level-2
            // CalendarException.
            boolean res = remoteThreadCinnost.run(udalost);

            if (res) {
                this.simulationCore.log(Logger.LOG_OK, currentTime,
                        "Do CIZÍ [" + remoteThreadCinnost.getSimulationCore().getNameSc() + "] fronty BYLA úspěšně zařazena činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost));
            } else {
                throw new CalendarException(this.simulationCore, Logger.LOG_ERROR, currentTime,
                        "Do CIZÍ [" + remoteThreadCinnost.getSimulationCore().getNameSc() + "] fronty se NEDOPOŘILO zařadit činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost));
            }
            return;
        }

        // případ remote NET

        if (cinnost instanceof RemoteNetCinnost) {

            RemoteNetCinnost remoteNetCinnost = (RemoteNetCinnost) cinnost;

           if(remoteNetCinnost.getName().equals("lbts")) {
             Attributes.Default(udalost.getAttr(), "request", 0);
           }


    this.simulationCore.log(Logger.LOG_INFO, currentTime,
            "Do CIZÍ/NET [" + remoteNetCinnost.getSimulationCore().getNameSc() + "] fronty BUDE zařazena činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost) + "");


            // Remote-net case additionally sends the event time, this core's current time and the
            // event counter as strings or values in the attributes, since the receiver cannot read
            // this core's state.
            attr.add(Attributes.TYPE_SENDER, this.simulationCore.getNameSc());

            attr.add(Attributes.TYPE_TIME_UDALOSTI, Long.toString(timeOfUdalost));
            attr.add(Attributes.TYPE_MY_TIME, Long.toString(currentTime));
            attr.add("counter", this.simulationCore.udalostCounter);

            boolean res = remoteNetCinnost.run(udalost);
            if (res) {
                this.simulationCore.log(Logger.LOG_OK, currentTime,
                        "Do CIZÍ/NET [" + remoteNetCinnost.getSimulationCore().getNameSc() + "] fronty BYLA úspěšně zařazena činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost));
            } else {
                throw new CalendarException(this.simulationCore, Logger.LOG_ERROR, currentTime,
                        "Do CIZÍ/NET [" + remoteNetCinnost.getSimulationCore().getNameSc() + "] fronty se NEDOPOŘILO zařadit činnost [" + cinnost + "] s time: " + timeOfUdalost + "/" + new Date(timeOfUdalost));
            }
            return;
        }

        // lokální případ

        boolean res = false;

        // TEST
        if (cinnost.getName().equals("lbts")) {
            Attributes.Default(udalost.getAttr(), "request", 0);

            if (udalost.getAttr().get("request").toString().equals("0")) {
                System.out.println("## REQUEST = 0");
                Lbts lbts = (Lbts) this.simulationCore.getEnviroment().getCinnost("lbts");
                System.out.println("LBTS.CITAC=" + lbts.getSendedCounter());
            } else {
                System.out.println("## REQUEST != 0");
            }

        }

        // při prvním vložení se nastaví aktuální čas na čas události
        if (this.counterCinnosti == 0) {
            // Runs only while nothing has yet been queued here, so the clock starts at the first
            // locally queued event's time.
            this.simulationCore.setCurrentTimeOnce(timeOfUdalost);
        }

        String senderScName;
        // A missing sender or this core's own name both become "self", so getFirstUdalost can skip
        // the per-sender counter for local events.
        if (attr.get(Attributes.TYPE_SENDER) == null) {
            senderScName = "self";
            Attributes.Default(attr, Attributes.TYPE_SENDER, senderScName);
        } else if (attr.get(Attributes.TYPE_SENDER).equals(this.simulationCore.getNameSc())) {
            senderScName = "self";
            attr.set(Attributes.TYPE_SENDER, senderScName);
        } else {
            senderScName = (String) attr.get(Attributes.TYPE_SENDER);
        }

        // Service defaults to Integer 0; toString lets both Integer 1 and the decoded string "1"
        // select the service branch.
        Attributes.Default(attr, Attributes.TYPE_SERVICE, 0);

        if (attr.get(Attributes.TYPE_SERVICE).toString().equals("1")) {
            // Servisní události se neřadí do fronty, provedou se okamžitě
            this.simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime,
                    "Přijata SERVICE událost od CS [" + senderScName + "] s time: " + new Date(timeOfUdalost) + "");

            // Executed immediately, bypassing the lock, the lateness check and the sender check.
            this.simulationCore.execute(udalost, false);
            return;
        }

        try {
            // Held for the lateness check, counter increment and offer so they act on one
            // consistent current time and queue state.
            this.simulationCore.Lock.lock();

            // Re-reads the clock under the lock rather than using currentTime captured at entry;
            // e.g. an event for 900 arriving when the clock is 1000 is late.
            if (timeOfUdalost < this.simulationCore.getCurrentTime()) {
                // zde je šance získat povoleni k jiné chování
                Attributes.Default(attr, Attributes.TYPE_IGNORE_LATE_TIME, 0);
                // toString lets both Integer 1 and the decoded string "1" drop the late event.
                if (attr.get(Attributes.TYPE_IGNORE_LATE_TIME).toString().equals("1")) {

                    this.simulationCore.log(Logger.LOG_INFO, currentTime,
                            "IGNORE: Do fronty nebyla zařazena událost [" + udalost + "] s/na time: " + timeOfUdalost + "/" + new Date(timeOfUdalost) + ", protože je pozdní");

                    return;
                }

                throw new CalendarException(this.simulationCore, Logger.LOG_ERROR, currentTime,
                        "Do fronty nebyla zařazena událost [" + udalost + "] s/na time: " + timeOfUdalost + "/" + new Date(timeOfUdalost) + ", protože je pozdní");

            }



            // Events from other cores must come from a registered incoming core, whose counter
            // tracks how many of its events sit in this queue.
            if (!senderScName.equals("self")) {
                // dodatečná kontrola integrity
                if (!(this.simulationCore.getEnviroment().isIncomeErsciExists(senderScName))) {
                    throw new CalendarException(this.simulationCore, Logger.LOG_ERROR_SMALL, currentTime,
                            "Do fronty přišla událost [" + udalost + "] od neznámého CS [" + senderScName + "] s time: " + new Date(timeOfUdalost) + ", událost nebude uložena");
                }
                this.simulationCore.getEnviroment().getIncomeErsci(senderScName).counterUdalostInFrontaIncrement();
                this.simulationCore.log(Logger.LOG_NOTICE_IMPORTANT, currentTime,
                        "Přijata událost od IncomeErsci CS [" + senderScName + "] s time: " + new Date(timeOfUdalost) + "");
            }

            // The return value is stored but the success log and counter increment below happen
            // regardless.
            res = this.fronta.offer(udalost);

        } catch (InterruptedException ex) {
            throw new CalendarException(this.simulationCore, Logger.LOG_ERROR, currentTime,
                    "Do fronty nebyla zařazena událost [" + udalost + "] s time: " + new Date(timeOfUdalost) + ", čekání na zámek přerušeno");
        } finally {
            this.simulationCore.Lock.unlock();
        }

        this.simulationCore.log(Logger.LOG_OK, currentTime,
                "Do fronty byla úspěšně zařazena činnost [" + cinnost + "] s time: " + new Date(timeOfUdalost));
        // Runs after the lock is released and only when no earlier return or exception occurred,
        // an interrupted wait for the lock included.
        counterCinnosti++;

    }

    public boolean isEmpty() {
        // Returns false if acquiring the lock is interrupted, even when the queue is empty.
        boolean isEmpty = false;

        try {
            this.simulationCore.Lock.lock();
            isEmpty = this.fronta.isEmpty();
        } catch (InterruptedException ex) {
        } finally {
            this.simulationCore.Lock.unlock();
        }

        return isEmpty;
    }

    public Udalost getFirstUdalostNoRemove() {
        // Reads without the core's Lock, so the head may change before a following
        // getFirstUdalost.
        return this.fronta.peek();
    }

    /**
     * Returns the head event by comparator order, or null when empty; the early return still
     * passes through finally and releases the lock.
     */
    public Udalost getFirstUdalost() {
        Udalost cp = null;
        try {

            this.simulationCore.Lock.lock();

            cp = this.fronta.poll();

            if (cp != null) {

                // Decrements the counter that addUdalost incremented for the same non-self sender,
                // keeping per-sender counts equal to queued events.
                if (!(cp.getAttr().get(Attributes.TYPE_SENDER).toString().equals("self"))) {
                    this.simulationCore.getEnviroment().getIncomeErsci((String) cp.getAttr().get(Attributes.TYPE_SENDER)).counterUdalostInFrontaDecrement();
                }

            } else {
                return null;
            }
        } catch (InterruptedException ex) {
        } finally {
            this.simulationCore.Lock.unlock();
        }
        return cp;
    }

    public int size() {
        // Integer.MIN_VALUE is returned only when acquiring the lock is interrupted.
        int size = Integer.MIN_VALUE;
        try {
            this.simulationCore.Lock.lock();
            size = this.fronta.size();
        } catch (InterruptedException ex) {
        } finally {
            this.simulationCore.Lock.unlock();
        }
        return size;
    }

    /**
     * Sends one event to every outgoing remote core except this core and the names in without,
     * addressing each as "coreName:activity".
     */
    public void addUdalostToAllOutcomes(String nameOfCinnost, Attributes attr, long currentTime, boolean markedAsServise, String[] without) throws CalendarException {
        attr = Attributes.CreateIf(attr);

        if (markedAsServise) {
            // Service marking makes a receiving calendar execute the event at once instead of
            // queuing it.
            attr.add(Attributes.TYPE_SERVICE, 1);
        }

        boolean noSend = false;
        Iterator<EnvironmentRemoteSimulationCoreInfo> ersciIterator = this.simulationCore.getEnviroment().getOutcomeErsciIterator();
        while (ersciIterator.hasNext()) {
            noSend = false;
            String nameOfSc = ersciIterator.next().getName();
            // Skips this core's own name so the event is not sent back to itself.
            if (nameOfSc.equals(this.simulationCore.getNameSc())) {
                noSend = true;
                continue;
            }

            for (int i = 0; i < without.length; i++) {
                if (without[i].equals(nameOfSc)) {
                    noSend = true;
                    break;
                }
            }

            if (!noSend) {

                this.simulationCore.log(Logger.LOG_OK, this.simulationCore.getCurrentTime(), "-> this.addUdalost(\"" + nameOfSc + ":" + nameOfCinnost + "\", "
                        + "\"" + attr + "\", " + new Date(currentTime) + ")");

                // The same attributes object is passed to every target, so keys added while
                // sending to one core are still present for the next.
                this.addUdalost(nameOfSc + ":" + nameOfCinnost, attr, currentTime);
            } else {
                this.simulationCore.log(Logger.LOG_NOTICE, this.simulationCore.getCurrentTime(), "WITHOUT-> this.addUdalost(\"" + nameOfSc + ":" + nameOfCinnost + "\", "
                        + "\"" + attr + "\", " + new Date(currentTime) + ")");
            }

        }

    }

    public void addUdalostToAllOutcomes(String nameOfCinnost, Attributes attr, long currentTime, boolean markedAsServise) throws CalendarException {
        // An empty exclusion list means all outgoing cores except this one receive the event.
        this.addUdalostToAllOutcomes(nameOfCinnost, attr, currentTime, markedAsServise, new String[]{});
    }

    public void addUdalostToAllOutcomes(String nameOfCinnost, Attributes attr, long currentTime) throws CalendarException {
        this.addUdalostToAllOutcomes(nameOfCinnost, attr, currentTime, false);
    }

    public void addUdalostToAllOutcomes(String nameOfCinnost, Attributes attr, long currentTime, String[] without) throws CalendarException {
        this.addUdalostToAllOutcomes(nameOfCinnost, attr, currentTime, false, without);
    }

    @Override
    public String toString() {
        return this.fronta.toString();
    }

    /**
     * Iterates the queue without the lock and not in priority order.
     */
    public Iterator<Udalost> Iterator() {
        return this.fronta.iterator();
    }
}
