package remote;

import core.Attributes;
import core.SimulationCoreNet;
import core.iSimulationCoreBase;

import helper.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import javax.swing.SwingWorker;

/**
 * Klientská stanice - tato fakticky reprezentuje SimulatonCore klienta,
 * a to v jeho udaném IP:PORT adrese,
 * a také ve zvoleném Jménu (které identifikuje již naše SimulationCore).
 * 
 * Spolu s informacemi, které neukládáme v klientově SimulationCore (typicky 
 * počet odeslaných zpráv, datum apod)
 * 
 * 
 */
public class ClientStation implements iSimulationCoreBase {

    private static final int TIMEOUT = 500; // ms

    // Vzdálenost - Jméno klienta a jeho adresa IP:port
    private static final int MAX_BUFFER_SIZE = 1024;
    private String name = null;
    private InetAddress clientAddress = null;
    private int clientPort = -1;

    private DatagramSocket socket;
    private SimulationCoreNet localSc;
    private RequestSendThread requestSendThread;

    public ClientStation(SimulationCoreNet localSc, String name,
            InetAddress myServerAddress, int myServerPort) {
        System.out.println(myServerAddress + "; " + myServerPort);
        this.localSc = localSc;
        this.name = name;
        this.clientAddress = myServerAddress;
        this.clientPort = myServerPort;

        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(TIMEOUT);
            System.out.println(this.socket.getPort());
        } catch (SocketException ex) {
            ex.printStackTrace(System.err);
        }
    }

    public InetAddress getAddress() {
        return clientAddress;
    }

    public int getPort() {
        return clientPort;
    }

    /**
     * Vrátí textový název klienta - (= jméno klientovy simulation core),
     *
     * @return vrací textový název klienta (jméno klientovy simulation core)
     */
    @Override
    public String getNameSc() {
        return name;
    }

    public DatagramSocket getSocket() {
        return socket;
    }

    void sendHard(DatagramPacket packet) throws IOException {
        System.out.println("[" + name + "]" + "sendHardSocket: " + packet);
        socket.send(packet);
    }

    public DatagramPacket receiveHard() throws IOException {
        byte[] sendBuf = new byte[MAX_BUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(sendBuf, sendBuf.length);
        socket.receive(packet);
        System.out.println("[" + name + "]" + "receiveHardSocket: " + packet);
        return packet;
    }

    public SimulationCoreNet getLocalSc() {
        return localSc;
    }

    //========================================================================
    /**
     * @return Pro čitelný výpis v nějakém logovacím okně.
     */
    @Override
    public String toString() {
        return "NetworkStation[" + name + ","
                + getAddress() + ":" + getPort() + "]";
    }

    //========================================================================
    /**
     * Odešle klientovi stanici zprávu v deamonu na pozadí
     *
     * @param message
     */
    public void send(String message) {

        requestSendThread = new RequestSendThread(clientPort, clientAddress);
        requestSendThread.setMessage(message);
        requestSendThread.execute();

    }

    //========================================================================
    /**
     * Podřízený daemon (worker vlákno), které počká a vrátí nějaká data -
     * v našem případě odpověď - response ze serveru
     */
    private class RequestSendThread extends SwingWorker<String, String> {

        // Port a adresa, kam se má zpráva poslat
        int port;
        InetAddress address;

        public RequestSendThread(int port, InetAddress address) {

            System.out.println("new QuoteGetter(" + port + "," + address + ")");

            this.port = port;
            this.address = address;
        }

        /**
         * Tato metoda se provede na pozadí OK Takže nejprve zprávu odesílá, a
         * na to dostane odpověď
         *
         * @return odpověď, kterou následně vypíšeme v akci po ukončení úlohy na
         * pozadí (takže po doInBackground)
         */
        @Override
        public String doInBackground() throws IOException {
            byte[] sendBuf = message.getBytes(Charset.forName("utf8"));
            System.out.println("#sendBuf.toString()=" + message);

            DatagramPacket packet;
            packet = new DatagramPacket(sendBuf, sendBuf.length, address, port);
            // send request

            try {
                System.out.println("Applet about to send packet to address "
                        + address + " at port " + port);
                socket.send(packet);
                System.out.println("Applet sent packet.");

            } catch (IOException e) {
                System.err.println("Applet socket.send failed:\n" + e);
                localSc.log(Logger.LOG_ERROR_SMALL, "Chyba síťové komunikace se serverem");
                return null;
            }

            sendBuf = new byte[MAX_BUFFER_SIZE];
            packet = new DatagramPacket(sendBuf, sendBuf.length);
            try {

                socket.receive(packet);

            } catch (SocketTimeoutException e) {
                System.err.println("Applet socket.receive timed out.");
                localSc.log(Logger.LOG_ERROR_SMALL, "Odpověď serveru nedorazila: timed out");
                return null;
            } catch (IOException e) {
                System.err.println("Applet socket.receive failed:\n" + e);
                localSc.log(Logger.LOG_ERROR_SMALL, "Chyba síťové komunikace se serverem");
                return null;
            }
            String data = new String(packet.getData(), Charset.forName("utf8")).trim();
            System.out.println("#Odpověď je: [" + data + "]");

            return data;
        }

        /**
         * Toto se provede když je vláknu s zprávou ukončeno. Tady se vypíše
         * odpoveď ze serveru (poslední výsledek co doInBackground vrátila)
         */
        @Override
        protected void done() {
            try {
                String s = get();
                System.out.println("get() returned \"" + s + "\"");
                if (s != null) {

                    Attributes serverAttributes = NetworkMessage.GetServerAttributes(s);

                    int getState = Integer.parseInt((String) serverAttributes.get("state"), 10);
                    String getMessString = (String) serverAttributes.get("message");
                    if (getState != NetworkMessage.STATE_OK) {
                        localSc.log(Logger.LOG_ERROR_SMALL, "Server zaslal chybovou zprávu: " + getMessString);
                    }

                } // if s!=null
            } catch (Exception ex) {
                System.err.println("done() -> Exception:" + ex);
                ex.printStackTrace(System.err);
            }
        }

        // Jakou zprávu odeslat ...
        private String message;

        private void setMessage(String message) {
            this.message = message;
        }

    }
}
