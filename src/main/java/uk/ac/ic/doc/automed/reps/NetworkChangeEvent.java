package uk.ac.ic.doc.automed.reps;

import uk.ac.ic.doc.automed.InconsistentException;

/**
 * An event which indicates that an object has been added to or removed from, or has been otherwise changed within or between,
 * Networks.<p>
 * <hr>
 * @see uk.ac.ic.doc.automed.reps.NetworkChangeListener
 * @see uk.ac.ic.doc.automed.reps.Network
 */
public class NetworkChangeEvent
{
    // types
	/** A Node has been added to a Network */
    public static final int NODE_ADDED         = 1;
    /** A Node has been removed from a Network*/
    public static final int NODE_REMOVED       = 2;
    /** An edge between two Nodes has been added to a Network*/
    public static final int EDGE_ADDED         = 3;
    /** An edge between two Nodes has been removed from a Network*/
    public static final int EDGE_REMOVED       = 4;
    /** A Network has been added to the Network infrastructure */
    public static final int NETWORK_ADDED      = 5;
    /** A Network has been removed from the Network infrastructure */
    public static final int NETWORK_REMOVED    = 6;
    /** A Network has been merged with this Network */
    public static final int NETWORK_MERGED     = 7;
    /** A Network has been split and a new Network (containing a sub-set of the nodes of this Network)
     * has been created */
    public static final int NETWORK_SPLIT      = 8;
       
    private int type;
    private Object delta;
    
    /**
     * A constructor explicitly assigning a type and an object to be the delta.
     * @param type One of the integer constants defined in this class
     * @param delta An object which corresponds to the type of the change that occurred 
     * (a Node, an array of two Nodes or a Network)
     * @throws InconsistentException Thrown if the type and the delta do not make sense
     */
    public NetworkChangeEvent(int type, Object delta) throws InconsistentException
    {
        // Each group breaks when the delta has the matching class and otherwise throws, so no case
        // falls through into the next group. A null delta is never accepted for any type.
        switch (type)
        {
            case NODE_ADDED:
            case NODE_REMOVED:
                if (delta instanceof Node)
                    break;
				throw new InconsistentException("Type of NetworkChangeEvent is add/remove Node but "+
				                                "delta given in constructor is of class "+delta.getClass().getName()+", should "+
				                                "be "+Node.class.getName());
            case EDGE_ADDED:
            case EDGE_REMOVED:
                if (delta instanceof Node[])
                    break;
				throw new InconsistentException("Type of NetworkChangeEvent is add/remove edge but "+
				                                "delta given in constructor is of class "+delta.getClass().getName()+", should "+
				                                "be "+Node[].class.getName());
            case NETWORK_ADDED:
            case NETWORK_REMOVED:
            case NETWORK_MERGED:
            case NETWORK_SPLIT:
                if (delta instanceof Network)
                    break;
				throw new InconsistentException("Type of NetworkChangeEvent is network added/removed/merged/split but "+
				                                "delta given in constructor is of class "+delta.getClass().getName()+", should "+
				                                "be "+Network.class.getName());
            // Unknown codes are rejected, so getType only ever returns 1 to 8.
            default:
                throw new InconsistentException("Unrecognized NetworkChangeEvent type "+type);
        }
        this.type = type;
        this.delta = delta;
    }
    
    /**
     * Returns the type of this event.
     */
    public int getType()
    {
        return type;
    }
    
	/**
	 * Returns the delta. Depending on the type of this event, the object returned may need 
	 * casting appropriately.
	 */
    public Object getDelta()
    {
        return delta;
    }
}
