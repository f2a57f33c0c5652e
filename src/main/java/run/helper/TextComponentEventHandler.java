/*
 * Shows only the latest logged message in a Swing text component, replacing whatever text it held
 * before.
 */
package run.helper;

import events.EventListener;

import helper.Logger;

import javax.swing.text.JTextComponent;

public class TextComponentEventHandler implements EventListener<Logger.Message> {
	
	/**
	 * Instance objektu s metodou pro vložení textu
	 */
	private JTextComponent instanceWithSetTextMethod = null;
	
	public TextComponentEventHandler(JTextComponent instanceWithSetTextMethod) {
		this.instanceWithSetTextMethod = instanceWithSetTextMethod;
	}
	
	@Override
	public void onNotify(Object source, Logger.Message message) {
		// Each notification overwrites the earlier text completely.
		this.instanceWithSetTextMethod.setText(Logger.Format(message));		
	}

}
