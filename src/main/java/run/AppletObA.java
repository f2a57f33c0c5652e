/*
 * Runs a networked discrete-event simulation for one window with a queue, and draws it in the
 * applet's animation panel. init loads parameters and builds a SimCore2. It wraps the core in a
 * SimulationCoreNet, registers arrival stations as incomes and an optional exit station, sets the
 * service time and puts the first "obcerstveni.okenko" event in the calendar. After the hello it
 * starts the debug thread and adds text overlays, which read the core's window and queue each time
 * they are drawn. ScStart starts the core, and stop disconnects the network wrapper.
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

public class AppletObA extends AbstractApplet {

    /**
     * Fallback start time, replaced by the loaded start date inside init; frontaAddFirst also
     * schedules relative to this value.
     */
    private Date date = null;
    /**
     * Network wrapper around the core; init creates it, and it is used for the hello and for
     * disconnecting in stop.
     */
    private SimulationCoreNet sc = null;
    private SimCore2 simCore2ObcerstveniA = null;
    /**
     * Holds only the station from the last arrival connection; stations from earlier connections
     * stay reachable only through the environment's income registration.
     */
    private ClientStation dalniceArrival = null;
    /**
     * Stays null when no "exit.main" output is configured; init then registers no outcome and no
     * remote "dalnice.najezd".
     */
    private ClientStation dalniceExit = null;

    @Override
    public void init() {

        // local port AGENTA
        local_port_current = 60002;

        // Defaults applied before super.init; inside the try below, the loaded start date and seed
        // overwrite both.
        date = new Date(1347213600000L);
        Randomer.Instance().setSeed(0);

        super.init();

        setNazev("Občerstvení.A");

        //
        // Inicializace animace
        //
        moduleAnimation2.addKeyPoint("A", new Point(88, (int) (panelAnimation.getHeight() * 1.0)));
        // All key points share x = 88 and sit at fractions of the panel height; for a height of
        // 500 they are A (88,500), B (88,200), C (88,100) and D (88,-30), so D lies above the top
        // edge.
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
            // These two calls must come first, because every appletInputParametrLoader read below
            // depends on the loaded parameters.
            simulationLoadingStart();
            simulationCoreInitAppletParams();

            // Reseeding after loading makes the random sequence follow the configured seed instead
            // of the 0 set above.
            Randomer.Instance().setSeed(appletInputParametrLoader.getParameterRandomSeed());
            // Nastavení Date
            date = appletInputParametrLoader.getStartDate();
            visualLogger.setText(new Date(), "Výchozí čas byl nastaven na: " + Formater.DateToString(date), VisualLogger.TEXT_APPEND);
            setNazev(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getName());

            //
            // simulační klient (jádro)
            //
            simCore2ObcerstveniA = new SimCore2(date, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique())), 4);
            // iSimulationCore points at the bare core during simulationCoreInit and the
            // register_integer lookup; a few steps later it is switched to the network wrapper.
            iSimulationCore = simCore2ObcerstveniA;
            simulationCoreInit();

            // Register integer pro směr animace
            ((TypeRegister) iSimulationCore.getModules().get("register_integer")).add("direction", 0);

            //
            // Nastavení sítě
            //
            sc = new SimulationCoreNet(simCore2ObcerstveniA, getCodeBase(), server_port_current, local_port_current);
            iSimulationCore = sc;

            // The code base host is resolved once, and every station uses it with
            // server_port_current.
            InetAddress adress = InetAddress.getByName(getCodeBase().getHost());

            // Dalnice - Arrival
            for (Connection connection : appletInputParametrLoader.getConnectionInputs("arrival.main")) {
                // Builds one station per arrival connection, named after the connection's source
                // model, and registers each one as an income.
                dalniceArrival = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique())), adress, server_port_current);
                simCore2ObcerstveniA.getEnviroment().registerIncome(dalniceArrival);
            }

            // Dalnice - Exit
            if (appletInputParametrLoader.getConnectionOutput("exit.main") != null) { // pokud je output = exit
                // Runs only when an "exit.main" output exists; the station is named after the
                // model the output leads to.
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
                // The exit station becomes an outcome and the target of the remote activity
                // "dalnice.najezd", keyed by the destination's key.
                simCore2ObcerstveniA.getEnviroment().registerOutcome(dalniceExit);
                simCore2ObcerstveniA.getEnviroment().registerCinnostRemoteNet("dalnice.najezd", dalniceExit, appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getKey());
            }
            ((ObcerstveniOdjezd) simCore2ObcerstveniA.getEnviroment().getCinnost("obcerstveni.odjezd")).setNameOfCinnostZpetNaDalnici("dalnice.najezd");

            //
            // Service time
            //
            int serviceTimeMin = appletInputParametrLoader.getSettingMapKey("service.time.min").getValueInteger();
            // Min and max are read as integers from settings and handed to the window together.
            int serviceTimeMax = appletInputParametrLoader.getSettingMapKey("service.time.max").getValueInteger();
            simCore2ObcerstveniA.getObcerstveniOkenko().setServiceTime(serviceTimeMin, serviceTimeMax);

            //
            // Vložení události do kalendáře
            //
            simCore2ObcerstveniA.getCalendar().addUdalost("obcerstveni.okenko", null, date.getTime() + 1);

            // logování
            ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "simulation | počáteční vložení událostí", VisualLogger.TEXT_APPEND);

        } catch (Exception e) {
            // Any setup failure goes to executeMainException, and init returns before the hello,
            // the debug thread and the overlays.
            executeMainException(e);
            return;
        }


        // The hello goes out only after the network core and the stations exist.
        sc.sendHello();


        //
        // Debug run
        //
        debugThread.onRunEventHandler(
                new EventListener<Void>() {
                    // Counter per listener; each debug-thread run notification increments it and
                    // prints ":STEP:1", ":STEP:2" and so on.
                    int c = 0;

                    @Override
                    public void onNotify(Object source, Void message) {
                        c++;
                        System.out.println(":STEP:" + c);
                    }
                }
        );
        debugThread.start();



        //
        // Obsazenost okénka
        //
        TextWrite tw_O1 = TextWrite.Create();
        // Copies key point B so the key point itself is not moved; the offsets put the label 60
        // right and 52 up, giving (148,148) for B = (88,200).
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
                // The label text is chosen at every draw from the window's current state, so it
                // needs no separate update when the simulation changes.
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
        // Places the In label 80 left of and 50 above key point A.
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
        // Places the Out label 80 left of key point B, at B's height.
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
        // Puts the label halfway between B and the In label; with A.y = 500 and B.y = 200 it gives
        // 200 + (450 - 200) / 2 = 325.
        twLocation_O4.y += (moduleAnimation2.getKeyPoint("A").y - 50 - moduleAnimation2.getKeyPoint("B").y) / 2;
        tw_O4.setLocation(twLocation_O4);
        tw_O4.onBeforeDrawHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                // The number of entries still inside is goIn minus goOut; 7 in and 4 out shows 3.
                tw.setText("Now: " + String.valueOf(simCore2ObcerstveniA.getObcerstveniFronta().getGoIn() - simCore2ObcerstveniA.getObcerstveniFronta().getGoOut()));
            }
        });
        moduleAnimation2.addActivity(tw_O4);


        // The queue animation takes its direction from register_integer, where init stored 0; a
        // missing module is only logged.
        try {
            // Fronta
            moduleAnimation2.addActivity(
                    new FrontaObcerstveniStatic(
                    simCore2ObcerstveniA.getObcerstveniFronta()).setDirection(
                    ((TypeRegister<Integer>) simCore2ObcerstveniA.getModules().get("register_integer")).get("direction", 0)));
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(new Date() + " | hello", VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA.class.getName()).log(Level.SEVERE, null, ex);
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
        super.sendRegister();
    }

    @Override
    public void frontaAddFirst() {
        // Runs the base behaviour first, then adds a window event at the start time plus 1 ms, the
        // same instant as the initial event.
        super.frontaAddFirst();
        try {
            simCore2ObcerstveniA.getCalendar().addUdalost("obcerstveni.okenko", null, date.getTime() + 1);
        } catch (CalendarException ex) {
            // A calendar error is written to the core's log at the error's own level instead of
            // being thrown.
            simCore2ObcerstveniA.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
        }
    }

    @Override
    public void ScStart() {
        // Raises the accepted log level to 9 before the core starts, so start-up messages up to
        // that level pass.
        helper.Logger.Instance().setMaxLevelAccept(helper.Logger.LOG_NOTICE);

        SimulationCoreHelper.ErsciShow(simCore2ObcerstveniA);

        System.out.println();
        System.out.println("=============================================================");
        System.out.println("======================== START ==============================");
        System.out.println("=============================================================");
        System.out.println();

        // The core starts only after the diagnostic output, so the "start" log lines that follow
        // come after it.
        simCore2ObcerstveniA.start();

        try {
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(new Date() + " | start", VisualLogger.TEXT_APPEND).scrollToEnd();
            ((VisualLogger) simCore2ObcerstveniA.getModules().get("vl")).setText(simCore2ObcerstveniA.getCurrentTime(), "Začínáme...", VisualLogger.TEXT_APPEND).scrollToEnd();
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObA.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void stop() {
        super.stop();
        // Disconnects the network wrapper after the base stop; sc is null when init failed before
        // creating it.
        if (sc != null) {
            sc.disconnect();
        }
    }
}
