/*
 * Declares an activity run by the simulation core. Its run method handles a Udalost, and the
 * result decides whether a message is shown. It also carries a minimum duration, a mutable name
 * and a core reference.
 */
package core;

public interface iCinnost {

    /** metoda provádějící výkonnou činnost
     * 
     * @param udalost
     * @return true = pokracuj a nezobrazuj hlašku / false povolí zobrazení hlašky
     */
    public boolean run(Udalost udalost);
    /** get minimální čas trvání činnosti
     * 
     * @return
     */
    public int getMinTimeDuration();


    /** jméno činnosti
     * 
     * @return
     */
    String getName();

    void setName(String name);

    public void setSimulationCore(iSimulationCore simulationCore);

    iSimulationCore getSimulationCore();

}
