package remote;

import events.EventListener;

class ServerStopEventHandler implements EventListener<Void> {
    @Override
    public void onNotify(Object source,Void message) 
    {
        ServerThreadUdp serverThread = (ServerThreadUdp)source;
        System.out.println("SERVER:STOP_HANDLER");
        System.out.println("========================================================================");
        if (serverThread.getLastException()!=null) {
            System.out.println("EXCEPTION");
            System.out.println("------------------------------------------------------------------------");
            System.out.println(serverThread.getLastException().getMessage());
            serverThread.getLastException().printStackTrace( System.out );
            System.out.println();
            System.exit(1);
        }
        System.exit(0);
    }
}
