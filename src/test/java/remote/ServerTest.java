/*
 * Starts remote.Server as its own JVM and drives it on loopback port 8888: UDP hello and
 * forwarding between two clients, TCP service queries, and the stop request that ends the process;
 * start is shared with the applet tests.
 */
package remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The server ends its process on req=stop, so it runs as its own process. */
public class ServerTest {

	public static Process start() throws Exception {
		// Uses the running JVM's java binary and class path; stderr is merged into stdout, which
		// is discarded.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "remote.Server").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// A fixed 1.5 s pause gives the server time to bind its ports; nothing checks that it has.
		Thread.sleep(1500);
		return server;
	}

	static String udp(DatagramSocket socket, String message) throws Exception {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		// The reply is read on the sending socket, so the server must answer the address the
		// request came from.
		socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 8888));
		return receive(socket);
	}

	static String receive(DatagramSocket socket) throws Exception {
		// 65536 bytes exceeds the largest UDP payload, so no reply is cut short.
		DatagramPacket packet = new DatagramPacket(new byte[65536], 65536);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	/** Reads until the server closes the connection. */
	static String tcp(String message) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8888)) {
			// With the 5 s timeout a server that never closes fails the read with
			// SocketTimeoutException instead of hanging the test.
			socket.setSoTimeout(5000);
			socket.getOutputStream().write(message.getBytes(StandardCharsets.UTF_8));
			InputStream in = socket.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			// read returns -1 only at end of stream, so every byte is collected until the server
			// closes.
			while ((b = in.read()) >= 0) {
				out.write(b);
			}
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	@Test
	void helloForwardServiseAndStop() throws Exception {
		Process server = start();
		try (DatagramSocket a = new DatagramSocket(0, InetAddress.getLoopbackAddress());
				DatagramSocket b = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			a.setSoTimeout(5000);
			b.setSoTimeout(5000);
			// A hello with a port gets state=0, one without gets state=100, and B then registers
			// with its port.
			assertTrue(udp(a, "&req=hello&client.name=A&port=" + a.getLocalPort() + "&/&").contains("state=0"));
			assertTrue(udp(b, "&req=hello&client.name=B&/&").contains("state=100"));
			assertTrue(udp(b, "&req=hello&client.name=B&port=" + b.getLocalPort() + "&/&").contains("state=0"));

			// B's request to A is acknowledged to B, and the part after "&/&" arrives on A's
			// socket; the unknown client C gives state=10.
			String ack = udp(b, "&req=client&client.name=A&sender=B&/&cinnost=x&");
			assertTrue(ack.contains("state=0"), ack);
			assertTrue(receive(a).contains("cinnost=x"));
			assertTrue(udp(b, "&req=client&client.name=C&sender=B&/&").contains("state=10"));

			// A response request over TCP gets no text back, only the closed connection.
			assertEquals("", tcp("&req=response&/&"));
			String clients = tcp("&req=servise&/&type=clients&");
			assertTrue(clients.contains("<name>A</name>") && clients.contains("<name>B</name>"), clients);
			assertTrue(tcp("&req=servise&/&type=state&").contains("<state>running</state>"));
			assertTrue(tcp("&req=servise&/&type=log&").contains("<servise type=\"log\""));
			// An unknown servise type answers state=100.
			assertTrue(tcp("&req=servise&/&type=bad&").contains("state=100"));

			// No reply is read, since the server process ends on the stop request.
			byte[] stop = "&req=stop&/&".getBytes(StandardCharsets.UTF_8);
			a.send(new DatagramPacket(stop, stop.length, InetAddress.getLoopbackAddress(), 8888));
			assertTrue(server.waitFor(10, TimeUnit.SECONDS));
		} finally {
			// Runs even after a failed assertion, so port 8888 is free for the next test.
			server.destroyForcibly();
		}
		assertFalse(server.isAlive());
	}
}
