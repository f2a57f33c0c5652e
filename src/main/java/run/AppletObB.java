/*
 * Sets up and runs one refreshment-stand node (named Občerstvení.B until the loaded parameters
 * rename it) of a networked highway simulation as an applet. init seeds the random generator and
 * draws the background. It then builds a SimCore2 from the loaded applet parameters and wraps it
 * in a SimulationCoreNet. Next it wires ClientStations for every incoming arrival.main connection
 * and the optional exit.main connection, seeds the calendar with the first window event, and adds
 * text overlays that read the queue and window state before each redraw. sendRegister adds the
 * remote highway mapping and arrival helper to the base registration, ScStart starts the core, and
 * stop disconnects from the server.
 */
package run;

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
import java.util.Iterator;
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

public class AppletObB extends AbstractApplet {

    private Date date = null;
    /**
     * Network wrapper around simCore2ObcerstveniB; it becomes iSimulationCore during init, sends
     * the hello and is disconnected in stop.
     */
    private SimulationCoreNet sc = null;
    private SimCore2 simCore2ObcerstveniB = null;
    /**
     * Holds only the station of the last arrival.main connection built in init; sendRegister hands
     * this one to registerRemoteHelperCinnosti.
     */
    private ClientStation dalniceArrival = null;
    /**
     * Stays null when the parameters define no exit.main output, and then init registers no
     * outcome and no remote highway target.
     */
    private ClientStation dalniceExit = null;

    
    @Override
    public void init() {
        // Local port later passed to the SimulationCoreNet constructor.
        local_port_current = 60003;
        // Fixed initial start time printed to stderr; inside the try below it is replaced by the
        // start date from the loaded parameters.
        date = new Date(1347213600000L);
        System.err.println(date);
        // Seed 0 covers anything random during super.init(); the seed is set again from the applet
        // parameters once they are loaded.
        Randomer.Instance().setSeed(0);

        super.init();

        setNazev("Občerstvení.B");

        // All key points share x = 88 and sit at fractions of the panel height; with a 500 px
        // panel A, B, C and D land at y = 0, 300, 400 and 530, D lying 30 px below the bottom
        // edge.
        moduleAnimation2.addKeyPoint("A", new Point(88, (int) (panelAnimation.getHeight() * 0.0)));
        moduleAnimation2.addKeyPoint("B", new Point(88, (int) (panelAnimation.getHeight() * 0.6)));
        moduleAnimation2.addKeyPoint("C", new Point(88, (int) (panelAnimation.getHeight() * 0.8)));
        moduleAnimation2.addKeyPoint("D", new Point(88, (int) (panelAnimation.getHeight() * 1.0) +30));
        
        moduleAnimation2.addActivity(new BackgroundObcerstveni().setDirection(1));


        try {
            
            // appletInputParametrLoader is read only after these two calls.
            simulationLoadingStart();
            
            simulationCoreInitAppletParams();
            Randomer.Instance().setSeed(appletInputParametrLoader.getParameterRandomSeed());
            date = appletInputParametrLoader.getStartDate();
            visualLogger.setText(new Date(), "Výchozí čas byl nastaven na: " + Formater.DateToString(date), VisualLogger.TEXT_APPEND);


            // [SIMCORE]
            // ***********************************

            setNazev(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getName());

            // The core is named after the client name of this node's model entry, selected by the
            // unique parameter; the last argument 4 is passed through as is.
            simCore2ObcerstveniB = new SimCore2(date, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique())), 4);
            // iSimulationCore points at the local core while simulationCoreInit runs and the
            // direction register is filled, and is switched to the network wrapper a few steps
            // later.
            iSimulationCore = simCore2ObcerstveniB;

            simulationCoreInit();

            ((TypeRegister)iSimulationCore.getModules().get("register_integer")).add("direction", 1);
            
            // ***********************************
            // [/SIMCORE]


            // [SIMCORE-NET]
            // ***********************************
            
            sc = new SimulationCoreNet(simCore2ObcerstveniB, getCodeBase(), server_port_current, local_port_current);
            // From here on iSimulationCore is the network wrapper, so the final 'vl' lookup in
            // this try goes through it.
            iSimulationCore = sc;

            // HELPER
            InetAddress adress = InetAddress.getByName(getCodeBase().getHost());
            // Each arrival.main connection gets its own ClientStation named after the sending
            // model and registered as an income; the field is overwritten each pass.
            for (Connection c : appletInputParametrLoader.getConnectionInputs("arrival.main")) {
                dalniceArrival = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(c.getFrom().getUnique())), adress, server_port_current);
                simCore2ObcerstveniB.getEnviroment().registerIncome(dalniceArrival);
            }
            // The exit station targets the model at the receiving end of exit.main.
            if (appletInputParametrLoader.getConnectionOutput("exit.main") != null) {
                dalniceExit = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getUnique())), adress, server_port_current);
            }
            
            simulationCoreInitNetLog();

            // Stop handling of the core is delegated to a SimCore2StopEventHandler.
            simCore2ObcerstveniB.onStopEventHandler(new SimCore2StopEventHandler());

            
            // Outgoing cars: the remote activity name dalnice.najezd is mapped to the exit station
            // and the key of the target model, and ObcerstveniOdjezd below sends departing cars to
            // that name.
            if (dalniceExit != null) {
                simCore2ObcerstveniB.getEnviroment().registerOutcome(dalniceExit);
                simCore2ObcerstveniB.getEnviroment().registerCinnostRemoteNet("dalnice.najezd", dalniceExit, appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getKey());
            }

            ((ObcerstveniOdjezd) simCore2ObcerstveniB.getEnviroment().getCinnost("obcerstveni.odjezd")).setNameOfCinnostZpetNaDalnici("dalnice.najezd");

            
            // The service.time.min and service.time.max settings are handed to the window
            // unchanged as its lower and upper bound.
            int serviceTimeMin = appletInputParametrLoader.getSettingMapKey("service.time.min").getValueInteger();
            int serviceTimeMax = appletInputParametrLoader.getSettingMapKey("service.time.max").getValueInteger();
            simCore2ObcerstveniB.getObcerstveniOkenko().setServiceTime(serviceTimeMin, serviceTimeMax);
            
            // ***********************************
            // [/SIMECORE-NET]
            
            simCore2ObcerstveniB.getCalendar().addUdalost("obcerstveni.okenko", null, date.getTime() + 1L);

            ((VisualLogger)iSimulationCore.getModules().get("vl")).setText(new Date(), "simulation | počáteční vložení událostí", VisualLogger.TEXT_APPEND);

        }catch (Exception e) {
            // On any setup failure the error goes to executeMainException and init returns, so no
            // hello is sent and no overlays or debug listener are added.
            executeMainException(e);
            return;
        }
        
        
        // connect to server
        sc.sendHello();

        // Counts run notifications and prints the running step number; the counter lives in this
        // anonymous listener, not in the applet.
        debugThread.onRunEventHandler(new EventListener<Void>() {

            int c = 0;
            
            @Override
            public void onNotify(Object source, Void message) {
               c++;
               System.out.println(":STEP:" + c);
            }
        });
        debugThread.start();
        
        // Status label 60 px right of and 24 px below key point B; before each draw it shows Volno
        // when the window is free and Čekejte otherwise.
        TextWrite tw_O1 = TextWrite.Create();
        Point twLocation_O1 = new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O1.x +=60;
        twLocation_O1.y +=24;
        tw_O1.setLocation(twLocation_O1);
        tw_O1.setBgColor(Color.BLACK);
        tw_O1.setFgColor(Color.YELLOW);
        tw_O1.onBeforeDrawHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                if (simCore2ObcerstveniB.getObcerstveniOkenko().isMamVolno())
                    tw.setText("Volno");
                else
                 tw.setText("Čekejte");
            }
        });
        moduleAnimation2.addActivity(tw_O1);
        
        // Shows the number of cars that entered the queue, placed 80 px left of and 50 px below
        // key point A.
        TextWrite tw_O2 = TextWrite.Create();
        Point twLocation_O2 = new Point(moduleAnimation2.getKeyPoint("A"));
        twLocation_O2.x -= 80;
        twLocation_O2.y += 50;
        tw_O2.setLocation(twLocation_O2);
        tw_O2.onBeforeDrawHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                tw.setText("In: " + String.valueOf(simCore2ObcerstveniB.getObcerstveniFronta().getGoIn()));
            }
        });
        moduleAnimation2.addActivity(tw_O2);

        // Shows the number of cars that left the queue, 80 px left of key point B.
        TextWrite tw_O3 = TextWrite.Create();
        Point twLocation_O3 = new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O3.x -= 80;
        tw_O3.setLocation(twLocation_O3);
        tw_O3.onBeforeDrawHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                tw.setText("Out: " + String.valueOf(simCore2ObcerstveniB.getObcerstveniFronta().getGoOut()));
            }
        });
        moduleAnimation2.addActivity(tw_O3);
        
        TextWrite tw_O4 = TextWrite.Create();
        Point twLocation_O4= new Point(moduleAnimation2.getKeyPoint("B"));
        twLocation_O4.x -= 80;
        // Moves the label halfway between the In label (A.y + 50) and B; with A.y = 0 and B.y =
        // 300 the offset is (0 + 50 − 300) / 2 = −125, giving y = 175.
        twLocation_O4.y += ((moduleAnimation2.getKeyPoint("A").y +50  - moduleAnimation2.getKeyPoint("B").y) / 2);
        tw_O4.setLocation(twLocation_O4);
        tw_O4.onBeforeDrawHandler(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                TextWrite tw = (TextWrite) source;
                // Cars currently in the queue, computed as entered minus left on each draw.
                tw.setText("Now: " + String.valueOf(simCore2ObcerstveniB.getObcerstveniFronta().getGoIn() - simCore2ObcerstveniB.getObcerstveniFronta().getGoOut()));
            }
        });
        moduleAnimation2.addActivity(tw_O4);
        
        
        try {
            // The queue animation takes its direction from the 'direction' entry that init stored
            // as 1 in the integer register.
            moduleAnimation2.addActivity(new FrontaObcerstveniStatic(simCore2ObcerstveniB.getObcerstveniFronta()).setDirection(((TypeRegister<Integer>)simCore2ObcerstveniB.getModules().get("register_integer")).get("direction", 0)));
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObB.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            ((VisualLogger) simCore2ObcerstveniB.getModules().get("vl")).setText(new Date() + " | hello" , VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObB.class.getName()).log(Level.SEVERE, null, ex);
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
        // Re-maps dalnice.najezd to the exit station with the key of the exit.main target, as init
        // does and only when that output exists, and points ObcerstveniOdjezd at that name again.
        if (dalniceExit != null) {
            simCore2ObcerstveniB.getEnviroment().registerCinnostRemoteNet("dalnice.najezd", dalniceExit, appletInputParametrLoader.getConnectionOutput("exit.main").getTo().getKey());
        }
        ((ObcerstveniOdjezd) simCore2ObcerstveniB.getEnviroment().getCinnost("obcerstveni.odjezd")).setNameOfCinnostZpetNaDalnici("dalnice.najezd");
        // Only the station kept in dalniceArrival is registered as remote helper.
        simCore2ObcerstveniB.getEnviroment().registerRemoteHelperCinnosti(dalniceArrival);
        try {
            ((VisualLogger) simCore2ObcerstveniB.getModules().get("vl")).setText(new Date() + " | register" , VisualLogger.TEXT_APPEND);
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObB.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void frontaAddFirst() {
        super.frontaAddFirst();
    }

    @Override
    public void ScStart() {
        // The global logger accepts levels up to 9 from here on.
        helper.Logger.Instance().setMaxLevelAccept(helper.Logger.LOG_NOTICE);

        SimulationCoreHelper.ErsciShow(simCore2ObcerstveniB);

        System.out.println();
        System.out.println("=============================================================");
        System.out.println("======================== START ==============================");
        System.out.println("=============================================================");
        System.out.println();

        // The core starts only here; the calendar already holds the window event that init placed
        // 1 ms after the start date.
        simCore2ObcerstveniB.start();


         // Two log lines: the first stamped with wall-clock time, the second with the simulation's
         // current time.
         try { ((VisualLogger) simCore2ObcerstveniB.getModules().get("vl")).setText(new Date() + " | start" , VisualLogger.TEXT_APPEND).scrollToEnd();
               ((VisualLogger) simCore2ObcerstveniB.getModules().get("vl")).setText(simCore2ObcerstveniB.getCurrentTime(), "Začínáme..." , VisualLogger.TEXT_APPEND).scrollToEnd();
         } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletObB.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    @Override
    public void stop() {
        super.stop();
        // Disconnects the network wrapper after the applet's own stop; sc is null when init
        // failed before creating it.
        if (sc != null) {
            sc.disconnect();
        }
    }

}
