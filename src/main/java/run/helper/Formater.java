/*
 * Text forms of values shown in the applets' logs.
 */
package run.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Formater {

	/**
	 * Datum ve tvaru yyyy-MM-dd HH:mm:ss, ve kterém jej přijímá parametr start.date
	 */
	public static String DateToString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
