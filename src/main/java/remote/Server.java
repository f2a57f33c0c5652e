/*
 * Holds the shared registry of client stations and their statistics, plus a log history, and
 * starts the UDP and TCP server threads on the same port number. Accessors are synchronized on the
 * Server instance, but the iterators they return are used after the lock is released, so callers
 * walk them inside synchronized(server), as the TCP service code does.
 */
package remote;

import helper.LimitedQueue;
import helper.Logger;
import helper.Randomer;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Server {
	private Map<String, ClientStation> networkStations = new HashMap<>();
	private Map<String, ClientInfo> networkStationsInfo = new HashMap<>();
	/**
	 * Log history queue built with a limit of 100; getLoggerHistory hands out this same instance.
	 */
	private LimitedQueue<Logger.Message> loggerHistory = new LimitedQueue<>(100);

	public synchronized ClientStation getNetworkStation( final String name) {
		return networkStations.get(name);
	}
	public synchronized Iterator<Map.Entry<String, ClientStation>> getNetworkStationsIterator() {
		return networkStations.entrySet().iterator();
	}
	public synchronized ClientInfo getNetworkStationInfo( final String name) {
		return networkStationsInfo.get(name);
	}
	public synchronized Iterator<Map.Entry<String, ClientInfo>> getNetworkStationsInfoIterator() {
		return networkStationsInfo.entrySet().iterator();
	}
	
	public synchronized Iterator<Logger.Message> getLoggerHistoryIterator() {
		return loggerHistory.iterator();
	}
	public synchronized LimitedQueue<Logger.Message> getLoggerHistory() {
		return loggerHistory;
	}
	
	synchronized void putNetworkStation( 
					final String nameOfClient, 
					final ClientStation clientStation ) {
		networkStations.put( nameOfClient, clientStation );
	}
	synchronized void putNetworkStationInfo( 
					final String nameOfClient, 
					final ClientInfo clientInfo ) {
		networkStationsInfo.put( nameOfClient, clientInfo );
	}

	private Server() {
		
	}

    private void run() throws  ServerException, SocketException, IOException 
	{
		// UDP and TCP ports are separate namespaces, so both listeners can use 8888.
		ServerThreadUdp udpServer = new ServerThreadUdp( this, 8888 );
		udpServer.start();

		ServerThreadSocket socketServer = new ServerThreadSocket( this,8888 );
		socketServer.start();
    }
	void stop() {
		System.exit(0);
	}
	public static void main( String args[] ) {	
		// Seeds the shared Randomer with a fixed value before any server thread starts.
		Randomer.Instance().setSeed( 23L );
	
		try {
			Server s = new Server();
			s.run();
		} catch (SocketException ex) {
			ex.printStackTrace();
		} catch (ServerException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
