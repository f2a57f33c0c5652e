/*
 * Console entry point that runs the refreshment-stand chain in a single core for one simulated
 * hour, without any applet. Activities are registered by name and linked through those names. A
 * turn-off arrival either continues to dalnice.najezd or enters obcerstveni.fronta, then the
 * window and departure, and departure sends cars back to dalnice.najezd. After sc.run returns,
 * counters from each activity are printed; failures are logged tagged #8 or #9.
 */
package run;

import core.SimulationCore;
import core.exceptions.SimulationCoreException;
import core.serviceCinnosti.EndTime;

import example.dalnice.DalniceNajezd;
import example.dalnice.PrijezdNaOdbocku;
import example.obcerstveni.ObcerstveniFronta;
import example.obcerstveni.ObcerstveniOdjezd;
import example.obcerstveni.ObcerstveniOkenko;

import helper.Logger;
import helper.Randomer;

import java.util.Date;

public class SimulaceBaseSingleCore_2v1 {

    public static void main(String[] args) {

        try {

            // [SIMSTART]
            Date date = new Date();

            // [OPTIONS]

            Randomer.Instance().setSeed(0);
            // The global logger accepts levels up to 9, while the core's own logger below accepts
            // only up to 2.
            Logger.Instance().setMaxLevelAccept(Logger.LOG_NOTICE);


            // [CORE]

            SimulationCore sc = new SimulationCore("Base");
            sc.setLoggerMaxLevelAccept(Logger.LOG_ERROR);

            // JÁDRO
            // ==================================================================================================📘

            // 📘 Definice Služeb činností
            // ======================================================

            // PrijezdNaOdbocku.A
            PrijezdNaOdbocku prijezdNaOdbockuA = new PrijezdNaOdbocku();
            sc.getEnviroment().registerCinnost("prijezd.na.odbocku", prijezdNaOdbockuA);
            prijezdNaOdbockuA.setNameOfCinnostOdbocuje("obcerstveni.fronta");
            // Cars that don't turn off go straight to dalnice.najezd, the same activity departure
            // returns cars to.
            prijezdNaOdbockuA.setNameOfCinnostDalPoDalnici("dalnice.najezd");

            // DalniceNajezd.A
            DalniceNajezd dalniceNajezdA = new DalniceNajezd();
            sc.getEnviroment().registerCinnost("dalnice.najezd", dalniceNajezdA);

            // ObcerstveniPrijezd.A
            ObcerstveniFronta obcerstveniFrontaA = new ObcerstveniFronta();
            sc.getEnviroment().registerCinnost("obcerstveni.fronta", obcerstveniFrontaA);
            obcerstveniFrontaA.setNameOfCinnostJedeDal("obcerstveni.okenko");

            // ObcerstveniOkenko.A
            ObcerstveniOkenko obcerstveniOkenkoA = new ObcerstveniOkenko();
            sc.getEnviroment().registerCinnost("obcerstveni.okenko", obcerstveniOkenkoA);
            // 20000 and 30000 are passed as the lower and upper service-time bounds of the window.
            obcerstveniOkenkoA.setServiceTime(20000, 30000);
            obcerstveniOkenkoA.setNameOfCinnostPrijelZ("obcerstveni.fronta");
            obcerstveniOkenkoA.setNameOfCinnostJedeDal("obcerstveni.odjezd");

            // ObcerstveniOdjezd.A
            ObcerstveniOdjezd obcerstveniOdjezdA = new ObcerstveniOdjezd();
            sc.getEnviroment().registerCinnost("obcerstveni.odjezd", obcerstveniOdjezdA);
            obcerstveniOdjezdA.setNameOfCinnostOkenko("obcerstveni.okenko");
            obcerstveniOdjezdA.setNameOfCinnostZpetNaDalnici("dalnice.najezd");

            // EndTime
            EndTime endTime = new EndTime();
            // EndTime measures run length from the same start time the first arrival uses.
            endTime.setStartTime(date.getTime());
            sc.getEnviroment().registerCinnost("endtime", endTime);

            // 📘 Definice událostí
            // ======================================================

            sc.getCalendar().addUdalost(sc.getEnviroment().getCinnost("prijezd.na.odbocku"), null, date.getTime());
            // 1000 × 60 × 60 × 1 = 3,600,000 ms, so the run ends one simulated hour after the
            // first arrival.
            sc.getCalendar().addUdalost(sc.getEnviroment().getCinnost("endtime"), null, date.getTime() + (1000 * 60 * 60 * 1)); // 1h

            // ==================================================================================================
            // END OF JÁDRO


            try {
                sc.run();
            }catch (Exception e) {
                // Logs the simulation time of the failure, then rethrows so the outer catch logs
                // it again and the summary is skipped.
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
            System.out.println("ObcerstveniPrijezd.A: " + "Průměrná délka čekání: " + obcerstveniFrontaA.getAvgWaitingTime() +"ms");
            System.out.println("ObcerstveniOkenko.A: " + "Počet aut přijelo: " + obcerstveniOkenkoA.getPocetAutPrijezd());
            // Departure's average is printed as the service length.
            System.out.println("ObcerstveniOdjezd.A: " + "Průměrná délka obsluhy: " + obcerstveniOdjezdA.getAvgWaitingTime() +"ms");

        // [SIMECORE END]
        } catch (SimulationCoreException ex) {
            // Both handlers log at level 0 with time 0; #8 marks simulation-core errors and #9 any
            // other exception.
            Logger.Instance().message(Logger.LOG_ERROR_DEATH, 0, ex.getMessage() + "#8");
        }catch (Exception ex) {
            Logger.Instance().message(Logger.LOG_ERROR_DEATH, 0, ex.getMessage() + "#9");
        }

    }

}
