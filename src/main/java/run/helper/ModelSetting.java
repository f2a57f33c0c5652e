/*
 * One changeable setting of a model: its description from the applet configuration and its value
 * from the simulation configuration.
 */
package run.helper;

/**
 * Změnitelné nastavení modelu
 */
public class ModelSetting {
	private String name = "";
	private String key = "";
	private String description = "";
	private String defaultValue = "";
	private ModelSettingType type = ModelSettingType.None;
	private String value = "";

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @param type text jedné z hodnot ModelSettingType
	 */
	public void setType(String type) {
		this.type = ModelSettingType.valueOf(type);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getValueInteger() {
		return Integer.parseInt(value);
	}
}
