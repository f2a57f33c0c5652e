/*
 * Checked exception thrown by the Save getters of Register and TypeRegister; both the message and
 * the field hold the missing key.
 */
package core.exceptions;

public class KeyNotFoundException extends Exception {

     private String key = "";
     public KeyNotFoundException(String key){
        super("Položka s klíčem [" + key + "] nebyla nalezena.");
            this.key = key;
    }
}
