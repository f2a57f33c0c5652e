/*
 * Abstract base for activities that run on this core; the argument given to the String constructor
 * is discarded.
 */
package core;

/**
 * Místní činnosti
 */
public abstract class LocalCinnost extends CinnostPrototype {
    public LocalCinnost() {
        this("{unknown}");
    }

    // Jméno se nastavuje až při registraci v prostředí.
    public LocalCinnost(String cinnostName) {
    }


    @Override
    public String toString() {
        // Produces text such as "CinnostLocal@CS=<core>&C=<name>"; it reads the core injected by
        // Environment.registerCinnost.
        return "CinnostLocal@CS=" + this.simulationCore.getNameSc() + "&C=" + this.getName();
    }
}
