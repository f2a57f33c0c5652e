/*
 * Checked exception signalling a module that was not found, carrying only a message.
 */
package core.exceptions;

/**
 * Výjímka, která signalizuje nenalezený modul.
 * 
 */
public class ModuleNotFoundException extends Exception {

    
    
    public ModuleNotFoundException(String message) {
        super(message);
    }
}
