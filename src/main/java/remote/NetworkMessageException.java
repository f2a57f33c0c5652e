/*
 * Checked exception for a malformed network message; it keeps the raw message text and appends it
 * to toString() output.
 */
package remote;

public class NetworkMessageException extends Exception {

    private final String networkMessage;

    
    public NetworkMessageException(String networkMessage, String message) {
        super(message);
        this.networkMessage = networkMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "\nZpráva: " + networkMessage;
    }
}
