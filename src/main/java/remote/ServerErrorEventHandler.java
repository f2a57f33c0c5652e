/*
 * Prints a banner and the full stack trace of each reported exception to standard error; the event
 * source is ignored.
 */
package remote;

import events.EventListener;

class ServerErrorEventHandler implements EventListener<Exception> {
    @Override
    public void onNotify(Object source,Exception message) 
    {
        System.err.println("SERVER:ERROR_HANDLER");
        System.err.println("========================================================================");
        message.printStackTrace(System.err);
    }
}
