package uk.ac.ic.doc.automed.reps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import uk.ac.ic.doc.automed.IntegrityException;

/**
 * The place of a Schema in a Network, with its edges to the Nodes of the
 * schemas it is joined to. The Node made last for a schema is the one
 * <code>getNode</code> finds, whatever its Network; it follows the changes of
 * its schema.
 * @see uk.ac.ic.doc.automed.reps.Network
 */
public class Node
{
	/**
	 * Shared by all Networks and keyed by schema name, so a newer Node for the same schema
	 * replaces the entry even when it is in another Network.
	 */
	private static HashMap nodes = new HashMap();	// schema name -> Node
	/**
	 * Static, so turning it off relaxes the check for every Node at once.
	 */
	private static boolean integrityChecking = true;

	private Schema schema;
	/** The Network this Node is in. */
	Network network;
	private Set adjacent = new HashSet(), children = new HashSet(), parents = new HashSet();

	/**
	 * Makes the Node of <code>schema</code> in <code>network</code>; the
	 * Network puts it among its nodes.
	 *
	 * @throws IntegrityException if the schema or the network is missing
	 */
	public Node(Schema schema, Network network) throws IntegrityException
	{
		if (schema == null || network == null)
			throw new IntegrityException("A Node needs a schema and a network", Node.class.getName(), 0, -1);
		this.schema = schema;
		this.network = network;
		// Locks Node.class, the same lock the static synchronized getNode holds.
		synchronized (Node.class) {
			nodes.put(schema.getName(), this);
		}
		schema.addSchemaChangeListener(new Network.NetworkSchemaChangeListener(this));
	}

	/** Returns the Node last made for the schema of the given name, or null. */
	public static synchronized Node getNode(String schemaName)
	{
		return (Node) nodes.get(schemaName);
	}

	/** Returns the Node last made for <code>schema</code>, or null. */
	public static Node getNode(Schema schema)
	{
		return getNode(schema.getName());
	}

	/**
	 * Turns on or off the check that the Nodes an edge joins are in the same
	 * Network.
	 */
	public static void setIntegrityChecking(boolean on)
	{
		integrityChecking = on;
	}

	/** Returns the schema of this Node. */
	public Schema getSchema()
	{
		return schema;
	}

	/** Returns the Network this Node is in. */
	public Network getNetwork()
	{
		return network;
	}

	private void check(Node node) throws IntegrityException
	{
		// With checking off nothing is tested, so a null or outside node can enter the edge sets.
		if (integrityChecking && (node == null || node.network != network))
			throw new IntegrityException("Schema " + schema.getName() + " can't have an edge to a node " +
				"outside network " + network.getName(), Node.class.getName(), 0, -1);
	}

	/** Adds an undirected edge from this Node to <code>node</code>; an existing edge stays. */
	public void addAdjacent(Node node) throws IntegrityException
	{
		check(node);
		// Only this Node's set is changed here.
		adjacent.add(node);
	}

	/** Removes the undirected edge from this Node to <code>node</code>. */
	public void removeAdjacent(Node node) throws IntegrityException
	{
		check(node);
		// This is checked too, so while checking is on, an edge to a Node now in another Network
		// cannot be removed this way.
		adjacent.remove(node);
	}

	/** Makes <code>node</code> a child of this Node. */
	public void addChild(Node node) throws IntegrityException
	{
		check(node);
		children.add(node);
	}

	/** Makes <code>node</code> a parent of this Node. */
	public void addParent(Node node) throws IntegrityException
	{
		check(node);
		parents.add(node);
	}

	/** Returns true if an undirected edge joins this Node to <code>node</code>. */
	public boolean isAdjacent(Node node)
	{
		return adjacent.contains(node);
	}

	/** Returns true if this Node has no parent. */
	public boolean isRoot()
	{
		return parents.isEmpty();
	}

	/** Returns true if this Node has no child. */
	public boolean isLeaf()
	{
		return children.isEmpty();
	}

	/** Removes this Node and its edges from its Network. */
	public void remove()
	{
		synchronized (Node.class) {
			// The entry is dropped only if it still points to this Node, so removing an older Node
			// keeps a newer one findable.
			if (nodes.get(schema.getName()) == this)
				nodes.remove(schema.getName());
		}
		// A copy of the union, so each neighbour is visited once and a self-edge can be cleared
		// without changing a set while it is being walked.
		Set all = new HashSet(adjacent);
		all.addAll(children);
		all.addAll(parents);
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			Node node = (Node) iter.next();
			// Clears this Node from all three sets of each neighbour, whatever relation joined
			// them; this Node's own sets stay as they are.
			node.adjacent.remove(this);
			node.children.remove(this);
			node.parents.remove(this);
		}
		// The same identity test as above keeps a newer Node of this schema in the Network.
		if (network.nodes.get(schema.getName()) == this)
			network.nodes.remove(schema.getName());
	}

	public String toString()
	{
		return schema.getName();
	}
}
