/*
 * Server control applet: it builds its panel on the event thread, connects a SimulationCoreNet
 * that has no local core, mirrors every accepted log entry into a small and a large text area, and
 * on sendStop asks the server to stop. The panel has to exist before setNazev and the log handlers
 * touch it, so initComponents runs through invokeAndWait before the rest of init.
 */
package run;

import core.Attributes;
import core.SimulationCoreNet;

import helper.Randomer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.net.InetAddress;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.UIManager;

import remote.NetworkMessage;

import run.helper.TextComponentEventHandler;
import run.helper.TextComponentWithAppendEventHandler;
import run.visual.MainPanelServerStop;

public class AppletServerStop extends JApplet {

    private Date date = null;
    private SimulationCoreNet sc = null;
    protected MainPanelServerStop vnitrek = null;

    @Override
    public void init() {

            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ex) {
                Logger.getLogger(NewJApplet.class.getName()).log(Level.SEVERE, null, ex);
            }

            try {
            
                // invokeAndWait blocks until initComponents has run on the Swing event thread.
                EventQueue.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                initComponents();
                }
                });
            
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        date = new Date(1347213600000L);
        System.err.println(date);
        Randomer.Instance().setSeed(2300);

        setNazev("[Server]");

        try {
            // A null core: this wrapper only exchanges messages with the server.
            sc = new SimulationCoreNet(null, getCodeBase(), AbstractApplet.SERVER_PORT, 60004);
            // Accepting levels up to 9 lets the text areas show those entries too.
            sc.getLogger().setMaxLevelAccept(helper.Logger.LOG_NOTICE);
            
            // Resolves the code base host; the result is unused, but a lookup failure throws into
            // the catch below.
            InetAddress.getByName(getCodeBase().getHost());
            
            sc.getLogger().onLogAcceptedEventHandler(new TextComponentEventHandler(vnitrek.textSmall));
            sc.getLogger().onLogAcceptedEventHandler(new TextComponentWithAppendEventHandler(vnitrek.textLarge, false));
            
        }catch (Exception e) {
                e.printStackTrace();
        }

        // sc stays null when the wrapper could not be created; the error is printed above.
        if (sc != null) {
            sc.sendHello();
        }
        
    }

    private void initComponents ()
    {
    vnitrek = new MainPanelServerStop(this);
    add (vnitrek, BorderLayout.CENTER);
    setSize(640, 480);
    }

    @Override
    public void start() {
        super.start();
    }

    public void sendStop () {
        // The request is logged at level 7 with the current time before the message carrying
        // req=stop is sent.
        if (sc == null) {
            return;
        }
        sc.log(helper.Logger.LOG_INFO, sc.getCurrentTime(), "send:ServerStop;");
        sc.send(NetworkMessage.Create(Attributes.Create()
                .add("req", "stop")));
    }

    private void setNazev (String nazev) {
        vnitrek.setNazev(nazev);
    }
    
    @Override
    public void stop() {
        super.stop();
        if (sc != null) {
            sc.disconnect();
        }
    }
}
