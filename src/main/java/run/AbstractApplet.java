/*
 * Provides a shared applet shell for a simulation. init builds an animation module and a Swing
 * layout with an animation panel on the west and a main panel in the center, then binds a visual
 * logger to that panel's large text area. Once a subclass sets iSimulationCore, simulationCoreInit
 * registers the animation and the logger as modules and hooks core events to update a step
 * counter, mirror log messages and animate the time between events. simulationCoreInitAppletParams
 * loads input files and ports through an AppletInputParametrLoader, and stop ends a running
 * simulation with an end-time event.
 */
package run;

import core.Attributes;
import core.SimulationCore;
import core.Udalost;
import core.exceptions.ModuleAlreadyExistsException;
import core.exceptions.ModuleNotFoundException;
import core.iSimulationCore;
import core.module.Animation;
import core.module.Informations;
import core.serviceCinnosti.EndTime;

import events.EventListener;

import helper.TestException;
import helper.thread.ControlledThread;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.UIManager;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

import run.helper.AppletInputParametrLoader;
import run.module.VisualLogger;
import run.visual.MainPanel;
import run.visual.PanelAnimace;

public abstract class AbstractApplet extends JApplet {

    public static final boolean LOAD_PARAMS = true;
    public final static String INFO_VERSION = "20130507-0015a";
    public final static int LOGGER_LEVEL_ACCEPTED = 4;
    public final static double DEFAULT_SPEED = 1d;
    public static final int SERVER_PORT = 8888;
    /**
     * Stays at SERVER_PORT, and the local port stays at -1, until simulationCoreInitAppletParams
     * reads the ports of this applet's model.
     */
    protected int server_port_current = SERVER_PORT;
    protected int local_port_current = -1;
    protected ControlledThread debugThread = ControlledThread.Create(5000);
    /**
     * Must be set by a subclass before simulationCoreInit is called; stop skips ending the
     * simulation while it is null.
     */
    protected iSimulationCore iSimulationCore = null;
    //<editor-fold defaultstate="collapsed" desc="animace">
    private int fps;
    private double speed;


    public void initAnimation(int fps) {
        this.initAnimation(fps, DEFAULT_SPEED);
    }

    /**
     * The step length in ms is 1000 / (fps * speed), truncated, and the module then gets that
     * length times speed. With init's values, fps 25 and speed 1.3, 1000 / 32.5 = 30.77 gives 30,
     * and the step set is 39.
     */
    public void initAnimation(int fps, double speed) {
        //animation settings

        this.fps = fps;
        this.speed = speed;

        this.panelAnimation = new PanelAnimace(this);
        int x = (int) (1000d / (this.fps * this.speed));

        this.moduleAnimation2 = new Animation(this.panelAnimation, x);

        this.moduleAnimation2.setMsPerStep((int) (x * this.speed));
    }
    protected VisualLogger visualLogger;

    /**
     * Returns the parsed applet parameter only when it lies between 1 and 65535. A missing
     * parameter makes parseInt throw NumberFormatException, so null, text, 0 or 70000 all yield
     * the default.
     */
    public int getParsedParametrInteger(String parametrName, int defaultValue) {

        int ret = defaultValue;

        String parameter = this.getParameter(parametrName);
        try {
            int parsedValue = Integer.parseInt(parameter);
            if ((parsedValue > 0) && (parsedValue < 65536)) {
                ret = parsedValue;
            }
        } catch (NumberFormatException ex) {
        }

        return ret;
    }

    @Override
    public void init() {
        //set fps
        this.initAnimation(getParsedParametrInteger("animation.fps", 25), DEFAULT_SPEED*1.3);

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            Logger.getLogger(NewJApplet.class.getName()).log(Level.SEVERE, null, ex);
        }
        /* Create and display the applet */
        try {
            // invokeAndWait builds the components on the event dispatch thread and blocks until
            // they are done, so vnitrek exists when the visual logger is attached below.
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    initComponents();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        visualLogger = new VisualLogger().setjTextComponent(this.vnitrek.textLarge);
    }//</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="animace">
    protected MainPanel vnitrek = null;
    protected PanelAnimace panelAnimation = null;
    protected Animation moduleAnimation2 = null;

    @Override
    public void start() {
        super.start();
        // Prints the default and the explicit port of the URL the applet was loaded from; getPort
        // gives -1 when the URL names no port.
        System.out.println("start():" + this.getCodeBase().getDefaultPort() + ":" + this.getCodeBase().getPort());
    }

    private void initComponents() {

        moduleAnimation2.init();

        setLayout(new BorderLayout());
        setSize(800, 480);

        // The animation panel goes west with a nominal width of 100 and the full applet height;
        // the main panel takes the center.
        this.panelAnimation.setBounds(0, 0, 100, this.getHeight());
        this.add(this.panelAnimation, BorderLayout.WEST);

        vnitrek = new MainPanel(this);
        this.add(vnitrek, BorderLayout.CENTER);

        //start animace
        moduleAnimation2.start();

        //onClickEvent
        vnitrek.onClickBtnPause(new EventListener<Void>() {

            @Override
            public void onNotify(Object source, Void message) {
                // The pause button toggles the animation between paused and running.
                if (moduleAnimation2.isPaused()) {
                    moduleAnimation2.resume();
                } else {
                    moduleAnimation2.pause();
                }
            }
        });
    }//</editor-fold>

    /**
     * Like the next three methods, it only prints a blank separator block to standard output.
     */
    public void ScStart() {
        System.out.println();
        System.out.println("=====================================================================");
        System.out.println();        
    }

    public void sendHello() {
        System.out.println();
        System.out.println("=====================================================================");
        System.out.println();        
    }

    public void sendRegister() {
        System.out.println();
        System.out.println("=====================================================================");
        System.out.println();
    }

    public void frontaAddFirst() {
        System.out.println();
        System.out.println("=====================================================================");
        System.out.println();        
    }

    public void setNazev(String string) {
        this.vnitrek.setNazev(string);
    }

    @Override
    public void stop() {
        super.stop();

        // Runs only when a core was set: executes an event for the environment's EndTime activity
        // at the current simulation time, with a message saying the applet was closed.
        if (iSimulationCore != null) {
        //zastavení simulace
        iSimulationCore.execute(new Udalost(
                (EndTime) iSimulationCore.getEnviroment().getCinnost((new EndTime()).getDefaultName()),
                Attributes.Create().add("message", "Simulace [" + iSimulationCore.getNameSc() + "] byla ukončena uzavřením appletu"),
                iSimulationCore.getCurrentTime()
        ),
                true);
        }

    }

    public void simulationLoadingStart() {
        visualLogger.setText(new Date(), "Applet načten", VisualLogger.TEXT_APPEND);
        visualLogger.setText(new Date(), "Verze [" + AbstractApplet.INFO_VERSION + "]", VisualLogger.TEXT_APPEND);
    }

    /**
     * Requires init to have created the animation module and the visual logger, and needs
     * iSimulationCore set. It registers them as "animation" and "vl", the names the listeners look
     * up. The reported fps is 1000 / (ms per step / speed); with a step of 39 and speed 1.3 that
     * is 1000 / 30, printed as 33.
     */
    public void simulationCoreInit() throws ModuleAlreadyExistsException, ModuleNotFoundException {
        //registrace modulu...
        iSimulationCore.getModules().register("animation", moduleAnimation2);
        iSimulationCore.getModules().register("vl", visualLogger);

        //informace o časovém kroku
        iSimulationCore.onOneStepBeginEventHandler(new EventListener<Void>() {
            // The count lives in this listener alone and rises by one at the start of each step,
            // shown on the main panel.
            int counter = 0;

            @Override
            public void onNotify(Object source, Void message) {

                vnitrek.setProcess(Integer.toString(++counter));
            }
        });

        //výpis zpráv, které se zobrazují
        iSimulationCore.getLogger().onLogAcceptedEventHandler(new EventListener<helper.Logger.Message>() {
            // Every message accepted by the core's logger is formatted and appended to the
            // registered visual logger.
            public void onNotify(Object source, helper.Logger.Message message) {
                try {
                    ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(helper.Logger.Format(message), VisualLogger.TEXT_APPEND);
                } catch (ModuleNotFoundException ex) {
                    Logger.getLogger(AbstractApplet.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });

        // After each step's empty-queue test, when time remains to the next activity, the core is
        // paused with active waiting and the animation runs up to that time, capped at the core's
        // LBTS value. At time 100 with 40 to go and an LBTS of 120, stopAt is 140 and is cut to
        // 120.
        iSimulationCore.onOneStepAfterEmptyQueueTestEventHandler(new EventListener<Void>() {
            public void onNotify(Object source, Void _message) {
                SimulationCore simulationCore = (SimulationCore) source;

                try {
                    Informations informations = (Informations) simulationCore.getModules().get("info");
                    Animation moduleAnimation = (Animation) simulationCore.getModules().get("animation");

                    if (!informations.isTimeToNextCinnostZero()) {
                        System.out.println("is not zero => animation time");
                        //pokud je čas do další činnosti nenulový, probíhá animace

                        moduleAnimation.setCurrentTime(simulationCore.getCurrentTime());
                        simulationCore.stopInStep_ActiveWaiting();

                        // Math.abs makes a negative time to the next activity also count forward.
                        long stopAt = moduleAnimation.getCurrentTime() + Math.abs(informations.getTimeToNextCinnost());

                        if (stopAt > simulationCore.getCurrentTimeLbts()) {
                            stopAt = simulationCore.getCurrentTimeLbts();
                        }

                        moduleAnimation.stopRegisterAt(stopAt);
                        moduleAnimation.resume();

                    } else {
                        System.out.println("is zero");
                    }
                } catch (ModuleNotFoundException ex) {
                    // A missing "info" or "animation" module is only logged, and the step goes on
                    // without animation.
                    simulationCore.log(helper.Logger.LOG_ERROR_NOTICE, ex.getMessage());
                }
            }
        });

        //výpis nezbytných informací
        ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "simulation | init", VisualLogger.TEXT_APPEND);
        ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "animation fps " + new DecimalFormat("#").format(1000d / (moduleAnimation2.getMsPerStep() / speed)), VisualLogger.TEXT_APPEND);        
    }

    /**
     * Steps run in order: the loader reads its inputs, then settings, then models. Ports come from
     * the model entry keyed by this applet's unique parameter, so models must be loaded first;
     * connections are loaded last.
     */
    protected void simulationCoreInitAppletParams() throws TestException, ParserConfigurationException, XPathExpressionException, IOException, SAXException {

        appletInputParametrLoader = new AppletInputParametrLoader(this);
        this.visualLogger.setText(new Date(), "Načteny vstupní soubory", VisualLogger.TEXT_APPEND);
        appletInputParametrLoader.load();

        appletInputParametrLoader.loadSettingsMap();
        this.visualLogger.setText(new Date(), "Načteny vstupní soubory | Nastavení", VisualLogger.TEXT_APPEND);

        appletInputParametrLoader.loadModels();
        this.visualLogger.setText(new Date(), "Načteny vstupní soubory | Okolní modely", VisualLogger.TEXT_APPEND);

        this.server_port_current = appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getPortServer();
        this.local_port_current = appletInputParametrLoader.getModelMapKey(appletInputParametrLoader.getParameterUnique()).getPortClient();
        this.visualLogger.setText(new Date(), "Načteny vstupní soubory | Porty", VisualLogger.TEXT_APPEND);

        appletInputParametrLoader.loadConnections();
        this.visualLogger.setText(new Date(), "Načteny vstupní soubory | Spojení", VisualLogger.TEXT_APPEND);

    }
    protected AppletInputParametrLoader appletInputParametrLoader;

    /**
     * Writes the ports now in effect, which are the defaults if the parameters were not loaded.
     */
    protected void simulationCoreInitNetLog() throws ModuleNotFoundException {
        ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "server port " + this.server_port_current, VisualLogger.TEXT_APPEND);
        ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(new Date(), "local port " + this.local_port_current, VisualLogger.TEXT_APPEND);
    }

    /**
     * Builds one text from the class name, the message when present and one tab-indented stack
     * frame per line, then shows it in the "vl" module. If the core is null or the module is not
     * registered, the applet's own visual logger is used instead, and the trace is also printed to
     * the consoles.
     */
    protected void executeMainException(Exception e) {
        System.err.println(e.getClass().getName());

        StringBuilder sb = new StringBuilder();
        sb.append(e.getClass().getName());
        sb.append(" : ");

        if (e.getMessage() != null) {
            sb.append(e.getMessage());
        }

        sb.append("\n");
        for (StackTraceElement ste : e.getStackTrace()) {
            sb.append("\t");
            sb.append(ste.toString());
            sb.append("\n");
        }

        try {
            ((VisualLogger) iSimulationCore.getModules().get("vl")).setText(sb.toString(), VisualLogger.TEXT_APPEND).scrollToEnd();
        } catch (ModuleNotFoundException | NullPointerException ex) {
            visualLogger.setText(sb.toString(), VisualLogger.TEXT_APPEND).scrollToEnd();
            Logger.getLogger(AbstractApplet.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.out.println("==================================================================================");
        e.printStackTrace();
        System.out.println("==================================================================================");
    }

}
