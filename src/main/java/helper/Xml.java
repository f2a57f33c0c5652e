/*
 * The project's XML helper over the JDK's DOM, XPath and transformer: builds documents for the
 * server's answers and reads configurations with XPath.
 */
package helper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Wraps one DOM Document, which is either empty from the public constructor or parsed by
 * CreateFromUrl; every instance method builds into or reads that same document.
 */
public class Xml {

    /**
     * Dokument a uzel, ke kterému se připojují další elementy
     */
    public static class XmlSpec {
        /**
         * Both fields are public and final, so a spec keeps its document and append point for life
         * and callers read them directly.
         */
        public final Xml XmlDocument;
        public final Node CurrentNode;

        public XmlSpec(Xml xmlDocument, Node currentNode) {
            this.XmlDocument = xmlDocument;
            this.CurrentNode = currentNode;
        }
    }

    /**
     * Every element and text node is created by this document, and DOM refuses to append a node
     * owned by another document, so nodes built here belong only in this tree.
     */
    private final Document document;

    public Xml() throws ParserConfigurationException {
        this(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
    }

    private Xml(Document document) {
        this.document = document;
    }

    /**
     * Parses the resource the URL names with the default DocumentBuilder, which is not namespace
     * aware; a malformed document raises SAXException and an unreachable one IOException.
     */
    public static Xml CreateFromUrl(String url) throws ParserConfigurationException, IOException, SAXException {
        return new Xml(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url));
    }

    public Element createElement(String name) {
        return document.createElement(name);
    }

    /**
     * Appends at document level, where DOM allows only one element child, so a second root element
     * is rejected.
     */
    public Node appendChild(Node node) {
        return document.appendChild(node);
    }

    /**
     * Element s textem hodnoty
     */
    public Element createElementTypeTextNode(String name, Object value) {
        Element element = createElement(name);
        // String.valueOf turns a null value into the text "null" rather than failing.
        element.appendChild(document.createTextNode(String.valueOf(value)));
        return element;
    }

    /**
     * Element s časem v sekundách od 1. 1. 1970
     */
    public Element createElementUnixDate(String name, long time) {
        // Integer division truncates toward zero: 1500 ms gives 1 and -1500 ms gives -1.
        return createElementTypeTextNode(name, time / 1000);
    }

    public Element createElementUnixDate(String name, Date date) {
        return createElementUnixDate(name, date.getTime());
    }

    public StringWriter transformToStringWriter() throws TransformerException {
        StringWriter writer = new StringWriter();
        // A transformer made with no stylesheet copies the tree unchanged, with default output
        // settings: an XML declaration and no indentation.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
        return writer;
    }

    /**
     * The context is the document node, so a relative path such as "config" matches the root
     * element itself.
     */
    public NodeList XPathExpression(String expression) throws XPathExpressionException {
        return XPathExpression(document, expression);
    }

    public static NodeList XPathExpression(Node node, String expression) throws XPathExpressionException {
        // A new XPath object is built on each call; the cast holds because NODESET is requested,
        // and an expression whose result is not a node set raises XPathExpressionException.
        return (NodeList) XPathFactory.newInstance().newXPath().evaluate(expression, node, XPathConstants.NODESET);
    }

    /**
     * První uzel seznamu s daným jménem, nebo null
     */
    public static Node GetNodeName(NodeList nodeList, String name) {
        // Linear scan by getNodeName, which for an element is its qualified name, prefix included;
        // the first match wins.
        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().equals(name)) {
                return nodeList.item(i);
            }
        }
        return null;
    }
}
