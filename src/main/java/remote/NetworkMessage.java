package remote;

import core.Attributes;
import core.exceptions.StaticClassOnlyException;

import java.lang.reflect.Method;

/**
 * Statické pomocné metody pro skládání a rozklad síťových zpráv
 * mezi serverem a klienty.
 *
 */
public class NetworkMessage {
    //========================================================================

    public static final char SEPARATOR_SERVER_CLIENT = '/';

    //========================================================================
    // Kódy odpovědí ze serveru, zde je ok 0, ostatní nastavuje server podle normy
    public static final int STATE_OK = 0;
    public static final int STATE_SERVER_IS_NOT_AVAILABLE = 1;
    
    // Kódy stavu, jak funguje klient
    public static final int STATE_CLIENT_OK = 0;
    public static final int STATE_CLIENT_UNKNOWN = 10;  // Nezná hosta
    public static final int STATE_CLIENT_IS_NOT_AVAILABLE = 11;
    public static final int STATE_CLIENT_CALENDAR_ERROR = 12;
    
    // Chyby v odeslní požadavku ze strany aplikace
    public static final int STATE_ERROR_BAD_REQUEST = 100;
    public static final int STATE_ERROR_UNKNOWN_REQUEST = 101;
    public static final int STATE_ERROR_UNKNOWN_NAME_CINNOST = 102;
    public static final int STATE_ERROR_UNKNOWN = 999;

    public static final int STATE_ERROR_ANY = -1;

    //========================================================================
    /**
     * Složí zprávu ze serverových a klientských atributů oddělených
     * separátorem.
     *
     * @param attrServer
     * @param attrClient
     * @return
     */
    public static String Create(
            Attributes attrServer,
            Attributes attrClient) {
        if (attrClient == null) {
            return attrServer.toStringEncode() + SEPARATOR_SERVER_CLIENT;
        } else {
            return attrServer.toStringEncode() + SEPARATOR_SERVER_CLIENT + attrClient.toStringEncode();
        }
    }

    /**
     * Složí zprávu jen ze serverových atributů.
     *
     * @param attrServer
     * @return
     */
    public static String Create(Attributes attrServer) {
        return Create(attrServer, null);
    }

    /**
     * Připojí zprávu k atributům, oddělenou znakem '&amp;'.
     *
     * @param attr
     * @param message
     * @return
     */
    public static String Concat(Attributes attr, String message) {
        return attr.toStringEncode() + Character.toString('&') + message;
    }

    public static String Concat(String message1, String message2) {
        return message1 + Character.toString('&') + message2;
    }

    public static String Concat(String message, Attributes attr) {
        return message + Character.toString('&') + attr.toStringEncode();
    }

    public NetworkMessage() throws StaticClassOnlyException {
        throw new StaticClassOnlyException(this.getClass().getName());
    }

    // Hodnota není-li instancí třídy, vytvoří se reflexí přes statickou metodu FromStringDecode
    public static Object GetInstanceByClass(Class classa, Object autoObj) {

        if (autoObj == null) {
            return null;
        } else {
            if (classa.isInstance(autoObj) == true) {
                return autoObj;
            } else {
                try {
                    Method m = classa.getDeclaredMethod("FromStringDecode", new Class[]{String.class});
                    return m.invoke(null, String.valueOf(autoObj));
                } catch (Exception ex) {
                    ex.printStackTrace(System.err);
                    return null;
                }
            }
        }
    }
    
    public static Attributes GetServerAttributes(String message) throws NetworkMessageException {

        int indexOf = message.indexOf("/");

        if (indexOf < 0) {
            throw new NetworkMessageException(message, "Zpráva ve špatném formátu [message.indexOf(\"/\")==-1]");
        }
        
        return new Attributes(message.substring(0, indexOf));
    }

}
