package uk.ac.ic.doc.automed.matching.modules;

/**
* The External behaviour and data of this class is:
* This is a global class.
* This class defines a SimilarCluster.
* 
**/
public class SimilarCluster {
	/***************************** Variables ******************************/
	/** Defines a cluster of schema objects. */
	private Cluster cluster = null; 
	
	/** Defines the similarity degree of a cluster regarding another one. */
	private double degree = 0;
	
	/***************************** Constructor ******************************/
	/**
	 * This constructor for this class.
	 * 
	 * @param c				a Cluster.
	 * @param degree	a double value that defines the similarity distance degree.
	 */
	public SimilarCluster (Cluster c, double degree){
		this.cluster = c;
		// Holds a raw distance at first; RelativeEuclideanClassifier later replaces it with a
		// degree in 0 to 1.
		this.degree = degree;
	}
	
	/***************************** Accessor Methods ******************************/
	/**
	 * Return the similarity degree.
	 * 
	 * @return double	 a value containing the similarity distance degree.
	**/	
	public double getSimilarityDegree(){
		return this.degree;
	}

	/**
	 * Update the similarity degree.
	 * 
	 * @param degree	the new similarity degree to be assigned.
	**/
	public void setSimilarityDegree(double degree){
		this.degree = degree;
	}

	/**
	 * @return - ElementVectorRepresentation	an array with the Elements in the Cluster.
	 **/
	public ElementVectorRepresentation[] getElements(){
		// Passes through to the wrapped cluster, which must not be null.
		return this.cluster.getElements();
	}
}
