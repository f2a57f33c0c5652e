/*
 * Applet whose ScStart runs a single-core refreshment-stand simulation on a new background thread.
 * The thread links the activities by registry name (turn-off arrival, queue, window, departure)
 * and adds an end-time activity. It schedules the first arrival at the current time and the end 12
 * hours later. Then it runs the core and prints counts and the average queue wait to standard
 * output, while the core log goes to the panel's large text area.
 */
package run;

import core.SimulationCore;
import core.exceptions.SimulationCoreException;
import core.serviceCinnosti.EndTime;

import example.dalnice.PrijezdNaOdbocku;
import example.obcerstveni.ObcerstveniFronta;
import example.obcerstveni.ObcerstveniOdjezd;
import example.obcerstveni.ObcerstveniOkenko;

import helper.Logger;
import helper.Randomer;

import java.util.Date;
import java.util.logging.Level;

public class NewJApplet extends AbstractApplet {

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void start() {
        super.start();
    }

    /**
     * Set by ScStart; a second call replaces the reference with another new thread.
     */
    public LiveThread liveThread = null;


    private class LiveThread extends Thread {

        private LiveThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            super.run();

            // Simulated time starts at the wall-clock time when the thread runs, so start times
            // differ between runs even though the seed is fixed.
            Date date = new Date();
            Randomer.Instance().setSeed(0);
            Logger.Instance().setMaxLevelAccept(Logger.LOG_NOTICE);

            SimulationCore sc = null;
            try {
                sc = new SimulationCore("Base");
                // Core log goes to vnitrek.textLarge of the applet panel.
                sc.getLogger().setTextComponent(vnitrek.textLarge);
                sc.setLoggerMaxLevelAccept(Logger.LOG_NOTICE);

                // Each activity is registered under a name, and the setNameOf calls link
                // activities by those names: cars that turn off go to obcerstveni.fronta, then
                // obcerstveni.okenko, then obcerstveni.odjezd.
                PrijezdNaOdbocku prijezdNaOdbockuA = new PrijezdNaOdbocku();
                sc.getEnviroment().registerCinnost("prijezd.na.odbocku", prijezdNaOdbockuA);
                prijezdNaOdbockuA.setNameOfCinnostOdbocuje("obcerstveni.fronta");

                ObcerstveniFronta obcerstveniFrontaA = new ObcerstveniFronta();
                sc.getEnviroment().registerCinnost("obcerstveni.fronta", obcerstveniFrontaA);
                obcerstveniFrontaA.setNameOfCinnostJedeDal("obcerstveni.okenko");

                ObcerstveniOkenko obcerstveniOkenkoA = new ObcerstveniOkenko();
                sc.getEnviroment().registerCinnost("obcerstveni.okenko", obcerstveniOkenkoA);
                obcerstveniOkenkoA.setServiceTime(20000, 30000);
                obcerstveniOkenkoA.setNameOfCinnostPrijelZ("obcerstveni.fronta");
                obcerstveniOkenkoA.setNameOfCinnostJedeDal("obcerstveni.odjezd");

                // Departure is told the window's name, just as the window is told the queue it
                // receives cars from.
                ObcerstveniOdjezd obcerstveniOdjezd = new ObcerstveniOdjezd();
                sc.getEnviroment().registerCinnost("obcerstveni.odjezd", obcerstveniOdjezd);
                obcerstveniOdjezd.setNameOfCinnostOkenko("obcerstveni.okenko");

                // EndTime
                EndTime endTime = new EndTime();
                endTime.setStartTime(date.getTime());
                sc.getEnviroment().registerCinnost("endtime", endTime);

                sc.getCalendar().addUdalost(sc.getEnviroment().getCinnost("prijezd.na.odbocku"), null, date.getTime());
                // 1000 × 60 × 60 × 12 = 43,200,000 ms, within int range, so the end event lands 12
                // hours after the first arrival.
                sc.getCalendar().addUdalost(sc.getEnviroment().getCinnost("endtime"), null, date.getTime() + (1000 * 60 * 60 * 12)); // 12h

                try {
                    sc.run();
                }catch (Exception e) {
                    // The simulation time of the failure is logged at level -1, then the exception
                    // is rethrown to the outer handlers, so no statistics are printed.
                    long currentTime = sc.getCurrentTime();
                    Logger.Instance().message(Logger.LOG_ERROR_CORE, currentTime, "EXCEPTION: " + e.getLocalizedMessage());

                    throw e;
                }

                System.out.println("Závěr");
                System.out.println("================================");
                System.out.println("EndTime: " + "Čas běhu: " + endTime.getDelkaBehu() + "h ");
                System.out.println();
                System.out.println("PrijezdNaOdbocku.A: " + "Počet aut přijelo: " + prijezdNaOdbockuA.getPocetAutPrijezd());
                System.out.println("PrijezdNaOdbocku.A: " + "Počet aut projelo: " + prijezdNaOdbockuA.getPocetAutProjelo());
                System.out.println("PrijezdNaOdbocku.A: " + "Počet aut odbocilo: " + prijezdNaOdbockuA.getPocetAutOdbocilo());
                System.out.println();
                System.out.println("ObcerstveniPrijezd.A: " + "Počet aut přijelo: " + obcerstveniFrontaA.getGoIn());
                System.out.println("ObcerstveniPrijezd.A: " + "Průměrná délka čekání: " + obcerstveniFrontaA.getAvgWaitingTime() + "ms");
                System.out.println("ObcerstveniOkenko.A: " + "Počet aut přijelo: " + obcerstveniOkenkoA.getPocetAutPrijezd());
            }catch (SimulationCoreException ex) {
                // Core errors and any other exception are logged under SimulaceBaseSingleCore_2v1's
                // logger.
                java.util.logging.Logger.getLogger(SimulaceBaseSingleCore_2v1.class.getName()).log(Level.SEVERE, null, ex);
            }catch (Exception e) {
                java.util.logging.Logger.getLogger(SimulaceBaseSingleCore_2v1.class.getName()).log(Level.SEVERE, null, e);
            }

        }

    }

    @Override
    public void ScStart() {
            // Each call builds and starts a fresh thread, leaving the applet thread free.
            liveThread = new LiveThread("LiveThread");
            liveThread.start();
    }

}
