/*
 * Carries the UDP traffic of a SimulationCoreNet. A background thread receives datagrams, passes
 * each decoded text to receiveAndResponse and sends any non-null reply to the server address and
 * port. Meanwhile, send lets other threads post messages on the same socket. Both sending paths
 * synchronize on this thread object, so socket sends do not interleave. disconnect closes the
 * socket, which makes the blocked receive throw and ends the loop.
 */
package core;

import helper.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

public class SimulationCoreNetThread extends Thread {


	private static final int TIMEOUT = 500;

	private iSimulationCoreNet scn = null;

	private DatagramSocket socket = null;

	public static final int BUFFER_CLIENT = 1024;

	public SimulationCoreNetThread(iSimulationCoreNet scn, final int port) throws SocketException {
		super("SimulationCoreNetThread");

		this.scn = scn;

		// A port of 0 or less binds any free local port.
		if (port > 0) {
			socket = new DatagramSocket(port);
		} else {
			socket = new DatagramSocket();
		}


		System.err.println(socket.getLocalPort());
		System.err.println(this.scn.getServerAddress());
	}
	private boolean running = true;

	@Override
	public void run() {
		if (socket == null) {
			return;
		}

		while (running) {
			try {
				final byte[] buf = new byte[BUFFER_CLIENT];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);

				socket.receive(packet);

				InetAddress address = packet.getAddress();
				int port = packet.getPort();

				// Datagrams longer than BUFFER_CLIENT bytes are truncated by the socket. getData
				// returns the whole buffer, so trim strips the zero bytes left after a shorter
				// datagram.
				String data = new String(packet.getData(), Charset.forName("utf8")).trim();
				System.out.println("#Příjem z: " + address + ":" + port + " [" + data + "]");
				this.scn.log(Logger.LOG_INFO, 0L, "#Příjem z: " + address + ":" + port + " [" + data + "]");

				String message = scn.receiveAndResponse(data);

				if (message != null) {
					System.out.println("#Odpověď je: [" + message + "]");

					byte[] bufResponse = message.getBytes(Charset.forName("utf8"));

					// Replies go to the configured server, not to the address and port the
					// datagram came from.
					DatagramPacket packetResponse = new DatagramPacket(
							bufResponse,
							bufResponse.length,
							scn.getServerAddress(),
							scn.getServerPort());

					synchronized (this) {
						socket.send(packetResponse);
					}
				}

                        } catch (IOException e) {
                            
                            // Any IOException, including the SocketException raised when
                            // disconnect closes the socket, ends the loop for good.
                            scn.log(Logger.LOG_ERROR_FATAL, e.getMessage());
                            
                            running = false;
                            
                            e.printStackTrace();
			} catch (RuntimeException e) {
				// Zpráva bez atributů req, state, time nebo s nečíselnou hodnotou; čeká se na další
				scn.log(Logger.LOG_ERROR_SMALL, 0L, "Přijatou zprávu nelze zpracovat: " + e);
			}
		}
		socket.close();
	}

	public void send(String message) throws IOException {
		byte[] buf = message.getBytes(Charset.forName("utf8"));
		DatagramPacket packet = new DatagramPacket(buf, buf.length, scn.getServerAddress(), scn.getServerPort());
		synchronized (this) {
			socket.send(packet);
		}

	}

	public void disconnect() {
		socket.close();
		System.out.println("disconnect()");
	}
}
