/*
 * Builds one motorway section of a networked traffic simulation inside an applet and wires it to
 * neighbouring simulation nodes. init() seeds the random generator, reads page parameters, creates
 * the SimCore1 core, wraps it in a SimulationCoreNet, and turns each configured input and output
 * connection into a ClientStation that feeds or drains named activities of the core. A direction
 * with a remote motorway input has local car generation switched off, and at start-up only
 * directions that still generate cars get a first calendar event. The animation panel gets fixed
 * key points and text labels that redraw live counters from the core. The overridden sendRegister,
 * frontaAddFirst and ScStart add messaging, first events and the core start on top of the base
 * class, and stop() disconnects the network wrapper.
 */
package run;

import core.Attributes;
import core.CalendarException;
import core.SimulationCoreNet;
import core.exceptions.ModuleNotFoundException;

import events.EventListener;

import example.Car;
import example.Helper;
import example.dalnice.DalniceNajezd;
import example.dalnice.PrijezdNaOdbocku;
import example.dalnice.activity.BackgroundDalnice;
import example.dalnice.activity.Trasa_A_AD;

import helper.Randomer;
import helper.SimulationCoreHelper;

import java.awt.Point;
import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import remote.ClientStation;
import remote.NetworkMessage;

import run.helper.Formater;
import run.helper.simulation.Connection;
import run.helper.simulation.Model;
import run.module.VisualLogger;
import run.multicores.SimCore1;
import run.multicores.SimCore1StopEventHandler;
import run.visual.activity.TextWrite;

/**
 * Holds the core, its network wrapper and up to eight station references. Every station is created
 * in init, so these fields stay null until init runs, and also when the page configures no such
 * connection.
 */
public class AppletDalnice extends AbstractApplet {

    
    ///// Parametry /////////////////////
    
    private Date date                   = null;    // datum simulace
    
    /**
     * Network wrapper around simCore1Dalnice, built in init after the core is configured. It
     * registers outgoing stations and remote activities and is disconnected in stop. It stays null
     * if init fails before it is built, which is why stop checks it.
     */
    private SimulationCoreNet sc        = null;

    /**
     * Local core that owns the calendar, the environment, the modules (including the "vl" logger)
     * and the arrival and ramp activities that the labels read.
     */
    private SimCore1 simCore1Dalnice          = null;
    
    /**
     * When several input connections are configured, the loop in init overwrites this field with
     * the last one, while each earlier station stays registered as an income.
     */
    private ClientStation odbockaPrijezdA     = null;
    private ClientStation odbockaPrijezdB     = null;
    
    // zapnutí jednotlivých směrů
    private boolean useSmerA = true;
    /**
     * The flags gate the ramp (odbocka) stations, the ramp routing and the first events in
     * frontaAddFirst; the motorway (dalnice) stations are created regardless of them.
     */
    private boolean useSmerB = true;
    
    /**
     * Each output station comes from one configured output connection. A null value means no such
     * output, and init then skips its outcome registration and routing.
     */
    private ClientStation odbockaOdjezdA;

    private ClientStation odbockaOdjezdB;

    /**
     * When set, local car generation for direction A is turned off, so cars for that direction
     * arrive only through this network input.
     */
    private ClientStation dalnicePrijezdA;

    private ClientStation dalniceOdjezdA;

    private ClientStation dalnicePrijezdB;

    private ClientStation dalniceOdjezdB;
    
    

    
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void init() {
        // Defaults are set before super.init(): the local port, a fixed start date and seed 0. The
        // page parameters read below replace both the date and the seed.
        local_port_current = 60001;
        date = new Date(1347213600000L);
        Randomer.Instance().setSeed(0L);
        super.init();
        
        setNazev("Dálnice");
                
        // Key points are fractions of the panel height, so the layout follows the panel size. With
        // a height of 600, A_A is (168, 600), A_B (168, 480), A_C (168, 120) and A_D (168, -30),
        // just above the top edge.
        moduleAnimation2.addKeyPoint("A_A", new Point(168, (int)(this.panelAnimation.getHeight()*1.0)));
        moduleAnimation2.addKeyPoint("A_B", new Point(168, (int)(this.panelAnimation.getHeight()*0.8)));
        moduleAnimation2.addKeyPoint("A_C", new Point(168, (int)(this.panelAnimation.getHeight()*0.2)));
        moduleAnimation2.addKeyPoint("A_D", new Point(168, (int)(this.panelAnimation.getHeight()*0.0)-30));
        
        // A_E and A_F sit to the right at x 420, at 60 and 40 percent of the height.
        moduleAnimation2.addKeyPoint("A_E", new Point(420, (int)(this.panelAnimation.getHeight()*0.6)));
        moduleAnimation2.addKeyPoint("A_F", new Point(420, (int)(this.panelAnimation.getHeight()*0.4)));
        
        
        // Direction B runs the other way at x 58, from B_A at the top to B_D 30 pixels below the
        // bottom, which is y 630 for a height of 600.
        moduleAnimation2.addKeyPoint("B_A", new Point(58, (int)(this.panelAnimation.getHeight()*0.0)));
        moduleAnimation2.addKeyPoint("B_B", new Point(58, (int)(this.panelAnimation.getHeight()*0.2)));
        moduleAnimation2.addKeyPoint("B_C", new Point(58, (int)(this.panelAnimation.getHeight()*0.8)));
        moduleAnimation2.addKeyPoint("B_D", new Point(58, (int)(this.panelAnimation.getHeight()*1.0)+30));
        
        // The negative x of -100 places B_E and B_F left of the visible panel.
        moduleAnimation2.addKeyPoint("B_E", new Point(-100, (int)(this.panelAnimation.getHeight()*0.4)));
        moduleAnimation2.addKeyPoint("B_F", new Point(-100, (int)(this.panelAnimation.getHeight()*0.6)));
        
        moduleAnimation2.addActivity(new BackgroundDalnice());
        moduleAnimation2.addActivity(new Trasa_A_AD().setCar(new Car()));
        


        System.out.println(new Date());
        
        // Any exception from here through the first-event setup ends in executeMainException and
        // an early return.
        try {
            simulationLoadingStart();

            // načtení parametrů ze stránky
            simulationCoreInitAppletParams();
            
            // nastavení inicializace generátoru náhodných čísel
            Randomer.Instance().setSeed(appletInputParametrLoader.getParameterRandomSeed());

            // nastavení základního data
            date = appletInputParametrLoader.getStartDate();
            // The date is now the page's start date, and it is the base time for both first
            // calendar events below.
            visualLogger.setText(new Date(), "Výchozí čas byl nastaven na: " + Formater.DateToString(date),VisualLogger.TEXT_APPEND) ;

            // nastavení názvu modulu podle jména místa provozu
            setNazev(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getName());

            // vytvoření jádra s časem spuštění
            simCore1Dalnice = new SimCore1(date,Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique())),4);
            // iSimulationCore points at the plain core while simulationCoreInit() runs. It is
            // switched to the network wrapper right after the wrapper is built, so later reads of
            // that field, such as the "vl" lookups near the end of init, go through the wrapper.
            iSimulationCore = simCore1Dalnice;
            
            // inicializovaní jádra simulačního o vygenerování a i o konfiguraci
            simulationCoreInit();
            
            // i rozšíření o síť
            sc = new SimulationCoreNet(simCore1Dalnice,getCodeBase(),server_port_current,local_port_current);
            // The wrapper is given server_port_current and the local port set at the top of init.
            iSimulationCore = sc;


            // * * * INPUT * * *
            InetAddress adress = InetAddress.getByName(getCodeBase().getHost());


            // All stations use the host of the page's code base and the server port. Each is named
            // after the model client name of the node at the other end, which is the source for
            // inputs and the target for outputs.
            if(useSmerA){
                
                // A null input list skips the direction's inputs entirely, and an empty list
                // creates no station either.
                if(appletInputParametrLoader.getConnectionInputs("odbocka.prijezd.a")!=null){
                    Iterator connections = appletInputParametrLoader.getConnectionInputs("odbocka.prijezd.a").iterator();
                    while( connections.hasNext()){
                        Connection connection = ((Connection)connections.next());
                        odbockaPrijezdA = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique())) ,adress, server_port_current);
                        simCore1Dalnice.getEnviroment().registerIncome(odbockaPrijezdA);
                        ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init input [odbocka.prijezd.a]" ,VisualLogger.TEXT_APPEND);
                    }
                }

                // * * * OUTPUT * * *
                if(appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.a")!=null){
                    // Only one output per name is read, unlike inputs. The station is not yet
                    // registered as an outcome; that happens after simulationCoreInitNetLog.
                    odbockaOdjezdA = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.a").getTo().getUnique())) ,adress, server_port_current);
                    ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init output [odbocka.odjezd.a]" ,VisualLogger.TEXT_APPEND);
                }
                ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init " + Helper.TextSmer(0) ,VisualLogger.TEXT_APPEND);
            }


            
            if(useSmerB){
                // * * * INPUT * * *
                if(appletInputParametrLoader.getConnectionInputs("odbocka.prijezd.b")!=null){
                    Iterator connections = appletInputParametrLoader.getConnectionInputs("odbocka.prijezd.b").iterator();
                    while( connections.hasNext()){
                        Connection connection = ((Connection)connections.next());
                        String name = Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique()));
                        System.err.println("odbocka.prijezd.b NAME = " + name);
                        odbockaPrijezdB = new ClientStation(sc,name , adress, server_port_current);
                        simCore1Dalnice.getEnviroment().registerIncome(odbockaPrijezdB);
                        ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init input [odbocka.prijezd.b]" ,VisualLogger.TEXT_APPEND);
                    }
                }
    
                // * * * OUTPUT * * *
                if(appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.b")!=null){
                    odbockaOdjezdB = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.b").getTo().getUnique())) ,adress, server_port_current);
                    ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init output [odbocka.odjezd.b]" ,VisualLogger.TEXT_APPEND);
                }
    
                ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init " + Helper.TextSmer(1) ,VisualLogger.TEXT_APPEND);
            }



            
            // * * * INPUT * * *
            if(appletInputParametrLoader.getConnectionInputs("dalnice.prijezd.a")!=null){
                // The motorway inputs are not gated by useSmerA or useSmerB; they are built
                // whenever the page lists them.
                Iterator connections = appletInputParametrLoader.getConnectionInputs("dalnice.prijezd.a").iterator();
                while( connections.hasNext()){
                    Connection connection = ((Connection)connections.next());
                    dalnicePrijezdA = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique())) ,adress, server_port_current);

                    ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init input [dalnice.prijezd.a]" ,VisualLogger.TEXT_APPEND);
                    simCore1Dalnice.getEnviroment().registerIncome(dalnicePrijezdA);
                }
            }

            // * * * OUTPUT * * *
            if(appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.a")!=null){

                dalniceOdjezdA = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.a").getTo().getUnique())) ,adress, server_port_current);
                ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init output [dalnice.odjezd.a]" ,VisualLogger.TEXT_APPEND);
            }

            if(appletInputParametrLoader.getConnectionInputs("dalnice.prijezd.b")!=null){
                Iterator connections = appletInputParametrLoader.getConnectionInputs("dalnice.prijezd.b").iterator();
                while( connections.hasNext()){
                    Connection connection = ((Connection)connections.next());
                    String name = Model.GetClientName(appletInputParametrLoader.getModelMapKey(connection.getFrom().getUnique()));
                    dalnicePrijezdB = new ClientStation(sc, name ,adress, server_port_current);

                    simCore1Dalnice.getEnviroment().registerIncome(dalnicePrijezdB);
                    ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init input [dalnice.prijezd.b]" ,VisualLogger.TEXT_APPEND);
                }
            }

            if(appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.b")!=null){
                dalniceOdjezdB = new ClientStation(sc, Model.GetClientName(appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.b").getTo().getUnique())) ,adress, server_port_current);
                ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | init output [dalnice.odjezd.b]" ,VisualLogger.TEXT_APPEND);
            }
            
            
            
            // nastavení síťového logování
            simulationCoreInitNetLog();

            // nastavení out
            if(odbockaOdjezdA!=null){
                // Outcomes are registered only after simulationCoreInitNetLog. Each outgoing
                // station is also bound to an activity name and the key of its output's target.
                sc.getEnviroment().registerOutcome(odbockaOdjezdA);
                // The activity name bound here, obcerstveni.prijezd.A, is not the output's own
                // name. The routing step below refers to the station by this name.
                sc.getEnviroment().registerCinnostRemoteNet("obcerstveni.prijezd.A",odbockaOdjezdA,appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.a").getTo().getKey());
            }
            if(dalniceOdjezdA!=null){
                sc.getEnviroment().registerOutcome(dalniceOdjezdA);
                sc.getEnviroment().registerCinnostRemoteNet("dalnice.odjezd.a",dalniceOdjezdA,appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.a").getTo().getKey());
            }
            
            // A remote motorway input disables the local generator for direction A. This also
            // decides below whether direction A gets a first event.
            if(dalnicePrijezdA!=null){
                simCore1Dalnice.getPrijezdNaOdbockuA().setGenerovaniVozidel(false);
            }
            
            if(odbockaOdjezdB!=null){
                sc.getEnviroment().registerOutcome(odbockaOdjezdB);
                sc.getEnviroment().registerCinnostRemoteNet("obcerstveni.prijezd.B",odbockaOdjezdB,appletInputParametrLoader.getConnectionOutput("odbocka.odjezd.b").getTo().getKey());
            }
            if(dalniceOdjezdB!=null){
                sc.getEnviroment().registerOutcome(dalniceOdjezdB);
                sc.getEnviroment().registerCinnostRemoteNet("dalnice.odjezd.b",dalniceOdjezdB,appletInputParametrLoader.getConnectionOutput("dalnice.odjezd.b").getTo().getKey());
            }

            if(dalnicePrijezdB!=null){
                simCore1Dalnice.getPrijezdNaOdbockuB().setGenerovaniVozidel(false);
            }
            
            
            // These steps run after the remote activities are registered and cast the core's
            // activities to their concrete types. A failed cast is caught like any other init
            // error.
            if(useSmerA && odbockaOdjezdA!=null){
                // sjezd na obcerstveni
                ((PrijezdNaOdbocku)simCore1Dalnice.getEnviroment().getCinnost("dalnice.prijezd.a")).setNameOfCinnostOdbocuje("obcerstveni.prijezd.A");
            }

            if(useSmerB && odbockaOdjezdB!=null){
                // sjezd na obcerstveni
                ((PrijezdNaOdbocku)simCore1Dalnice.getEnviroment().getCinnost("dalnice.prijezd.b")).setNameOfCinnostOdbocuje("obcerstveni.prijezd.B");
            }
            
            // The activity under odbocka.prijezd.a is cast to DalniceNajezd. Its continuing cars
            // are named dalnice.odjezd.a, which is the remote activity bound to dalniceOdjezdA
            // above.
            if(useSmerA && dalniceOdjezdA!=null){
                // jízda po dálnici pokračuje dále po dálnici s jiným názvem
                ((DalniceNajezd)simCore1Dalnice.getEnviroment().getCinnost("odbocka.prijezd.a")).setNameOfCinnostJedeDal("dalnice.odjezd.a");
            }        
        
            if(useSmerB && dalniceOdjezdB!=null){
                // jízda po dálnici pokračuje dále po dálnici s jiným názvem
                ((DalniceNajezd)simCore1Dalnice.getEnviroment().getCinnost("odbocka.prijezd.b")).setNameOfCinnostJedeDal("dalnice.odjezd.b");
            }        
            
            
            
            
            ((VisualLogger)iSimulationCore.getModules().get("vl")).setText(new Date(),"simulation | register",VisualLogger.TEXT_APPEND);
            
            
            // The stop handler is installed on the core before any event is queued.
            simCore1Dalnice.onStopEventHandler(new SimCore1StopEventHandler());
            simCore1Dalnice.getPrijezdNaOdbockuA().setPravdepodobnostOdjezduNaObsluhu(appletInputParametrLoader.getSettingMapKey("run.off.b").getValueInteger());
            simCore1Dalnice.getPrijezdNaOdbockuB().setPravdepodobnostOdjezduNaObsluhu(appletInputParametrLoader.getSettingMapKey("run.off.a").getValueInteger());


            // Kalendář udalostí - vložení první události 
            if(simCore1Dalnice.getPrijezdNaOdbockuA().isGenerovaniVozidel()){
                // Only directions still generating cars locally get a first event, with no
                // payload, at exactly the start date (getTime() + 0). A direction fed by a remote
                // input waits for network arrivals instead.
                simCore1Dalnice.getCalendar().addUdalost("dalnice.prijezd.a", null, this.date.getTime()+0);
            }

            // Kalendář udalostí - vložení první události 
            if(simCore1Dalnice.getPrijezdNaOdbockuB().isGenerovaniVozidel()){
                simCore1Dalnice.getCalendar().addUdalost("dalnice.prijezd.b", null, this.date.getTime()+0);
            }
            

            ((VisualLogger)iSimulationCore.getModules().get("vl")).setText(new Date(),"simulation | počáteční vložení událostí",VisualLogger.TEXT_APPEND);
            
            
        } catch (Exception e) {
            // On failure the error is reported and init returns early. The hello message, debug
            // thread and counter labels are then never set up, and sc may remain null.
            executeMainException(e);
            
            return;
        }

        //------------------------------------------------------------------------------------
        //------------------------------------------------------------------------------------
        //------------------------------------------------------------------------------------        
        
        
        sc.sendHello();
        
        // The listener keeps its own counter, so each notification prints the running step number:
        // the first prints :STEP:1, the third :STEP:3.
        debugThread.onRunEventHandler(new EventListener<Void>() {
            
            // This is a field of the anonymous listener rather than a local, so the count persists
            // across notifications.
            int c = 0;
            @Override
            public void onNotify(Object source, Void message) {
                c++;
                System.out.println(":STEP:" + c);
            }
        });
        
        // The handler is attached before the thread starts, so the first step is already counted.
        debugThread.start();
        
        // Labels are added only after the core exists, because their draw handlers dereference
        // simCore1Dalnice. They are skipped entirely when init fails.
        addStaticActivityDirectionA();
        addStaticActivityDirectionB();
        try {
            ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | hello" ,VisualLogger.TEXT_APPEND);
            
        } catch (ModuleNotFoundException ex) {
            Logger.getLogger(AppletDalnice.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Adds four text labels for direction A. Each is placed at an offset from a key point and
     * refreshed from a core counter before every draw, so the values track the running simulation.
     * With a panel height of 600, the getPocetAutPrijezd label sits at A_A plus (80, -30), which
     * is (248, 570), and the ramp label at A_C plus (80, -45), which is (248, 75).
     */
    public void addStaticActivityDirectionA(){
        // _this lets the anonymous listeners reach simCore1Dalnice. The field is read on each
        // draw, not captured at creation.
        final AppletDalnice _this = this;
        {
            
            TextWrite tw_A1 = TextWrite.Create();
            Point    twLocation_A1 = moduleAnimation2.getKeyPoint("A_A");
            twLocation_A1.x += 80;
            twLocation_A1.y -= 30;
            tw_A1.setLocation(twLocation_A1);

            tw_A1.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    // The handler's source is the label itself, so the cast yields the TextWrite
                    // to update.
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuA().getPocetAutPrijezd()));
                }
            });
            
            moduleAnimation2.addActivity(tw_A1);
        }

        {
            TextWrite tw_A2 = TextWrite.Create();
            // Two labels share key point A_B and are kept apart by offsets: getPocetAutOdbocilo at
            // (+80, +30) and getPocetAutProjelo at (-20, -10).
            Point    twLocation_A2 = moduleAnimation2.getKeyPoint("A_B");
            twLocation_A2.x += 80;
            twLocation_A2.y += 30;
            tw_A2.setLocation(twLocation_A2);
            tw_A2.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuA().getPocetAutOdbocilo()));
                }
            });
            moduleAnimation2.addActivity(tw_A2);
        }

        {
            TextWrite tw_A3 = TextWrite.Create();
            Point    twLocation_A3 = moduleAnimation2.getKeyPoint("A_B");
            twLocation_A3.x -= 20;
            twLocation_A3.y -= 10;
            tw_A3.setLocation(twLocation_A3);
            tw_A3.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuA().getPocetAutProjelo()));
                }
            });
            moduleAnimation2.addActivity(tw_A3);
        }

        {
            TextWrite tw_A4 = TextWrite.Create();
            Point    twLocation_A4 = moduleAnimation2.getKeyPoint("A_C");
            twLocation_A4.x += 80;
            twLocation_A4.y -= 45;
            tw_A4.setLocation(twLocation_A4);
            tw_A4.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    // This label reads the ramp-entry activity getDalniceNajezdA rather than the
                    // arrival activity.
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getDalniceNajezdA().getPocetAutPrijezdZOdbocky()));
                }
            });
            moduleAnimation2.addActivity(tw_A4);
        }


    }
    
    /**
     * Mirrors the direction A labels for direction B. Three labels hang off B_B with offsets (-35,
     * -80), (-35, -45) and (+65, 0). With a panel height of 600, B_B is (58, 120), which gives
     * (23, 40), (23, 75) and (123, 120). The fourth label sits at B_C plus (-35, +20), which is
     * (23, 500).
     */
    public void addStaticActivityDirectionB(){
        
        final AppletDalnice _this = this;
        {
            
            TextWrite tw_B1 = TextWrite.Create();
            Point    twLocation_B1 = moduleAnimation2.getKeyPoint("B_B");
            twLocation_B1.x -= 35;
            twLocation_B1.y -= 80;
            tw_B1.setLocation(twLocation_B1);

            tw_B1.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuB().getPocetAutPrijezd()));
                }
            });
            
            moduleAnimation2.addActivity(tw_B1);
        }


        {
            TextWrite tw_B2 = TextWrite.Create();
            Point    twLocation_B2 = moduleAnimation2.getKeyPoint("B_B");
            twLocation_B2.x -= 35;
            twLocation_B2.y -= 45;
            tw_B2.setLocation(twLocation_B2);
            tw_B2.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuB().getPocetAutOdbocilo()));
                }
            });
            moduleAnimation2.addActivity(tw_B2);
        }


        {
            TextWrite tw_B3 = TextWrite.Create();
            Point    twLocation_B3 = moduleAnimation2.getKeyPoint("B_B");
            twLocation_B3.x += 65;
            twLocation_B3.y -= 0;
            tw_B3.setLocation(twLocation_B3);
            tw_B3.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getPrijezdNaOdbockuB().getPocetAutProjelo()));
                }
            });
            moduleAnimation2.addActivity(tw_B3);
        }


        {
            TextWrite tw_B4 = TextWrite.Create();
            Point    twLocation_B4 = moduleAnimation2.getKeyPoint("B_C");
            twLocation_B4.x -= 35;
            twLocation_B4.y += 20;
            tw_B4.setLocation(twLocation_B4);
            tw_B4.onBeforeDrawHandler(new EventListener<Void>() {
                @Override
                public void onNotify(Object source, Void message) {
                    TextWrite tw = (TextWrite)source;
                    // Like the fourth A label, this reads the ramp-entry counterpart
                    // getDalniceNajezdB.
                    tw.setText(String.valueOf(_this.simCore1Dalnice.getDalniceNajezdB().getPocetAutPrijezdZOdbocky()));
                }
            });
            moduleAnimation2.addActivity(tw_B4);
        }
        
        
        
    }
    
    @Override
    public void start() {
        super.start();
    }

    @Override
    public void sendHello(){
        super.sendHello();

        
    }


    @Override
    public void sendRegister(){
        // The base registration runs first. A message built from two attribute sets is then sent
        // through odbockaOdjezdA, but only when that output exists, so a node without an
        // odbocka.odjezd.a output sends nothing extra.
        super.sendRegister();
        System.out.println("REGISTER");
        System.out.println(odbockaOdjezdA);
        
        Attributes attributesS = new Attributes();
        // The request attribute goes in the first set and the message text in the second, and
        // NetworkMessage.Create receives them in that order.
        attributesS.add("req", "client");
        //message 
        Attributes attributesC = new Attributes();
        attributesC.add("message", "Le Pas Občerstvení");
        if(odbockaOdjezdA!=null){
            odbockaOdjezdA.send(NetworkMessage.Create(attributesS, attributesC));
        }
    }
    
    @Override
    public void frontaAddFirst(){
        // Unlike init, the first events here are gated only by the direction flags and not by
        // isGenerovaniVozidel, so a direction fed by a remote input still gets one.
        super.frontaAddFirst();

        // Kalendář udalostí - vložení první události 
        
        if(useSmerA){
            // Each direction has its own try block. A CalendarException for A is logged with its
            // level and time, and B is still scheduled.
            try {
                simCore1Dalnice.getCalendar().addUdalost("dalnice.prijezd.a", null, this.date.getTime()+0);
            } catch (CalendarException ex) {
                simCore1Dalnice.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
            }
        }
        
        if(useSmerB){
            try {
                simCore1Dalnice.getCalendar().addUdalost("dalnice.prijezd.b", null, this.date.getTime()+0);
            } catch (CalendarException ex) {
                simCore1Dalnice.log(ex.getLogLevel(), ex.getCurrentTime(), ex.getMessage());
            }
        }
        
    }
    
    
    
    @Override
    public void ScStart(){
        
        SimulationCoreHelper.ErsciShow(simCore1Dalnice);
        
        System.out.println();
        System.out.println("=============================================================");
        System.out.println("======================== START ==============================");
        System.out.println("=============================================================");
        System.out.println();
        
        // start() is called on simCore1Dalnice, not on the network wrapper sc.
        simCore1Dalnice.start();
        
        // The second log line is stamped with the simulation's current time instead of wall-clock
        // time, so it lines up with event times.
        try {
            ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(new Date()+ " | start" ,VisualLogger.TEXT_APPEND).scrollToEnd().scrollToEnd();
            ((VisualLogger)simCore1Dalnice.getModules().get("vl")).setText(simCore1Dalnice.getCurrentTime(),"Začínáme...",VisualLogger.TEXT_APPEND).scrollToEnd().scrollToEnd();
            
         } catch (ModuleNotFoundException ex) {
            // A missing "vl" module is logged as severe and does not undo the start.
            Logger.getLogger(AppletDalnice.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    @Override
    public void stop() {
        // sc is null when init failed before creating the wrapper, and this check keeps stop from
        // failing in that case.
        super.stop();
        if(sc!=null){
            sc.disconnect();
        }
    }

}
