/*
 * Handles one received UDP datagram on its own thread: it decodes the text, answers the request in
 * it and sends the reply back to the sender's address and port. A request is a header of
 * attributes, parsed by ServerThreadUdp.ParseServerAttribute, then "/" and a client part. The
 * header's req value selects one of four actions: registering a client, a local-only stop,
 * forwarding the whole text to a registered client through the shared Server registry, or an
 * unknown-request reply. Call setServerThread, then setPacket, then start, because setPacket logs
 * through the server thread and run reads the fields that setPacket fills.
 */
package remote;

import core.Attributes;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResendThread  extends Thread{
    private ServerThreadUdp serverThread = null;
    private DatagramPacket packet = null;
    private String message;
    private InetAddress address;
    private int port;
    /**
     * Socket the request arrived on; run sends the reply through it.
     */
    private DatagramSocket socketUdp;

    public void setServerThread( ServerThreadUdp serverThread) {
        this.serverThread = serverThread;
    }
    void setPacket( DatagramPacket packet,DatagramSocket socketUdp ) throws IOException {
        this.socketUdp = socketUdp;
        this.packet = packet;
        // Decodes the whole backing array, not only getLength() bytes; trim drops trailing
        // characters at or below U+0020, which removes zero padding left in the buffer.
        this.message = new String(packet.getData(), Charset.forName("utf8")).trim();
        this.address = packet.getAddress();
        this.port =  packet.getPort();
        serverThread.log( helper.Logger.LOG_INFO, "socket.packet.cleanData=["+message+"],address=["+address+":"+port+"]");
    }
    /**
     * Builds the reply text for the stored message, or returns null when no reply should be sent.
     * serverState stays -1 until a step decides the outcome, and each later step runs only while
     * it is still -1, so the first failure decides the reply.
     */
    private String sendResponse() throws IOException {
        serverThread.log( helper.Logger.LOG_INFO,"sendResponse()" );
        serverThread.log( helper.Logger.LOG_NOTICE, message );
        
        int indexOf = message.indexOf("/");
        int serverState;
        String serverResponse;
        
        // Without a "/" there is no header to parse, so the reply carries state -1, message NULL
        // and no key.
        if ( indexOf<0 ) {
            serverState = -1;
            serverResponse = "NULL";

            serverThread.log( helper.Logger.LOG_ERROR_SMALL, "Přijat požadavek ["+message+"] ve špatném formátu "+
                                "[message.indexOf(\"/\")==-1]" );
            return NetworkMessage.Create(Attributes.Create()
                                            .add("req", "sresponse")
                                            .add("state", serverState)
                                            .add("message", serverResponse ) );
		}

        // Only the text before the first "/" is parsed here; the client part after it travels on
        // unchanged inside the whole message when a request is forwarded.
        Attributes attrServer = ServerThreadUdp.ParseServerAttribute(message.substring( 0, indexOf ));		
        // key is echoed back in the final reply.
        final String key = (String)attrServer.get("key");
        final String nameOfClient = (String)attrServer.get("client.name");
        final String nameOfSender = (String)attrServer.get("sender");
        String serverRequest=(String)attrServer.get("req");

        serverState = -1;
        serverResponse = "NULL";

        switch ( serverRequest ) {
            case "hello" :  
                // These defaults are written into attrServer, but nameOfClient was read before
                // them, so an absent name stays null and is caught by the null test below.
                Attributes.Default(attrServer,"client.name", "");
                Attributes.Default(attrServer,"port", "0");


                if ( serverState==-1 && (nameOfClient==null || nameOfClient.length()==0) ) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=HELLO: Nebyl zadán atribut [client.name], Server["+attrServer.toString()+"]";
                    serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                }

                // An absent port becomes "0" through the default above, so a missing port and an
                // explicit port=0 are both rejected here.
                if ( serverState==-1 && attrServer.get("port").equals("0") ) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=HELLO: Nebyl zadán atribut [port], Server["+attrServer.toString()+"]";
                    serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                }


                int portClient = 0;
                if ( serverState==-1) {
                    try {
                        // A value such as "abc", or one too large for an int, raises
                        // NumberFormatException, which becomes a bad-request reply.
                        portClient = Integer.parseInt((String)attrServer.get("port"), 10 );
                    } catch (NumberFormatException ex) {
                        serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                        serverResponse = "req=HELLO: Atribut [port="+attrServer.get("port")+"] není platný, Server["+attrServer.toString()+"]";
                        serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                    }
                }

                // Registers the client under its name with the datagram's source address but the
                // port it declared; an existing name is replaced, both its station and its
                // statistics, which become a new ClientInfo.
                if ( serverState==-1) {
                    serverThread.getServer().putNetworkStation(
                        nameOfClient, 
                        new ClientStation( null,nameOfClient, packet.getAddress(), portClient ) 
                    );
                    serverThread.getServer().putNetworkStationInfo(
                        nameOfClient, 
                        new ClientInfo()
                    );
                        
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "Vše je OK, Client [" +
                           serverThread.getServer().getNetworkStation(nameOfClient).getNameSc()+ "] zaregistrován.";

                    serverThread.log( helper.Logger.LOG_INFO,serverResponse );

                }

                if ( serverState==NetworkMessage.STATE_OK ) {
                    serverThread.showClients();
                }

                break;
            case "stop" :
                // Stop is honoured only when the datagram came from the local host, as judged by
                // ServerThreadUdp.IsLocalHost; otherwise a bad-request reply is built and the case
                // ends.
                if ( !ServerThreadUdp.IsLocalHost(address) ) {
                    serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
                    serverResponse = "req=stop: Server lze zastavit jen z jeho počítače [address="+address+"]";
                    serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                    break;
                }
                serverThread.StopIt();
    
                serverState = NetworkMessage.STATE_OK;
                serverResponse = "Zastavuji server.";
                serverThread.log( helper.Logger.LOG_INFO,serverResponse );
                break;
   
            case "register" :  
                serverThread.log( helper.Logger.LOG_NOTICE, "Register : "+message );
                // Forwards the whole received text to the station named by client.name; an unknown
                // name yields STATE_CLIENT_UNKNOWN.
                if ( serverState==-1) {
                    if (!sendToClient(nameOfClient, message)) {
                        serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                        serverResponse = "req=REGISTER: Nepodařilo se předat dál [client.name="+nameOfClient+"], Server["+attrServer.toString()+"]";
                        serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                    }
                }
                if ( serverState==-1) {
                    serverState = NetworkMessage.STATE_OK;
                    serverResponse = "req=REGISTER: Předáno dál [client.name="+nameOfClient+"], Server["+attrServer.toString()+"]";
                }
                
                break;
            case "response" :
                // A response with no client name gets no reply at all: the null return makes run
                // skip sending.
                if ( "".equals(nameOfClient) || nameOfClient==null ) return null;

                if ( serverState==-1) {
                    if (!sendToClient(nameOfClient, message)) {
                        serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                        serverResponse = "req=response: Nepodařilo se předat dál [client.name="+nameOfClient+"], Server["+attrServer.toString()+"]";
                        serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                    }
                }
                // On success serverResponse stays "NULL", so the sender gets state OK with message
                // NULL.
                if ( serverState==-1) {
                    serverState = NetworkMessage.STATE_OK;
                }
                
                break;
            case "client" :
                if ( serverState==-1) {
                    // A successful forward counts one input message and its time for the receiver,
                    // and one output message for the client named by sender; both names need
                    // ClientInfo entries, which hello creates.
                    if (sendToClient(nameOfClient, message)) {
                        serverState = NetworkMessage.STATE_OK;
                        serverResponse = "Vše je OK! ... [req="+serverRequest+"] zpráva přeposlána.";
                        serverThread.getServer().getNetworkStationInfo(nameOfClient).incMessageInputCounter();
                        serverThread.getServer().getNetworkStationInfo(nameOfClient).setMessageInputDateLast(new Date());
                        serverThread.getServer().getNetworkStationInfo(nameOfSender).incMessageOutputCounter();
                        serverThread.getServer().getNetworkStationInfo(nameOfSender).setMessageOutputDateLast(new Date());
                        
                        serverThread.log( helper.Logger.LOG_INFO,serverResponse );
                    } else {
                        serverState = NetworkMessage.STATE_CLIENT_UNKNOWN;
                        serverResponse = "req=client: Nepodařilo se předat dál [client.name="+nameOfClient+"], Server["+attrServer.toString()+"]";
                        serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
                    }
                }

                break;
            default : 
                // The client part is parsed only to show it in the error log.
                Attributes attrClients = new Attributes(message.substring(indexOf + "/".length()));

                serverState = NetworkMessage.STATE_ERROR_UNKNOWN_REQUEST;
                serverResponse = "Byl přijat neznámý požadavek: Server["+attrServer.toString()+"], Client["+attrClients.toString()+"]";
                serverThread.log( helper.Logger.LOG_ERROR,serverResponse );
        }

        // Reply for every request that reached the switch, except a response without a client
        // name; it echoes key, uses req=sresponse and carries the chosen state and message.
        return NetworkMessage.Create(Attributes.Create()
                                        .add("key", key)
                                        .add("req", "sresponse")
                                        .add("state", serverState)
                                        .add("message", serverResponse ) );
    }
    /**
     * Looks up the station by name and sends it the stored message text through the station's
     * sendHard; it returns false only when the name is not registered, and an IOException from
     * sending propagates to the caller.
     */
    private boolean sendToClient( String nameOfClient, String message ) throws IOException {
        serverThread.log( helper.Logger.LOG_NOTICE, "ResendToClient: "+message );
        
        ClientStation networkStation = serverThread.getServer().getNetworkStation(nameOfClient);
        if (networkStation==null) {
            System.err.println("Neznámý client ["+nameOfClient+"]");
            return false;
        }		
        serverThread.log( helper.Logger.LOG_NOTICE, networkStation.toString() );
        
        // Sends the message field; each caller passes that same field, so the parameter only
        // affects the log line above.
        byte[] sendBuf = this.message.getBytes(Charset.forName("utf8"));


        DatagramPacket packetToClient = new DatagramPacket(
                    sendBuf, sendBuf.length, 
                    networkStation.getAddress(),
                    networkStation.getPort() 
        );

        networkStation.sendHard(packetToClient);

        return true;
    }
    /**
     * Runs the whole exchange once: build the reply, then, unless it is null, send it as UTF-8 to
     * the request's source address and port. An IOException anywhere is logged and ends the
     * thread, and no reply is sent in that case.
     */
    @Override
    public void run(){
        try{
            String response = sendResponse();
            
            System.out.println(address+" | "+port);
            if ( response!=null ) {
                System.out.println(response);
                byte[] buf = response.getBytes(Charset.forName("utf8"));
                packet = new DatagramPacket(buf, buf.length, address, port);
                socketUdp.send(packet);
                serverThread.log( helper.Logger.LOG_INFO, "socket.send.packet.data=["+buf.toString()+"],address=["+address+":"+port+"]");
            }
        }catch(IOException ex){
            System.err.println(ex);
            Logger.getLogger(ResendThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
