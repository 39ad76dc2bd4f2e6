package uk.ac.ic.doc.automed.reps;

/**
 * An interface for objects that wish to be notified when relationships between Nodes are 
 * changed within or between Networks.
 * @see uk.ac.ic.doc.automed.reps.Network
 * @see uk.ac.ic.doc.automed.reps.NetworkChangeEvent
 */
public interface NetworkChangeListener
{
	/**
	 * Notifies this object that an edge has been added to a Network connecting two Nodes. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void edgeAdded(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Node has been added to a Network. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void nodeAdded(NetworkChangeEvent evt);

	/**
	 * Notifies this object that an edge has been removed from a Network disconnecting two Nodes. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void edgeRemoved(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Node has been removed from a Network. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void nodeRemoved(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Network has been removed from the Network infrastructure.
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void networkRemoved(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Network has been merged with another, or that an edge has been added to this Network connecting two Nodes 
	 * which were previously assigned to different networks. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void networkMerged(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Network has been split into two networks (one remains assigned to this object) or two Nodes 
	 * connected by an edge in a Network have been disconnected, the remaining two separate Networks comprising a partition of 
	 * the old Node set. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void networkSplit(NetworkChangeEvent evt);

}
