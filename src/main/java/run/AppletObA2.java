/*
 * Runs a networked discrete-event simulation for one window with a queue, and animates it in the
 * applet panel. init loads parameters, creates a SimCore2 with a SimulationCoreNet around it, and
 * registers arrival stations and an optional exit station. It then sets the service time and puts
 * the first "obcerstveni.okenko" event in the calendar. sendRegister repeats the remote wiring
 * after the base registration, using a fixed target key and the stored arrival station. The text
 * overlays poll the core's window and queue at each draw, ScStart starts the core, and stop
 * disconnects the wrapper.
 */
package run;

import core.CalendarException;
import core.SimulationCoreNet;
import core.exceptions.ModuleNotFoundException;
import core.module.TypeRegister;

import events.EventListener;

import example.obcerstveni.ObcerstveniOdjezd;
import example.obcerstveni.activity.BackgroundObcerstveni;
import example.obcerstveni.activity.FrontaObcerstveniStatic;

import helper.Randomer;
import helper.SimulationCoreHelper;

import java.awt.Color;
import java.awt.Point;
import java.net.InetAddress;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import remote.ClientStation;

import run.helper.Formater;
import run.helper.simulation.Connection;
import run.helper.simulation.Model;
import run.module.VisualLogger;
import run.multicores.SimCore2;
import run.multicores.SimCore2StopEventHandler;
import run.visual.activity.TextWrite;

public class AppletObA2 extends AbstractApplet {

    /**
     * Start time used before parameters load; init replaces it with the loaded start date, and
     * frontaAddFirst schedules relative to it.
     */
    private Date date = null;
    /**
     * Network wrapper created in init; sendHello goes through it and stop disconnects it.
     */
    private SimulationCoreNet sc = null;
    private SimCore2 simCore2ObcerstveniA = null;
    /**
     * Keeps the station built for the last arrival connection; sendRegister registers this one
     * station as the remote helper.
     */
    private ClientStation dalniceArrival = null;
    /**
     * Null when no "exit.main" output exists; otherwise the target of "dalnice.najezd" in both
     * init and sendRegister.
     */
    private ClientStation dalniceExit = null;

    @Override
    public void init() {

        // local port AGENTA
        local_port_current = 60002;

        date = new Date(1347213600000L);
        // This init never reseeds after loading parameters, so the random sequence keeps seed 0
        // from here.
        Randomer.Instance().setSeed(0);

        super.init();

        setNazev("Občerstvení.A");

        //
        // Inicializace animace
        //
        moduleAnimation2.addKeyPoint("A", new Point(88, (int) (panelAnimation.getHeight() * 1.0)));
        // Key points use x = 88 and fractions of the panel height; for a height of 500: A
        // (88,500), B (88,200), C (88,100), D (88,-30), above the top edge.
        moduleAnimation2.addKeyPoint("B", new Point(88, (int) (panelAnimation.getHeight() * 0.4)));
        moduleAnimation2.addKeyPoint("C", new Point(88, (int) (panelAnimation.getHeight() * 0.2)));
        moduleAnimation2.addKeyPoint("D", new Point(88, (int) (panelAnimation.getHeight() * 0.0) - 30));

        //
        // Přidání animačních metod
        //
        moduleAnimation2.addActivity(new BackgroundObcerstveni());


        //
        // Načtení parametrů simulace
        //
        try {
            // Must precede every appletInputParametrLoader read below.
            simulationLoadingStart();
            simulationCoreInitAppletParams();

            // Nastavení Date
            date = appletInputParametrLoader.getStartDate();
            visualLogger.setText(new Date(), "Výchozí čas byl nastaven na: " + Formater.DateToString(date), VisualLogger.TEXT_APPEND);
            // Replaces the fixed name with the name of the model entry selected by the unique
            // parameter.
            setNazev(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getName());

            //
            // simulační klient (jádro)
            //
            simCore2ObcerstveniA = new SimCore2(date, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique())), 4);
            // iSimulationCore is the bare core during simulationCoreInit and the register_integer
            // add; it is switched to the wrapper when the network is set up.
            iSimulationCore = simCore2ObcerstveniA;
            simulationCoreInit();

            // Register integer pro směr animace
            ((TypeRegister) iSimulationCore.getModules().get("register_integer")).add("direction", 0);

            //
            // Nastavení sítě
            //
            sc = new SimulationCoreNet(simCore2ObcerstveniA, getCodeBase(), server_port_current, local_port_current);
            iSimulationCore = sc;

            // One resolved host for all stations, each paired with server_port_current.
            InetAddress adress = InetAddress.getByName(getCodeBase().getHost());

            // Dalnice - Arrival
            for (Connection connection : appletInputParametrLoader.getConnectionInputs("arrival.main")) {
                // Each arrival connection yields a station named after its source model,
                // registered as an income; the field keeps only the last one.
                dalniceArrival = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique())), adress, server_port_current);
                simCore2ObcerstveniA.getEnviroment().registerIncome(dalniceArrival);
            }

            // Dalnice - Exit
            if (appletInputParametrLoader.getConnectionOutput("exit.main") != null) { // pokud je output = exit
                // Skipped entirely when "exit.main" is absent, leaving dalniceExit null.
                dalniceExit = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getUnique())), adress, server_port_current);
            }

            //
            // Logování
            //
            simulationCoreInitNetLog();
            simCore2ObcerstveniA.onStopEventHandler(new SimCore2StopEventHandler());

            //
            // nastavení další cinnosti po odjezdu z okénka.
            //
            if (dalniceExit != null) {
                // Registers the exit station as an outcome and binds "dalnice.najezd" to it, keyed
                // by the configured destination key.
                simCore2ObcerstveniA.getEnviroment().registerOutcome(dalniceExit);
                simCore2ObcerstveniA.getEnviroment().registerCinnostRemoteNet("dalnice.najezd", dalniceExit, appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getKey());
            }
            ((ObcerstveniOdjezd) simCore2ObcerstveniA.getEnviroment().getCinnost("obcerstveni.odjezd")).setNameOfCinnostZpetNaDalnici("dalnice.najezd");

            //
            // Service time
            //
            int serviceTimeMin = appletInputParametrLoader.getSettingMapKey("service.time.min").getValueInteger();
            // The two integer settings set the window's service time range.
            int serviceTimeMax = appletInputParametrLoader.getSettingMapKey("service.time.max").getValueInteger();
            simCore2ObcerstveniA.getObcerstveniOkenko().setServiceTime(serviceTimeMin, serviceTimeMax);

            //
            // Vložení události do kalendáře
            //
            simCore2ObcerstveniA.getCalendar().addUdalost("obcerstveni.okenko", null, date.getTime() + 1);

            // logování
            ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "simulation | počáteční vložení událostí", VisualLogger.TEXT_APPEND);

        } catch (Exception e) {
            // On any setup exception, executeMainException handles it and init stops before the
            // hello and the overlay setup.
            executeMainException(e);
            return;
        }


        // Sent once the core, the wrapper and the stations are in place.
        sc.sendHello();


        //
        // Debug run
        //
        debugThread.onRunEventHandler(
                new EventListener<Void>() {
                    // Counts debug-thread notifications per listener and prints each step number
                    // in turn.
                    int c = 0;

                    @Override
                    public void onNotify(Object source, Void message) {
                        c++;
                        System.out.println(":STEP:" + c);
                    }
                }
        );
        // Started after its handler is attached, so the first run notification is counted.
        debugThread.start();



        //
        // Obsazenost okénka
        //
        TextWrite tw_O1 = TextWrite.Create();
        // Copy of B shifted 60 right and 52 up: B = (88,200) gives (148,148), and the key point
        // itself stays unchanged.
        Point twLocation_O1 = new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O1.x += 60;
        twLocation_O1.y -= 52;
        tw_O1.setLocation(twLocation_O1);
        tw_O1.setBgColor(Color.BLACK);
        tw_O1.setFgColor(Color.YELLOW);
        tw_O1.onBeforeDrawHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                // The label is re-evaluated at each draw from isMamVolno on the window.
                if (simCore2ObcerstveniA.getObcerstveniOkenko().isMamVolno()) {
                    tw.setText("Volno");
                } else {
                    tw.setText("Čekejte");
                }

            }
        });
        moduleAnimation2.addActivity(tw_O1);



        //
        // In aktivita
        //
        TextWrite tw_O2 = TextWrite.Create();
        // Label placed 80 left of and 50 above A.
        Point twLocation_O2 = new Point(moduleAnimation2.getKeyPoint("A"));
        twLocation_O2.x -= 80;
        twLocation_O2.y -= 50;
        tw_O2.setLocation(twLocation_O2);
        tw_O2.onBeforeDrawHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                tw.setText("In: " + String.valueOf(simCore2ObcerstveniA.getObcerstveniFronta().getGoIn()));
            }
        });
        moduleAnimation2.addActivity(tw_O2);



        //
        // Out aktivita
        //
        TextWrite tw_O3 = TextWrite.Create();
        // Label placed 80 left of B at the same height.
        Point twLocation_O3 = new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O3.x -= 80;
        tw_O3.setLocation(twLocation_O3);
        tw_O3.onBeforeDrawHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                tw.setText("Out: " + String.valueOf(simCore2ObcerstveniA.getObcerstveniFronta().getGoOut()));
            }
        });
        moduleAnimation2.addActivity(tw_O3);



        //
        // Now aktivita
        //
        TextWrite tw_O4 = TextWrite.Create();
        Point twLocation_O4 = new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O4.x -= 80;
        // Midpoint between B and the In label; A.y = 500 and B.y = 200 give 200 + (450 - 200) / 2
        // = 325.
        twLocation_O4.y += (moduleAnimation2.getKeyPoint("A").y - 50 - moduleAnimation2.getKeyPoint("B").y) / 2;
        tw_O4.setLocation(twLocation_O4);
        tw_O4.onBeforeDrawHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                // Shows goIn minus goOut, for example 10 in and 6 out shows 4.
                tw.setText("Now: " + String.valueOf(simCore2ObcerstveniA.getObcerstveniFronta().getGoIn() - simCore2ObcerstveniA.getObcerstveniFronta().getGoOut()));
            }
        });
        moduleAnimation2.addActivity(tw_O4);


        // The queue animation's direction comes from the register_integer value set to 0 in init;
        // a missing module is logged, not thrown.
        try {
            // Fronta
            moduleAnimation2.addActivity(
                    new FrontaObcerstveniStatic(
                    simCore2ObcerstveniA.getObcerstveniFronta()).setDirection(
                    ((TypeRegister<Integer>) simCore2ObcerstveniA.getModules().get("register_integer")).get("direction", 0)));
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA2.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(new Date() + " | hello", VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void sendHello() {
        super.sendHello();
    }

    @Override
    public void sendRegister() {
        // After the base registration, binds "dalnice.najezd" to the exit station again, this time
        // with the fixed key "odbocka.prijezd.a" instead of the configured destination key used in
        // init.
        super.sendRegister();
        simCore2ObcerstveniA.getEnviroment().registerCinnostRemoteNet("dalnice.najezd", dalniceExit, "odbocka.prijezd.a");
        ((ObcerstveniOdjezd) simCore2ObcerstveniA.getEnviroment().getCinnost("obcerstveni.odjezd")).setNameOfCinnostZpetNaDalnici("dalnice.najezd");
        // Registers only the station from the last arrival connection as the remote helper.
        simCore2ObcerstveniA.getEnviroment().registerRemoteHelperCinnosti(dalniceArrival);
        try {
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(new Date() + " | register", VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA2.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void frontaAddFirst() {
        // Runs the base behaviour, then schedules another window event at the start time plus 1
        // ms, regardless of how far the simulation has run.
        super.frontaAddFirst();
        try {
            simCore2ObcerstveniA.getCalendar().addUdalost("obcerstveni.okenko", null, date.getTime() + 1);
        } catch (CalendarException ex) {
            // Calendar failures are logged through the core at the error's level and not rethrown.
            simCore2ObcerstveniA.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
        }
    }

    @Override
    public void ScStart() {
        // Allows log messages up to level 9 before the core runs.
        helper.Logger.Instance().setMaxLevelAccept(helper.Logger.LOG_NOTICE);

        SimulationCoreHelper.ErsciShow(simCore2ObcerstveniA);

        System.out.println();
        System.out.println("=============================================================");
        System.out.println("======================== START ==============================");
        System.out.println("=============================================================");
        System.out.println();

        // Starts the core after the diagnostic dump; the visual log entries that follow scroll to
        // the end.
        simCore2ObcerstveniA.start();

        try {
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(new Date() + " | start", VisualLogger.TEXT_APPEND).scrollToEnd();
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(simCore2ObcerstveniA.getCurrentTime(), "Začínáme...", VisualLogger.TEXT_APPEND).scrollToEnd();
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA2.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void stop() {
        super.stop();
        // The wrapper is disconnected after the base stop; sc is null when init failed before
        // creating it.
        if (sc != null) {
            sc.disconnect();
        }
    }
}
