/*
 * Keeps a growing log of every message received and shows it in a Swing text component, either
 * oldest first or newest first.
 */
package run.helper;

import events.EventListener;

import helper.Logger;

import javax.swing.text.JTextComponent;

public class TextComponentWithAppendEventHandler implements EventListener<Logger.Message> {
	
	/**
	 * Instance objektu s metodou pro vložení textu
	 */
	JTextComponent instanceWithSetTextMethod = null;
	/**
	 * Holds every formatted message ever received. It is never trimmed, so it grows for the
	 * handler's whole lifetime.
	 */
	StringBuilder sb = new StringBuilder();
	boolean append = false;	
	
	/**
	 * Instance objektu s metodou pro vložení textu
	 * @param instanceWithSetTextMethod
	 * @param append
	 */
	public TextComponentWithAppendEventHandler(JTextComponent instanceWithSetTextMethod, boolean append) {
		this.instanceWithSetTextMethod = instanceWithSetTextMethod;
		this.append = append;
	}
	
	@Override
	public void onNotify(Object source, Logger.Message message) {
		// With append false, messages A then B give the text "B\nA\n". With append true they give
		// "A\nB\n".
		if (append) {
			sb.append(Logger.Format(message)).append("\n");
		} else {
			// Nejnovější zpráva na začátek
			sb.insert(0, "\n").insert(0, Logger.Format(message));
		}
		this.instanceWithSetTextMethod.setText(sb.toString());
	}

}
