/*
 * Declares one source of a default name, returned by getDefaultName.
 */
package core;

public interface iCinnostServise {
    /** vrací výchozí jméno
     * 
     * @return
     */
    public String getDefaultName();
}
