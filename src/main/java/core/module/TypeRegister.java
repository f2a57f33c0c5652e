/*
 * Module mapping string keys to values of one type T in a single HashMap. add replaces any earlier
 * value, and lookups give null, a caller default, or KeyNotFoundException for a missing key, as in
 * Register. Unlike Register, each instance holds just one value type, so results need no cast.
 */
package core.module;

import core.ModulePrototype;
import core.exceptions.KeyNotFoundException;

import java.util.HashMap;
import java.util.Map;

public class TypeRegister<T> extends ModulePrototype{

    /**
     * Created once by the constructor and never replaced.
     */
    private Map<String, T> map = null;

    public TypeRegister() {
        this(10);
    }
    
    /**
     * defaultCapacity sets the initial HashMap capacity; the map still grows past it, and a
     * negative value makes HashMap throw IllegalArgumentException.
     */
    public TypeRegister(int defaultCapacity) {
        map = new HashMap<String, T>(defaultCapacity);
    }

    /**Přidá položku do registru
     * 
     * @param key - klíč položky
     * @param value - hodnota
     */
    public void add(String key, T value) {
        // Replaces any value already stored under the key.
        map.put(key, value);
    }

    /**
     * Získej položku
     * 
     * @param key
     * @return null = klíč neexistuje
     */
    public T get(String key) {
        return map.get(key);
    }

    /**
     * Získej položku - s doporučenou návratovou hodnotou
     * 
     * @param key
     * @param returnOnNull 
     * @return 
     */
    public T get(String key, T returnOnNull) {
        // A stored null counts as missing, so returnOnNull is returned for it as well.
        T value = map.get(key);
        if (value == null){
            return returnOnNull;
        }
        
        return value;
    }

    /**
     * Získej položku - při neexistenci klíče chyba
     * 
     * @param key
     * @return 
     * @throws KeyNotFoundException 
     */
    public T getSave(String key) throws KeyNotFoundException{
        // Missing keys and null values both raise KeyNotFoundException naming the key.
        T value =  map.get(key);
        if (value == null){
            throw new KeyNotFoundException(key);
        }
        
        return value;
    }

}
