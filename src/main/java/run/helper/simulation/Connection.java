/*
 * Describes one directed edge between two models. The from point is the output end, the to point
 * is the input end, and the name labels the edge.
 */
package run.helper.simulation;

/**
 * Hrana mezi modely
 */
public class Connection {	
	// Pojmenování hrany
	private String name = "";
	
	// Definice výstupního konce hrany
	private ConnectionPoint from = null;
	// Definice vstupního konce hrany
	private ConnectionPoint to = null;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the from
	 */
	public ConnectionPoint getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(ConnectionPoint from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public ConnectionPoint getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(ConnectionPoint to) {
		this.to = to;
	}

	@Override
	public String toString() {
		// Point values appear through ConnectionPoint.toString, giving text such as
		// Connection[n,from:CP[u,k],to:CP[v,m]].
		return "Connection[" + name + ",from:" + from + ",to:" + to + "]";
	}
	
}
