/*
 * Tests of the simulation core's locking and of SimulationCoreNet's UDP handling: an interrupted
 * wait for the lock, a message without req, and release of the port when the core stops.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import core.serviceCinnosti.EndTime;
import run.multicores.SimCore2;

class SimulationCoreTest {

	/**
	 * Binding to port 0 makes the OS pick a free UDP port, which is released again when the socket
	 * closes; another process may take it before the test binds it.
	 */
	static int freePort() throws Exception {
		try (DatagramSocket socket = new DatagramSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	void aStepInterruptedWhileWaitingForTheLockRunsNoEvent() throws Exception {
		SimulationCore sc = new SimulationCore("Base");
		sc.getEnviroment().registerCinnost("endtime", new EndTime());
		sc.getCalendar().addUdalost("endtime", null, 1000);
		AtomicReference<Throwable> error = new AtomicReference<>();
		Thread step = new Thread(() -> {
			try {
				sc.runOneStep();
			} catch (Throwable t) {
				error.set(t);
			}
		});
		// While the test thread holds the core's lock, runOneStep blocks waiting for it.
		sc.Lock.lock();
		step.start();
		// A thread parked on the lock reports WAITING, so the interrupt arrives during the wait
		// rather than before it.
		while (step.getState() != Thread.State.WAITING) {
			Thread.sleep(10);
		}
		step.interrupt();
		step.join(5000);
		sc.Lock.unlock();
		// The interrupted step must throw nothing and leave the one endtime event in the calendar.
		assertNull(error.get());
		assertEquals(1, sc.getCalendar().size());
	}

	@Test
	void networkedCoreStillAnswersAfterAMessageWithoutRequest() throws Exception {
		// This socket plays the server, and the core sends its answers to its port.
		try (DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			int port = freePort();
			// The core receives on port and addresses its messages to the test socket's port.
			SimulationCoreNet scn = new SimulationCoreNet(null, new URL("http://127.0.0.1/"), server.getLocalPort(), port);
			// The first message carries no req; the core must keep receiving and still answer the
			// register request with req=response.
			for (String message : new String[] { "&x=1&/&", "&req=register&/&" }) {
				byte[] data = message.getBytes(StandardCharsets.UTF_8);
				server.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
			}
			DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
			server.receive(packet);
			assertTrue(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).contains("req=response"));
			scn.disconnect();
		}
	}

	@Test
	void stoppingTheCoreReleasesItsNetworkPort() throws Exception {
		int port = freePort();
		SimCore2 core = new SimCore2(new Date(0), "A", 2);
		// The net core is attached to core, so stopping core must also close its socket.
		new SimulationCoreNet(core, new URL("http://127.0.0.1/"), 8888, port);
		core.stopIt(new String[] {}, "konec");
		// the port is free once the receiving thread has left its blocked receive
		long deadline = System.currentTimeMillis() + 5000;
		// Retries binding every 50 ms and rethrows the BindException once five seconds have
		// passed.
		while (true) {
			try {
				new DatagramSocket(port).close();
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(50);
			}
		}
	}
}
