package uk.ac.ic.doc.automed.matching.modules;

/**
 * An entity which is able to classify ElementVectorRepresentation(s) to Clusters, assigning degrees of similarity
 * of each element vector to every cluster
 * 
 * The process of classification may be merely comparing element vectors with cluster "center" points, or use
 * of training sets
 * 
 */
public interface Classifier {
	/**
	 * Implementations should return one SimilarCluster per cluster, in any order.
	 */
	SimilarCluster[] classify(ElementVectorRepresentation v);
}
