/*
 * Maps module names to modules for one core and binds each registered module to that core. A
 * duplicate name or a missing name raises an exception instead of returning null.
 */
package core;

import core.exceptions.ModuleAlreadyExistsException;
import core.exceptions.ModuleNotFoundException;

import java.util.HashMap;
import java.util.Map;

/**
 * Registr modulů simulačního jádra.
 */
public class Modules
{
    private Map<String, iSimulationCoreModule> map;
    private iSimulationCore sc;

    public Modules(iSimulationCore simulationCore)
    {
        this.map = new HashMap<>();
        this.sc = simulationCore;
    }

    /**
     * The module is bound to this core before the duplicate check, so a rejected module still
     * points at this core. The module already registered under that name is kept.
     */
    public void register(String name, iSimulationCoreModule simulationCoreModul) throws ModuleAlreadyExistsException
    {
        simulationCoreModul.setMySimulationCore(this.sc);
        System.out.println(".................... [" + name + "] " + this.sc);
        if (this.map.containsKey(name))
        {
            throw new ModuleAlreadyExistsException("Stažíte se zaregistrovat modul [" + name + "], který již existuje");
        }
        this.map.put(name, simulationCoreModul);
    }

    /**
     * Unlike Environment.getCinnost, a missing name throws ModuleNotFoundException rather than
     * returning null.
     */
    public iSimulationCoreModule get(String name) throws ModuleNotFoundException
    {
        iSimulationCoreModule ret = this.map.get(name);
        if (ret == null)
        {
            throw new ModuleNotFoundException("Požadujete modul [" + name + "]");
        }
        else
        {
            return ret;
        }
    }

    /**
     * Konstanta reprezentuje typ registru obsahujicí řetězcová pole
     */
    public static final String KEY_REGISTER_TYPE_STRINGS = "register_string";
    /**
     * Konstanta reprezentuje typ registru obsahujicí celočíselná pole
     */
    public static final String KEY_REGISTER_TYPE_INTEGER = "register_integer";
    /**
     * Konstanta reprezentuje modul informací
     */
    public static final String KEY_INFORMATIONS = "info";
    /**
     * Konstanta reprezentuje modul animace
     */
    public static final String KEY_ANIMATION = "animation";
}
