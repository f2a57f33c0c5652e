/*
 * Tests for the parsing of core.Attributes and for the round trip of server attributes through
 * NetworkMessage.Create and GetServerAttributes.
 */
package core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import remote.NetworkMessage;
import remote.NetworkMessageException;

class AttributesTest {

	@Test
	void decodesValuesAndDropsSegmentsWithoutValue() {
		// Segments c (no '='), d (empty value) and the empty one between "&&" must yield no key,
		// while %20 decodes to a space and %26%2F to "&/".
		Attributes attr = new Attributes("&a=1&b=x%20y&c&d=&&e=%26%2F");
		assertEquals("1", attr.get("a"));
		assertEquals("x y", attr.get("b"));
		assertEquals("&/", attr.get("e"));
		assertNull(attr.get("c"));
		assertNull(attr.get("d"));
	}

	@Test
	void networkMessageParsesBackToTheSameServerAttributes() throws Exception {
		// The key value holds '/', '&' and '=', and port is added as an int but read back as the
		// text "60002".
		Attributes server = Attributes.Create().add("req", "register").add("key", "a/b&c=d").add("port", 60002);
		Attributes client = Attributes.Create().add("cinnost", "x");
		Attributes parsed = NetworkMessage.GetServerAttributes(NetworkMessage.Create(server, client));
		assertEquals("register", parsed.get("req"));
		assertEquals("a/b&c=d", parsed.get("key"));
		assertEquals("60002", parsed.get("port"));
		// cinnost was set in the client part only, so the server attributes must not contain it.
		assertNull(parsed.get("cinnost"));
		// A string without the "&/&" part that Create produces must be rejected.
		assertThrows(NetworkMessageException.class, () -> NetworkMessage.GetServerAttributes("&req=hello"));
	}
}
