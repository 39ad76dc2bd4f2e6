package uk.ac.ic.doc.automed.reps;

import java.awt.Color;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import uk.ac.ic.doc.automed.InconsistentException;
import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.editor.Positionable;

/** A Network is a representation of a collection of schema and the binary transformations 
 * that comprise a directed or undirected graph, cyclic or acyclic, connected or disconnected.
 * @see uk.ac.ic.doc.automed.reps.Node 
 * @see uk.ac.ic.doc.automed.reps.Schema 
 */
public class Network implements Positionable
{
	private String              name;			
	private boolean             directed;	
	private boolean				maximal;
	private boolean             cyclic;		
	private boolean             tree;			
	private boolean             deleted         = false;
	
	/**
	 * -1 means no position has been set yet. setPosition never stores -1.
	 */
	private int                 xpos            = -1;	// where to draw this network
	private int                 ypos            = -1;
	private int                 lblxpos         = -1;	// where to draw this network's label
	private int                 lblypos         = -1;
	
	/**
	 * Keyed by schema name, so a schema appears at most once in a Network.
	 */
	Map                         nodes           = new HashMap();
	
	/**
	 * Shared by all instances; null until first built from the repository.
	 */
	private static List         allNetworks     = null;
	
	Set                         networkChangeListeners  
	                                          = new HashSet();
	static Set                  networksListeners	        
	                                          = new HashSet();
	
	/** Returns the name of this Network.
	 */	
	public String   getName()
	{
		return name;
	}

	/** Returns true if this Network is directed.
	 */	
	public boolean  isDirected()
	{
		return directed;
	}

	/** Returns true if this Network is cyclic.
	 */	
	public boolean  isCyclic()
	{
		return cyclic;
	}

	/** Returns true if this Network is a tree.
	 */	
	public boolean  isTree()
	{
		return tree;
	}
	
	/** Returns true if this Network's relatives are maximal.
	 */	
	public boolean  areRelativesMaximal()
	{
		return maximal;
	}

	/** Returns true if this Network contains a Node with the given schema name.
	 */	
	public boolean  contains(String name)
	{
		return nodes.containsKey(name);
	}

	/** Returns true if this Network contains a Node corresponding to the given 
	 * Schema.
	 */	
	public boolean  contains(Schema schema)
	{
		return contains(schema.getName());
	}

	/** Returns true if this Network contains the given Node.
	 */	
	public boolean  contains(Node node)
	{
		return contains(node.getSchema().getName());
	}
	
	/** Returns the Node with the given schema name if it is contained 
	 * in this Network, otherwise returns null.
	 */	
	public Node getNode(String name)
	{
		if (contains(name))
			return (Node)nodes.get(name);
		return null;
	}

	/** Returns the Node corresponding to the given Schema if it is contained 
	 * in this Network, otherwise returns null.
	 */	
	public Node getNode(Schema schema)
	{
		return getNode(schema.getName());
	}
	
	/** Returns the Node which corresponds to that in this Network if it is 
	 * contained 
	 * in this Network, otherwise returns null.
	 */	
	public Node getNode(Node node)
	{
		return getNode(node.getSchema().getName());
	}

	/** Returns an array containing all Nodes in this Network.
	 */	
	public Node[]   getAllNodes()
	{
		// The order follows HashMap iteration and may change as nodes are added or removed; the
		// "first node" in suggestName depends on it.
		Node[]   nodes = new Node[this.nodes.size()];
		int n = 0;
		for (Iterator iter=this.nodes.values().iterator(); iter.hasNext(); n++)
		{
			nodes[n] = (Node)iter.next();
		}
		return nodes;
	}

	/** Returns an array of all roots -- Nodes with no parent -- in this Network.
	 * If the network is not directed an empty array is returned.
	 */	
	public Node[]   getRoots()
	{
		// by definition, if Network is not directed then there are no roots 
		if (!directed)
			return new Node[0];  
			
		List rootsList  = new ArrayList();
		
		for (Iterator iter=nodes.values().iterator(); iter.hasNext();)
		{
			Node node = (Node)iter.next();
			if (node.isRoot())
				rootsList.add(node);
		}

		return (Node[])rootsList.toArray(new Node[0]);
	}

	/** Returns an array of all leafs -- Nodes with no children -- in 
	 * this Network.
	 * If the network is not directed an empty array is returned.
	 */	
	public Node[]   getLeafs()
	{
		// by definition, if Network is not directed then there are no leafs 
		if (!directed)
			return new Node[0];  

		List leafsList  = new ArrayList();
		
		for (Iterator iter=nodes.values().iterator(); iter.hasNext();)
		{
			Node node = (Node)iter.next();
			if (node.isLeaf())
				leafsList.add(node);
		}
		return (Node[])leafsList.toArray(new Node[0]);
	}
	
	/** Constructs a directed, non-maximal Network from a given array of paths.
	 */	
	public Network(Schema[][] paths) throws IntegrityException
	{
		this(null, paths, true, false);
	}
	
	/** Constructs a named, directed, non-maximal Network from a given array of paths.
	 */	
	public Network(String name, Schema[][] paths) throws IntegrityException
	{
		this(name, paths, true, false);
	}
	
	/** Constructs a named and formatted Network from a given array of paths.
	 * The flags are saved without check against the actual structure,
	 * so the paths array is assumed to be consistent with the given 
	 * directed and maximal arguments. 
	 */	
	public Network(String name, Schema[][] paths, boolean directed, boolean maximal) throws IntegrityException
	{
		// A null name falls back to the identity hash code in decimal, so every Network has a
		// non-null name.
		if (name == null)
			name = Integer.toString(System.identityHashCode(this));
		this.name = name;
		this.directed   = directed;
		this.maximal	= maximal;
		
		// Registers the Network and fires NETWORK_ADDED before any node is added, so listeners see
		// it empty.
		activateNetwork();

		Node node, prevnode;
		for (int i=0; i<paths.length; i++)
		{
			for (int j=0; j<paths[i].length; j++)
			{
				// A schema already in the map reuses its Node, so paths that share a schema join
				// there.
				if (contains(paths[i][j]))
					node = getNode(paths[i][j]);
				else
					nodes.put(paths[i][j].getName(), 
					          node = new Node(paths[i][j], this));

				// For a path {A, B, C} this links A with B and B with C. The first schema of a
				// path only creates or reuses its node.
				if (j > 0)
				{
					prevnode = getNode(paths[i][j-1].getName());
					if (prevnode == null)
						throw new IntegrityException("Network doesn't "+
						"contain previous node in path while constructing "+
						"Node \""+paths[i][j-1].getName()+"\"", Node.class.getName(), 0, -1);
					
					// Directed: a parent-to-child link one way. Maximal and undirected: parent and
					// child links both ways. Otherwise: plain adjacency both ways.
					if (directed || maximal)
					{
						prevnode.addChild(node);		
						node.addParent(prevnode);

						if (!directed)
						{
							node.addChild(prevnode);		
							prevnode.addParent(node);
						}
					}										
					else
					{
						prevnode.addAdjacent(node);		
						node.addAdjacent(prevnode);
					}
				}
			}
		}
	}
	
	// Constructor for AutoMed detection of networks from AutoMed repository.
	// The name of the Network is set externally.
	private Network(String name, boolean directed, boolean maximal)
	{
		if (name == null)
			name = Integer.toString(System.identityHashCode(this));
		this.name = name;
		this.directed = directed;
		this.maximal = maximal;
		
		activateNetwork();
	}
	
	private void activateNetwork()
	{
		// The first activation builds the list from the repository before appending this Network.
		// The Networks that build creates each add themselves here once the list exists.
		if (allNetworks == null)
			getAllNetworks();	
		allNetworks.add(this);
		fireNetworksEvent(NetworkChangeEvent.NETWORK_ADDED, this);
	}
	
	/** A static method returning a List containing
	 * all known Networks.
	 */
	public static List getNetworks()
	{
		return getNetworks(false);
	}
	
	/** A static method returning a List containing all Networks.
	 */
	public static List getNetworks(boolean withDeleted)
	{
		if (allNetworks == null)
			getAllNetworks();
		return allNetworks;
	}
	
	/** A private method to remove this Network.
	 */
	private void remove()
	{
		// Appends "#deleted" to the name, so NETWORK_REMOVED listeners see the suffixed name. The
		// shared list must already exist.
		name = name + "#deleted";
		deleted = true;
		allNetworks.remove(this);
		// NETWORK_REMOVED goes to this Network's change listeners; the dispatch forwards it to the
		// networks listeners as well.
		fireNetworkChangeEvent(NetworkChangeEvent.NETWORK_REMOVED, this);
	}
	
	/** Returns true if this Network is deleted.
	 */
	public boolean deleted()
	{
		return deleted;
	}
	
	private static Network[] getAllNetworks()
	{
		String[] allSchemaNames = Schema.getSchemaNames();
		// Shared by every traversal, so each schema ends up in exactly one Network: the first one
		// whose traversal reaches it.
		Set seen = new TreeSet();  // to recall which Schemas have been done
		// The list is assigned before the loop, so each Network built below appends itself in
		// activateNetwork instead of coming back here.
		allNetworks = new LinkedList();
		
		int numNetworks = 0;
		int xpos = 0;
		int ypos = 0;
		int maxXpos = 0;

		final int xoffset = 150;   // automatic positioning for network label
		final int yoffset = 50;
		int i; 
		
		try
		{
			// traverse the Network beginning with each unseen Schema
			for (i=0; i<allSchemaNames.length; i++)
			{
				if (seen.contains(allSchemaNames[i]))
					continue;
				
				Schema schema = Schema.getKnownSchema(allSchemaNames[i]);
				Network nwk = new Network(Integer.toString(++numNetworks), false, false);
				Node node = new Node(schema, nwk);
				nwk.nodes.put(allSchemaNames[i], node);
				seen.add(schema.getName());
				
				// now trawl outwards from this starting node, adding
				// all reachable Schemas to this Network
				
				nwk.trawlNetwork(node, seen);
				// Named only after the trawl, since the name depends on the full node set.
				nwk.name = nwk.suggestName();
				// Worked layout with offsets 150 by 50: networks go to (0,0), then (0,50),
				// (150,50), (150,0), then (0,100), (150,100), (300,100), (300,50), (300,0). Each
				// new row is filled left to right, then the rightmost column upward.
				if (nwk.xpos == -1 || nwk.ypos == -1)
				{
					// lay networks out on a grid that grows by one row
					// and one column at a time
					if (xpos >=  maxXpos)         // last column reached
					{
						if (ypos >= 0)  		  // move up the last column
							nwk.setPosition(xpos * xoffset, ypos-- * yoffset);
						else
						{
							xpos = 0;
							maxXpos ++;		  // start a new row
							ypos = maxXpos;
							nwk.setPosition(xpos++ * xoffset, ypos * yoffset);
						}
					}
					else
						nwk.setPosition(xpos++ * xoffset, ypos * yoffset) ;
						
				}					  
			}		
		}	
		catch (IntegrityException e)
		{
			throw new InconsistentException("Buggy network discovery code?",e);
		}
	  
		
		return (Network[])allNetworks.toArray(new Network[numNetworks]);
	}
	
	// A utility method to suggest a name for this network
	// The name will be the concatenation of the names of the external
	// schemas in the network, or the first node's schema name if there are none.
	private String suggestName()
	{
		int n = 0;
		List leafs = new LinkedList();
		Node[] nodes = this.getAllNodes();
		// An empty Network is named "<empty>".
		if (nodes.length == 0)
		{
			return "<empty>";
		}
		
		for (int i=0; i < nodes.length; i++)
		{
			if (nodes[i].getSchema().isExtSchema())
				leafs.add(nodes[i]);
		}
		// With no external schema the name is the first node's schema name. External schemas S1
		// and S2 give "S1-S2", in map iteration order.
		if (leafs.size() == 0)
		{
			// make it be first node
			leafs.add(nodes[0]); 
		}
		
		String name = "";
		for (Iterator iter = leafs.iterator(); iter.hasNext();)
		{
			Node node = (Node)iter.next();
			name +=  node.getSchema().getName();
			if (iter.hasNext())
				name += "-"; 
		}
		return name;
	}
	
	/** Returns a new Network corresponding to Schema given.
	 */
	public static Network getNetwork(Schema schema, String name)
	{
		TreeSet seen = new TreeSet();
		// A null name becomes the schema name plus "_network".
		if (name == null)
			name = schema.getName()+"_network";
				
		Network nwk = new Network(name, false, false);
		try
		{	
			Node node = new Node(schema, nwk);
			nwk.nodes.put(schema.getName(), node);
			nwk.trawlNetwork(node, seen);
		}
		catch (IntegrityException e)
		{
			throw new InconsistentException("Can't create network "+
											"for schema "+schema.getName(), e);
		}
		return nwk;
	}
	 
	// trawl depth-first around this node's neighbourhood if not already seen.
	private void trawlNetwork(Node node, Set seen) throws IntegrityException
	{
		Schema startSchema = node.getSchema();

		Transformation[] trans = startSchema.getTransformations();
		for (int i=0; i<trans.length; ++i)
		{
			Schema otherSchema = trans[i].getOtherSchema(startSchema);
			Node other;
			
			if (contains(otherSchema))
				other = getNode(otherSchema);
			else
				nodes.put(otherSchema.getName(), 
				          other = new Node(otherSchema, this));
			
			// Only the edge from other to node is added here; the reverse edge is added when
			// other's own transformations are walked.
			other.addAdjacent(node);
			
			// Recursion depth grows with the longest chain of unseen schemas reached from the
			// start node.
			if (!seen.contains(otherSchema.getName()))
			{
				seen.add(otherSchema.getName());
				trawlNetwork(other, seen);
			}
		}
	}
	
	public String toString()
	{
		String s = "";
		for (Iterator iter=nodes.values().iterator(); iter.hasNext();)
		{
			s += iter.next()+"\n";
		}
	
		return s;	
	}
	
	/** Returns the current x coordinate where this Network is currently
	 * positioned.
	 */
    public int getXPos()
    {
        return xpos;
	}
	
	/** Returns the current y coordinate where this Network is currently
	 * positioned.
	 */
	public int getYPos()
	{
		return ypos;
	}
	
	/** Returns this Network's current position at a java.awt.Point.
	 */
	public Point getPosition()
	{
		return new Point(xpos, ypos);
	}
	
	/** Sets the x coordinate of this Network's position
	 */
	public void setXPos(int xpos)
	{
		setPosition(xpos, this.ypos);
	}
	
	/** Sets the y coordinate of this Network's position
	 */
	public void setYPos(int ypos)
	{
		setPosition(this.xpos, ypos);
	}
	
	/** Sets the position of this Network.
	 */
	public void setPosition(int xpos, int ypos)
	{   
		// allows positions of -1 to mean no position set 
		this.xpos = xpos == -1 ? 0 : xpos;
		// A -1 argument is stored as 0, so after any call the getters never return -1.
		this.ypos = ypos == -1 ? 0 : ypos;		
	}	
	
	/** Returns the current x coordinate where this Network's label is currently
	 * positioned.
	 */
    public int getLabelXPos()
    {
        return lblxpos;
	}
	
	/** Returns the current y coordinate where this Network's label is currently
	 * positioned.
	 */
	public int getLabelYPos()
	{
		return lblypos;
	}
	
	/** Returns this Network's current label position at a java.awt.Point.
	 */
	public Point getLabelPosition()
	{
		return new Point(lblxpos, lblypos);
	}
	
	/** Sets the x coordinate of this Network's label position
	 */
	public void setLabelXPos(int xpos)
	{
		setLabelPosition(xpos, this.lblypos);
	}
	
	/** Sets the y coordinate of this Network's label position
	 */
	public void setLabelYPos(int ypos)
	{
		setLabelPosition(this.lblxpos, ypos);
	}
	
	/** Sets the position of this Network's label.
	 */
	public void setLabelPosition(int xpos, int ypos)
	{  
		try
		{ 
			// allows positions of -1 to mean no position set 
			this.lblxpos = xpos == -1 ? 0 : xpos;
			// As with setPosition, -1 is stored as 0.
			this.lblypos = ypos == -1 ? 0 : ypos;			
		}
		catch (Exception ex)
		{
			throw new InconsistentException("Unable to update network:"+this.name
		                                    +"'s label's position");
		}
	}	
	
	/** Returns the custom label for this Network, in this case the same as 
	 * the Network's name.
	 */

	public String getLabel()
	{
		return Syntax.escapeString(getName());
	}

	/** Sets the Network's label -- not relevant here, since same as getName().
	 */

	public void setLabel(String s)
	{
	}

	/** Returns the Network's representation object.
	 */
	public Object getRepObject()
	{
		return this;
	}

	/** Returns the foreground colour used to draw this Network, to which it
	 * 	returns null. 
	 */
	public Color getForegroundColor()
	{
		return null;
	}

	/** Sets the foreground colour used to draw this Network.  Not relevant for Network.
	 */
	public void setForegroundColor(Color colour)
	{
	}

	/** Returns the background colour used to draw this Network, to which it
	 * returns null. 
	 */
	public Color getBackgroundColor()
	{
		return null;
	}

	/** Sets the background colour used to draw this Network.  Not relevant for Network.
	 */
	public void setBackgroundColor(Color colour)
	{
	}

	/** Returns the colour used to draw this Network's text, to which it
	 * returns null. 
	 */
	public Color getTextColor()
	{
		return null;
	}

	/** Sets the text colour used to draw this Network.  Not relevant for Network.
	 */
	public void setTextColor(Color colour)
	{
	}
	
	/**
	 * Dynamic observation -- adds a NetworkChangeListener to the list.
	 * @param l The NetworkChangeListener to add
	 */
	public boolean addNetworkChangeListener(NetworkChangeListener l)
	{
		return networkChangeListeners.add(l);
	}
	
	/**
	 * Removes listener l from the list.
	 * @param l The NetworkChangeListener to remove
	 */
	public boolean removeNetworkChangeListener(NetworkChangeListener l)
	{
		return networkChangeListeners.remove(l); 
	}

	/**
	 * Fires NetworkChangeEvents to interested listeners when a Network's structure changes (nodes or edges added or removed).
	 * @param type The type of the event fired
	 * @param delta The object corresponding to the object that changes
	 */
	void fireNetworkChangeEvent(int type, Object delta)
	{
	    // The event is built before the loop, so a type and delta mismatch throws even with no
	    // listeners.
	    NetworkChangeEvent evt = new NetworkChangeEvent(type, delta); // checks for type/delta mismatch
	    Iterator iter = networkChangeListeners.iterator();
	    while (iter.hasNext())
	    {
	        // The switch is evaluated per listener, and each case takes exactly one listener
	        // through iter.next().
	        switch (type)
	        {
	            case NetworkChangeEvent.NODE_ADDED:
	            {
	                ((NetworkChangeListener)iter.next()).nodeAdded(evt);
				}
				break;
	
	            case NetworkChangeEvent.NODE_REMOVED:
	            {
	                ((NetworkChangeListener)iter.next()).nodeRemoved(evt);
				}
				break;
	
	            case NetworkChangeEvent.EDGE_ADDED:
	            {
	                ((NetworkChangeListener)iter.next()).edgeAdded(evt);
				}
				break;
	
	            case NetworkChangeEvent.EDGE_REMOVED:
	            {
	                ((NetworkChangeListener)iter.next()).edgeRemoved(evt);
				}
				break;
	
	            case NetworkChangeEvent.NETWORK_MERGED:
   	            {
	                ((NetworkChangeListener)iter.next()).networkMerged(evt);
					break;
				}
	
	            case NetworkChangeEvent.NETWORK_REMOVED:
	            {
	                ((NetworkChangeListener)iter.next()).networkRemoved(evt);
				}
				break;
	
	            case NetworkChangeEvent.NETWORK_SPLIT:
	            {
	                ((NetworkChangeListener)iter.next()).networkSplit(evt);
				}
				break;
	
	            default:
	                throw new InconsistentException("Can't fire NetworkChangeEvent type="+type+" on object "+delta);
	        }
	    }
	    if (type == NetworkChangeEvent.NETWORK_REMOVED)
	        fireNetworksEvent(type, delta);
	}
	
	/**
	 * Dynamic observation -- adds a NetworksListener to the list of networks listeners.
	 * @param l The NetworksListener to add
	 */
	public static boolean addNetworksListener(NetworksListener l)
	{
		return networksListeners.add(l);
	}
	
	/**
	 * Removes listener l from the list of networks listeners.
	 * @param l The NetworksListener to remove
	 */
	public static boolean removeNetworksListener(NetworksListener l)
	{
		return networksListeners.remove(l); 
	}

	/**
	 * Fires NetworkChangeEvents to interested listeners when the list of Networks changes.
	 * @param type The type of the event fired
	 * @param delta The object corresponding to the object that changes
	 */
	static void fireNetworksEvent(int type, Object delta)
	{
	    NetworkChangeEvent evt = new NetworkChangeEvent(type, delta); // checks for type/delta mismatch
	    Iterator iter = networksListeners.iterator();
	    while (iter.hasNext())
	    {
	        switch (type)
	        {
	            case NetworkChangeEvent.NETWORK_ADDED:
	            {
	                ((NetworksListener)iter.next()).networkAdded(evt);
				}
				break;
	
	            case NetworkChangeEvent.NETWORK_REMOVED:
	            {
	                ((NetworksListener)iter.next()).networkRemoved(evt);
				}
				break;
	
	            default:
	                throw new InconsistentException("Can't fire NetworksEvent type="+type+" on object "+delta);
	        }
	    }
	}

	/**
	 * One of these is registered on each Node's schema. Its network field is rewritten whenever
	 * the node moves in a merge or split, so later schema events act on the Network that currently
	 * holds the node.
	 */
	static class NetworkSchemaChangeListener implements SchemaChangeListener
	{
		Schema 		schema;
		Node 		node;
		Network 	network;
		
		NetworkSchemaChangeListener(Node node)
		{
			this.node = node;
			schema = node.getSchema();
			network = node.getNetwork();
		}
		
		public void objectAdded(SchemaChangeEvent evt)
		{
			// don't yet support adding Nodes / Attributes to schemas
		}
		
		public void objectRemoved(SchemaChangeEvent evt)
		{
			// don't yet support removing Nodes from schemas
		}
		
		public void objectChanged(SchemaChangeEvent evt)
		{
		}

	    public void transformationAdded(SchemaChangeEvent evt)
	    {
	    	Schema otherSchema = (Schema)evt.getDelta();
	    	
	    	try
	    	{
	    		// ensure the transformation exists
	    		Transformation.getTransformation(schema, otherSchema);
	    			
		    	Node otherNode;
	    		// Integrity checking stays off until the finally block turns it back on, including
	    		// when an exception leaves this method.
	    		Node.setIntegrityChecking(false);
		    	// Global lookup by schema name across all Networks, not only this listener's one.
		    	if ((otherNode = Node.getNode(otherSchema.getName())) == null)
		    	{
			    	// create node representation of otherSchema and add to this network
			    			    	
		    		try
		    		{	
		    			otherNode = new Node(otherSchema, network);
		    		}
		    		catch (IntegrityException e)
		    		{
		    			throw new InconsistentException("while creating new node "+
		    			                                "for schema "+otherSchema.getName(), e);
		    		}
					// The new node joins this listener's Network; its constructor gave it its own
					// listener, so its later schema events are handled too.
					network.nodes.put(otherSchema.getName(), otherNode);
					network.fireNetworkChangeEvent(NetworkChangeEvent.NODE_ADDED, otherNode);	    		 	 
		    	}
	    		else if (otherNode.getNetwork() != network)
	    		{
	    			// merge two existing networks
	    			Network otherNetwork = otherNode.getNetwork();
	    			// Merge: every node of the other Network moves into this one. Removing through
	    			// the iterator keeps the traversal valid while the other map is emptied.
	    			Iterator iter = otherNetwork.nodes.entrySet().iterator();
	    			while (iter.hasNext())
	    			{
	    				Map.Entry entry = (Map.Entry)iter.next();
	    				String schemaName = (String)entry.getKey();
	    				Node node = (Node)entry.getValue();
	    				// The node and every NetworkSchemaChangeListener on its schema are
	    				// repointed, so later events for the moved schemas update the merged
	    				// Network.
	    				node.network = this.network;  // reference node's network from the node 
   	    				Set changeListeners = node.getSchema().schemaChangeListeners;
   	    				for (Iterator iter2 = changeListeners.iterator(); iter2.hasNext();)
   	    				{
   	    					Object l = iter2.next();
   	    					if (l instanceof NetworkSchemaChangeListener)
   	    						 ((NetworkSchemaChangeListener)l).network = this.network;
   	    				}
   	    				iter.remove();    // remove from other nwk.nodes
   	    				this.network.nodes.put(schemaName, node);  // move to this nwk.nodes
   	    						    				
	    			}
	    			// After the loop the other Network must hold no nodes.
	    			if (otherNetwork.nodes.size() != 0)
	    				throw new InconsistentException("Network "+otherNetwork.getName()+
	    				                                " has been mergerd with newtwork "+
	    				                                this.network.getName()+" but network "+
	    				                                otherNetwork.getName()+" is not empty");
	    			network.name = network.suggestName();
	    			// MERGED is fired before remove(), so listeners see the absorbed Network, the
	    			// delta, still under its original name rather than with "#deleted" appended.
	    			network.fireNetworkChangeEvent(NetworkChangeEvent.NETWORK_MERGED, otherNetwork);
	    			otherNetwork.remove();
	    		}
		    	
		    	// we have a Node but possibly not an edge between it and the firing Node
		    	try
		    	{
		    		// Runs for a newly created node, a merged node or a node already in this
		    		// Network, and adds the edge in both directions.
		    		otherNode.addAdjacent(node);
		    		node.addAdjacent(otherNode);
		    	}
		    	catch (IntegrityException e)
		    	{
		    		throw new InconsistentException("while adding edge "+
		    		                                "between "+schema.getName()+" and "+otherSchema.getName()+
		    		                                " in network "+network.getName(),e );
		    	}
				network.fireNetworkChangeEvent(NetworkChangeEvent.EDGE_ADDED, new Node[] {node, otherNode});
		    }
		    catch (NotFoundException ex)
		    {
		    	throw new InconsistentException("transformation added from "+ 
		    									schema.getName()+" to "+
		    									otherSchema.getName()+" but "+
		    									"not found", ex);
		    }
		    finally
		    {
		    	Node.setIntegrityChecking(true);
			}
			
	    }
	
		public void schemaRemoved(SchemaChangeEvent evt)
		{
			// The schema corresponding to this node has been removed, so the node
			// and its network are removed
			Schema deletedSchema = (Schema)evt.getDelta();
			// Removing a schema drops its whole Network, not only its node.
			node.remove();
			network.remove();
		}
	
		public void transformationRemoved(SchemaChangeEvent evt)
		{
			// A transformation has been removed, so if it is an edge between this node and another
			// remove the network edge -- node and/or networks may have to be removed as appropriate
	
			Schema otherSchema = (Schema)evt.getDelta();
			Node otherNode = Node.getNode(otherSchema);
			
			// No edge between the two nodes means nothing to remove and no split to check.
			if (!this.node.isAdjacent(otherNode))
				return;
				
			// remove edges
			try  
			{
				this.node.removeAdjacent(otherNode);
				otherNode.removeAdjacent(this.node);
			}
			catch (IntegrityException e)
			{
				throw new InconsistentException("while removing edge "+
												"between schema "+this.schema.getName()+" and "+otherSchema.getName()+
												" in network "+this.network.getName(),e );
			}
			
			// EDGE_REMOVED is fired before the split check, so listeners see it even when no split
			// follows.
			network.fireNetworkChangeEvent(NetworkChangeEvent.EDGE_REMOVED, new Node[] {this.node, otherNode});
				
			// if no path exists between these nodes then we have split the network into two
			
			try 
			{
				// any path ...
				if (schema.findShortestPath(otherSchema) == null)
				{
					// An empty but non-null name skips the identity hash fallback; suggestName
					// below replaces it.
					Network newNetwork = new Network("", false, false);
					Iterator iter = network.nodes.entrySet().iterator();
					while (iter.hasNext())
					{
						// The local node and schema hide the listener's fields; this.schema is the
						// listener's own schema. Nodes it can no longer reach move to the new
						// Network, and reachable ones stay.
						Map.Entry entry = (Map.Entry)iter.next();
						String schemaName = (String)entry.getKey();
						Node node = (Node)entry.getValue();
						Schema schema = node.getSchema();
						if (this.schema.findShortestPath(schema) == null)  
						{
							// move to newNetwork
							node.network = newNetwork;
							// Repointed as in a merge, so the moved schemas' later events reach
							// the new Network.
							Set changeListeners = node.getSchema().schemaChangeListeners;
  	    					for (Iterator iter2 = changeListeners.iterator(); iter2.hasNext();)
   	    					{
   	    						Object o = iter2.next();
   	    						if (o instanceof NetworkSchemaChangeListener)
   	    						 ((NetworkSchemaChangeListener)o).network = newNetwork;
   	    					}
							iter.remove();
							newNetwork.nodes.put(schemaName, node);
						}
					}
					// Both are renamed because both node sets changed.
					this.network.name = this.network.suggestName();
					newNetwork.name   = newNetwork.suggestName();
					network.fireNetworkChangeEvent(NetworkChangeEvent.NETWORK_SPLIT, newNetwork);
				}
			} 
			catch (IntegrityException e)
			{
				throw new InconsistentException("while splitting network "+
							network.getName()+" at schema "+otherSchema.getName(), e);
			}
	
		}
	}
}
