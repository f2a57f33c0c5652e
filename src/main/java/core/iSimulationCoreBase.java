/*
 * Base contract that gives only the core's name; iSimulationCore extends it.
 */
package core;

public interface iSimulationCoreBase {
    /** získá jméno SC
     * @return 
     */
    public String getNameSc();
}
