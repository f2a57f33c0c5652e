/*
 * Names one end of an edge by a model identifier and a key within that model. Both default to
 * empty text.
 */
package run.helper.simulation;

/**
 * Bod hrany mezi modely
 */
public class ConnectionPoint {	
	// Vstupní nebo výstupní bod hrany
	private String unique = "";
	private String key = "";
	
	/**
	 * Returns a fresh point. Because the setters below return this, calls can be chained.
	 */
	public static ConnectionPoint Create() {
		return new ConnectionPoint();
	}

	/**
	 * @return the unique
	 */
	public String getUnique() {
		return unique;
	}

	/**
	 * @param unique the unique to set
	 */
	public ConnectionPoint setUnique(String unique) {
		this.unique = unique;
		// Returning this lets creation and both setters be written in one expression.
		return this;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public ConnectionPoint setKey(String key) {
		this.key = key;
		return this;
	}

	@Override
	public String toString() {
		return "CP[" + unique + "," + key + "]";
	}
	
}
