package uk.ac.evmerel.dcs.automed.graph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import uk.ac.ic.doc.automed.NotFoundException;

/**
 * <<DirectedGraph>> class. A directed graph is represented as a set of independent graph nodes. A graph can be decomposed into subgraphs of
 * connected nodes (using toForest), each of which is converted into a tree; the type property of each <<DirectedGraphNode>> is used when
 * choosing the root of a tree. A graph node with type root will only have outgoing edges while a graph node with type leaf will have no
 * outgoing edges. A graph node which is dangling has no incoming or outgoing edges.
 */
public class DirectedGraph {

	/** DirectedGraph is a set of graphNodes */
	LinkedList graphNodes;
	/**
	 * Filled by identifySubGraphs and never cleared here, so every subgraph found by any call
	 * stays in this set.
	 */
	HashSet subGraphs;	// Used for converting a graph into a forest - <<DirectedGraph>>.toForest
	
	public void addGraphNode(DirectedGraphNode node)
	{
		graphNodes.add(node);
	}
	
	/**
	 * Returns the live list, so changes made by a caller alter this graph.
	 */
	protected LinkedList getGraph()
	{
		return graphNodes;
	}
	
	public int size()
	{
		return graphNodes.size();
	}

	protected DirectedGraphNode getNode (int index)
	{
		return (DirectedGraphNode)graphNodes.get(index);
	}

	/**
	 * Linear search. When names repeat, the first node added wins. When no name matches, this
	 * throws rather than returning null.
	 */
	public DirectedGraphNode getNode (String name) throws NotFoundException
	{
		for(int i=0; i<graphNodes.size(); i++)
		{
			DirectedGraphNode gn = (DirectedGraphNode)graphNodes.get(i);
			if((((DirectedGraphNode)graphNodes.get(i)).getName()).equals(name))
				return gn;
		}
		
		throw new NotFoundException("Graph node " + name + " not found!");
	}

	/** Converts the graph into a Forest set - a set of TreeNodes.
	 * The graph is decomposed into subgraphs and each subgraph is converted into a tree. Currently the root of the tree is
	 * the node with the fewest outgoing edges.
	 * 
	 * @return	set of TreeNodes representing a forest
	 * @see Forest
	 */
	public HashSet toForest(Forest forest)
	{
		// Trees go into the given forest, and the returned set is that forest's own set. Nodes
		// stay marked visited afterwards, so a second call on the same graph finds no new
		// subgraphs.
		identifySubGraphs();
		Iterator itr = subGraphs.iterator();
		while(itr.hasNext())	
		{
			DirectedGraph subGraph = (DirectedGraph)itr.next();
			forest.addTree(toTree(subGraph, 1));
		}

		System.out.println("\nForest");
		
		return forest.getForest();
	}

	/** Converts the a single subgraph into a tree. Conversion currently follows a heuristic that a graph node with the fewest 
	 * outgoing edges will be a root or leaf.
	 * 
	 * @param   g	subgraph
	 * @param	conversionType		conversion type - use the heuristics or choose a different algorithm!
	 * @return	TreeNode	
	 */
	private TreeNode toTree(DirectedGraph g, int conversionType)
	{	
		int nodeIndex = -1;
		
		// Get type of required conversion
		if(conversionType == 1){
			
			// Heuristic 1: Find the node with fewest outgoing edges and make it the root
			boolean searching = true;
			// Scans from the last node down. The first root or dangling node met is chosen at
			// once. Otherwise the checked node with the fewest outgoing edges wins, and a later
			// index keeps a tie. Example: for [intermediate, root, leaf] the scan checks index 2,
			// then stops on the root at index 1.
			int i=g.size()-1;
			int workingIndex = -1;
			do
			{
				if((g.getNode(i).getType()!=DirectedGraphNode.root) && (g.getNode(i).getType()!=DirectedGraphNode.dangling))
				{
					if(workingIndex == -1)
						workingIndex = i;
					else
					{
						if((g.getNode(i).getOutgoingEdges()).size()<(g.getNode(workingIndex).getOutgoingEdges()).size()) 
							workingIndex = i;
					}
					i--;
				}
				else
					searching = false;
			}
			while(searching && i>=0);
			
			// If searching is still true, no root or dangling node was met, so the fewest-edges
			// candidate is used.
			if(searching)
				nodeIndex = workingIndex;
			else
				nodeIndex = i;
			return convertToTree(g.getNode(nodeIndex));	
		}
		else
			throw new RuntimeException("Conversion type undefined!");
	}	
	
	/**
	 * Follows outgoing edges only and keeps no visited check, so the edges below the root must not
	 * form a cycle or the recursion never ends. A node reachable by two paths becomes two separate
	 * tree nodes.
	 */
	private TreeNode convertToTree(DirectedGraphNode root)
	{
		// The root tree node gets no parent, so isRoot holds for it.
		TreeNode rootTreeNode = new TreeNode(root.getName());
		Iterator it = root.getOutgoingEdges().iterator();
		while(it.hasNext())
		{
			DirectedGraphNode child = (DirectedGraphNode)it.next();
			rootTreeNode.addChild(convertToTreeNode(rootTreeNode, child));
		}
		return rootTreeNode;
	}
	
	
	private TreeNode convertToTreeNode(TreeNode parentNode, DirectedGraphNode directedGraphNode)
	{
		TreeNode currentTreeNode = new TreeNode(directedGraphNode.getName());
		currentTreeNode.setParent(parentNode);
		Iterator it = directedGraphNode.getOutgoingEdges().iterator();
		while(it.hasNext())
		{
			DirectedGraphNode child = (DirectedGraphNode)it.next();
			currentTreeNode.addChild(convertToTreeNode(currentTreeNode, child));
		}
		return currentTreeNode;
	}

	/**
	 * Returns the set of subgraphs (each a DirectedGraph) found by identifySubGraphs.
	 *
	 * @return	the set of subgraphs
	 */
	protected HashSet getSubGraphs()
	{
		return subGraphs;
	}
	
	protected void addSubGraph(DirectedGraph subGraph)
	{
		subGraphs.add(subGraph);
	}
	
	/**
	 * Traverses the graph to find all its subgraphs using a depth-first search over incoming and outgoing edges.
	 * Once a node has been allocated to a subgraph, it is marked as visited and is not visited again.
	 */
	protected void identifySubGraphs()
	{
		for(int i=0; i<graphNodes.size(); i++)
		{
			DirectedGraphNode child = (DirectedGraphNode)graphNodes.get(i);
			
			// find each sub-graph
			if(!child.wasVisited())
			{
	        	System.out.println("\nNew subgraph identified. Entry point: " + child.getName());
				DirectedGraph subGraph = new DirectedGraph();
				createSubGraph(subGraph, child);
				addSubGraph(subGraph);
				printGraph(subGraph);
			}
		}
		 System.out.println("\nSubGraphs identified!");
	}
	
	private void createSubGraph(DirectedGraph subGraph, DirectedGraphNode node)
	{
		 // Incoming and outgoing edges are walked alike, so a subgraph is every node linked by
		 // edges in either direction. The node objects are shared with this graph, not copied.
		 // Recursion depth grows with subgraph size.
		 subGraph.addGraphNode(node);
		 node.visited();
		 HashSet nodeNeighbours = new HashSet();
		 nodeNeighbours.addAll(node.getIncomingEdges());
		 nodeNeighbours.addAll(node.getOutgoingEdges());
	        Iterator neighbours = nodeNeighbours.iterator();
        	while(neighbours.hasNext()){
        		DirectedGraphNode neighbour = (DirectedGraphNode)neighbours.next();
        		if(!neighbour.wasVisited())
        			createSubGraph(subGraph, neighbour);
	        }
	}

	protected void printGraph(DirectedGraph g)
	{ 
		System.out.println("\nGraph");
		for(int i=0; i<g.graphNodes.size(); i++)
		{
                System.out.println("Graph node: " + g.getNode(i).getName());
		}		
	}
		
	/**
	 * Each graph has an empty set of graph nodes
	 */
	public DirectedGraph(){
		graphNodes = new LinkedList();
		subGraphs = new HashSet();		
	}
}
