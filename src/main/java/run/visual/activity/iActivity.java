/*
 * Contract for anything the animation panel draws. startAt records a start moment and returns the
 * activity for chaining. step draws one frame into the given graphics using the panel size and the
 * model time. The panel calls isFinished after each time advance, and removes an activity from its
 * list once it returns true.
 */
package run.visual.activity;

import core.module.Animation;

import java.awt.Dimension;
import java.awt.Graphics;

public interface iActivity {

	/**
	 * Nastaví modul, na který se vizuální animace váže
	 * @param pAni Vkládaný modul
	 */
	public void setModuleAnimation(Animation pAni);

	/**
	 * Nastaví okamžik spuštění aktivity
	 * @param time Okamžik spuštění aktivity
	 * @return Vrací sebe
	 */
	public iActivity startAt(long time);

	/**
	 * Nastaví další krok aktivity
	 * @param d Místo, kde bude aktivita zobrazovaná
	 * @param g Grafika, do které se aktivita vykresluje
	 * @param currentTime Aktuální čas v modelovém světě
	 */
	public void step(Dimension d, Graphics g, long currentTime);
	
	/**
	 * Kontrola, zda už aktivita skončila
	 * @param currentTime Aktuální čas v modelovém světě
	 * @return True, pokud aktivita již skončila
	 */
	public boolean isFinished(long currentTime);

}
