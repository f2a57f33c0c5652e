/*
 * Module holding named values in four separate maps, for strings, integers, doubles and objects,
 * so one key can hold a different value in each. Each type has an add that replaces any earlier
 * value and three getters. The plain getter returns null for a missing key, the second returns a
 * caller default, and the Save getter throws KeyNotFoundException. A stored null looks the same as
 * a missing key to all three. The maps are not synchronized.
 */
package core.module;

import core.ModulePrototype;
import core.exceptions.KeyNotFoundException;

import java.util.HashMap;
import java.util.Map;

/**Register pro různé proměné
 * 
 */
public class Register extends ModulePrototype{

    /**
     * Each map is created once by the constructor and never replaced afterwards.
     */
    private Map<String, String> mapString = null;
    private Map<String, Integer> mapInteger = null;
    private Map<String, Double> mapDouble = null;
    private Map<String, Object> mapObject = null;

    public Register() {
        this(10);
    }
    
    /**
     * defaultCapacity is the initial capacity of each of the four HashMaps; a negative value makes
     * HashMap throw IllegalArgumentException, and the maps still grow past it.
     */
    public Register(int defaultCapacity) {
        mapString = new HashMap<String, String>(defaultCapacity);
        mapInteger = new HashMap<String, Integer>(defaultCapacity);
        mapDouble = new HashMap<String, Double>(defaultCapacity);
        mapObject = new HashMap<String, Object>(defaultCapacity);
    }

    /**Přidá řetězec do registru
     * 
     * @param key - klíč položky
     * @param string - hodnota
     */
    public void addString(String key, String string) {
        // put silently replaces any previous string stored under the key.
        mapString.put(key, string);
    }

    /**
     * Získej řetězec
     * 
     * @param key
     * @return null = klíč neexistuje
     */
    public String getString(String key) {
        return mapString.get(key);
    }

    /**
     * Získej řetězec - s doporučenou návratovou hodnotou
     * 
     * @param key
     * @param returnOnNull 
     * @return 
     */
    public String getString(String key, String returnOnNull) {
        // Example: with no entry for the key, getString(key, "x") returns "x"; a stored "a" is
        // returned, because only null selects the default.
        String value =   mapString.get(key);
        if (value == null){
            return returnOnNull;
        }
        
        return value;
    }

    /**
     * Získej řetězec - při neexistenci klíče chyba
     * 
     * @param key
     * @return 
     * @throws KeyNotFoundException 
     */
    public String getStringSave(String key) throws KeyNotFoundException{
          // A missing key or a stored null is reported by an exception that names the key, instead
          // of a null result.
          String value =   mapString.get(key);
        if (value == null){
            throw new KeyNotFoundException(key);
        }
        
        return value;
    }

    /**
     * Přidá číslo Integer do regitru
     * @param key
     * @param integer
     */
    public void addInteger(String key, Integer integer) {
        // A null value may be stored, after which getInteger returns null and getIntegerSave
        // throws as for a missing key.
        mapInteger.put(key, integer);
    }

    /**
     * Získej Integer s návratovou hodnotou null u neexistujícího výsledku
     * @param key
     * @return null = klíč neexistuje
     */
    public Integer getInteger(String key) {
        return mapInteger.get(key);
    }

    /**
     * Získej Integer
     * @param key klíč
     * @param returnOnNull navrácená hodnota pro neexistující klíč
     * @return 
     */
    public Integer getInteger(String key, Integer returnOnNull) {
       // The default is returned boxed and may itself be null; unboxing such a result into an int
       // throws NullPointerException.
       Integer value =   mapInteger.get(key);
        if (value == null){
            return returnOnNull;
        }
        
        return value;
    }

    /**
     * Získej Integer - při neexistenci = chyba
     * @param key
     * @return 
     * @throws KeyNotFoundException 
     */
    public Integer getIntegerSave(String key) throws KeyNotFoundException{
       // Lets the caller unbox the result without a null check, at the price of handling
       // KeyNotFoundException.
       Integer value =   mapInteger.get(key);
        if (value == null){
            throw new KeyNotFoundException(key);
        }
        
        return value;
    }

    /**
     * Přidá double do registru
     * @param key
     * @param _double
     */
    public void addDouble(String key, Double _double) {
        // Doubles have their own map, so addInteger and addDouble under the same key do not
        // overwrite each other.
        mapDouble.put(key, _double);
    }

    /**
     * Získej Double s návratovou hodnotou null u neexistujícího výsledku
     * @param key
     * @return null = klíč neexistuje
     */
    public Double getDouble(String key) {
        return mapDouble.get(key);
    }

    /**
     * Získej double
     * @param key klíč
     * @param returnOnNull navrácená hodnota pro neexistující klič
     * @return 
     */
    public Double getDouble(String key, Double returnOnNull) {
       // Same default rule as the string and integer getters: only a null lookup result returns
       // returnOnNull.
       Double value =   mapDouble.get(key);
        if (value == null){
            return returnOnNull;
        }
        
        return value;
    }

    /**
     * Získej double - při neexistenci klíče = chyba
     * @param key
     * @return 
     * @throws KeyNotFoundException 
     */
    public Double getDoubleSave(String key) throws KeyNotFoundException{
       // A missing key or a null value both raise KeyNotFoundException with the key in its
       // message.
       Double value =   mapDouble.get(key);
        if (value == null){
            throw new KeyNotFoundException(key);
        }
        
        return value;
    }

    /**
     * The map keeps the reference passed in, so later changes to the object are visible through
     * getObject.
     */
    public void addObject(String key, Object _object) {
        mapObject.put(key,_object);
    }

    public Object getObject(String key) {
        return mapObject.get(key);
    }

    /**
     * Same default rule as the typed getters; the caller must cast the result to its real type.
     */
    public Object getObject(String key, Object returnOnNull) {
       Object value =   mapObject.get(key);
        if (value == null){
            return returnOnNull;
        }
        
        return value;
    }

    /**
     * Throws for a missing key or a null value; a returned Object still needs a cast by the
     * caller.
     */
    public Object getObjectSave(String key) throws KeyNotFoundException{
       Object value =   mapObject.get(key);
        if (value == null){
            throw new KeyNotFoundException(key);
        }
        
        return value;
    }
}
