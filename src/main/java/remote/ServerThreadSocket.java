/*
 * Serves TCP connections one at a time: each accepted connection delivers one request, which is
 * decoded, answered and closed. Requests use the same header, "/", body shape as the UDP side.
 * req=servise builds an XML report of the registered clients, the server state or the shared log
 * history; req=response gets no answer, and anything else gets an unknown-request reply. The
 * client registry and log history live in the shared Server and are read under its lock while the
 * UDP side may change them. close stops the loop from another thread by clearing running and
 * closing the listening socket.
 */
package remote;

import core.Attributes;

import helper.Logger;
import helper.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;

public class ServerThreadSocket extends Thread {
	/**
	 * Bound in the constructor, so a port already in use fails construction with an IOException.
	 */
	private final ServerSocket socketTcp;
	private int port;
	/**
	 * Cleared by close; the loop checks it again after accept fails on the closed socket.
	 */
	private boolean running;

	private final Server server;

    public ServerThreadSocket(Server server, int portNumber) throws IOException{
		super("ServerThreadTcp");
		this.server = server;
        this.port   = portNumber;
		// The field is declared further down, but its = null initializer runs before the
		// constructor body, so this assignment is the one that stays.
		this.logger = new Logger("ServerTcp");
        this.logger.setMaxLevelAccept(Logger.LOG_NOTICE);
		this.running = true;
		this.socketTcp  = new ServerSocket(this.port);
    }

	/**
	 * Answers one request text: null for req=response, the XML report or an error reply for
	 * req=servise, and an unknown-request reply otherwise. Unlike the UDP side, these error
	 * replies use req=response.
	 */
	public String response(String message) {
        log( Logger.LOG_NOTICE,message );
        
        
        int indexOf = message.indexOf("/");
        int serverState;
        String serverResponse;
        
        // Without "/" nothing is parsed, so the reply has state -1, message NULL and no key.
        if ( indexOf<0 ) {
            serverState = -1;
            serverResponse = "NULL";

            log( Logger.LOG_ERROR_SMALL, "Přijat požadavek ["+message+"] ve špatném formátu "+
                                "[message.indexOf(\"/\")==-1]" );
            return NetworkMessage.Create(Attributes.Create()
                                            .add("req", "response")
                                            .add("state", serverState)
                                            .add("message", serverResponse ) );
		}

        Attributes attrServer = ServerThreadUdp.ParseServerAttribute(message.substring( 0, indexOf ));		
        final String key = (String)attrServer.get("key");
        final String nameOfClient = (String)attrServer.get("client.name");
        final String nameOfSender = (String)attrServer.get("sender");
        String serverRequest=(String)attrServer.get("req");

        serverState = -1;
        serverResponse = "NULL";

        switch ( serverRequest ) {
			case "response" :
                return null;
            // The service attributes come from the text after the first "/", not from the header.
            case "servise" :
				System.out.println(message.substring(indexOf + 1));
				return this.requestService( new Attributes(message.substring(indexOf + 1)) );
            default :    
            
                Attributes attrClients = new Attributes(message.substring(indexOf + "/".length()));

                serverState = NetworkMessage.STATE_ERROR_UNKNOWN_REQUEST;
                serverResponse = "Byl přijat neznámý požadavek: Server["+attrServer.toString()+"], Client["+attrClients.toString()+"]";
                log( Logger.LOG_ERROR,serverResponse );
                
                return NetworkMessage.Create(Attributes.Create()
                                    .add("key", key)
                                    .add("req", "response")
                                    .add("state", serverState)
                                    .add("message", serverResponse ) );
                
        }
    }

	@Override
	public void run() {
        if (this.socketTcp == null) return;
		
		byte[] buf;
		String message;
		StringBuilder sb;
		
		while(this.running) {
			// try-with-resources closes each accepted connection after one request, whether a
			// reply was written, skipped, or an IOException occurred.
			try (Socket accept = this.socketTcp.accept()) {
				buf = new byte[65536];
                // A single read takes at most 65536 bytes; the unused rest of the fresh buffer
                // stays zero, and trim removes those trailing zero characters because they are at
                // or below U+0020.
                accept.getInputStream().read(buf, 0, buf.length);
				message = new String(buf,Charset.forName("utf8")).trim();
				System.out.println("TCP:accept()="+message);
				
                String response = this.response(message);
                // Na odpověď (req=response) se neodpovídá, spojení se jen zavře
                if (response == null) {
                    continue;
                }
                sb = new StringBuilder(response);
				// The reply is followed by a newline and a NUL byte, each encoded in UTF-8 as a
				// single byte.
				sb.append("\n");
                sb.append('\0');
                System.out.println();
                System.out.println();
                System.out.println( sb.toString() );
                System.out.println();
                System.out.println();
                System.out.println();
                OutputStream out = accept.getOutputStream();
                out.write( sb.toString().getBytes(Charset.forName("utf8")) );
                
                out.flush();
			} catch (IOException ex) {
				// Errors from one connection are printed and the loop goes on while running is
				// true.
				ex.printStackTrace();
			}
		}
	}
	




	/**
	 * Starts every service document: a server root element holding a timestamp of the current
	 * time; the XmlSpec pairs the document with the root as the current node.
	 */
	private Xml.XmlSpec getRequestServiceXmlDocument() throws ParserConfigurationException {
		Xml xml = new Xml();
		Element rootElement = xml.createElement("server");
        xml.appendChild(rootElement);
		Element serverDateElement = xml.createElementUnixDate( "timestamp", new Date() );
				rootElement.appendChild(serverDateElement);
		
		return new Xml.XmlSpec(xml,rootElement);
	}
	/**
	 * Adds a servise element with the requested type under the root and returns it as the current
	 * node, so the report is written inside it.
	 */
	private Xml.XmlSpec getRequestServiceWithTypeXmlDocument(String type) throws ParserConfigurationException {
		Xml.XmlSpec requestServiceXmlDocument = this.getRequestServiceXmlDocument();
		
		Element serviseElement = requestServiceXmlDocument.XmlDocument.createElement("servise");
		serviseElement.setAttribute("type",type);
		requestServiceXmlDocument.CurrentNode.appendChild(serviseElement);
		return new Xml.XmlSpec( requestServiceXmlDocument.XmlDocument, serviseElement );
	}
	
	/**
	 * Builds the XML report for the type attribute and returns the serialized XML on success, or a
	 * req=response attribute reply otherwise. An absent type becomes "NULL" and fails the check
	 * below with STATE_ERROR_BAD_REQUEST, as does any type other than clients, state or log.
	 */
	private String requestService(Attributes attributes) {
        Attributes.Default(attributes, "type", "NULL");

        int serverState = -1;
        String serverResponse = "NULL";
		
		if (serverState==-1) {
			switch(String.valueOf(attributes.get("type"))) {
				case "clients":
				case "state":
				case "log":
					break;
				default:
					serverState = NetworkMessage.STATE_ERROR_BAD_REQUEST;
					serverResponse = "Atribut type ["+attributes.get("type")+"] není platný.";
					this.log( Logger.LOG_INFO,serverResponse );	
			}
		}

		if ( serverState==-1) {
			try {
				Xml.XmlSpec requestServiceWithTypeXmlDocument = 
						this.getRequestServiceWithTypeXmlDocument(String.valueOf(attributes.get("type")));
				Xml XmlDocument = requestServiceWithTypeXmlDocument.XmlDocument;
				Element rootElement = (Element)requestServiceWithTypeXmlDocument.CurrentNode;
				
				Iterator entriesStation, entriesStationInfo;
				Map.Entry thisEntryStation, thisEntryStationInfo;
				ClientStation valueStation;
				ClientInfo valueStationInfo;
				Element clientElement, statisticsElement, messagesElement;
				Element messagesInputElement, messagesInputDateElement;
				Element messagesOutputElement, messagesOutputDateElement;
				Iterator<Logger.Message> iterator;
				Element messageElement;
				Logger.Message next;
				int counter;
				
				switch(String.valueOf(attributes.get("type"))) {
					case "log": 
						// Holds the Server lock for the whole walk, since the iterator comes from
						// a synchronized accessor but is used after it returns.
						synchronized (server) {
							iterator = this.server.getLoggerHistoryIterator();
							counter = 0;
							while(iterator.hasNext()){
								next = iterator.next();
								
								messageElement = XmlDocument.createElement("message");
								// Indexes start at 0 and rise by one per message in iterator
								// order.
								messageElement.setAttribute("index", String.valueOf(counter++));
								rootElement.appendChild(messageElement);
									messageElement.appendChild(XmlDocument.createElementTypeTextNode("name", next.getLoggerName() ) );
									messageElement.appendChild(XmlDocument.createElementTypeTextNode("level", next.getLevel() ) );
									messageElement.appendChild(XmlDocument.createElementTypeTextNode("date", next.getDate() ) );
									messageElement.appendChild(XmlDocument.createElementTypeTextNode("message", next.getMessage() ) );
								
							}
						}
						
									
						break;
					case "state": 
						// Reports a fixed running state and the TCP logger's accepted maximum
						// level.
						rootElement.appendChild(XmlDocument.createElementTypeTextNode("state", "running" ));
						
						messagesElement = XmlDocument.createElement("log");
						rootElement.appendChild(messagesElement);
							messagesElement.appendChild(XmlDocument.createElementTypeTextNode("maxLevelAccepted", this.logger.getMaxLevelAccept() ));
						break; 
					case "clients": 
						// Seznam klientů zamčen serverem, ať ho vlákno UDP nemění během procházení
						synchronized (server) {
							// Both maps are filled together by the UDP hello request, and the info
							// iterator is advanced once per station, so each client element takes
							// one entry from each.
							entriesStation = server.getNetworkStationsIterator();
							entriesStationInfo = server.getNetworkStationsInfoIterator();
						
							while ( entriesStation.hasNext() ) {
								clientElement = XmlDocument.createElement("client");
							
								thisEntryStation = (Map.Entry)entriesStation.next();
								valueStation = (ClientStation)thisEntryStation.getValue();
				
								thisEntryStationInfo = (Map.Entry)entriesStationInfo.next();
								valueStationInfo = (ClientInfo)thisEntryStationInfo.getValue();
				
								clientElement.appendChild(XmlDocument.createElementTypeTextNode("name", valueStation.getNameSc() ));
								clientElement.appendChild(XmlDocument.createElementTypeTextNode("port", valueStation.getPort() ));
				
								statisticsElement = XmlDocument.createElement("statistics");
								clientElement.appendChild(statisticsElement);
									messagesElement = XmlDocument.createElement("messages");
									statisticsElement.appendChild(messagesElement);
										messagesInputElement = XmlDocument.createElementTypeTextNode("input", String.valueOf(valueStationInfo.getMessageInputCounter()));
										messagesElement.appendChild(messagesInputElement);
											// Last input and output times are written with
											// createElementUnixDate, like the document timestamp.
											messagesInputDateElement = XmlDocument.createElementUnixDate( "inputDateLast", valueStationInfo.getMessageInputDateLast() );
											messagesElement.appendChild(messagesInputDateElement);
										messagesOutputElement = XmlDocument.createElementTypeTextNode("output", String.valueOf(valueStationInfo.getMessageOutputCounter()));
										messagesElement.appendChild(messagesOutputElement);
											messagesOutputDateElement = XmlDocument.createElementUnixDate( "outputDateLast", valueStationInfo.getMessageOutputDateLast() );
											messagesElement.appendChild(messagesOutputDateElement);
								rootElement.appendChild(clientElement);
							}
						}
						break;
				}

                serverState = NetworkMessage.STATE_OK;
                serverResponse = "Vygenerováno service.type="+String.valueOf(attributes.get("type"))+" XML";
                this.log( Logger.LOG_INFO,serverResponse );

				return XmlDocument.transformToStringWriter().toString();
				
			} catch (TransformerConfigurationException ex) {
				// Parser and transformer failures are only logged; control then reaches the
				// attribute reply at the end of the method.
				this.log( Logger.LOG_ERROR_SMALL, ex.getMessage() );
			} catch (TransformerException ex) {
				this.log( Logger.LOG_ERROR_SMALL, ex.getMessage() );
			} catch (ParserConfigurationException ex) {
				this.log( Logger.LOG_ERROR_SMALL, ex.getMessage() );
			}							
		}	

		// Reached for an invalid type or after a caught XML failure; no key is included.
		return NetworkMessage.Create(Attributes.Create()
                                        .add("req", "response")
                                        .add("state", serverState)
                                        .add("message", serverResponse ) );

	
	}


    private Logger logger = null;
    /**
     * Timestamps each message with the current time in milliseconds before passing it to this
     * thread's logger.
     */
    public void log( byte priority,String message ) {
        logger.message( priority,new Date().getTime(),message );
    }
    public void setLoggerMaxLevelAccept( int maxLevelAccept ) {
        this.logger.setMaxLevelAccept(maxLevelAccept);
    }

	/**
	 * Ends the accept loop: because running is cleared first, the IOException from the closed
	 * socket ends run instead of leading to another accept.
	 */
	void close() {
		this.running = false;
		try {
			this.socketTcp.close();
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(ServerThreadSocket.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
