package core;

/**interface pro modul který potřebuje pracovat se SC
 * 
 */
public interface iSimulationCoreModule {
    
    /**nastaví odkaz na objekt SC
     * 
     * @param simulationCore 
     */
    public void setMySimulationCore(iSimulationCore simulationCore);
    
    /**získá objekt ktery drží SC
     * 
     * @return null = nenastaveno
     */
    public iSimulationCore getMySimulationCore();
    
}
