package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;

import jsom.data.DoublePattern;

/**
 * A simple classifier, which takes as input an array of clusters and a number which represents the maximum
 * possible euclidean distance between two vectors.<br>
 * Then the classifier takes each element vector representation to be classified and compares it to each
 * cluster, assigning a similarity value based on the maximum distance criterion:<br>
 * (maxDistance - distance) / maxDistance<br>
 * For example, two identical vectors would get a similarity degree of 1, while vectors at the maximum
 * distance would get a similarity degree of 0.<br>
 * Note that every element is given a similarity degree to every cluster.
 * 
 */
public class AbsoluteEuclideanClassifier implements Classifier {

	Cluster[] clusters = null;
	double maxDistance = 0;
	
	/**
	 * The constructor takes as input an array of clusters and the maximum possible distance between two vectors
	 * 
	 * @param clusters
	 * @param maxDistance
	 */
	public AbsoluteEuclideanClassifier(Cluster[] clusters, double maxDistance) {
		this.maxDistance = maxDistance;
		this.clusters = clusters;
	}

	/* (non-Javadoc)
	 * @see uk.ac.ic.doc.automed.matching.modules.Classifier#classify(uk.ac.ic.doc.automed.matching.modules.ElementVectorRepresentation)
	 */
	public SimilarCluster[] classify(ElementVectorRepresentation v) {
		ArrayList similarClusters = new ArrayList();
		
		for(int i=0; i<clusters.length; i++){
			double dist = compare(clusters[i], v);
			similarClusters.add(new SimilarCluster(clusters[i], dist));
		}		
		return (SimilarCluster[]) similarClusters.toArray(new SimilarCluster[0]);
	}

	/**
	 * Implementation of classifier's core algorithm
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	private double compare(DoublePattern p1, DoublePattern p2){
		// A length mismatch is scored 0, the same as maximal distance, and is not thrown.
		if(p1.pattern.length != p2.pattern.length){
			System.out.println("ERROR different lengths");
			return 0;
		}
		
		double dist = 0;
		for(int i=0; i<p1.pattern.length; i++){
			dist += Math.pow(p1.pattern[i] - p2.pattern[i], 2);
		}
		// Maps distance to similarity: 1 for identical vectors, 0 at maxDistance, and below 0 past
		// it. A maxDistance of 0 gives NaN or infinity.
		dist = (maxDistance - Math.sqrt(dist))/maxDistance;
		return dist;
	}
	
}
