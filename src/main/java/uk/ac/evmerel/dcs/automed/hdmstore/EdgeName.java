package uk.ac.evmerel.dcs.automed.hdmstore;

// Simple data holder pairing an edge name with its type.

class EdgeName {
	/**
	 * Both fields are set only in the constructor, and no setters exist.
	 */
	private String edgeName,edgeType;
	
	EdgeName(String eN,String eT)
	{
	edgeName=eN;
	edgeType=eT;
	}
	
	String name() { return edgeName; }
	String type() { return edgeType; }
}
