/*
 * Event source: listeners added with add are notified by dispatch with the sender and a message
 * of type M; the returned registration removes its listener again.
 */
package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Event<M>
{
    private final List<EventListener<M>> listeners = new CopyOnWriteArrayList<>();

    public ListenerRegistration add(final EventListener<M> listener)
    {
        listeners.add(listener);
        return new ListenerRegistration()
        {
            @Override
            public void remove()
            {
                listeners.remove(listener);
            }
        };
    }

    public void dispatch(Object sender, M message)
    {
        for (EventListener<M> listener : listeners) {
            listener.onNotify(sender, message);
        }
    }

    public interface ListenerRegistration
    {
        public void remove();
    }
}
