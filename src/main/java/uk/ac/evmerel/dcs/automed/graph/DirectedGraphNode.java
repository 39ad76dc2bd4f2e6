package uk.ac.evmerel.dcs.automed.graph;

import java.util.HashSet;

/**
 * Directed Graph node represents a graph node in a directed graph. A directed graph is composed of many of these which can
 * be viewed as being:
 * <P>
 * <<DirectedGraphNode>> <<<DirectedGraphNode>>>*
 * <P>
 * Each node has a name and a type, which is one of:
 * <P>
 * {<<intermediate>>} &nbsp;&nbsp;	for intermediate nodes
 * <P>
 * {<<leaf>>} &nbsp;&nbsp; 		for leaf nodes
 * <P>
 * {<<root>>} &nbsp;&nbsp; 				for root nodes
 * <P>
 * {<<dangling>>} &nbsp;&nbsp; 			for dangling nodes
 */
public class DirectedGraphNode {

	String nodeName;

	/** Each node has a set of parents (incoming edges) and children (outgoing edges), both held as sets of
	 *  <<DirectedGraphNode>>s.
	 */
	HashSet incomingEdges, outgoingEdges; // a set of edges connected to the graph node
	
	/** Type defines whether the graph node is {<<root>>} , {<<leaf>>} , {<<intermediate>>} or {<<dangling>>} */
	private int type;
	
	/** Visited is used for marking the node when performing a depth-first traversal. */
	private boolean visited;
	
	/**
	 * Type codes are compared as plain ints, and getType returns one of these four.
	 */
	static final int root = 0;
	static final int intermediate = 1;
	static final int leaf = 2;
	static final int dangling = 3;
	
	public DirectedGraphNode(String nodeName)
	{
		this.nodeName = nodeName;
		// A new node has no edges, so it starts dangling.
		type = dangling;
		visited = false;
		incomingEdges = new HashSet();
		outgoingEdges = new HashSet();
	}
	
	protected String getName()
	{
		return nodeName;
	}
	
	/** 
	 * Adds an incoming edge to the node. In doing so, the type of node is changed - switching the node from root to intermediate
	 * and dangling to leaf.
	 * 
	 * @param	graphNode	node at the other end of the incoming edge
	 */
	public void addIncomingEdge(DirectedGraphNode graphNode)
	{
		// Only this node's side is recorded; the matching outgoing edge on graphNode is not added
		// here. The type only moves forward: dangling becomes leaf, root becomes intermediate, and
		// leaf or intermediate stay as they are.
		incomingEdges.add(graphNode);
		if(type==DirectedGraphNode.dangling)
			type=DirectedGraphNode.leaf;
		else if(type==DirectedGraphNode.root)
			type = intermediate;
	}
	
	/** 
	 * Adds an outgoing edge to the node. In doing so, the type of node is changed - switching the node from dangling to root and leaf to
	 * intermediate.
	 * 
	 * @param	graphNode	node at the other end of the outgoing edge
	 */
	public void addOutgoingEdge(DirectedGraphNode graphNode)
	{
		// Sets compare nodes by identity. Adding the same node twice keeps one edge, and the type
		// rules then leave the type unchanged.
		outgoingEdges.add(graphNode);
		if(type==DirectedGraphNode.dangling)
			type = DirectedGraphNode.root;
		else if(type==DirectedGraphNode.leaf)
			type = intermediate;
	}
	
	protected int getType()
	{
		return type;
	}
	
	/**
	 * Has the node been visited by a traversal?
	 */
	protected boolean wasVisited()
	{
		return visited;
	}

	/**
	 * Marks node as having been visited
	 */
	protected void visited()
	{
		// Stays set until unvisit is called; identifySubGraphs relies on it to skip nodes already
		// placed in a subgraph.
		visited = true;
	}

	/**
	 * Marks node as not having been visited
	 */
	protected void unvisit()
	{
		visited = false;
	}

	protected HashSet getIncomingEdges()
	{
		return incomingEdges;
	}
	
	protected HashSet getOutgoingEdges()
	{
		return outgoingEdges;
	}
	
}
