/*
 * Extends the core contract with a network side: server address and port, exchange of string
 * commands with responses, and disconnect.
 */
package core;

import java.net.InetAddress;

public interface iSimulationCoreNet extends iSimulationCore {

    public String receiveAndResponse(String command);

    public InetAddress getServerAddress();

    public int getServerPort();

    /**Uzavře spojení se serverem
     *
     */
    public void disconnect();
}
