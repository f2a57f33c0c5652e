/*
 * Named thread that keeps a count of sent LBTS requests; the count is read and changed only while
 * holding the thread object's own monitor. Its run spins for as long as the private running flag,
 * which starts true, stays true.
 */
package core.serviceCinnosti;

class LbtsNetSendedRequest extends Thread {

	private boolean running = true;

	public LbtsNetSendedRequest(String name) {
		super(name);
	}

	private int lbtsSended = 0;

	public void incSendedCounter() {
		synchronized (this) {
			System.out.println("* INC");
			System.out.println("COUNTER=" + getSendedCounter());
			lbtsSended++;
			System.out.println("COUNTER=" + getSendedCounter());
		}
	}

	public void decSendedCounter() {
		synchronized (this) {
			lbtsSended--;
		}
	}

	public int getSendedCounter() {
		synchronized (this) {
			return lbtsSended;
		}
	}

	@Override
	public void run() {

		while (running) {

		}
	}
}
