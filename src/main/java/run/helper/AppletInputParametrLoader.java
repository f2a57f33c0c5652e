/*
 * Reads the applet's startup parameters and checks them. It then loads two XML configurations from
 * their URLs and builds lookup maps of this model's changeable settings, of every model in the
 * simulation, and of the connections that feed into or out of this model. The constructor runs
 * first. load() must follow before loadSettingsMap, loadModels or loadConnections, because they
 * query the DOMs and node lists it fills. Callers read the results through the getters, which
 * return null for keys that were never loaded.
 */
package run.helper;

import helper.Test;
import helper.TestException;
import helper.Xml;

import java.applet.Applet;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import run.helper.simulation.Connection;
import run.helper.simulation.ConnectionPoint;
import run.helper.simulation.Model;

/**
 * Zpracování vstupních parametrů apletu.
 */
public class AppletInputParametrLoader {
	
	// Vstupní parametry apletu
	String parameterUnique = null;
	String parameterStartDate = "";
	private Long parameterRandomSeed = 0L;	
	String parameterConfigSimulation = null;
	String parameterConfigApplet = null;

	/**
	 * Applet objekt pro přístup k parametrům
	 */
	private Applet applet = null;
	/**
	 * Xml DOM dokumentu konfigurace simulace
	 */
	Xml ConfigSimulationDOM = null;
	/**
	 * Xml DOM dokumentu společné konfigurace apletů
	 */
	Xml ConfigAppletDOM = null;
	/**
	 * XPATH kolekce elementů modelů konfigurace simulace.
	 * //simulation/models/model[@unique='{parameterUnique}']
	 */
	NodeList ConfigSimulationXPath = null;
	/**
	 * XPATH kolekce elementů nastavení modelu z konfigurace apletu
	 */
	NodeList ConfigAppletXPath = null;

	/**
	 * Seznam změnitelných nastavení modelu
	 */
	private HashMap<String, ModelSetting> settingMap = new HashMap<String, ModelSetting>(10);
	/**
	 * Seznam verzí modelů z konfigurace simulace\models
	 */
	private HashMap<String, Model> modelsMap = new HashMap<String, Model>(10);
	/**
	 * Inputs of this model, keyed by the receiving key. One key can hold several connections, kept
	 * in file order.
	 */
	private HashMap<String, LinkedList<Connection>> modelConnectionInput = new HashMap<String, LinkedList<Connection>>(10);
	/**
	 * Outputs of this model, keyed by the sending key. Only one connection per key is kept, and a
	 * later one replaces an earlier one.
	 */
	private HashMap<String, Connection> modelConnectionOutput = new HashMap<String, Connection>(10);
	
	/**
	 * Zpracování vstupních parametrů
	 * 
	 * @param applet
	 * @throws TestException
	 * @throws NumberFormatException 
	 */
	public AppletInputParametrLoader(Applet applet) throws TestException, NumberFormatException {
		this.applet = applet;
		// Each required parameter is read and passed to Test.IsNull with a readable label, so a
		// missing one is reported by name.
		Test.IsNull(parameterUnique = applet.getParameter("unique"), "Parametr [unique]"); // Unikátní identifikátor spuštěné verze modelu
		Test.IsNull(parameterConfigSimulation = applet.getParameter("config.simulation"), "Adresa konfigurace simulace"); // Adresa XML souboru s konfigurací nastavení simulace
		Test.IsNull(parameterConfigApplet = applet.getParameter("config.applet"), "Adresa konfigurace modelu"); // Adresa XML souboru s konfigurací modelu
		Test.IsNull(parameterStartDate = applet.getParameter("start.date"), "\u010cas za\u010d\u00e1tku simulace"); // Čas začátku simulace
		Test.IsNull(applet.getParameter("random.seed"), "Parametr [random.seed]"); // Semínko je povinné jako ostatní parametry
		// Parsed in radix 10 after trimming, so " 42 " gives 42L. Text that is not a number raises
		// the declared NumberFormatException.
		parameterRandomSeed = Long.parseLong(applet.getParameter("random.seed").trim(), 10); // Hodnota počátečního semínka pro generovaní náhodných čísel
		
		// Trimming happens before the URL and datetime checks below, so they validate the same
		// text that later goes into XPath and date parsing.
		parameterUnique = parameterUnique.trim();
		parameterConfigSimulation = parameterConfigSimulation.trim();
		parameterConfigApplet = parameterConfigApplet.trim();
		parameterStartDate = parameterStartDate.trim();

		Test.IsUrl(parameterConfigSimulation, "Adresa konfigurace simulace");
		Test.IsUrl(parameterConfigApplet, "Adresa konfigurace modelu");
		Test.IsSqlDatetime(parameterStartDate, "\u010cas za\u010d\u00e1tku simulace");
	}
	
	/**
	 * 
	 * @throws ParserConfigurationException
	 * @throws IOException
	 * @throws SAXException
	 * @throws XPathExpressionException 
	 */
	public void load() throws ParserConfigurationException, IOException, SAXException, XPathExpressionException {
		// Identifikátor se vkládá do XPath výrazu, apostrof by výraz rozbil
		if (parameterUnique.length() != 32 || parameterUnique.indexOf('\'') >= 0) {
			// Raised before any URL is fetched, so nothing is loaded for an identifier that is not
			// exactly 32 characters long.
			throw new IOException("Parametr [unique=" + parameterUnique + "] nen\u00ed platn\u00fd");	
		}
		
		ConfigSimulationDOM = Xml.CreateFromUrl(parameterConfigSimulation);
		ConfigAppletDOM = Xml.CreateFromUrl(parameterConfigApplet);
		// Selects the model elements whose unique attribute equals this applet's identifier.
		// loadSettingsMap reads only the first of them.
		ConfigSimulationXPath = ConfigSimulationDOM.XPathExpression("//simulation/models/model[@unique='" + parameterUnique + "']");
		// Takes every setting element in the applet configuration. Each one becomes an entry in
		// settingMap.
		ConfigAppletXPath = ConfigAppletDOM.XPathExpression("//model/settings/setting");
	}

	/**
	 * Načtení tabulky se seznamem změnitelný parametrů modelu
	 * @throws XPathExpressionException 
	 */
	public void loadSettingsMap() throws XPathExpressionException {
		// Odstranit staré položky seznamu
		settingMap.clear();
		// Each setting's name, key, description, default and type child texts are copied in
		// trimmed form.
		for (int i = 0; i < ConfigAppletXPath.getLength(); i++) {
			Node aNode = ConfigAppletXPath.item(i);
			ModelSetting modelSetting = new ModelSetting();
			NodeList childNodes = aNode.getChildNodes();
			modelSetting.setName(Xml.GetNodeName(childNodes, "name").getTextContent().trim()); 
			modelSetting.setKey(Xml.GetNodeName(childNodes, "key").getTextContent().trim());
			modelSetting.setDescription(Xml.GetNodeName(childNodes, "description").getTextContent().trim());
			modelSetting.setDefaultValue(Xml.GetNodeName(childNodes, "default").getTextContent().trim());
			System.err.println(Xml.GetNodeName(childNodes, "type").getTextContent().trim());
			modelSetting.setType(Xml.GetNodeName(childNodes, "type").getTextContent().trim());
			// Keyed by the setting key, so a duplicate key replaces the earlier entry.
			settingMap.put(modelSetting.getKey(), modelSetting);
			
			// Looks for a key element with the same text inside the selected model's settings. For
			// key speed this is settings/setting/key[text()='speed'].
			NodeList xPathExpression = Xml.XPathExpression(ConfigSimulationXPath.item(0), "settings/setting/key[text()='" + modelSetting.getKey() + "']");
			// The current value is the value element next to the first matching key, found through
			// that key's parent setting element; a key the model does not list keeps the default.
			if (xPathExpression.getLength() > 0) {
				modelSetting.setValue(Xml.GetNodeName(xPathExpression.item(0).getParentNode().getChildNodes(), "value").getTextContent().trim()); 
			} else {
				modelSetting.setValue(Xml.GetNodeName(childNodes, "default").getTextContent().trim());
			}
		}
	}
	
	/**
	 * Returns null for a key that loadSettingsMap did not put into the map.
	 */
	public ModelSetting getSettingMapKey(String key) {
		return settingMap.get(key);
	}
	
	/**
	 * Načtení modelů do mapy ze kterých se vybere model dle unique identifikátoru
	 * @throws XPathExpressionException
	 */
	public void loadModels() throws XPathExpressionException {
		// Takes every model in the simulation, not only this applet's, so other models can be
		// looked up by their identifier.
		NodeList XPathExpression = ConfigSimulationDOM.XPathExpression("//simulation/models/model");
		for (int i = 0; i < XPathExpression.getLength(); i++) {
			Node aNode = XPathExpression.item(i);
			NodeList childNodes = aNode.getChildNodes();
			Model model = new Model();
			model.setUnique(aNode.getAttributes().getNamedItem("unique").getTextContent().trim());
			// Integer.valueOf throws NumberFormatException when the id or workstation text is not
			// an integer.
			model.setIdApplet(Integer.valueOf(Xml.GetNodeName(childNodes, "id").getTextContent().trim()));
			model.setIdWorkstation(Integer.valueOf(Xml.GetNodeName(childNodes, "workstation").getTextContent().trim()));
			model.setName(Xml.GetNodeName(childNodes, "name").getTextContent().trim());
			model.setXmlfile(Xml.GetNodeName(childNodes, "xmlfile").getTextContent().trim());
			// The server and client ports are read from the first ports child of the model
			// element.
			childNodes = Xml.XPathExpression(aNode, "ports").item(0).getChildNodes();
			model.setPortServer(Integer.valueOf(Xml.GetNodeName(childNodes, "server").getTextContent().trim()));
			model.setPortClient(Integer.valueOf(Xml.GetNodeName(childNodes, "client").getTextContent().trim()));
			// The map is never cleared, so calling this again keeps old entries, and a repeated
			// unique replaces the earlier model.
			modelsMap.put(model.getUnique(), model);
		}
	}

	/**
	 * Načtení připojení vstupů a výstupů k tomuto modelu
	 * @throws XPathExpressionException
	 */
	public void loadConnections() throws XPathExpressionException {
		NodeList XPathExpression = ConfigSimulationDOM.XPathExpression("//simulation/connections/connection");
		for (int i = 0; i < XPathExpression.getLength(); i++) {
			Node aNode = XPathExpression.item(i);
			NodeList childNodes = aNode.getChildNodes();
			Connection connection = new Connection();
			connection.setName(Xml.GetNodeName(childNodes, "name").getTextContent().trim());

			childNodes = Xml.XPathExpression(aNode, "from").item(0).getChildNodes();
			connection.setFrom(ConnectionPoint.Create()
				.setUnique(Xml.GetNodeName(childNodes, "unique").getTextContent().trim())
				.setKey(Xml.GetNodeName(childNodes, "key").getTextContent().trim())
			);

			childNodes = Xml.XPathExpression(aNode, "to").item(0).getChildNodes();
			connection.setTo(ConnectionPoint.Create()
				.setUnique(Xml.GetNodeName(childNodes, "unique").getTextContent().trim())
				.setKey(Xml.GetNodeName(childNodes, "key").getTextContent().trim())
			);

			// The from end is checked first. A connection whose both ends are this model is stored
			// only as an output.
			if (connection.getFrom().getUnique().equals(this.getParameterUnique())) {
				System.out.println("Output: " + connection.getFrom().getKey() + " | " + connection);
				this.modelConnectionOutput.put(connection.getFrom().getKey(), connection);
			}
			else if (connection.getTo().getUnique().equals(this.getParameterUnique())) {
				System.out.println("Input: " + connection.getTo().getKey() + " | " + connection);
				LinkedList<Connection> lc = null;
				// Existing inputs for the same key are extended, so several sources can feed one
				// key.
				if (this.modelConnectionInput.containsKey(connection.getTo().getKey())) {
					lc = this.modelConnectionInput.get(connection.getTo().getKey());
				}
				else {
					lc = new LinkedList<Connection>();
				}
				lc.add(connection);
				this.modelConnectionInput.put(connection.getTo().getKey(), lc);
			}
		}
		
	}

	/**
	 * @return the parameterUnique
	 */
	public String getParameterUnique() {
		return parameterUnique;
	}

	/**
	 * @return the parameterStartDate
	 */
	public String getParameterStartDate() {
		return parameterStartDate;
	}
	
	/**
	 * Náhodný integer pro generátory náhodných čísel
	 * @return the parameterRandomSeed
	 */
	public Long getParameterRandomSeed() {
		return parameterRandomSeed;
	}

	/**
	 * @return the startDate
	 * @throws ParseException 
	 */
	public Date getStartDate() throws ParseException {
		// The pattern expects the same year-month-day hours:minutes:seconds layout that the
		// constructor checks. Text that does not match raises ParseException.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Step : Parse string date into java.util.Date format using SimpleDate format
		return dateFormat.parse(getParameterStartDate());
    }

	/**
	 * Returns null when no model with this identifier was loaded by loadModels.
	 */
	public Model getModelMapKey(String unique) {
		return modelsMap.get(unique);
	}

	/**
	 * Returns null when no connection feeds this key.
	 */
	public LinkedList<Connection> getConnectionInputs(String key) {
		return this.modelConnectionInput.get(key);
	}

	public Connection getConnectionOutput(String key) {
		return this.modelConnectionOutput.get(key);
	}

}
