/*
 * Contract for queued items, which carry their entry and exit times and report a waiting time.
 */
package core.defaultCinnosti;

public interface iCinnostFrontaAcceptable {
    public long getDriveInTime();
    public void setDriveInTime(long time);
    public long getDriveOutTime();
    public void setDriveOutTime(long time);
    public int getWaitingTime();
}
