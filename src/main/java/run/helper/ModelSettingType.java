package run.helper;

/**
 * Výčet typů obsahu hodnot modelových nastavení
 */
public enum ModelSettingType {
	/**
	 * Libovolný textový řetězec nebo prázdná hodnota
	 */
	None, 
	/**
	 * Normální textový řetězec
	 */
	String, // Normální textový řetězec
	/**
	 * Celočíselné číslo
	 */
	Integer, // Celočíselné číslo
	/**
	 * Desetinné číslo
	 */
	Double, // Desetinné číslo
}
