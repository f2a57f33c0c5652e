/*
 * Puts a simulation core on the network by wrapping it, delegating most iSimulationCore calls to
 * it and adding a UDP link to one server through a SimulationCoreNetThread. The constructor
 * resolves the server host from the URL, then binds and starts the receiver thread. It also hooks
 * the wrapped core's stop event so that stopping closes the socket. Each incoming datagram reaches
 * receiveAndResponse, which parses it into server and client attributes, acts on the request and
 * returns the reply text, or null for no reply. Outgoing messages go through send, which prefixes
 * a time and random key.
 */
package core;

import core.exceptions.SimulationCoreException;

import events.Event;
import events.EventListener;

import helper.Logger;
import helper.Randomer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;

import remote.ClientStation;
import remote.NetworkMessage;

public class SimulationCoreNet implements iSimulationCoreNet {

    /**
     * Most calls are passed to this core; this object's own name is the core's name with :NET
     * appended.
     */
    private iSimulationCore simulationCoreThread = null;

    private SimulationCoreNetThread scnt = null;
    private String nameSc = "";
    private InetAddress serverAddress = null;
    private String host;
    private int serverPort = -1;
    private URL urlOfApplet = null;
    /**
     * Sent to the server as port in sendHello; 0 or less makes the receiver bind any free port.
     */
    private final int localClientPort;

    /**
     * With a null core, a SimulationCoreThread named <unknown>:NET with no thread controller is
     * created instead. A null urlOfApplet throws NullPointerException at getHost. An unresolvable
     * host or a socket that cannot be bound is logged and rethrown as SimulationCoreException, and
     * the stop listener is then not registered.
     */
    public SimulationCoreNet(iSimulationCoreThread simulationCoreThread, final URL urlOfApplet, final int serverPort,
            final int localClientPort) throws SimulationCoreException {
        this.simulationCoreThread = simulationCoreThread;

        if (this.simulationCoreThread == null) {

            this.simulationCoreThread = new SimulationCoreThread("<unknown>:NET", null);

        }
        this.nameSc = this.simulationCoreThread.getNameSc() + ":NET";

        this.localClientPort = localClientPort;

        System.err.println(serverPort + " | " + localClientPort);


        this.serverPort = serverPort;
        this.urlOfApplet = urlOfApplet;
        this.host = this.urlOfApplet.getHost();

        System.out.println(host);

        try {
            this.serverAddress = InetAddress.getByName(host);
            System.out.println(serverAddress);

            scnt = new SimulationCoreNetThread(this, localClientPort);

            // The receiver starts before the stop listener is registered, so datagrams may already
            // be handled while the constructor finishes.
            scnt.start();
        } catch (UnknownHostException ex) {
            log(Logger.LOG_ERROR_FATAL, getCurrentTime(), "UnknownHostException: Nepodařilo se vytvořit 'InetAddress.getByName(" + host + ")'");
            throw new SimulationCoreException(this.simulationCoreThread, ex);
        } catch (SocketException ex) {
            log(Logger.LOG_ERROR_FATAL, getCurrentTime(), "SocketException: " + ex.toString());
            throw new SimulationCoreException(this.simulationCoreThread, ex);
        }

        this.simulationCoreThread.onStopEventHandler(new EventListener<Void>() {
            @Override
            public void onNotify(Object source, Void message) {
                scnt.disconnect();
            }
        });

    }

 

    @Override
    public String receiveAndResponse(final String message) {


        log(Logger.LOG_NOTICE, (new Date()).getTime(), "receive(" + message + ");");

        final int putIt2server = message.indexOf("/");

        int serverState = -1;
        String serverResponse = "NULL";

        if (putIt2server < 0) {
            log(Logger.LOG_ERROR_SMALL, getCurrentTime(), "Přijat požadavek [" + message + "] ve špatném formátu [message.indexOf(\"/\")==-1]");
            return null;
        }

        Attributes attrResponse = new Attributes();

        Attributes attrServer = new Attributes(message.substring(0, putIt2server));
        String sender = this.getNameSc();

        Attributes attrClient = new Attributes(message.substring(putIt2server + "/".length()));
        // Thanks to these defaults, a client part without cinnost reaches the client case as an
        // empty name and is rejected there.
        Attributes.Default(attrClient, "req", "0");
        Attributes.Default(attrClient, "service", "0");
        Attributes.Default(attrClient, "cinnost", "");

        final String serverRequest = (String) attrServer.get("req");

        String responseClientName = "";

        log(Logger.LOG_INFO, (new Date()).getTime(), "req=" + serverRequest);

        switch (serverRequest) {
            case "response":
                int getState = Integer.parseInt((String) attrServer.get("state"), 10);
                String getMessString = (String) attrServer.get("message");

                if (getState != NetworkMessage.STATE_OK) {
                    log(Logger.LOG_ERROR_SMALL, "Server zaslal chybovou zprávu: " + getMessString);
                }

                System.err.println(attrClient);

                Attributes.Default(attrClient, "client.error", "0");
                // Only STATE_CLIENT_CALENDAR_ERROR is acted on, reading the calendar fields that
                // the client case below writes on the peer's side. A missing client.error is
                // defaulted to 0, and any other value is ignored.
                switch (Integer.parseInt((String) attrClient.get("client.error"), 10)) {
                    case NetworkMessage.STATE_CLIENT_CALENDAR_ERROR:

                        long calendarTime = Long.parseLong((String) attrClient.get("calendar.time"), 10);
                        byte calendarLogLevel = Byte.parseByte((String) attrClient.get("calendar.log.level"), 10);
                        String calendarMessage = (String) attrClient.get("calendar.message");

                        log(calendarLogLevel, "Vzdálený LP [" + attrClient.get("sender") + "] nepřijal do kalendáře událost s time ["
                                + calendarTime + "/" + new Date(calendarTime) + "] se zprávou [" + calendarMessage + "]");

                        break;
                }

                return null;

            case "sresponse":

                int getStateSResponse = Integer.parseInt((String) attrServer.get("state"), 10);
                String getMessageSResponse = (String) attrServer.get("message");
                if (getStateSResponse != NetworkMessage.STATE_OK) {
                    log(Logger.LOG_ERROR_SMALL, "Server zaslal chybovou zprávu: " + getMessageSResponse);
                }
                return null;

            // A register request is acknowledged with STATE_OK and nothing else.
            case "register":

                serverState = NetworkMessage.STATE_OK;
                break;


            case "client":
                // An empty cinnost sets an error state, so the time.u parse and the calendar
                // insertion below are skipped.
                if (((String) attrClient.get("cinnost")).equals("")) {
                    serverState = NetworkMessage.STATE_ERROR_UNKNOWN_NAME_CINNOST;
                    serverResponse = "req=CLIENT: Nevyplněná atribut [client.name], Server[" + attrServer.toString() + "]";
                    log(Logger.LOG_ERROR, getCurrentTime(), serverResponse);
                }

                if (serverState == -1) {
                    // time.u is required here: a missing value becomes the text null and
                    // Long.parseLong throws NumberFormatException.
                    long timeOfUdalost = Long.parseLong(String.valueOf(attrClient.get("time.u")));
                    try {
                        getCalendar().addUdalost(String.valueOf(attrClient.get("cinnost")), attrClient, timeOfUdalost);
                        serverState = NetworkMessage.STATE_OK;
                    } catch (CalendarException ex) {
                        // A calendar refusal still answers STATE_OK. The failure travels in the
                        // second part as client.error together with the calendar time, log level
                        // and message, and client.name names the original sender, whose response
                        // case logs it.
                        serverState = NetworkMessage.STATE_OK;

                        responseClientName = (String) attrClient.get("sender");
                        serverResponse = "client";

                        attrResponse.add("client.error", NetworkMessage.STATE_CLIENT_CALENDAR_ERROR);
                        attrResponse.add("calendar.time", ex.getCurrentTime());
                        attrResponse.add("calendar.log.level", ex.getLogLevel());
                        attrResponse.add("calendar.message", ex.getMessage());

                        attrResponse.add("sender", responseClientName);
                    }
                }
                break;
            // Unknown request names get STATE_ERROR_UNKNOWN_REQUEST, with the whole incoming
            // message quoted in the reply text.
            default:
                serverState = NetworkMessage.STATE_ERROR_UNKNOWN_REQUEST;
                serverResponse = "Přijat neznámý požadavek [req=" + serverRequest + "], message[" + message + "]";
                log(Logger.LOG_ERROR_SMALL, getCurrentTime(), serverResponse);

        }

        System.out.println(sender + ";" + serverState + ";" + serverResponse + ";");

        // Every answer carries req=response, so the peer handles it in its response case instead
        // of acting on it again; r is a random seven-digit number.
        return NetworkMessage.Create(Attributes.Create().add("sender", sender).add("state", serverState).add("message", serverResponse).add("req", "response").add("client.name", responseClientName).add("r", Randomer.Instance().uniformRand(1000000, 9999999)), attrResponse);
    }

    /**
     * The key is the current time in milliseconds, a dot and a six-digit random number, for
     * example 5000.123456, placed in front of the message. An IOException is logged and gives
     * false.
     */
    public boolean send(String message) {
        try {
            String key = Long.toString((new Date()).getTime()) + '.' + Randomer.Instance().uniformRand(100000, 999999);
            
            message = NetworkMessage.Concat(Attributes.Create().add("key", key), message);

            scnt.send(message);

            log(Logger.LOG_OK, getCurrentTime(), "send(" + message + ") = ok;");
            return true;
        } catch (IOException ex) {
            log(Logger.LOG_ERROR_SMALL, getCurrentTime(), "send(" + message + ") = IOException: " + ex.toString());
            return false;
        }
    }

    public boolean sendHello() {
        // A fresh ClientStation is built for each call and sends req=hello naming the wrapped core
        // rather than this :NET name, with localClientPort as port; the result is always true.
        ClientStation server = new ClientStation(this, nameSc, this.getServerAddress(), this.getServerPort());

        server.send(NetworkMessage.Create(Attributes.Create().add("req", "hello").add("client.name", simulationCoreThread.getNameSc()).add("sender", simulationCoreThread.getNameSc()).add("port", localClientPort), Attributes.Create()));
        return true;


    }

    /**
     * Only logs the call and returns true; nothing is sent.
     */
    public boolean sendRegister(String nameOfRemoteSc) {

        log(Logger.LOG_INFO, (new Date()).getTime(), "sendRegister(" + nameOfRemoteSc + "); se přestal používat s příchodem XML");



        return true;
    }

    @Override
    public InetAddress getServerAddress() {
        return serverAddress;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    @Override
    public Calendar getCalendar() {
        return simulationCoreThread.getCalendar();
    }

    @Override
    public Environment getEnviroment() {
        return simulationCoreThread.getEnviroment();
    }

    @Override
    public long getCurrentTime() {
        return simulationCoreThread.getCurrentTime();
    }

    @Override
    public long getCurrentTimeLbts() {
        return simulationCoreThread.getCurrentTimeLbts();
    }

  

    @Override
    public void run() {
        simulationCoreThread.run();
    }

    @Override
    public void stopIt(String[] withoutSimulationCores, String message) {
        simulationCoreThread.stopIt(withoutSimulationCores, message);
        scnt.disconnect();
        System.out.println("SimulationCoreNet.stopIt()");
    }

    @Override
    public boolean execute(Udalost udalost, boolean updateTime) {
        return simulationCoreThread.execute(udalost, updateTime);
    }

    @Override
    public String getNameSc() {
        return nameSc;
    }

    @Override
    public void log(byte level, long time, String message) {
        simulationCoreThread.log(level, time, message);
    }

    @Override
    public void log(byte level, String message) {
        simulationCoreThread.log(level, message);
    }

    public void responseForNsExecute(String response) {
        log(Logger.LOG_INFO, (new Date()).getTime(), "Odpověď: " + response);
    }


    @Override
    public Event.ListenerRegistration onOneStepBeginEventHandler(EventListener<Void> listener){
        return simulationCoreThread.onOneStepBeginEventHandler(listener);
    }

    @Override
    public Event.ListenerRegistration onOneStepAfterEmptyQueueTestEventHandler(EventListener<Void> listener) {
        return simulationCoreThread.onOneStepAfterEmptyQueueTestEventHandler(listener);
    }

    @Override
    public Event.ListenerRegistration onStopEventHandler(EventListener<Void> listener) {
        return simulationCoreThread.onStopEventHandler(listener);
    }

    @Override
    public Logger getLogger() {
        return simulationCoreThread.getLogger(); 
    }

    @Override
    public Modules getModules() {
        return simulationCoreThread.getModules();
    }

    @Override
    public void stopInStep_ActiveWaiting() {
        simulationCoreThread.stopInStep_ActiveWaiting();
    }

    @Override
    public void stopInStep_ActiveWaiting_StopAndRunNext() {
        simulationCoreThread.stopInStep_ActiveWaiting_StopAndRunNext();
    }

    @Override
    public void disconnect() {
        scnt.disconnect();
    }
}
