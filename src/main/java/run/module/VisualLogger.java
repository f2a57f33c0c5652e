/*
 * Writes timestamped or plain messages to a Swing text component, either replacing its text or
 * appending a line. It tracks the text length so that scrollToEnd can move the caret after the
 * last character.
 */
package run.module;

import core.ModulePrototype;

import java.util.Calendar;
import java.util.Date;

import javax.swing.text.JTextComponent;

/**
 * Zapisovací objekt do textové komponenty
 *
 */
public class VisualLogger extends ModulePrototype {

	public final static int TEXT_REWRITE = 0;
	public final static int TEXT_APPEND = 1;
	
	private JTextComponent jTextComponent = null;
	/**
	 * Length of the text written through this class. It is correct only while nothing else changes
	 * the component's text.
	 */
	private int _length = 0;
	
	public VisualLogger setjTextComponent(JTextComponent jTextComponent) {
		this.jTextComponent = jTextComponent;
		return this;
	}

	public VisualLogger setText(Date date, String message, int type) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// %tk gives the hour 0–23 without a leading zero, so 9:05:07 shows as "9:05:07 | message".
		return this.setText(String.format("%1$tk:%1$tM:%1$tS", cal) + " | " + message, type);
	}

	public VisualLogger setText(long time, String message, int type) {
		return this.setText(new Date(time), message, type);
	}
	
	public VisualLogger setText(String message, int type) {
		if (type == TEXT_APPEND) {
			jTextComponent.setText(jTextComponent.getText() + message + "\n");
			// The extra 1 counts the newline added after the message.
			_length += message.length() + 1;
		} else {
			jTextComponent.setText(message);
			_length = message.length();
		}
		return this;
	}
	
	/**
	 * Metoda posune scrollbar na konec textového pole
	 * @return
	 */
	public VisualLogger scrollToEnd() {
		// Setting the start and end to the same offset places the caret at the end with nothing
		// selected.
		jTextComponent.setSelectionStart(_length);
		jTextComponent.setSelectionEnd(_length);
		return this;
	}
}
