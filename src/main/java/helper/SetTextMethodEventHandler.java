/*
 * Listener that passes each received string to the target object's public setText method, found by
 * reflection on every event, so any object with such a method can show event text.
 */
package helper;

import events.EventListener;

import java.lang.reflect.Method;

/**
 * Třída která vloží řetězec, který přijme parametrem events metody onNotify, 
 * a zavolá textovou vlastnost nastavitelného objektu a nastaví ji hodnotu tohoto řetězce.
 */
public class SetTextMethodEventHandler implements EventListener<String>
{
    Object instanceWithSetTextMethod = null;
    
    public SetTextMethodEventHandler(Object instanceWithSetTextMethod) { this.instanceWithSetTextMethod = instanceWithSetTextMethod; }

    @Override
    public void onNotify(Object source, String message) 
    {
        try 
        {
            Method[] methods = instanceWithSetTextMethod.getClass().getMethods();
            for(Method method : methods)
            {
                // Takes the first method named setText in getMethods order, whatever its
                // parameters; if there is none nothing happens, and a failed invoke is printed to
                // standard error.
                if(method.getName().equals("setText")) 
                {
                    method.invoke(instanceWithSetTextMethod, message);
                    break;
                }
            }
        } 
        catch (Exception ex) { ex.printStackTrace(System.err); }
    }
}
