/*
 * Tests how Edge splits an edge scheme into its name and a path of spans, one per nested node
 * scheme paired with its value, how commas inside nested brackets are hidden as dashes and brought
 * back, and how EdgeElement.toASG turns node and edge elements into tuples.
 */
package uk.ac.evmerel.dcs.automed.hdmstore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EdgeTest
{
	@Test
	public void edgeSchemeSplitsIntoNameAndSpans()
	{
		Edge edge = new Edge("<<writes,<<person,name>>,<<book,title>>>>", new String[] {"'ann'", "'iql'"});
		assertEquals("writes", edge.name());
		assertEquals("['ann','iql']", edge.edgeValueAsString());
		assertEquals(2, edge.path().size());
		Span first = (Span)edge.path().get(0);
		Span second = (Span)edge.path().get(1);
		// The span type keeps the node scheme with its inner comma hidden as a dash;
		// returnInternalSeperators turns it back into <<book,title>>.
		assertEquals("<<person-name>>", first.type());
		assertEquals("'ann'", first.instance());
		assertEquals("<<book-title>>", second.type());
		assertEquals("'iql'", second.instance());
		assertEquals("<<book,title>>", Edge.returnInternalSeperators(second.type()));
	}

	@Test
	public void separatorsAreHiddenOnlyInsideNestedBrackets()
	{
		// Commas at the top level stay, and every comma inside <<...>>, at any depth, becomes a
		// dash.
		assertEquals("a,<<b-<<c-d>>-e>>,f", Edge.hideInternalSeperators("a,<<b,<<c,d>>,e>>,f"));
		// Brackets that meet (">>>>", "<<<<") count as two each.
		assertEquals("a,<<b-<<c-d>>>>,<<e-f>>,g", Edge.hideInternalSeperators("a,<<b,<<c,d>>>>,<<e,f>>,g"));
		assertEquals("a,<<b-<<c-<<d-e>>>>-f>>,g", Edge.hideInternalSeperators("a,<<b,<<c,<<d,e>>>>,f>>,g"));
		assertEquals("<<<<a-b>>-c>>,d", Edge.hideInternalSeperators("<<<<a,b>>,c>>,d"));
		// Only dashes inside brackets become commas again; the a-b outside them stays as it is.
		assertEquals("a-b,<<c,d>>", Edge.returnInternalSeperators("a-b,<<c-d>>"));
	}

	@Test
	public void nodesAndEdgesBecomeAnASG()
	{
		java.util.LinkedList inner = new java.util.LinkedList();
		inner.add(new EdgeElement("person", "ann", "str"));
		inner.add(new EdgeElement("book", "iql", "str"));
		java.util.LinkedList elements = new java.util.LinkedList();
		elements.add(new EdgeElement("person", "bob", "str"));
		elements.add(new EdgeElement("writes", inner));
		// The nested writes edge gives one tuple of its elements' values, {ann, iql}, next to the
		// person node's {bob}.
		assertEquals("[{bob}, {ann, iql}]", EdgeElement.toASG(elements).toString());
	}
}
