/*
 * Keeps, for one simulation core, a registry of named activities (cinnosti) and two registries of
 * records about remote cores, called income and outcome. A name maps either to a local activity or
 * to a proxy that forwards events to another core. registerIncome and registerOutcome first store
 * a record for the remote core and then register four helper proxies named
 * "<coreName>:<serviceDefaultName>". The proxy kind is chosen by the remote core's runtime type: a
 * thread proxy or a network proxy. Registering a local activity can lower the owning
 * SimulationCore's LBTS. Lookups by name log at level 2 and return null when the name is missing.
 */
package core;

import core.serviceCinnosti.EndTime;
import core.serviceCinnosti.GetCurrentTime;
import core.serviceCinnosti.Lbts;
import core.serviceCinnosti.Message;

import helper.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import remote.ClientStation;

/**
 * Prostredi
 */
public class Environment
{

    /**
     * One map holds both local activities and remote proxies, keyed by the name they were
     * registered under. A second put with the same key replaces the earlier entry without warning.
     */
    Map<String, iCinnost> map = new HashMap<>();
    /**
     * Registr Remote
     */
    Map<String, EnvironmentRemoteSimulationCoreInfo> incomeRemoteSimulationCoreInfo = new HashMap<>();
    /**
     * Outcome records, keyed by remote core name; each one carries the event and LBTS counters for
     * that core.
     */
    Map<String, EnvironmentRemoteSimulationCoreInfo> outcomeRemoteSimulationCoreInfo = new HashMap<>();
    /**
     * Typed as the interface although the constructor takes a SimulationCore; registerCinnost
     * still checks the concrete type before touching LBTS.
     */
    iSimulationCore simulationCore = null;

    public Environment(SimulationCore simulationCore)
    {
        this.simulationCore = simulationCore;
    }

    /**
     * Metoda registruje pomocne cinnosti pro vzdalene simulacni jadro.<br>
     *
     * @param simulationCore
     */
    public void registerRemoteHelperCinnosti(iSimulationCoreBase simulationCore)
    {
        this.simulationCore.log(Logger.LOG_NOTICE, this.simulationCore.getCurrentTime(), "registerRemoteHelperCinnosti(" + simulationCore.getNameSc() + ")");
        // The four service objects are used only to read getDefaultName() when building names; the
        // instances themselves are never registered.
        iCinnostServise lbts = new Lbts();
        iCinnostServise endTime = new EndTime();
        iCinnostServise message = new Message();
        iCinnostServise currentTime = new GetCurrentTime();

        // Each local key is the remote core name, the separator ':' and the service default name,
        // so a core "B" and a service named S give "B:S". The proxy itself is named just S, which
        // is the name used on the remote side.
        String name = simulationCore.getNameSc();
        this.simulationCore.log(Logger.LOG_NOTICE, this.simulationCore.getCurrentTime(), "this.register(" + name + Environment.SEPARATOR_REGISTER_CS_CINNOST + lbts.getDefaultName() + ", " + simulationCore.getNameSc() + ", " + lbts.getDefaultName() + ")");
        // The thread check comes before the network check, so the thread path is the one taken for
        // any core that passes both tests.
        if (simulationCore instanceof iSimulationCoreThread)
        {
            this.registerCinnostRemoteThread(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + lbts.getDefaultName(), (iSimulationCoreThread) simulationCore, lbts.getDefaultName());
            this.registerCinnostRemoteThread(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + endTime.getDefaultName(), (iSimulationCoreThread) simulationCore, endTime.getDefaultName());
            this.registerCinnostRemoteThread(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + message.getDefaultName(), (iSimulationCoreThread) simulationCore, message.getDefaultName());
            this.registerCinnostRemoteThread(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + currentTime.getDefaultName(), (iSimulationCoreThread) simulationCore, currentTime.getDefaultName());
        }
        else if (simulationCore instanceof ClientStation)
        {
            this.registerCinnostRemoteNet(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + lbts.getDefaultName(), (ClientStation) simulationCore, lbts.getDefaultName());
            this.registerCinnostRemoteNet(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + endTime.getDefaultName(), (ClientStation) simulationCore, endTime.getDefaultName());
            this.registerCinnostRemoteNet(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + message.getDefaultName(), (ClientStation) simulationCore, message.getDefaultName());
            this.registerCinnostRemoteNet(name + Environment.SEPARATOR_REGISTER_CS_CINNOST + currentTime.getDefaultName(), (ClientStation) simulationCore, currentTime.getDefaultName());
        }
        else
        {
            // Neither proxy kind matches here, so nothing is registered and only a level-3 log is
            // written. The income or outcome record stored by the caller stays in place.
            this.simulationCore.log(Logger.LOG_ERROR_SMALL, this.simulationCore.getCurrentTime(), "Parametr 'simulationCore'=[" + simulationCore + "] není známého typu [SimulationCoreThread, NetworkStation]");
        }
    }

    /**
     * Wraps the station in a proxy whose run() sends the event over the network under the remote
     * activity name. It then announces registration through the station's local core.
     * registerRemoteHelperCinnosti calls this four times, so four sendRegister calls go out per
     * remote core.
     */
    public void registerCinnostRemoteNet(String localNameOfCinnost, ClientStation networkStation, String remoteNameOfCinnost)
    {
        System.out.println("Register registerCinnostRemoteNet");
        System.out.println("registerCinnostRemote(" + networkStation + ");");
        RemoteNetCinnost remoteNetCinnost = new RemoteNetCinnost(this.simulationCore, networkStation);
        remoteNetCinnost.setName(remoteNameOfCinnost);
        this.map.put(localNameOfCinnost, remoteNetCinnost);
        networkStation.getLocalSc().sendRegister(networkStation.getNameSc());
    }

    /**
     * The proxy keeps the remote core, and its name is the remote activity name, so run()
     * schedules events under that name in the remote calendar. This core is then registered as an
     * income on the remote core's Environment. That put replaces any existing record, so each of
     * the four calls resets that record's counters to zero.
     */
    public void registerCinnostRemoteThread(String localNameOfCinnost, iSimulationCoreThread remoteThreadSc, String remoteNameOfCinnost)
    {
        RemoteThreadCinnost remoteThreadCinnost = new RemoteThreadCinnost(remoteThreadSc);
        remoteThreadCinnost.setName(remoteNameOfCinnost);
        this.map.put(localNameOfCinnost, remoteThreadCinnost);
        remoteThreadSc.getEnviroment().registerIncomeErsci(this.simulationCore.getNameSc());
    }

    /**
     * The core is injected before anything else, because the LBTS branch logs through it. A
     * duration of -1 or -2 leaves LBTS alone, and both remote proxy kinds return -2. Otherwise
     * LBTS drops to the duration when the duration is smaller: with LBTS 10, a duration of 4 sets
     * it to 4, while a duration of 12 leaves it at 10.
     */
    public void registerCinnost(String nameOfUdalost, LocalCinnost cinnost)
    {
        cinnost.setSimulationCore(this.simulationCore);
        if (this.simulationCore instanceof SimulationCore)
        {
            switch (cinnost.getMinTimeDuration())
            {
                case -2:
                case -1:
                    break;

                default:
                    this.simulationCore.log(Logger.LOG_NOTICE, this.simulationCore.getCurrentTime(), "LBTS:" + ((SimulationCore) this.simulationCore).getLbts() + ">" + cinnost.getMinTimeDuration());
                    if (((SimulationCore) this.simulationCore).getLbts() > cinnost.getMinTimeDuration())
                    {
                        ((SimulationCore) this.simulationCore).setLbts(cinnost.getMinTimeDuration());
                    }
            }
        }

        // The name is assigned only at registration, and an activity already registered under that
        // name is replaced.
        cinnost.setName(nameOfUdalost);
        this.map.put(nameOfUdalost, cinnost);
    }

    /**
     * Returns null for an unknown name after logging at level 2, so callers must check the result.
     */
    public iCinnost getCinnost(String cinnostName)
    {
        iCinnost cinnost = this.map.get(cinnostName);
        if (cinnost == null)
        {
            this.simulationCore.log(Logger.LOG_ERROR, this.simulationCore.getCurrentTime(), "Požadujete činnost [" + cinnostName + "], která neexistuje");
        }
        return cinnost;
    }

    /**
     * Metoda pro ošetření dotazu na libovolný ERSCI
     *
     * @param nameOfSimulationCore
     * @return
     */
    public boolean isIncomeErsciExists(String nameOfSimulationCore)
    {
        return this.incomeRemoteSimulationCoreInfo.get(nameOfSimulationCore) != null;
    }

    /**
     * The record is stored before the helpers are registered, so it exists even when the core's
     * type is not recognised.
     */
    public void registerIncome(iSimulationCoreBase remoteSc)
    {
        System.out.println("Register INCOME");
        this.registerIncomeErsci(remoteSc.getNameSc());
        this.registerRemoteHelperCinnosti(remoteSc);
    }

    private void registerIncomeErsci(String nameOfSimulationCore)
    {
        this.incomeRemoteSimulationCoreInfo.put(nameOfSimulationCore, new EnvironmentRemoteSimulationCoreInfo(nameOfSimulationCore));
    }

    /**
     * With the flag false this behaves like the one-argument lookup and logs on a miss. With the
     * flag true a missing record is created and stored silently, and an existing record is
     * returned with its counters intact.
     */
    public EnvironmentRemoteSimulationCoreInfo getIncomeErsci(String nameOfSimulationCore, boolean ifNoExistsWhenRegister)
    {
        if (!ifNoExistsWhenRegister)
        {
            return this.getIncomeErsci(nameOfSimulationCore);
        }
        else
        {
            EnvironmentRemoteSimulationCoreInfo ersci = this.incomeRemoteSimulationCoreInfo.get(nameOfSimulationCore);
            if (ersci == null)
            {
                ersci = new EnvironmentRemoteSimulationCoreInfo(nameOfSimulationCore);
                this.incomeRemoteSimulationCoreInfo.put(nameOfSimulationCore, ersci);
            }
            return ersci;
        }
    }

    public EnvironmentRemoteSimulationCoreInfo getIncomeErsci(String nameOfSimulationCore)
    {
        EnvironmentRemoteSimulationCoreInfo ersci = this.incomeRemoteSimulationCoreInfo.get(nameOfSimulationCore);
        if (ersci == null)
        {
            this.simulationCore.log(Logger.LOG_ERROR, this.simulationCore.getCurrentTime(), "Požadujete neznámý ERSCI [" + nameOfSimulationCore + "], který neexistuje");
        }
        return ersci;
    }

    public boolean isIncomeErsciAnyExists()
    {
        return !this.incomeRemoteSimulationCoreInfo.isEmpty();
    }


    /**
     * Takes the smallest event counter across all income records: counters of 3, 0 and 5 give 0.
     * With no records the result is Integer.MAX_VALUE. Counters are never clamped, so a negative
     * minimum is possible.
     */
    public int getIncomeErsciMinimalCounterUdalostiInFronta()
    {
        int pocet;
        int pocetMin = Integer.MAX_VALUE;
        Collection<EnvironmentRemoteSimulationCoreInfo> values = this.incomeRemoteSimulationCoreInfo.values();
        for (Iterator<EnvironmentRemoteSimulationCoreInfo> i = values.iterator(); i.hasNext(); )
        {
            EnvironmentRemoteSimulationCoreInfo ersci = i.next();
            pocet = ersci.getCounterUdalostiInFronta();
            if (pocet < pocetMin)
            {
                pocetMin = pocet;
            }
        }
        return pocetMin;
    }

    /**
     * Returns a live HashMap iterator in no fixed order. Changing the registry during iteration,
     * other than through the iterator itself, throws ConcurrentModificationException.
     */
    public Iterator<EnvironmentRemoteSimulationCoreInfo> getIncomeErsciIterator()
    {
        Collection<EnvironmentRemoteSimulationCoreInfo> values = this.incomeRemoteSimulationCoreInfo.values();
        return values.iterator();
    }

    /**
     * Metoda pro ošetření dotazu na libovolný ERSCI
     *
     * @param nameOfSimulationCore
     * @return
     */
    public boolean isOutcomeErsciExists(String nameOfSimulationCore)
    {
        return this.outcomeRemoteSimulationCoreInfo.get(nameOfSimulationCore) != null;
    }

    /**
     * Unlike getOutcomeErsci(name, true), this always stores a fresh record, so an existing record
     * for the same core loses its counters.
     */
    public void registerOutcome(iSimulationCoreBase remoteSc)
    {
        this.registerOutcomeErsci(remoteSc.getNameSc());
        this.registerRemoteHelperCinnosti(remoteSc);
    }

    private void registerOutcomeErsci(String nameOfSimulationCore)
    {
        EnvironmentRemoteSimulationCoreInfo ersci = new EnvironmentRemoteSimulationCoreInfo(nameOfSimulationCore);
        this.outcomeRemoteSimulationCoreInfo.put(nameOfSimulationCore, ersci);
    }

    /**
     * A miss with the flag set goes through registerOutcomeErsci and then reads the map again,
     * which ends in the same stored record as the income variant.
     */
    public EnvironmentRemoteSimulationCoreInfo getOutcomeErsci(String nameOfSimulationCore, boolean ifNoExistsWhenRegister)
    {
        if (!ifNoExistsWhenRegister)
        {
            return this.getOutcomeErsci(nameOfSimulationCore);
        }
        else
        {
            EnvironmentRemoteSimulationCoreInfo ersci = this.outcomeRemoteSimulationCoreInfo.get(nameOfSimulationCore);
            if (ersci == null)
            {
                this.registerOutcomeErsci(nameOfSimulationCore);
                ersci = this.outcomeRemoteSimulationCoreInfo.get(nameOfSimulationCore);
            }
            return ersci;
        }
    }

    public EnvironmentRemoteSimulationCoreInfo getOutcomeErsci(String nameOfSimulationCore)
    {
        EnvironmentRemoteSimulationCoreInfo ersci = this.outcomeRemoteSimulationCoreInfo.get(nameOfSimulationCore);
        if (ersci == null)
        {
            this.simulationCore.log(Logger.LOG_ERROR, this.simulationCore.getCurrentTime(), "Požadujete neznámý ERSCI [" + nameOfSimulationCore + "], který neexistuje");
        }
        return ersci;
    }

    public boolean isOutcomeErsciAnyExists()
    {
        return !this.outcomeRemoteSimulationCoreInfo.isEmpty();
    }


    /**
     * Same minimum as the income version, applied to outcome records; an empty registry yields
     * Integer.MAX_VALUE.
     */
    public int getOutcomeErsciMinimalCounterUdalostiInFronta()
    {
        int pocet;
        int pocetMin = Integer.MAX_VALUE;
        Collection<EnvironmentRemoteSimulationCoreInfo> values = this.outcomeRemoteSimulationCoreInfo.values();
        for (Iterator<EnvironmentRemoteSimulationCoreInfo> i = values.iterator(); i.hasNext(); )
        {
            EnvironmentRemoteSimulationCoreInfo ersci = i.next();
            pocet = ersci.getCounterUdalostiInFronta();
            if (pocet < pocetMin)
            {
                pocetMin = pocet;
            }
        }
        return pocetMin;
    }

    public Iterator<EnvironmentRemoteSimulationCoreInfo> getOutcomeErsciIterator()
    {
        Collection<EnvironmentRemoteSimulationCoreInfo> values = this.outcomeRemoteSimulationCoreInfo.values();
        return values.iterator();
    }

    /**
     * Iterates the live key set, which holds local names and the "<core>:<service>" names of
     * proxies.
     */
    public Iterator<String> getCinnostRegisteredKeyIterator()
    {
        Set<String> keySet = this.map.keySet();
        return keySet.iterator();
    }

    /**
     * Iterates the live values, which mix LocalCinnost instances with both kinds of remote proxy.
     */
    public Iterator<iCinnost> getRegisterIterator()
    {
        Collection<iCinnost> values = this.map.values();
        return values.iterator();
    }

    /**
     * Konstanta reprezentuje oddělovač.<br>
     * Používá se při registraci vzdalených věcí a činností.
     */
    public static final char SEPARATOR_REGISTER_CS_CINNOST = ':';
}
