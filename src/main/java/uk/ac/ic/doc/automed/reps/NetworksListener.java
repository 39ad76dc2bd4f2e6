package uk.ac.ic.doc.automed.reps;

/**
 * An interface for objects that wish to be notified when the set of Networks changes.
 * @see uk.ac.ic.doc.automed.reps.Network
 * @see uk.ac.ic.doc.automed.reps.NetworkChangeEvent
 */
public interface NetworksListener
{
		
	/**
	 * Notifies this object that a new Network has been added to the Network infrastructure. 
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void networkAdded(NetworkChangeEvent evt);

	/**
	 * Notifies this object that a Network has been removed from the Network infrastructure.
	 * @param evt A NetworkChangeEvent giving details of the change
	 */
	public void networkRemoved(NetworkChangeEvent evt);

}
