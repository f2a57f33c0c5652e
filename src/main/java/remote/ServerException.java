/*
 * Checked exception of the server threads: a message and, where a socket failed, its cause.
 */
package remote;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
