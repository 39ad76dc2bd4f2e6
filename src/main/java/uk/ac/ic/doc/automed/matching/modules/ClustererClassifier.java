/*
 * Turns two lists of element vectors into a table of similarity degrees keyed by
 * SchemaElementPair: the first list is clustered with JSomClusterer, each vector of the second
 * list is classified against every cluster, and that cluster's degree is given to each pair of a
 * cluster member and the measured element. The two methods differ only in the classifier used.
 * Cluster centres and members are printed to standard output along the way.
 */
package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;

import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.Util;

/**
 * Base class for combination of Clusterer and Classifier, to create the similarity degrees of two sets of
 * elements
 * 
 */
public class ClustererClassifier {

	/**
	 * Returning the absolute degrees of two collections of elements
	 * 
	 * @param rep1
	 * @param rep2
	 * @return
	 */
	public static Hashtable getAbsoluteDegrees(ArrayList rep1, ArrayList rep2){
		
		// Returns null, not an empty table, when either list is null or empty.
		if(rep1 == null || rep1.size()<=0 || rep2==null || rep2.size()<=0) return null;
		
		ElementVectorRepresentation[] targetVector = (ElementVectorRepresentation[])rep1.toArray(new ElementVectorRepresentation[0]);
		ElementVectorRepresentation[] vectors2Measure = (ElementVectorRepresentation[])rep2.toArray(new ElementVectorRepresentation[0]);
		
		Util.printDate("Clustering...");
		Clusterer cl = new JSomClusterer(targetVector);
		// Clusters must be created before they are read below; the base Clusterer keeps clusters
		// null and patternSize at -1 until a subclass sets them.
		cl.createClusters();
		Util.printDate("Finished Clustering.");
		
		Cluster[] clusters = cl.getClusters();
		ElementVectorRepresentation[] members;
		for(int i=0; i<clusters.length; i++){
			members = clusters[i].getElements();
			System.out.println(clusters[i]);
			for(int j=0; j<members.length; j++)	System.out.println("\t"+members[j]);
		}

		Hashtable degrees = new Hashtable();

		// The maximum distance is the square root of the pattern size, the distance between
		// opposite corners of a unit cube; e.g. 3-component vectors give about 1.732, so vectors
		// (0,0,0) and (1,1,1) score 0.
		Classifier classifier = new AbsoluteEuclideanClassifier(clusters, Math.sqrt(cl.getPatternSize()));
		SimilarCluster[] sc;
		ElementVectorRepresentation[] elements;
		for(int i=0; i<vectors2Measure.length; i++) {
			sc = classifier.classify(vectors2Measure[i]);
			for(int j=0; j<sc.length; j++){
				elements = sc[j].getElements();
				// Keys are (cluster member, measured element); a later put for an equal key
				// replaces the earlier degree.
				for(int k=0; k<elements.length; k++) degrees.put(new SchemaElementPair(elements[k].getElement(), vectors2Measure[i].getElement()), new Double(sc[j].getSimilarityDegree()));
			}
		}
				
		return degrees;
	}

	/**
	 * Returning the relative degrees of two collections of elements
	 * 
	 * @param rep1
	 * @param rep2
	 * @return
	 */
	public static Hashtable getRelativeDegrees(ArrayList rep1, ArrayList rep2){

		if(rep1 == null || rep1.size()<=0 || rep2==null || rep2.size()<=0) return null;
		
		ElementVectorRepresentation[] targetVector = (ElementVectorRepresentation[])rep1.toArray(new ElementVectorRepresentation[0]);
		ElementVectorRepresentation[] vectors2Measure = (ElementVectorRepresentation[])rep2.toArray(new ElementVectorRepresentation[0]);
		
		Util.printDate("Clustering...");
		Clusterer cl = new JSomClusterer(targetVector);
		cl.createClusters();
		Util.printDate("Finished Clustering.");

		Cluster[] clusters = cl.getClusters();
		ElementVectorRepresentation[] members;
		for(int i=0; i<clusters.length; i++){
			members = clusters[i].getElements();
		System.out.println(clusters[i]);
			for(int j=0; j<members.length; j++)	System.out.println("\t"+members[j]);
		}
		
		Hashtable degrees = new Hashtable();

		// Same pipeline as getAbsoluteDegrees, but this classifier takes no maximum distance.
		Classifier classifier = new RelativeEuclideanClassifier(clusters);
		SimilarCluster[] sc;
		ElementVectorRepresentation[] elements;
		for(int i=0; i<vectors2Measure.length; i++) {
			sc = classifier.classify(vectors2Measure[i]);
			for(int j=0; j<sc.length; j++){
				elements = sc[j].getElements();
				for(int k=0; k<elements.length; k++){
					degrees.put(new SchemaElementPair(elements[k].getElement(), vectors2Measure[i].getElement()), 
							new Double(sc[j].getSimilarityDegree()));
				}
			}
		}
				
		return degrees;
	}
}
