/*
 * Runs a UDP relay server on its own thread. The receive loop in run puts each datagram into a
 * fresh buffer and hands it, with the socket, to a new ResendThread. xresponseToMessage reads a
 * request of the form server-attributes/client-attributes and builds the reply text. Client
 * stations registered by a hello request are kept in the shared Server, which sendToClient and the
 * client branch use to forward messages and update per-client counters. StopIt clears the running
 * flag, notifies stop listeners, closes the UDP socket and any TCP thread, and stops the Server,
 * which also ends the receive loop.
 */
package remote;

import core.Attributes;

import events.Event;
import events.EventListener;

import helper.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class ServerThreadUdp extends Thread {

    /**
     * Size in bytes of each receive buffer; DatagramSocket.receive truncates a longer datagram to
     * this length.
     */
    private final static int MAX_NUM_CHARS = 8096;
 public final static String CHARSET = "utf8";

    /**
     * Set either from the socket passed in or by binding the port in the second constructor; run
     * returns at once when it is still null.
     */
    private DatagramSocket socketUdp = null;
    private int port = -1;
    /**
     * Volatile because StopIt may clear it from another thread while run is looping, and the loop
     * must see the change.
     */
    private volatile boolean running = false;
    private final Server server;
    private ServerThreadSocket socketTcpThread;

    /**
     * Prints every name-to-station entry of the server's station map to standard output; called
     * after a successful hello registration.
     */
    public void showClients() {
        System.out.println("============================================================");
        System.out.println("==================== showClients() =========================");
        System.out.println("============================================================");
        Iterator entries = server.getNetworkStationsIterator();
        while (entries.hasNext()) {
            Map.Entry thisEntry = (Map.Entry) entries.next();
            Object key = thisEntry.getKey();
            Object value = thisEntry.getValue();
            System.out.println(key + " = " + value);
        }
        System.out.println("============================================================");
        System.out.println();
    }

    /**
     * Wraps an already bound socket and takes the port from it; this variant logs up to NOTICE
     * level and does not copy messages into the server's log history.
     */
    public ServerThreadUdp(Server server, DatagramSocket socketUdp) throws SocketException, ServerException {
        super("ServerThread");
        this.server = server;
        this.socketUdp = socketUdp;
        this.port = this.socketUdp.getLocalPort();

        logger = new Logger("Server");
        logger.setMaxLevelAccept(Logger.LOG_NOTICE);
        // Registering here works even though stopEvent and errorEvent are declared further down,
        // because all field initializers run before the constructor body.
        onStopEventHandler(new ServerStopEventHandler());
        onErrorEventHandler(new ServerErrorEventHandler());

        log(Logger.LOG_INFO, "serverStart(): Socket running [port=" + socketUdp.getLocalPort() + "]");

    }

    /**
     * Binds a new socket to the given port. If binding fails, callException stops everything,
     * notifies error listeners and rethrows, so the constructor throws ServerException and the
     * final log line is not reached.
     */
    public ServerThreadUdp(Server server, int port) throws SocketException, ServerException {
        super("ServerThreadUdp");
        this.server = server;
        this.port = port;

        logger = new Logger("ServerUdp");
        logger.setMaxLevelAccept(Logger.LOG_OK);
        // Every message the logger accepts is appended to the server's log history while holding
        // the server's monitor, since several threads may log at once.
        logger.onLogAcceptedEventHandler(new EventListener<Logger.Message>(){

            @Override
            public void onNotify(Object source, Logger.Message message) {
                synchronized (server) {
                    server.getLoggerHistory().add( message );
                }
            }
        
        });
        onStopEventHandler(new ServerStopEventHandler());
        onErrorEventHandler(new ServerErrorEventHandler());

        
        try {
            socketUdp = new DatagramSocket(this.port);
        } catch (SocketException e) {
            e.printStackTrace(System.err);
            callException(new ServerException("Socket UDP se nepodařilo nastartovat [port=" + this.port + "]", e), true, true);
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        }
        log(Logger.LOG_INFO, "serverStart(): Socket running [port=" + socketUdp.getLocalPort() + "]");

    }

    public int getPort() {
        return port;
    }

    @Override
    public synchronized void start() {
        // The flag must be true before the thread starts, otherwise run could test it first and
        // leave its loop at once.
        this.running = true;
        super.start();
        log(Logger.LOG_INFO, "start(): this.running = true;");
    }

    private ServerException lastException = null;

    public ServerException getLastException() {
        return lastException;
    }

    /**
     * Records the exception, stops the server when either flag is set, always dispatches to error
     * listeners, and throws only when throwError is set, so throwing implies stopping even if
     * stopRunning is false.
     */
    private synchronized void callException(ServerException serverException, boolean stopRunning, boolean throwError) throws ServerException {

        this.lastException = serverException;

        if (stopRunning || throwError) {
            StopIt();
        }

        this.errorEvent.dispatch(this, serverException);

        if (throwError) {
            throw this.lastException;
        }
    }

    protected Object mutex = new Object();

    /**
     * Closing the socket makes a receive blocked in run throw SocketException, so the loop wakes,
     * sees running is false and ends.
     */
    public void StopIt() {
        this.running = false;
        this.stopEvent.dispatch(this, null);
        if (socketUdp != null) {
            socketUdp.close();
        }
        if (socketTcpThread != null) {
            socketTcpThread.close();
        }
        server.stop();
    }

    @Override
    public void run() {
        if (socketUdp == null) {
            try {
                // Called without throwError, so nothing is thrown and the empty catch only
                // satisfies the checked signature.
                callException(new ServerException("Socket není nastaven"), true, false);
            } catch (ServerException ex) {
            }
            return;
        }

        while (running) {
            byte[] buf;
            DatagramPacket packet;

            try {
                // A new buffer per packet is needed because each packet is handled concurrently by
                // its own ResendThread; reusing one buffer would let the next receive overwrite
                // data still being processed.
                buf = new byte[MAX_NUM_CHARS];
                // Receive request from client
                packet = new DatagramPacket(buf, buf.length);
                socketUdp.receive(packet);
                

                ResendThread resendThread = new ResendThread();
                
                resendThread.setServerThread(this);
                resendThread.setPacket(packet, socketUdp);

                resendThread.start();
            } catch (IOException e) {
                System.err.println("IOException:  " + e);
                e.printStackTrace();
            }

        }
        // Stop listeners are notified here when the loop ends, in addition to the dispatch done
        // inside StopIt.
        stopEvent.dispatch(this, null);
    }
    
    /**
     * Looks up the registered station by name and sends it the whole raw message, both attribute
     * parts included; returns false without sending when the name is unknown.
     */
    public boolean sendToClient(String clientName, String message) {
        log(Logger.LOG_NOTICE, "sendToClient("+clientName+","+message+")");
        ClientStation ns = server.getNetworkStation(clientName);
        if (ns == null) {
            log(Logger.LOG_NOTICE, "sendToClient("+clientName+","+message+") = neznámý");
            return false;
        }

        ns.send( message );

        log(Logger.LOG_INFO, "Přeposílám zprávu [" + message +"] na NS["+ns+"]");
        return true;
    }

    /**
     * Požadavek [req=stop] smí poslat jen tento počítač (loopback nebo jeho vlastní adresa).
     */
    public static boolean IsLocalHost(InetAddress address) {
        try {
            // An address belongs to this machine if it is a loopback address or is bound to one of
            // its network interfaces; a lookup error counts as not local.
            return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (SocketException ex) {
            return false;
        }
    }

    /**
     * Fills in defaults so later lookups never return null. A missing req becomes "0", which no
     * switch case matches, so such a request is answered as unknown.
     */
    public static Attributes ParseServerAttribute(String messageServer) {

        Attributes attrServer = new Attributes(messageServer);

        Attributes.Default(attrServer, "req", "0");
        Attributes.Default(attrServer, "client.name", "");
        Attributes.Default(attrServer, "sender", "");
        Attributes.Default(attrServer, "key", "0");

        return attrServer;
    }

    /**
     * The part before the first slash holds the server attributes and the rest the client
     * attributes; with "A/B", indexOf is 1, the server part is "A" and the client part "B".
     * Returns null for a response request, meaning no reply; hello replies carry no key, and other
     * replies echo the request's key.
     */
    public String xresponseToMessage(String message, DatagramPacket packet) {
        log(Logger.LOG_NOTICE, message);

        //otestovat správnost vstupní zprávy -> obsahuje "/"?
        int indexOf = message.indexOf("/");
        String nameOfClient;

        int serverState = -1;
        String serverResponse = "NULL";
        // Without a slash the reply reports state -1 and the message "NULL", and carries no key.
        if (indexOf < 0) {//žádost není ve správném formátu
            log(Logger.LOG_ERROR_SMALL, "Přijat požadavek [" + message + "] ve špatném formátu [message.indexOf(\"/\")==-1]");
            return NetworkMessage.Create(
                    Attributes.Create().add("req", "response").add("state", serverState).add("message", serverResponse)
            );
        }


        //zpracujeme atributy serveru
        Attributes attrServer = ParseServerAttribute(message.substring(0, indexOf));

        String key = (String) attrServer.get("key");
        nameOfClient = (String) attrServer.get("client.name");
        String nameOfSender = (String) attrServer.get("sender");

        String serverRequest = (String) attrServer.get("req");

        //co chce server udělat?
        switch (serverRequest) {
            case "response":
                return null;
            case "client":

                // serverState is still -1 here, so it becomes an error state only when forwarding
                // fails and OK otherwise.
                if (!sendToClient(nameOfClient, message)) {
                    serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                    serverResponse = "req=client: Nepodařilo se předat dál [client.name=" + nameOfClient + "], Server[" + attrServer.toString() + "]";

                    log(Logger.LOG_ERROR, serverResponse);
                }

                //vypracování odpovědi pro klienta
                if (serverState == -1) {
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "Vše je OK ... [req=" + serverRequest + "] zpráva přeposlána.";

                    // Counters change only after a successful forward: the input counter and date
                    // of the receiving client and the output counter and date of the sender, each
                    // looked up by name.
                    server.getNetworkStationInfo(nameOfClient).incMessageInputCounter();server.getNetworkStationInfo(nameOfClient).setMessageInputDateLast(new Date());
                    server.getNetworkStationInfo(nameOfSender).incMessageOutputCounter();server.getNetworkStationInfo(nameOfSender).setMessageOutputDateLast(new Date());

                    log(Logger.LOG_INFO, serverResponse);
                }

                break;
            case "hello":

                //atribut client.name
                Attributes.Default(attrServer, "client.name", "");

                //otestování vstupních atributů
                if ((serverState == -1) && (nameOfClient.length() == 0)) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=HELLO: Nebyl zadán atribut [client.name], Server[" + attrServer.toString() + "]";

                    log(Logger.LOG_ERROR, serverResponse);
                }

                //registrování klienta
                if (serverState == -1) {
                    // The station's reply address and port come from the datagram that carried the
                    // hello, so the client is reached where it sent from; its counters start from
                    // a new ClientInfo.
                    server.putNetworkStation(nameOfClient, new ClientStation(null, nameOfClient, packet.getAddress(), packet.getPort()));
                    server.putNetworkStationInfo(nameOfClient, new ClientInfo());

                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "Vše je OK, Client [" + server.getNetworkStation(nameOfClient).getNameSc() + "] zaregistrován.";

                    log(Logger.LOG_INFO, serverResponse);
                }

                if (serverState == NetworkMessage.STATE_OK) {
                    showClients();
                }

                return NetworkMessage.Create(
                        Attributes.Create().add("req", "response").add("state", serverState).add("message", serverResponse)
                );

            case "register":

                if ((serverState == -1) && !sendToClient(nameOfClient, message)) {
                    serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                    serverResponse = "req=REGISTER: Nepodařilo se předat dál [client.name=" + nameOfClient + "], Server[" + attrServer.toString() + "]";

                    log(Logger.LOG_ERROR, serverResponse);
                }


                if (serverState == -1) {
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "req=REGISTER: Předáno dál [client.name=" + nameOfClient + "], Server[" + attrServer.toString() + "]";
                }
                break;
            case "stop":
                // Stops the server before the reply is built; the reply string is still returned
                // to the caller.
                StopIt();

                serverState = NetworkMessage.STATE_OK;
                serverResponse = "Zastavuji server.";

                log(Logger.LOG_INFO, serverResponse);

                break;
            default:

                Attributes attrClients;

                // The client part is parsed only to include it in the error message.
                attrClients = new Attributes(message.substring(indexOf + "/".length()));

                serverState = NetworkMessage.STATE_ERROR_UNKNOWN_REQUEST;
                serverResponse = "Byl přijat neznámý požadavek: Server[" + attrServer.toString() + "], Client[" + attrClients.toString() + "]";

                log(Logger.LOG_ERROR, serverResponse);
                break;
        }

        return NetworkMessage.Create(
                Attributes.Create().add("key", key).add("req", "response").add("state", serverState).add("message", serverResponse)
        );
    }

    private String lastRecievedMessage = "";

    public String getLastRecievedMessage() {
        return lastRecievedMessage;
    }
    private String lastSendedResponse = "";

    public String getLastSendedResponse() {
        return lastSendedResponse;
    }

    private Event stopEvent = new Event();

    public Event.ListenerRegistration onStopEventHandler(EventListener<Void> listener) {
        return this.stopEvent.add(listener);
    }
    private Event errorEvent = new Event();

    public Event.ListenerRegistration onErrorEventHandler(EventListener<Exception> listener) {
        return this.errorEvent.add(listener);
    }
    
    private Logger logger = null;

    public void log(byte level, String message) {
        logger.message(level, new Date().getTime(), message);

    }

    public void setLoggerMaxLevelAccept(int maxLevel) {
        logger.setMaxLevelAccept(maxLevel);
    }

    public Server getServer() {
        return server;
    }
}
