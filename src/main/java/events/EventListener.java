/*
 * Callback contract: onNotify receives the sending object and a message of type M.
 */
package events;

public interface EventListener<M>
{
    public void onNotify(Object sender, M message);
}
