/*
 * Runs a UDP server loop on a fixed port: each datagram is decoded as text, the part before the
 * first "/" is read as server attributes, and the "req" value chooses what happens. "hello"
 * registers the sender's address and port under client.name, "client" and "register" forward the
 * raw message to a registered client, "stop" shuts the server down (local callers only), and
 * "response" is not answered. Every other reply is built with NetworkMessage.Create and sent back
 * to the packet's source. The client registry, the per-client counters and the log history all
 * live in the shared Server object, and log history is appended while holding a lock on that
 * object. The constructor opens the socket and registers the handlers, and start() must set the
 * running flag before run() loops.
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
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class Deprecated_ServerThreadOld extends Thread {

    /**
     * Size of the receive buffer. A longer datagram is cut to this size by DatagramSocket.receive,
     * and the unused zero bytes at the end are removed by trim() in run().
     */
    private static final int MAX_NUM_CHARS = 8096;

    /**
     * Charset used to encode replies. Incoming data is decoded with the same "utf8" name written
     * out literally.
     */
    public static final String CHARSET = "utf8";

    /**
     * Prints every registry entry to standard output as "name = ClientStation.toString()". It is
     * called only after a successful hello.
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

    private DatagramSocket socketUdp = null;
    private final Server server;

    private int port = -1;

    /**
     * Volatile because StopIt can clear it from another thread while run() is looping on it.
     */
    private volatile boolean running = false;

    /**
     * The stop and error events are field initializers, so they already exist here. The logger is
     * created before the socket so that the log call at the end of the constructor can use it.
     */
    public Deprecated_ServerThreadOld(Server server, int port) throws SocketException, ServerException {
        super("ServerThreadUdp");

        this.server = server;

        this.port = port;

        logger = new Logger("ServerUdp");
        logger.setMaxLevelAccept(Logger.LOG_NOTICE);
        logger.onLogAcceptedEventHandler(new EventListener<Logger.Message>() {
            @Override
            public void onNotify(Object source, Logger.Message message) {
                synchronized (server) {
                    server.getLoggerHistory().add(message);
                }
            }
        });

        // Nastavení obslužných událostí - pro případ zastavení serveru, a také pro
        // detekci jeho chyby
        onStopEventHandler(new ServerStopEventHandler());
        // Handlers are registered before the socket is opened so that a bind failure below reaches
        // the error handler through callException.
        onErrorEventHandler(new ServerErrorEventHandler());

        try {
            socketUdp = new DatagramSocket(this.port);
        } catch (SocketException e) {
            e.printStackTrace(System.err);
            // Both flags are true, so StopIt runs (the socket is still null, so nothing is
            // closed), the error event fires, and the ServerException leaves the constructor
            // before the log line below can run.
            callException(new ServerException("Socket UDP se nepodařilo nastartovat [port="
                    + this.port + "]", e),
                    true,
                    true);
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        }

        // Logs the port the socket actually bound to, read back from the socket rather than from
        // the field.
        log(Logger.LOG_INFO, "serverStart(): Socket running [port=" + socketUdp.getLocalPort() + "]");

    }
    //========================================================================

    /**
     * Vrátí číslo portu, na kterém server naslouchá
     *
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * running is set before super.start() so that the loop in run() does not fall through at once
     * on the new thread.
     */
    @Override
    public synchronized void start() {
        running = true;
        super.start();
        log(Logger.LOG_INFO, "start(): this.running = true;");
    }

    private ServerException lastException = null;

    /**
     * Vrátí poslední výjimku, která byla volána k nějakému výjimečném stavu
     * serveru. O to, kdy byla volána se stará metoda callException
     *
     * @return
     */
    public ServerException getLastException() {
        return lastException;
    }

    /**
     * Uloží výjimku jako poslední, případně zastaví server, vyvolá událost
     * chyby a je-li požadováno, výjimku vyhodí.
     *
     * @param serverException
     * @param stopServer
     * @param throwError
     * @throws ServerException
     */
    private synchronized void callException(ServerException serverException,
            boolean stopServer,
            boolean throwError) throws ServerException {
        lastException = serverException;
        if (stopServer || throwError) {
            StopIt();
        }
        errorEvent.dispatch(this, serverException);

        if (throwError) {
            throw lastException;
        }
    }

    protected Object mutex = new Object();

    /**
     * Zastaví běh serveru, vyvolá událost zastavení a zavře socket.
     */
    public void StopIt() {
        running = false;
        stopEvent.dispatch(this, null);

        if (socketUdp != null) {
            socketUdp.close();
        }
    }

    @Override
    public void run() {
        // run() cannot throw the checked ServerException, so the error is only recorded and
        // dispatched (throwError is false), and the thread ends.
        if (socketUdp == null) {
            try {
                callException(new ServerException("Socket není nastaven"), true, false);
            } catch (ServerException ex) {
            }
            return;
        }
        while (running) {

            String response = null;
            try {
                // A new buffer is used for each datagram, so bytes from a longer earlier packet
                // cannot remain in the data of a shorter one.
                byte[] buf = new byte[MAX_NUM_CHARS];

                DatagramPacket packet = new DatagramPacket(buf, MAX_NUM_CHARS);

                socketUdp.receive(packet);

                InetAddress address = packet.getAddress();
                // This local shadows the port field. The reply goes to the sender's source port,
                // not to the server's own port.
                int port = packet.getPort();

                log(Logger.LOG_NOTICE, "socket.receive.packet.getData().length=" + packet.getData().length);

                // getData() returns the whole buffer, not just the received length, so trim() is
                // what removes the trailing zero bytes before parsing.
                String message = new String(packet.getData(), Charset.forName("utf8")).trim();
                lastRecievedMessage = message;

                log(Logger.LOG_INFO,
                        "socket.receive.packet.cleanData=[" + message
                        + "],address=[" + address + ":" + port + "]");
                response = responseToMessage(message, packet);

                // A null result means no reply is sent; this is the case for req=response.
                if (response == null) {
                    log(Logger.LOG_INFO,
                            "socket.send.packet.data=[NULL]"
                            + ",address=[" + address + ":" + port + "]");
                    continue;
                }

                // Odešli odpověď
                log(Logger.LOG_NOTICE,
                        "Bude odeslána odpověď=[" + response
                        + "],address=[" + address + ":" + port + "]");

                buf = response.getBytes(Charset.forName(CHARSET));
                packet = new DatagramPacket(buf, buf.length, address, port);

                // The reply uses the same socket, so it leaves from the server port the client
                // originally contacted.
                socketUdp.send(packet);

                // Recorded only after a successful send; an IOException skips this line.
                lastSendedResponse = response;
                log(Logger.LOG_INFO,
                        "socket.send.packet.data=[" + buf.toString()
                        + "],address=[" + address + ":" + port + "]");
            } catch (IOException e) {
                System.err.println("IOException:  " + e);
                e.printStackTrace();
            }
        }

        // Fires the stop event once the loop has ended.
        stopEvent.dispatch(this, null);
    }

    /**
     * Pošle klientovi zprávu
     *
     * @param clientName - jméno registrovaného klienta
     * @param message - Zpráva, která bude klientovi odeslána
     * @return false, pokud klient není znám
     */
    public boolean sendToClient(String clientName, String message) {
        log(Logger.LOG_NOTICE, "sendToClient(" + clientName + "," + message + ")");
        ClientStation ns = server.getNetworkStation(clientName);
        if (ns == null) {
            log(Logger.LOG_NOTICE, "sendToClient(" + clientName + "," + message + ") = neznámý");
            return false;
        }
        ns.send(message);
        log(Logger.LOG_INFO, "Přeposílám zprávu [" + message + "] na NS[" + ns + "]");
        return true;
    }

    /**
     * Fills defaults for req, client.name, sender and key, so the String casts in
     * responseToMessage never see a missing value. A request without req becomes "0" and falls
     * into the unknown-request branch.
     */
    public static Attributes ParseServerAttribute(String messageServer) {

        Attributes attrServer = new Attributes(messageServer);

        Attributes.Default(attrServer, "req", "0");
        Attributes.Default(attrServer, "client.name", "");

        //Odesílatel
        Attributes.Default(attrServer, "sender", "");

        Attributes.Default(attrServer, "key", "0");

        return attrServer;
    }

    /**
     * Zpracuj příchozí zprávu a odpověz
     *
     * @param message
     * @param packet
     * @return
     */
    public String responseToMessage(String message, DatagramPacket packet) {
        log(Logger.LOG_NOTICE, message);

        int indexOf = message.indexOf("/");

        int serverState = -1;
        String serverResponse = "NULL";
        // With no "/" the reply has state -1 and carries no key, because no attributes could be
        // parsed.
        if (indexOf < 0) {
            log(Logger.LOG_ERROR_SMALL, "Přijat požadavek [" + message
                    + "] ve špatném formátu [message.indexOf(\"/\")==-1]");
            /* Chyba */
            return NetworkMessage.Create(Attributes.Create()
                    .add("req", "response")
                    //Server
                    .add("state", serverState)
                    //Server (+Client)
                    .add("message", serverResponse));
        }

        // Načti server a klient atributy
        Attributes attrServer = ParseServerAttribute(message.substring(0, indexOf));

        String key = (String) attrServer.get("key");
        String nameOfClient = (String) attrServer.get("client.name");
        String nameOfSender = (String) attrServer.get("sender");
        String serverRequest = (String) attrServer.get("req");

        Attributes attrClients;
        switch (serverRequest) {
            case "stop":
                // Stop is accepted only from the server's own machine; from any other source it is
                // answered with STATE_ERROR_BAD_REQUEST and the server keeps running.
                if (!ServerThreadUdp.IsLocalHost(packet.getAddress())) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=stop: Server lze zastavit jen z jeho počítače [address="
                            + packet.getAddress() + "]";
                    log(Logger.LOG_ERROR, serverResponse);
                    break;
                }
                StopIt();
                serverState = NetworkMessage.STATE_OK;
                serverResponse = "Zastavuji server.";
                log(Logger.LOG_INFO, serverResponse);
                break;
            // Replies that clients send back are not answered, so they do not produce another
            // reply.
            case "response":
                return null;

            // Forwards the whole raw message, including its client part, to client.name. On
            // success, the recipient's input counter and date and the sender's output counter and
            // date are updated. Both names are looked up in the info map.
            case "client":
                // Poslaný požadavek od klienta klientovi
                if (sendToClient(nameOfClient, message) == false) {
                    serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                    serverResponse = "req=client: Nepodařilo se předat dál [client.name="
                            + nameOfClient + "], Server["
                            + attrServer.toString() + "]";
                    log(Logger.LOG_ERROR, serverResponse);
                }
                if (serverState == -1) {
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "Vše je OK ... [req=" + serverRequest + "] zpráva přeposlána.";

                    //Zvyš čítače vstupů a výstupů
                    server.getNetworkStationInfo(nameOfClient).incMessageInputCounter();
                    server.getNetworkStationInfo(nameOfClient).setMessageInputDateLast(new Date());

                    server.getNetworkStationInfo(nameOfSender).incMessageOutputCounter();
                    server.getNetworkStationInfo(nameOfSender).setMessageOutputDateLast(new Date());

                    log(Logger.LOG_INFO, serverResponse);
                }
                break;
            // Registers client.name with the packet's source address and port, and a new
            // ClientInfo with zero counters. An empty name gives STATE_ERROR_BAD_REQUEST. This
            // reply does not include the key.
            case "hello":
                Attributes.Default(attrServer, "client.name", "");

                if (serverState == -1 && nameOfClient.length() == 0) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=HELLO: Nebyl zadán atribut [client.name], Server["
                            + attrServer.toString() + "]";
                    log(Logger.LOG_ERROR, serverResponse);
                }
                if (serverState == -1) {
                    server.putNetworkStation(nameOfClient,
                            new ClientStation(null, nameOfClient, packet.getAddress(), packet.getPort()));
                    server.putNetworkStationInfo(nameOfClient, new ClientInfo());
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "Vše je OK, Client ["
                            + server.getNetworkStation(nameOfClient).getNameSc()
                            + "] zaregistrován.";
                    log(Logger.LOG_INFO, serverResponse);
                }
                if (serverState == NetworkMessage.STATE_OK) {
                    showClients();
                }
                return NetworkMessage.Create(Attributes.Create()
                        .add("req", "response")
                        //Server 
                        .add("state", serverState)
                        //Server (+Client) 
                        .add("message", serverResponse));

            // Forwards the message like "client" but leaves the counters unchanged. An unknown
            // name gives STATE_CLIENT_UNKNOWN, otherwise STATE_OK.
            case "register":
                if (serverState == -1) {
                    if (sendToClient(nameOfClient, message) == false) {
                        serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                        serverResponse = "req=REGISTER: Nepodařilo se předat dál [client.name="
                                + nameOfClient + "], Server["
                                + attrServer.toString() + "]";
                        log(Logger.LOG_ERROR, serverResponse);
                    }
                }
                if (serverState == -1) {
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "req=REGISTER: Předáno dál [client.name="
                            + nameOfClient + "], Server["
                            + attrServer.toString() + "]";
                }
                break;
            default:
                // The client part is parsed only to include it in the error text.
                attrClients = new Attributes(message.substring(indexOf + "/".length()));
                serverState = NetworkMessage.STATE_ERROR_UNKNOWN_REQUEST;
                serverResponse = "Byl přijat neznámý požadavek: Server["
                        + attrServer.toString() + "]"
                        + ", Client[" + attrClients.toString() + "]";
                log(Logger.LOG_ERROR, serverResponse);
        }

        // The reply echoes the request's key (default "0") together with the chosen state and
        // message text.
        return NetworkMessage.Create(Attributes.Create()
                //Server 
                .add("key", key)
                .add("req", "response")
                //Server 
                .add("state", serverState)
                //Server (+Client)
                .add("message", serverResponse));
    }

    /**
     * Poslední přijatá zpráva (požadavek)
     */
    private String lastRecievedMessage = "";

    public String getLastRecievedMessage() {
        return lastRecievedMessage;
    }
    /**
     * Last reply that was actually sent; empty until the first successful send.
     */
    private String lastSendedResponse = "";

    public String getLastSendedResponse() {
        return lastSendedResponse;
    }

    // Zastavení serveru
    private Event stopEvent = new Event();

    /**
     * Zaregistruje posluchače zastavení serveru
     *
     * @param listener
     * @return
     */
    public Event.ListenerRegistration onStopEventHandler(EventListener<Void> listener) {
        // Listeners are notified by StopIt and again when run() leaves its loop.
        return this.stopEvent.add(listener);
    };

    // Chyba serveru
    private Event errorEvent = new Event();

    /**
     * Zaregistruje posluchače chyby serveru
     *
     * @param listener
     * @return
     */
    public Event.ListenerRegistration onErrorEventHandler(EventListener<Exception> listener) {
        return this.errorEvent.add(listener);
    };

    private Logger logger = null;

    /**
     * Zapíše zprávu do logu s danou úrovní
     *
     * @param level
     * @param message
     */
    public void log(byte level, String message) {
        // Each entry is stamped with the current time in milliseconds.
        logger.message(level, new Date().getTime(), message);
    }

    /**
     * Overrides the LOG_NOTICE threshold set in the constructor.
     */
    public void setLoggerMaxLevelAccept(int maxLevel) {
        logger.setMaxLevelAccept(maxLevel);
    }

}
