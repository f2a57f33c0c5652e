/*
 * Listener that collects every received string in its own buffer, one per line. After each event
 * it pushes the whole buffer through the target's setText method, found by reflection, so the
 * target always shows the full history.
 */
package helper;

import events.EventListener;

import java.lang.reflect.Method;

/**
 * Třída, která vloží řetězec, který přijme parametrem eventů metody onNotify, 
 * do svého buffru (na konec, je-li append true, jinak na začátek) a znovu zavolá textovou vlastnost nastavitelného objektu a nastaví ji hodnotu řetězce v buffru.
 */
public class SetTextWithAppendMethodEventHandler implements EventListener<String>
{
    private Object instanceWithSetTextMethod = null;
    private StringBuilder sb = new StringBuilder();
    /**
     * True adds new lines at the end; false puts them at the start, so the newest message is shown
     * first.
     */
    private boolean append = false;
    
    public SetTextWithAppendMethodEventHandler(Object instanceWithSetTextMethod, boolean append) 
    { 
        this.instanceWithSetTextMethod = instanceWithSetTextMethod; 
        this.append = append;
    }

    @Override
    public void onNotify(Object source, String message) 
    {
        if(append) sb.append(message).append("\n");
        else sb.insert(0, "\n").insert(0, message);
        try 
        {
            Method[] methods = instanceWithSetTextMethod.getClass().getMethods();
            for(Method method : methods)
            {
                if(method.getName().equals("setText")) 
                {
                    method.invoke(instanceWithSetTextMethod, sb.toString());
                    break;
                }
            }
        } 
        catch (Exception ex) { ex.printStackTrace(System.err); }
        
    }
}
