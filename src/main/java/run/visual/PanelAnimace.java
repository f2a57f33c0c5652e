/*
 * Animation panel that keeps its own model clock and a list of activities. Each step() call
 * schedules a repaint, adds msPerStep to the clock, and drops the activities that report
 * themselves finished at the new time. Each paint draws the wall-clock date and then lets every
 * remaining activity draw itself with the panel size and the model time. Adding, pruning,
 * painting and searching all lock on the panel, so activities can be added from another thread
 * while painting runs on the Swing thread.
 */
package run.visual;

import core.iSimulationCore;
import core.iSimulationCoreModule;

import helper.iTester;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JPanel;

import run.AbstractApplet;
import run.visual.activity.iActivity;

public class PanelAnimace extends JPanel implements iSimulationCoreModule {

	/**
	 * Model milliseconds added on each step; the constructor sets it to 1.
	 */
	private int msPerStep;
	private long currentTime;
	private iSimulationCore simulationCore;
	private AbstractApplet mainApplet;
	private int stepCounter = 0;
	/**
	 * Shared between adding, stepping, painting and searching; guarded by synchronized(this) in
	 * those four methods.
	 */
	private LinkedList<iActivity> listActivity = new LinkedList<iActivity>();

	public PanelAnimace(AbstractApplet pMainApplet) {
		msPerStep = 1;
		currentTime = 0;
		mainApplet = pMainApplet;
		initComponents();
	}

	// Komponenty - uvažovat nad tím, jestli komponenta inicializovat v hlavní simulaci nebo tady
	private void initComponents() {
		
		// Základní panel
		this.setBackground(new java.awt.Color(204, 204, 204));
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 290, Short.MAX_VALUE)
				);
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 311, Short.MAX_VALUE)
				);
		
	}
	
	/**
	 * Nastaví aktuální čas
	 * @param pCurrentTime Nastavovaný čas
	 */
	public void setCurrentTime(long pCurrentTime) {
		currentTime = pCurrentTime;
	}
	
	/**
	 * Vrací aktuální čas
	 * @return Vrácený aktuální čas
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * Přidá aktivitu
	 * @param newActivity Vkládaná aktivita
	 * @return False, pokud se nepodaří vložit aktivitu
	 */
	public boolean addActivity(iActivity newActivity) {
		synchronized (this) {
			return listActivity.add(newActivity);
		}
	}

	public int getMsPerStep(){
		return msPerStep;
	}
	
	public void setMsPerStep(int pMsPerStep){
		// Also prints the new value to standard output on every call.
		msPerStep = pMsPerStep;
		System.out.println(msPerStep);
	}

	/**
	 * Metoda krokuje simulační cyklus
	 */
	public void step() {
		// Repaint
		repaint();
		
		// Posun do dalšího kroku v čase
		currentTime = currentTime + msPerStep; // Získání aktuálního času v modelovém světě

		// Kontrola seznamu aktivit
		synchronized (this) {
			// Finished items are collected first and removed afterwards, because removing from a
			// LinkedList while a for-each walks it throws ConcurrentModificationException.
			LinkedList<iActivity> temp = new LinkedList<iActivity>();
			for (iActivity item : listActivity) {
				if (item.isFinished(currentTime)) {
					temp.add(item);
				}
			}

			for (iActivity item : temp) {
				listActivity.remove(item);
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.black);
		// Shows the real date and time at (10, 23), independent of the model clock.
		g.drawString((new Date()).toString(), 10, 23);

		synchronized (this) {
			for (iActivity item : listActivity) {
				// Activities are drawn in insertion order, so later ones paint over earlier ones
				// where they overlap.
				item.step(getSize(), g, currentTime);
			}
		}
	}

	@Override
	public void setMySimulationCore(iSimulationCore pSimulationCore) {
		simulationCore = pSimulationCore;
	}

	@Override
	public iSimulationCore getMySimulationCore() {
		return simulationCore;
	}

	@Override
	public String toString() {
		return super.toString() + "[currentTime=" + currentTime + "]";
	}

	/**
	 * Hledá v listu aktivit a posílá výsledek testu
	 * @param tester Iterační metoda ptající se na každý prvek, zda je validní
	 * @return True, pokud některá aktivita projde testem, jinak false
	 */
	public boolean search(iTester<iActivity> tester){
		// Stops at the first activity the tester accepts; an empty list returns false.
		synchronized (this) {
			for (iActivity activity: listActivity){
				if(tester.test(activity)){
					return true;
				}
			}
		}
		return false;	
	}
}
