/*
 * Handles a server stop event by printing a banner and ending the JVM: exit status 1, with the
 * last recorded exception's message and trace, when one exists, and 0 otherwise.
 */
package remote;

import events.EventListener;

class ServerStopEventHandler implements EventListener<Void> {
    @Override
    public void onNotify(Object source,Void message) 
    {
        // Any source that is not a ServerThreadUdp is cast to Deprecated_ServerThreadOld, so any
        // other type throws ClassCastException.
        ServerException lastException = source instanceof ServerThreadUdp
                ? ((ServerThreadUdp)source).getLastException()
                : ((Deprecated_ServerThreadOld)source).getLastException();
        System.out.println("SERVER:STOP_HANDLER");
        System.out.println("========================================================================");
        if (lastException!=null) {
            System.out.println("EXCEPTION");
            System.out.println("------------------------------------------------------------------------");
            System.out.println(lastException.getMessage());
            lastException.printStackTrace( System.out );
            System.out.println();
            System.exit(1);
        }
        System.exit(0);
    }
}
