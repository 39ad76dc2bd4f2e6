/*
 * Tests that a DirectedGraph built from named nodes and edges turns into a forest with one tree
 * per connected subgraph, and that a Forest joins those trees under a GenericRoot and prints them.
 * The nodes and edge helpers build the shared graph field, and shape and shapes render trees as
 * sorted strings so the assertions do not depend on the order of children or trees.
 */
package uk.ac.evmerel.dcs.automed.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

import uk.ac.ic.doc.automed.NotFoundException;

public class DirectedGraphTest
{
	private DirectedGraph graph = new DirectedGraph();

	private void nodes(String names)
	{
		for (String name : names.split(" "))
			graph.addGraphNode(new DirectedGraphNode(name));
	}

	private void edge(String from, String to) throws NotFoundException
	{
		// The edge is recorded on both nodes, so that it can be followed from either end; in the
		// second test b, which only points to c, still lands in c's tree.
		graph.getNode(from).addOutgoingEdge(graph.getNode(to));
		graph.getNode(to).addIncomingEdge(graph.getNode(from));
	}

	/** A tree as "name(child,child)", children sorted by name. */
	private static String shape(TreeNode node)
	{
		ArrayList<String> children = new ArrayList<String>();
		for (Object child : node.getChildren())
			children.add(shape((TreeNode)child));
		// Sorting makes the string independent of the order getChildren returns, so book always
		// renders as book(author,title).
		Collections.sort(children);
		return node.getName() + (children.isEmpty() ? "" : "(" + String.join(",", children) + ")");
	}

	private static String shapes(HashSet trees)
	{
		ArrayList<String> shapes = new ArrayList<String>();
		for (Object tree : trees)
			shapes.add(shape((TreeNode)tree));
		// toForest returns a HashSet, whose order is not fixed, so the tree strings are sorted
		// before they are compared.
		Collections.sort(shapes);
		return shapes.toString();
	}

	@Test
	public void graphBecomesForestJoinedUnderGenericRoot() throws Exception
	{
		// Each root is the first node of its subgraph.
		nodes("library book title author magazine issue lonely");
		edge("library", "book");
		edge("book", "title");
		edge("book", "author");
		edge("magazine", "issue");
		Forest forest = new Forest();
		// lonely has no edges and still becomes a one-node tree of its own.
		assertEquals("[library(book(author,title)), lonely, magazine(issue)]", shapes(graph.toForest(forest)));

		TreeNode joined = forest.toTree();
		assertEquals("GenericRoot(library(book(author,title)),lonely,magazine(issue))", shape(joined));
		// printForest writes to System.out, so output is captured here, and the finally block
		// restores the old stream even if printing throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			forest.printForest();
		}
		finally {
			System.setOut(old);
		}
		String printed = out.toString("UTF-8");
		// Depth is shown by dashes: one for GenericRoot, two for its children, three for theirs.
		assertTrue(printed, printed.startsWith("\n-GenericRoot\n"));
		assertTrue(printed, printed.contains("\n--library\n---book\n"));
		assertTrue(printed, printed.contains("\n--magazine\n---issue\n"));
		try {
			// Looking up an absent name throws NotFoundException rather than returning null.
			graph.getNode("shelf");
			fail("no node named shelf");
		}
		catch (NotFoundException e) {
			assertEquals("Graph node shelf not found!", e.getMessage());
		}
	}

	@Test
	public void subgraphsFollowEdgesBothWaysAndTreesStartAtARoot() throws Exception
	{
		// a -> c <- b is one subgraph; its tree starts at one of the two roots. d -> e, with e
		// added first, still starts at d.
		nodes("a c b e d");
		edge("a", "c");
		edge("b", "c");
		edge("d", "e");
		String forest = shapes(graph.toForest(new Forest()));
		// c has two roots, so the tree may start at a or at b; d still heads its tree even though
		// e was added before it.
		assertTrue(forest, forest.matches("\\[[ab]\\(c\\), d\\(e\\)\\]"));
	}
}
