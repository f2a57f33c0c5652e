/*
 * Checked exception whose message is passed unchanged to Exception.
 */
package core.exceptions;

public class ModuleAlreadyExistsException extends Exception{

    public ModuleAlreadyExistsException(String string) {
         super(string);
    }
    
}
