package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;

/**
 * This is the abstract class for entities which are able to cluster a group of ElementVectorRepresentation(s)<br>
 * Creates the cluster arrays, and provides access to them as a single array
 * 
 */
public abstract class Clusterer {
	
	protected ArrayList patterns = null;
	protected Cluster[] clusters = null;
	/**
	 * -1 until a subclass sets it in createClusters.
	 */
	protected int patternSize = -1;
	
	/**
	 * Add a single element to this clusterer
	 * @param element
	 */
	public void addElement(ElementVectorRepresentation element){
		if(patterns == null) patterns = new ArrayList();
		patterns.add(element);
	}

	/**
	 * Add a collection of ElementVectorRepresentation to this clusterer
	 * @param elements
	 */
	public void addElements(ElementVectorRepresentation[] elements){
		if(patterns == null) patterns = new ArrayList();
		// The null check above is redundant with the one in addElement but harmless.
		for(int i=0; i<elements.length; i++) addElement(elements[i]);
	}
	
	/**
	 * Create the clusters of the added element vector representations
	 */
	public abstract void createClusters();

	/**
	 * Get the clusters
	 * @return
	 */
	public Cluster[] getClusters(){
		return clusters;
	}
	
	/**
	 * Get the size of the patterns
	 * 
	 * @return
	 */
	public int getPatternSize(){
		return patternSize;
	}

	/**
	 * Get the added patterns
	 * 
	 * @return
	 */
	public ArrayList getElements(){
		return patterns;
	}
	
}
