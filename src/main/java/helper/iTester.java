/*
 * Predicate that decides whether one item passes a test.
 */
package helper;

public interface iTester<T> 
{
    boolean test(T item);
}
