/*
 * One model of the simulation configuration: its identifier, applet and workstation numbers,
 * name, applet configuration file and the ports of the server and of its client.
 */
package run.helper.simulation;

/**
 * Model simulace
 */
public class Model {
	private String unique = "";
	private int idApplet = 0;
	private int idWorkstation = 0;
	private String name = "";
	private String xmlfile = "";
	private int portServer = 0;
	private int portClient = 0;

	/**
	 * Jméno jádra modelu, pod kterým se hlásí serveru a pod kterým jej adresují ostatní modely
	 */
	public static String GetClientName(Model model) {
		return model.getName() + "_" + model.getIdApplet();
	}

	public String getUnique() {
		return unique;
	}

	public void setUnique(String unique) {
		this.unique = unique;
	}

	public int getIdApplet() {
		return idApplet;
	}

	public void setIdApplet(int idApplet) {
		this.idApplet = idApplet;
	}

	public void setIdWorkstation(int idWorkstation) {
		this.idWorkstation = idWorkstation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setXmlfile(String xmlfile) {
		this.xmlfile = xmlfile;
	}

	public int getPortServer() {
		return portServer;
	}

	public void setPortServer(int portServer) {
		this.portServer = portServer;
	}

	public int getPortClient() {
		return portClient;
	}

	public void setPortClient(int portClient) {
		this.portClient = portClient;
	}
}
