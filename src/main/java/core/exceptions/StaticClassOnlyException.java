/*
 * Checked exception for an attempt to create an instance of a class meant only for static use; the
 * message and the field both hold the given class name.
 */
package core.exceptions;

/**Vyhozena exception, že je vytvárána třída pouze statická
 * 
 */
public class StaticClassOnlyException extends Exception{
   private String nameOfClass = "";
    public StaticClassOnlyException(String nameOfClass){
        super("Třída [" + nameOfClass + "] je pouze statická, nelze vytvořit instanci třídy.");
            this.nameOfClass = nameOfClass;
    }
}
