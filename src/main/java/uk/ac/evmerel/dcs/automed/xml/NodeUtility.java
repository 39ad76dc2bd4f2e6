package uk.ac.evmerel.dcs.automed.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.domapi.XPathEvaluatorImpl;
import org.apache.xpath.domapi.XPathResultImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.SAXException;

import uk.ac.ic.doc.automed.NotFoundException;

/**
 * Some useful XML functions.
 */

public class NodeUtility {

	// Values used by prettyPrint
	private static int bannerWidth = 90;

	/**
	 * Splits AutoMedID values. getElementsByUID compares the part before the last separator, and
	 * getElementByUIDNoSchema compares the part after the first one.
	 */
	private static char separator = '$';

	/**
	 * Method used for testing - will print document to file.
	 * 
	 * @param doc
	 *            A Document object, the DOM to print.
	 * @param file
	 *            A File, must be connected to actual file, useful if there's
	 *            inconsistency between the actual file and Document object.
	 */
	public static void printDocument(Document doc, File file) {
		// Output has no XML declaration, and transformer and file errors are only printed, not
		// rethrown. The file is opened here: the transformer turns a File result into a file:
		// address, which it does not open.
		try (FileOutputStream out = new FileOutputStream(file)) {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (TransformerException | IOException te) {
			te.printStackTrace();
		}
	}

	/**
	 * Method used for testing - will print document to stdout.
	 * 
	 * @param doc
	 *            Document object
	 */
	public static void printDocument(Document doc) {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(doc), new StreamResult(System.out));
		} catch (TransformerException te) {
			te.printStackTrace();
		}

	}

	/**
	 * Prints a banner of the given width.
	 * 
	 * @param width
	 *            The width, in characters, of the banner.
	 */
	public static void banner(int width) {
		for (int i = 0; i < width; i++) {
			System.out.print("*");
		}
		System.out.println();
	}

	/**
	 * Prints a title in a banner.
	 * 
	 * 
	 * @param title
	 *            The to-be title.
	 * 
	 */
	public static void title(String title) {
		// The title is centred with three spaces on each side, and both star runs together fill
		// bannerWidth. For a title of length 10, the left run is (90-10)/2-3 = 37 and the right
		// run is 90-40-3-10 = 37, giving 37+3+10+3+37 = 90. If a title is longer than about 84
		// characters, the run counts become negative and no stars are printed.
		int tWidth = title.length();
		banner(bannerWidth);
		int pens = (bannerWidth - tWidth) / 2 - 3;
		for (int i = 0; i < pens; i++) {
			System.out.print("*");
		}
		System.out.print("   ");
		System.out.print(title);
		System.out.print("   ");
		// When bannerWidth - tWidth is odd, the integer division moves the extra star to the right
		// side, so the total still matches bannerWidth.
		pens = bannerWidth - (bannerWidth - tWidth) / 2 - 3 - tWidth;
		for (int i = 0; i < pens; i++) {
			System.out.print("*");
		}
		System.out.println();
		banner(bannerWidth);
	}

	public static void banner() {
		int width = bannerWidth;
		for (int i = 0; i < width; i++) {
			System.out.print("*");
		}
		System.out.println();
	}

	/**
	 * Prints a nicely formated representation of the XML DOM. First draws a
	 * banner with a title, and then writes the XML DOM. If the node is a
	 * document node, the <code>DocumentElement</code> is printed.
	 * 
	 * @param node
	 *            The XML document's DOM.
	 * @param title
	 *            The title of the banner.
	 */
	public static void prettyPrint(Node node, String title) {
		Node n = node;
		String prolog = "";
		String nodeValue = "";
		int width = bannerWidth;

		// For a document node, only the document element is printed, so the prolog, comments and
		// processing instructions outside it are left out.
		if (node.getNodeName() == "#document") {
			n = ((Document) node).getDocumentElement();
		}
		nodeValue += prolog;
		nodeValue += treatNodes(n, prolog);

		title(title);
		System.out.print(nodeValue);
		banner(width);
	}

	/**
	 * Prints a nicely formated representation of the XML DOM between two
	 * banners. If the node is a document node, the
	 * <code>DocumentElement</code> is printed.
	 * 
	 * @param node
	 *            The XML document's DOM.
	 */
	public static void prettyPrint(Node node) {
		Node n = node;
		String prolog = "";
		String nodeValue = "";

		if (node.getNodeName() == "#document") {
			n = ((Document) node).getDocumentElement();
		}
		nodeValue += prolog;
		nodeValue += treatNodes(n, prolog);

		banner();
		System.out.print('\n' + nodeValue);
		banner();
		System.out.println();
	}

	// When this method is called from prettyPrint, it takes into account the
	// prolog.
	// In turn, this method calls itself recursively and then the prolog is not
	// needed
	// anymore. We use the prefix "" to achieve that behaviour.
	private static String treatNodes(Node node, String prolog) {
		// The prolog is passed only by the outer call. Recursive calls pass "" so the prolog is
		// not repeated for every child.
		String ret = prolog;
		String tab = "    ";

		// Indentation is the node's depth from getNodeDepth, four spaces per level. Node types
		// other than element and text add nothing.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			for (int i = 0; i < NodeUtility.getNodeDepth(node); i++) {
				ret += tab;
			}
			ret += "<" + node.getNodeName();
			// show attributes
			if (node.hasAttributes()) {
				for (int i = 0; i < node.getAttributes().getLength(); i++) {
					ret += " " + node.getAttributes().item(i).getNodeName()
							+ "=\"" + node.getAttributes().item(i).getNodeValue() + "\"";
				}
			}
			// An element with any child, even a whitespace-only text node, gets an open and close
			// tag pair. Only an element with no children is written as an empty tag.
			if (node.hasChildNodes()) {
				ret += ">\n";
				for (int i = 0; i < NodeUtility.getChildCount(node); i++) {
					ret += treatNodes(node.getChildNodes().item(i), "");
				}
				for (int i = 0; i < getNodeDepth(node); i++) {
					ret += tab;
				}
				ret += "</" + node.getNodeName() + ">\n";
			} else {
				ret += "/>\n";
			}
		}
		if (node.getNodeType() == Node.TEXT_NODE) {
			// Whitespace-only text nodes are skipped, and other text is printed trimmed.
			if (!node.getNodeValue().trim().equals("")) {
				for (int i = 0; i < getNodeDepth(node); i++) {
					ret += tab;
				}
				ret += node.getNodeValue().trim() + "\n";
			}
		}
		return ret;
	}

	/**
	 * Return the path of a node, wrt document root.
	 * 
	 * @param n
	 *            node, an element node.
	 * @return Return String, the path of the node, wrt document root.
	 */
	public static String getPath(Node n) {
		String path = "";
		Node node = n;
		// Only element nodes are accepted. Any other node type raises a RuntimeException.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			// Each step prepends the name of one more ancestor up to the document node. The
			// document node's own name adds "/#document" at the front.
			do {
				path = '/' + node.getNodeName() + path;
			} while ((node = node.getParentNode()) != null);
			// removing the #document part
			path = path.substring(10);
			break;
		default:
			throw new RuntimeException("Node is not an element!");
		}
		return path;
	}

	/**
	 * Collects the paths from two nodes up to their nearest shared ancestor.
	 * Return value is one of: 1 = n2 is an ancestor of (or equal to) n1,
	 * path1 holds the nodes from n1 up to n2; 2 = n1 is an ancestor of n2,
	 * path2 holds the nodes from n1 down to n2; 3 = n2 has a smaller depth
	 * than n1; 4 = n1 has a smaller depth than n2; 5 = both nodes have the
	 * same depth. In cases 3 to 5, path1 holds the nodes from n1 up to the
	 * shared ancestor, which is included, and path2 holds the nodes below the
	 * shared ancestor down to n2.
	 * 
	 * @param n1
	 *            First node
	 * @param n2
	 *            Second node
	 * @param path1
	 *            First path, outcome of function
	 * @param path2
	 *            Second path, outcome of function
	 * @return Return integer value ranging from 1 to 5, depending on what the
	 *         relation between the paths was.
	 */
	public static int findPath(Node n1, Node n2, LinkedList path1,
							   LinkedList path2) {
		Node node1 = n1;
		Node node2 = n2;

		// depth1 holds the depth of n2 and depth2 holds the depth of n1. The return codes and the
		// branches below rely on this pairing.
		int depth1 = getNodeDepth(node2);
		int depth2 = getNodeDepth(node1);
		// getting the offset in case the 2 nodes are not located on the same
		// depth
		if (depth1 >= depth2) {
			// The deeper node climbs until both cursors are on the same depth. After that, equal
			// cursors mean one start node is an ancestor of, or the same as, the other.
			for (int i = 0; i < depth1 - depth2; i++) {
				node2 = node2.getParentNode();
			}
		} else {
			for (int i = 0; i < depth2 - depth1; i++) {
				node1 = node1.getParentNode();
			}
		}
		// checking if one of them is the parent of the other one
		if (node1 == node2) {
			// path1 runs upward from n1 and ends with n2 included.
			if (depth1 <= depth2) {
				Node node = n1;
				while (node != n2) {
					path1.addLast(node);
					node = node.getParentNode();
				}
				path1.addLast(node);
				return 1;
			} else {
				// path2 runs downward from n1 to n2. addFirst reverses the upward climb, so both
				// ends are included.
				Node node = n2;
				while (node != n1) {
					path2.addFirst(node);
					node = node.getParentNode();
				}
				path2.addFirst(node);
				return 2;
			}
		}

		// shortcut could not be done, rolling forward
		do {
			node1 = node1.getParentNode();
			node2 = node2.getParentNode();
		} while (node1 != node2);

		Node NodeSame = node1;

		Node node = n1;
		// path1 runs from n1 up to the shared ancestor and includes it. path2 holds only the nodes
		// below the shared ancestor, in top-down order.
		while (node != NodeSame) {
			path1.addLast(node);
			node = node.getParentNode();
		}
		// add the nearest shared node up to top most shared node
		path1.addLast(node);

		node = n2;
		while (node != NodeSame) {
			path2.addFirst(node);
			node = node.getParentNode();
		}

		// This return value compares depth1 (the depth of n2) with depth2 (the depth of n1).
		if (depth1 < depth2) {
			return 3;
		} else if (depth1 > depth2) {
			return 4;

		} else {
			// both are on the same depth
			return 5;
		}
	}

	/**
	 * Collects the nodes found on a certain depth of the XML DOM.
	 * 
	 * @param node
	 *            a node from (or of) the XML DOM
	 * @param level
	 *            The depth of the wanted nodes, as given by getNodeDepth.
	 * @return list of the nodes on that depth
	 */
	public static LinkedList getLevel(Node node, int level) {
		LinkedList list = new LinkedList();
		Node n;
		// A Document starts the search at its document element, which has depth 0.
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			n = ((Document) node).getDocumentElement();
		} else {
			n = node;
		}
		helpGetLevel(list, n, level);
		return list;
	}

	/**
	 * Helper function, collects the nodes on a certain depth using recursive
	 * calls.
	 * 
	 * @param list
	 *            LinkedList - receives the nodes found.
	 * @param node
	 *            a node from the XML DOM
	 * @param level
	 *            The depth of the wanted nodes, as given by getNodeDepth.
	 */
	private static void helpGetLevel(LinkedList list, Node node, int level) {
		// Once a node at the wanted depth is found, the search does not go below it. A level
		// deeper than the tree gives an empty list.
		if (level == NodeUtility.getNodeDepth(node)) {
			list.addLast(node);
		} else if (node.hasChildNodes()) {
			Node n = null;
			NodeList nl = node.getChildNodes();
			int length = getChildCount(node);
			for (int i = 0; i < length; i++) {
				n = nl.item(i);
				helpGetLevel(list, n, level);
			}
		}
	}

	/**
	 * Collects the element nodes found on a certain depth of the XML DOM.
	 * 
	 * @param node
	 *            a node from (or of) the XML DOM
	 * @param level
	 *            The depth of the wanted nodes, as given by getNodeDepth.
	 * @return list of the element nodes on that depth
	 */
	public static LinkedList getElementLevel(Node node, int level) {
		LinkedList list = new LinkedList();
		Node n;
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			n = ((Document) node).getDocumentElement();
		} else {
			n = node;
		}
		helpGetElementLevel(list, n, level);
		return list;
	}

	/**
	 * Finds all (element) nodes on a certain depth - xpath doesn't seem to work
	 * for all nodes
	 * 
	 * @param list
	 *            LinkedList - receives the nodes found.
	 * @param node
	 *            a node from the XML DOM
	 * @param level
	 *            The depth of the wanted nodes, as given by getNodeDepth.
	 */
	private static void helpGetElementLevel(LinkedList list, Node node, int level) {
		// A non-element node at the wanted depth is not added. Its children are still searched,
		// but they are deeper, so they never match.
		if (level == NodeUtility.getNodeDepth(node)
				&& node.getNodeType() == Node.ELEMENT_NODE) {
			list.addLast(node);
		} else if (node.hasChildNodes()) {
			Node n = null;
			NodeList nl = node.getChildNodes();
			int length = NodeUtility.getChildCount(node);
			for (int i = 0; i < length; i++) {
				n = nl.item(i);
				helpGetElementLevel(list, n, level);
			}

		}
	}

	/**
	 * Returns the maximum depth of the whole DOM.
	 * 
	 * @param doc
	 *            the Document itself, the DOM
	 * @return maxdepth the maximum depth of the DOM
	 */
	public static int getDepth(Document doc) {
		// The walk covers every node type, including text and attribute-free nodes. maxDepth stays
		// 0 when the document has only its root element.
		TreeWalker tw = ((DocumentTraversal) doc).createTreeWalker(doc,
				NodeFilter.SHOW_ALL, null, false);
		Node node = tw.getRoot();
		int maxDepth = 0;
		int depth = 0;
		while ((node = tw.nextNode()) != null) {
			depth = getNodeDepth(node);
			if (depth > maxDepth) {
				maxDepth = depth;
			}
		}
		return maxDepth;
	}

	/**
	 * 
	 * @param node
	 *            Document or Element node
	 * @return nodeDepth - the depth of the node
	 */
	public static int getNodeDepth(Node node) {
		// The document element has depth 0 and its children have depth 1. A node with no parent at
		// all returns -1.
		int nodeDepth = 0;
		Node next = node;
		if (node.getNodeType() == Node.DOCUMENT_NODE) {
			return 0;
		}
		while ((next = next.getParentNode()) != null) {
			nodeDepth++;
		}
		// the #document ancestor is not counted
		return nodeDepth - 1;
	}

	/**
	 * Returns a list of the element nodes whose UID attribute, up to its last
	 * separator, equals the given UID: a TreeWalker over the element nodes of
	 * the Document is used to find them.
	 * 
	 * @param doc
	 *            the parsed document
	 * @param uid
	 *            an UID
	 * @return list with nodes with uid.
	 */
	public static LinkedList getElementsByUID(Document doc, String uid) {
		LinkedList list = new LinkedList();
		TreeWalker tw = ((DocumentTraversal) doc).createTreeWalker(doc,
				NodeFilter.SHOW_ELEMENT, null, false);
		Node root = tw.getRoot();
		Node n = root;
		Node uidNode = null;
		String uidValue = null;
		while ((n = tw.nextNode()) != null) {
			if ((uidNode = n.getAttributes().getNamedItem("AutoMedID")) != null) {
				uidValue = uidNode.getNodeValue();
				// With a value like "a$b$3", the value compared against uid is "a$b". A value with
				// no separator makes substring throw StringIndexOutOfBoundsException.
				if (uidValue.substring(0, uidValue.lastIndexOf(separator)).equals(uid)) {
					list.add(n);
				}
			}
		}
		return list;
	}

	/**
	 * Returns a node from the DOM which has a specified UID. Gets a node with
	 * specified UID. If the UID does not belong to an existing element, the
	 * program will fail.
	 * 
	 * @param doc
	 *            The document to search.
	 * @param uid
	 *            The UID to look for.
	 * @return The node with the specified UID.
	 */
	public static Node getElementByUID(Document doc, String uid) {
		TreeWalker tw = ((DocumentTraversal) doc).createTreeWalker(doc,
				NodeFilter.SHOW_ELEMENT, null, false);
		Node root = tw.getRoot();
		Node n = root;
		Node uidNode = null;
		while ((n = tw.nextNode()) != null) {
			if ((uidNode = n.getAttributes().getNamedItem("AutoMedID")) != null) {
				// The whole AutoMedID value must equal uid. The first match in document order is
				// returned.
				if (uidNode.getNodeValue().equals(uid)) {
					return n;
				}
			}
		}

		// Before throwing, the whole document is printed to stdout under a banner.
		prettyPrint(doc, "Element with UID " + uid + " not found!");
		throw new RuntimeException("Element with UID " + uid + " not found!");
	}

	/**
	 * 
	 * Returns a node from the DOM which has a specified UID, comparing only
	 * the part of the UID attribute after its first separator. Gets a node
	 * with specified UID, when DOM does not abide to the given model. If the
	 * UID does not belong to an existing element, a NotFoundException is
	 * thrown.
	 * 
	 * @param doc
	 *            The document to search.
	 * @param uid
	 *            The UID to look for.
	 * @return The node with the specified UID.
	 */
	public static Node getElementByUIDNoSchema(Document doc, String uid)
			throws NotFoundException {
		TreeWalker tw = ((DocumentTraversal) doc).createTreeWalker(doc,
				NodeFilter.SHOW_ELEMENT, null, false);
		Node root = tw.getRoot();
		Node n = root;
		Node uidNode = null;
		while ((n = tw.nextNode()) != null) {
			if ((uidNode = n.getAttributes().getNamedItem("AutoMedID")) != null) {
				String nodeValue = uidNode.getNodeValue();
				// Everything after the first separator is compared: "a$b$3" is compared as "b$3".
				// A value with no separator is compared whole, because indexOf returns -1 and -1 +
				// 1 = 0.
				if (nodeValue.substring(nodeValue.indexOf(separator) + 1,
						nodeValue.length()).equals(uid)) {
					return n;
				}
			}
		}

		prettyPrint(doc, "Element with UID " + uid + " not found!");
		throw new NotFoundException("Element with UID " + uid + " not found!");
	}

	/**
	 * Returns number of child nodes.
	 * 
	 * @param node
	 *            Node
	 * @return Returns number of child nodes, text nodes included.
	 */
	public static int getChildCount(Node node) {
		// All child node types are counted, including text, comment and processing-instruction
		// nodes.
		int childCount = 0;
		if (node.hasChildNodes()) {
			Node child = node.getFirstChild();
			childCount++;
			while ((child = child.getNextSibling()) != null) {
				childCount++;
			}
			return childCount;
		} else {
			return 0;
		}
	}

	/**
	 * Returns number of element child nodes.
	 * 
	 * @param node
	 *            Node
	 * @return Returns number of child nodes which are XML elements.
	 */
	public static int getElementChildCount(Node node) {
		int counter = 0;
		Node cur = null;
		if (node.hasChildNodes()) {
			cur = node.getFirstChild();
			do {
				if (cur.getNodeType() == Node.ELEMENT_NODE) {
					counter++;
				}
			} while ((cur = cur.getNextSibling()) != null);
			return counter;
		} else {
			return 0;
		}
	}

	/**
	 * Returns number of child nodes which represent pcdata.
	 * 
	 * @param node
	 *            Node
	 * @return The number of text child nodes.
	 */
	public static int getPCDATAChildCount(Node node) {
		Node current = null;
		if (node.hasChildNodes()) {
			int counter = 0;
			current = node.getFirstChild();
			do {
				if (current.getNodeType() == Node.TEXT_NODE) {
					counter++;
				}
			} while ((current = current.getNextSibling()) != null);
			return counter;
		} else {
			return 0;
		}
	}

	/**
	 * Order of a node, among it's sibling nodes, predecesors, sucessors
	 * included, text nodes included.
	 * 
	 * @param node
	 *            Node.
	 * 
	 * @return Return the position of the node, among it's sibling nodes.
	 */
	public static int getNodeOrder(Node node) {
		// The position is 1-based, counting every sibling type. The node must have a parent.
		int order = 0;
		Node first = node.getParentNode().getFirstChild();
		order++;
		while (first != node) {
			first = first.getNextSibling();
			order++;
		}
		return order;
	}

	/**
	 * Order of a node, among it's sibling text nodes.
	 * 
	 * @param node
	 *            Node.
	 * @return Return the position of the node, among it's sibling nodes.
	 */
	public static int getPCDATANodeOrder(Node node) {
		// The position is 1-based among text siblings only. For example, element, text, element,
		// text gives 2 for the last node.
		int order = 0;
		if (node.getNodeType() != Node.TEXT_NODE) {
			throw new RuntimeException("Was expecting a text node!");
		}
		Node first = node.getParentNode().getFirstChild();
		if (first.getNodeType() == Node.TEXT_NODE) {
			order++;
		}
		while (first != node) {
			first = first.getNextSibling();
			if (first.getNodeType() == Node.TEXT_NODE) {
				order++;
			}
		}
		return order;
	}

	/**
	 * Order of a node, among it's sibling XML element nodes.
	 * 
	 * @param node
	 *            Node.
	 * @return Return the position of the node, among it's sibling nodes, when
	 *         only XML element nodes are being counted.
	 */
	public static int getElementNodeOrder(Node node) {
		// The position is 1-based among element siblings only. Text nodes between the elements are
		// not counted.
		int order = 0;
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			throw new RuntimeException("Was expecting an element node!");
		}
		Node first = node.getParentNode().getFirstChild();
		if (first.getNodeType() == Node.ELEMENT_NODE) {
			order++;
		}
		while (first != node) {
			first = first.getNextSibling();
			if (first.getNodeType() == Node.ELEMENT_NODE) {
				order++;
			}
		}
		return order;
	}

	/**
	 * Checks whether it's a text node or not.
	 * 
	 * @param node
	 *            Node.
	 * @return True if node is text node, false otherwise.
	 */
	public static boolean isTextNode(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Checks whether it's a XML element node or not.
	 * 
	 * @param node
	 *            Node.
	 * @return True if node is XML element node, false otherwise.
	 */
	public static boolean isElementNode(Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Checks whether there are text nodes among children nodes.
	 * 
	 * @param node
	 *            Node.
	 * @return True if there are text nodes among children nodes, false
	 *         otherwise.
	 */
	public static boolean hasTextNodes(Node node) {
		// Any node that is not an element throws instead of returning false.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			if (node.hasChildNodes()) {
				NodeList list = node.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					if (list.item(i).getNodeType() == Node.TEXT_NODE) {
						return true;
					}
				}
			} else {
				return false;
			}
		} else {
			throw new RuntimeException("Not an element node.");
		}
		return false;

	}

	/**
	 * Returns the text child nodes of an element node.
	 * 
	 * @param node
	 *            an element node.
	 * @return list of the text child nodes, or null if there are none.
	 */
	public static LinkedList getTextNodes(Node node) {
		// When there are no text children, null is returned rather than an empty list, so callers
		// must check for null.
		LinkedList list = null;
		// only element nodes have underlying text
		if (hasTextNodes(node)) {
			list = new LinkedList();
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (children.item(i).getNodeType() == Node.TEXT_NODE) {
					list.add(children.item(i));
				}
			}
		}
		return list;
	}

	/**
	 * Parse a file, given its uri.
	 * 
	 * @param uri
	 *            String.
	 * @param validating
	 *            Boolean, when true, it's checking whether DTD is also given
	 *            and parses it against it.
	 * @return The parsed file, parsed in form of a Document.
	 */
	public static Document parseFile(String uri, boolean validating) {
		Document doc = null;

		// DOM parser properties
		DocumentBuilderFactory factory = newDocumentBuilderFactory(validating);
		try {
			DocumentBuilder parser = factory.newDocumentBuilder();
			// A parse or configuration failure is printed, and null is returned instead of being
			// thrown.
			doc = parser.parse(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Creates a DOM parser factory that does not resolve external entities.
	 * The external DTD is only loaded when validating.
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory(boolean validating) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		setParserFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
		setParserFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		// Load the external DTD only when validating, so non-validating parses never fetch it.
		setParserFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", validating);
		return factory;
	}

	private static void setParserFeature(DocumentBuilderFactory factory, String feature, boolean value) {
		// A parser that does not support a feature just prints the error. The factory is still
		// used without that feature.
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Given a document, serialize the document to a file for later use
	 * 
	 * @param newDoc
	 *            Document instance
	 * @param filename
	 *            The name of the to-be-serialized file.
	 */
	public static void writeDOM(Document newDoc, String filename) {
		// The file is closed, and so written out whole, when the try ends.
		try (FileWriter out = new FileWriter(filename)) {
			// Prepare the DOM document for writing
			Source source = new DOMSource(newDoc);
			// Prepare the output file
			Result result = new StreamResult(out);
			// Write the newDoc to the file
			Transformer xformer = TransformerFactory.newInstance()
					.newTransformer();
			// Output has no XML declaration. Failures, including failing to open the file, are
			// printed rather than thrown.
			xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			xformer.transform(source, result);
		} catch (Exception e2) {
			System.out.println("Unable to serialize file!");
			e2.printStackTrace();
		}
	}

	/**
	 * Given a document, serialize the document to a file for later use
	 * 
	 * @param newDoc
	 *            Document instance
	 * @param path
	 *            The path prefixed to the file name.
	 * @param filename
	 *            The name of the to-be-serialized file.
	 */
	public static void writeDOM(Document newDoc, String path, String filename) {
		// The path and filename are joined with no separator added, so path must end with one if
		// one is wanted.
		writeDOM(newDoc, path + filename);
	}

	/**
	 * A simple (rather crude) way of creating a document with an empty root
	 * element, using a temporary file.
	 * 
	 * @param root
	 *            The name of the root element.
	 * @param path
	 *            The path prefixed to the file name.
	 * @param filename
	 *            The name of the to-be-serialized file.
	 * @return Document, after serialization - parsed. 
	 */
	public static Document fileCreate(String root, String path, String filename) {
		Document gen = null;
		File file = null;
		FileWriter fw = null;
		try {
			// The file is written, parsed back and then deleted. Any failure returns null, and the
			// file may be left on disk.
			file = new File(path + filename);
			fw = new FileWriter(file);
			fw.write("<" + root + "/>");
			fw.flush();
			fw.close();
			DocumentBuilderFactory df = newDocumentBuilderFactory(false);
			DocumentBuilder db = df.newDocumentBuilder();
			gen = db.parse(file);
			file.delete();
		} catch (Exception e) {
			System.out.println("Unable to create file!");
			e.printStackTrace();
		}
		return gen;
	}

	/**
	 * Given an XML document, duplicates it.
	 * 
	 * @param original
	 *            Document, the XML document to be duplicated
	 * @return Document, a fresh-cut duplicate of the original file.
	 */
	public static Document duplicateDOM(Document original) {
		Document copy = null;

		// The copy is built through a temporary file in the working directory. The root's
		// attributes are copied one by one, and its children are deep-imported, because the root
		// itself is created fresh.
		copy = fileCreate(original.getDocumentElement().getNodeName(), "",
				"NodeUtilityTempFile.xml");
		Element copyRoot = copy.getDocumentElement();
		Node originalRoot = original.getDocumentElement();
		NamedNodeMap attLis = originalRoot.getAttributes();
		for (int a = 0; a < attLis.getLength(); a++) {
			copyRoot.setAttribute(originalRoot.getAttributes().item(a).getNodeName(),
					originalRoot.getAttributes().item(a).getNodeValue());
		}
		NodeList originalNl = originalRoot.getChildNodes();
		for (int i = 0; i < originalNl.getLength(); i++) {
			copyRoot.appendChild(
					copy.importNode(originalNl.item(i), true));
		}
		return copy;

	}

	/**
	 * Given an xml-file, parses and duplicates it.
	 * 
	 * @param uri
	 *            The uri of the XML file to be duplicated
	 * @param validation
	 *            Whether the file is validated while parsing
	 * @return Document, a fresh-cut duplicate of the original file.
	 */
	public static Document duplicateDOM(String uri, boolean validation) {
		Document doc = null;

		doc = parseFile(uri, validation);
		// A file that does not parse gives null, as parseFile does.
		if (doc != null)
			doc = duplicateDOM(doc);
		return doc;
	}

	public static Document stripUIDs(Document doc) {
		Document copy = null;
		// AutoMedID is removed from a duplicate, so the document that was passed in keeps its IDs.
		copy = duplicateDOM(doc);
		TreeWalker tw = ((DocumentTraversal) copy).createTreeWalker(copy,
				NodeFilter.SHOW_ELEMENT, null, false);
		Node root = tw.getRoot();
		Node n = root;
		while ((n = tw.nextNode()) != null) {
			// An element that has no AutoMedID attribute is left as it is.
			((Element) n).removeAttribute("AutoMedID");
		}

		return copy;
	}

	/**
	 * Evaluates an XPath expression, gives back type XPathResult
	 * 
	 * @param doc
	 *            The document to be evaluated wrt xpath.
	 * @param xpath
	 *            The xpath expression.
	 * @param resultType
	 *            1 for an ordered node iterator, otherwise an ordered node
	 *            snapshot.
	 * @return Return XPath result
	 */
	public static XPathResultImpl evaluateXPath(Document doc, String xpath, int resultType) {
		XPathEvaluatorImpl xpathEvaluator = new org.apache.xpath.domapi.XPathEvaluatorImpl();

		// Only 1 selects the iterator type. Every other value gives a snapshot.
		if (resultType == 1) {
			return (XPathResultImpl) xpathEvaluator.evaluate(xpath, doc, null,
					XPathResultImpl.ORDERED_NODE_ITERATOR_TYPE, null);
		} else {
			return (XPathResultImpl) xpathEvaluator.evaluate(xpath, doc, null,
					XPathResultImpl.ORDERED_NODE_SNAPSHOT_TYPE, null);
		}
	}

	public static String getUnderlyingText(Node n, String delimiter) {
		String UT = "";
		TreeWalker tw = ((DocumentTraversal) (n.getOwnerDocument() != null ? n.getOwnerDocument() : n)).createTreeWalker(n,
				NodeFilter.SHOW_TEXT, null, false);
		// root is node itself
		Node text = tw.firstChild();
		if (text != null) {
			UT += text.getNodeValue() + delimiter;
		}
		while ((text = tw.nextNode()) != null) {
			UT += text.getNodeValue() + delimiter;
		}
		// Only the trailing delimiter is removed. With no text nodes, the result is "".
		if (UT != "") {
			UT = UT.substring(0, UT.lastIndexOf(delimiter));
		}
		return UT;
	}

	/**
	 * Copies a file, adds an extra generic root element.
	 * 
	 * @param doc
	 *            The DOM presentation of the XML file + root element.
	 * @param rootName
	 *            The name of the (fake) root element
	 * @return The new Document object.
	 */
	public static Document addGenericRoot(Document doc, String rootName) {
		Document gen = null;
		File file = null;
		FileWriter fw = null;
		try {
			// The temporary file has a fixed name in the working directory, so it is overwritten
			// on each call.
			file = new File("AutoMedXMLTempFile");
			fw = new FileWriter(file);
			file.isHidden();
			fw.write("<" + rootName + "/>");
			fw.flush();
			fw.close();
			DocumentBuilderFactory df = newDocumentBuilderFactory(false);
			DocumentBuilder db = df.newDocumentBuilder();
			gen = db.parse(file);
			file.delete();
			Element genRoot = gen.getDocumentElement();
			Node docRoot = doc.getDocumentElement();
			// The whole original root is deep-imported under the new root. The original document
			// itself is not changed.
			genRoot.appendChild(gen.importNode(docRoot, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gen;
	}

	public static void main(String[] args) {
		boolean validation = false;
		Node root = null;
		// Parse the file
		Document doc = null;
		String file = "http://automed.example/test.xml";
		DocumentBuilderFactory dfactory = newDocumentBuilderFactory(validation);
		try {
			DocumentBuilder parser = dfactory.newDocumentBuilder();
			doc = parser.parse(file);
			root = doc.getDocumentElement();
			root = root.getChildNodes().item(1);
			System.out.println("Node name: " + root.getNodeName());

			int depth = getNodeDepth(root);
			int childCount = getChildCount(root);
			System.out.println("Got Level!!!");
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
}
