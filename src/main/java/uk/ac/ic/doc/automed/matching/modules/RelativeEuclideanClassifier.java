package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Iterator;

import jsom.data.DoublePattern;

public class RelativeEuclideanClassifier implements Classifier{
	// The clusters of element vectors.
	private Cluster[] clusters = null;
	
	/***************************** Constructor ******************************/
	/**
	 * This constructor for this class.
	 * @param clusters			an array of Cluster.
	 */
	public RelativeEuclideanClassifier (Cluster[] clusters){
		this.clusters = clusters;
	}
	
	/***************************** Method ******************************/
	/**
	 * Run the classifier.
	 * 
	 * @param element  a ElementVectorRepresentation to be classified.
	 * @return result	an array of similar clusters.
	 **/
	public SimilarCluster[] classify(ElementVectorRepresentation element){
		// internal vars and objects
		ArrayList result = new ArrayList();
		double distance = 0;
		// Euclidean distances are never negative, so -1 is replaced by the first cluster's
		// distance.
		double max = -1;
		
		// Get the distances between the schema objects and the clusters of
		// schema objects.
		for (int j=0; j <this.clusters.length; j++){
			// Compute the distance between the two schema objects.
			distance = compare(this.clusters[j], element);
			
			if (distance > max){
				max = distance;
			}
			
			SimilarCluster d = new SimilarCluster(this.clusters[j],distance);
			
			result.add(d);
		}
	
		// Turns the distances into degrees relative to the largest distance.
		for (Iterator i=result.iterator(); i.hasNext();){
			SimilarCluster d = (SimilarCluster)i.next();
			
			double degree = d.getSimilarityDegree();
			
			// If all distances are 0 every cluster gets 1, avoiding a division by zero.
			if (degree == 0 && max == 0){
				d.setSimilarityDegree(1.0);
			} else{
				// Turns distance into a degree relative to the farthest cluster: max 4 and
				// distance 1 give 0.75, and the farthest gets 0.
				d.setSimilarityDegree((max-degree)/max);
			}
		}
		
		return (SimilarCluster[])result.toArray(new SimilarCluster[0]);
	}
	
	/***************************** Private Methods ******************************/	
	/**
	 * Compare two pattern representations.
	 * 
	 * @param pattern1   a DoublePattern to be compared.
	 * @param pattern2	  a DoublePattern to be compared.
	 * @return - double  return the distance between two schema objects.  
	**/
	
	private double compare(DoublePattern pattern1, DoublePattern pattern2){
		double result = 0;
		
		// Patterns of different lengths are not compared.
		if (pattern1.pattern.length != pattern2.pattern.length){
			System.out.println("ERROR different lengths");
			// A length mismatch gives no distance, so that cluster gets no degree rather than
			// looking like an exact match.
			return Double.NaN;
		}
		
		for (int i = 0; i < pattern1.pattern.length; i++){
			result += Math.pow((pattern1.pattern[i]-pattern2.pattern[i]),2);
		}
		
		return Math.sqrt(result);
	}
}
