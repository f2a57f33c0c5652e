/*
 * Proxy that forwards an event to an activity on a core reached through a ClientStation. It does
 * this by sending a network message through the station's local core.
 */
package core;

import remote.ClientStation;
import remote.NetworkMessage;

class RemoteNetCinnost extends CinnostPrototype {
    private iSimulationCore localSc = null;
    private ClientStation networkStation = null;

    public RemoteNetCinnost(iSimulationCore localSc, ClientStation networkStation) {
        this.localSc = localSc;
        this.networkStation = networkStation;
    }

    @Override
    public iSimulationCore getSimulationCore() {
        return this.localSc;
    }

    public ClientStation getNetworkStation() {
        return this.networkStation;
    }

    @Override
    public boolean run(Udalost udalost) {
        // The header carries req=client, client.name set to the remote station's name and sender
        // set to this core's name. The body is the event's attributes with "cinnost" set to this
        // proxy's name, which is the remote activity name. The result of send is returned.
        return this.networkStation.getLocalSc().send(NetworkMessage.Create(Attributes.Create()
                .add("req", "client")
                .add("client.name", this.networkStation.getNameSc())
                .add("sender", this.getSimulationCore().getNameSc()), udalost.getAttr()
                .set("cinnost", this.getName()))
        );
    }

    @Override
    public int getMinTimeDuration() {
        // -2 is one of the values that registerCinnost leaves out of the LBTS calculation.
        return -2;
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
