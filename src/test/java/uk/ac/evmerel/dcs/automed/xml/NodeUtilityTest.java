/*
 * Tests NodeUtility's DOM helpers on a small library document whose elements carry AutoMedID
 * attributes. The tests cover parsing and printing, UID and XPath lookups, path and depth
 * computations, UID stripping, duplication and writing. One test runs the class's main method with
 * a local HTTP server set as the proxy, so the document that main fetches is served from memory
 * and the requested URL is recorded.
 */
package uk.ac.evmerel.dcs.automed.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;

import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.TestRepository;

public class NodeUtilityTest
{
	/**
	 * Each AutoMedID extends its parent's with $name$n, and author has none. The tab and newline
	 * text between the books becomes the text nodes that getLevel returns.
	 */
	private static final String LIBRARY = "<library AutoMedID=\"$library$1\">\n"
		+ "\t<book AutoMedID=\"$library$1$book$1\"><title AutoMedID=\"$library$1$book$1$title$1\">Integration</title><author>Ann</author></book>\n"
		+ "\t<book AutoMedID=\"$library$1$book$2\"><title AutoMedID=\"$library$1$book$2$title$1\">Queries</title></book>\n"
		+ "</library>";

	@Test
	public void consoleReadsItsDocumentThroughTheProxySettings() throws Exception
	{
		// The handler runs on a server thread, so the request URIs are collected in a synchronized
		// Vector.
		Vector asked = new Vector();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Every path is answered with LIBRARY.
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] body = LIBRARY.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// With these properties the JVM's HTTP requests go to the local server, and a proxy
		// request carries the absolute URL, which is what asked records.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try {
			String out = TestRepository.runMain(NodeUtility.class, "", new String[0]);
			assertEquals("Node name: book\nGot Level!!!\n", out);
			assertEquals("[http://automed.example/test.xml]", asked.toString());
		}
		finally {
			// Cleared in finally so that later tests do not route through a stopped proxy.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	private static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void documentIsParsedSearchedPrintedAndDuplicated() throws Exception
	{
		File file = File.createTempFile("library", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), LIBRARY.getBytes(StandardCharsets.UTF_8));
		Document doc = NodeUtility.parseFile(file.toURI().toString(), false);
		File printed = File.createTempFile("printed", ".xml");
		printed.deleteOnExit();
		NodeUtility.printDocument(doc, printed);
		// Printing must reproduce the input byte for byte, whitespace included.
		assertEquals(LIBRARY, read(printed));

		Node title1 = NodeUtility.getElementByUID(doc, "$library$1$book$1$title$1");
		Node title2 = NodeUtility.getElementByUID(doc, "$library$1$book$2$title$1");
		assertEquals("/library/book/title", NodeUtility.getPath(title2));
		// The root element is at depth 0, so title is at 2, and the document is three element
		// levels deep.
		assertEquals(2, NodeUtility.getNodeDepth(title2));
		assertEquals(3, NodeUtility.getDepth(doc));
		LinkedList up = new LinkedList(), down = new LinkedList();
		// The result 5 is the three nodes climbed in up (title, book, library) plus the two
		// descended in down (book, title).
		assertEquals(5, NodeUtility.findPath(title1, title2, up, down));
		assertEquals("[title, book, library]", names(up));
		assertSame(doc.getDocumentElement(), up.getLast());
		assertEquals("[book, title]", names(down));
		assertSame(title2, down.getLast());
		// getLevel counts the whitespace text nodes; getElementLevel keeps only elements.
		assertEquals("[#text, book, #text, book, #text]", names(NodeUtility.getLevel(doc, 1)));
		assertEquals("[book, book]", names(NodeUtility.getElementLevel(doc, 1)));
		// The book's text nodes are joined in document order with the given separator.
		assertEquals("Integration|Ann", NodeUtility.getUnderlyingText(title1.getParentNode(), "|"));

		// Only the two books are returned, not the titles whose UIDs also begin with this string.
		assertEquals("[book, book]", names(NodeUtility.getElementsByUID(doc, "$library$1$book")));
		// The NoSchema lookup takes the UID without its leading $.
		assertSame(title1.getParentNode(), NodeUtility.getElementByUIDNoSchema(doc, "library$1$book$1"));
		assertEquals(2, NodeUtility.evaluateXPath(doc, "//title", 2).getSnapshotLength());
		assertEquals("Integration", NodeUtility.evaluateXPath(doc, "//title/text()", 1).iterateNext().getNodeValue());

		// the author element has no AutoMedID, and is passed over
		Document stripped = NodeUtility.stripUIDs(doc);
		// stripUIDs returns a new document. DOM's getAttribute gives "" for an absent attribute,
		// and the original document keeps its UIDs.
		assertEquals("", ((Element) stripped.getElementsByTagName("title").item(0)).getAttribute("AutoMedID"));
		assertEquals("$library$1", doc.getDocumentElement().getAttribute("AutoMedID"));

		Document copy = NodeUtility.duplicateDOM(doc);
		assertNotSame(doc, copy);
		NodeUtility.writeDOM(copy, file.getPath());
		// Writing the copy over the source file restores the same text, so duplication loses
		// nothing.
		assertEquals(LIBRARY, read(file));
	}

	@Test
	public void uidLookupMisses()
	{
		// The new document has no element with these UIDs, so every lookup here misses.
		Document doc = NodeUtility.fileCreate("library", System.getProperty("java.io.tmpdir") + File.separator, "library.xml");
		assertTrue(NodeUtility.getElementsByUID(doc, "$library").isEmpty());
		try {
			// The two single-element lookups report a miss differently: this one with a
			// RuntimeException, the NoSchema one with NotFoundException, both with the same
			// message form.
			NodeUtility.getElementByUID(doc, "$library$1");
			fail("no element has that UID");
		}
		catch (RuntimeException e) {
			assertEquals("Element with UID $library$1 not found!", e.getMessage());
		}
		try {
			NodeUtility.getElementByUIDNoSchema(doc, "library$1");
			fail("no element has that UID");
		}
		catch (NotFoundException e) {
			assertEquals("Element with UID library$1 not found!", e.getMessage());
		}
	}

	private static String names(LinkedList nodes)
	{
		Vector names = new Vector();
		for (Object node : nodes)
			names.add(((Node)node).getNodeName());
		return names.toString();
	}
}
