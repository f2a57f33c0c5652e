/*
 * Static dump of a simulation core's environment. It prints the registered Cinnost keys, then a
 * banner with the core name, then the incoming and outgoing remote-core info entries, all to
 * standard output. If the core has a module under key "vl", it is cast to VisualLogger, and each
 * key, section heading and entry is also written there with a "#" prefix. The banner and blank
 * lines are not copied there.
 */
package helper;

import core.EnvironmentRemoteSimulationCoreInfo;
import core.exceptions.ModuleNotFoundException;
import core.exceptions.SimulationCoreException;
import core.iSimulationCore;

import java.util.Iterator;
import java.util.logging.Level;

import run.module.VisualLogger;

public class SimulationCoreHelper
{
    /**
     * Always throws, so no instance can be made and the class is used only through its static
     * method.
     */
    public SimulationCoreHelper() throws SimulationCoreException 
    {
        throw new SimulationCoreException(null, "Od třídy [SimulationCoreHelper] nelze vytvořit instanci");
    }
    
    public static void ErsciShow(iSimulationCore simCore)
    {
        VisualLogger vl = null;
        // A missing module is logged as severe and vl stays null, so the dump still goes to the
        // console.
        try { vl = (VisualLogger) simCore.getModules().get("vl"); }
        catch (ModuleNotFoundException ex)
        {
            java.util.logging.Logger.getLogger(SimulationCoreHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        Iterator<String> registerIterator = simCore.getEnviroment().getCinnostRegisteredKeyIterator();
        while(registerIterator.hasNext())
        {
            String next = registerIterator.next();
            System.out.println(next);
            if(vl != null) vl.setText("#" + next, VisualLogger.TEXT_APPEND);
        }
        System.out.println();
        System.out.println("=============================================================");
        System.out.println("======================== " + simCore.getNameSc() +" ===========================");
        System.out.println("=============================================================");
        System.out.println();
        System.out.println("incomeErsciIterator");
        if(vl != null) vl.setText("#incomeErsciIterator", VisualLogger.TEXT_APPEND);
        Iterator<EnvironmentRemoteSimulationCoreInfo> incomeErsciIterator = simCore.getEnviroment().getIncomeErsciIterator();
        while(incomeErsciIterator.hasNext())
        {
            EnvironmentRemoteSimulationCoreInfo next = incomeErsciIterator.next();
            System.out.println(next);
            if(vl != null) vl.setText("#" + next, VisualLogger.TEXT_APPEND);
        }
        System.out.println();
        System.out.println("outcomeErsciIterator");
        if(vl != null) vl.setText("#outcomeErsciIterator", VisualLogger.TEXT_APPEND);
        Iterator<EnvironmentRemoteSimulationCoreInfo> outcomeErsciIterator = simCore.getEnviroment().getOutcomeErsciIterator();
        while(outcomeErsciIterator.hasNext())
        {
            EnvironmentRemoteSimulationCoreInfo next = outcomeErsciIterator.next();
            System.out.println(next);
            if(vl != null) vl.setText("#" + next, VisualLogger.TEXT_APPEND);
        }
        
        // Scrolls once, after everything is written, so the last entries are visible.
        if(vl != null) vl.scrollToEnd();
    }
}
