/*
 * Key and value of one attribute entry, as core.Attributes.PairByIndex reads it.
 */
package helper;

public class Pair {

    public final Object key;
    public final Object value;

    public Pair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
