package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Iterator;

import jsom.data.DoublePattern;

/**
 * Base class representing a cluster which is a collection of element vector representations<br>
 * Through this a cluster can compute and provide its 'center'<br>
 * So the definition of a cluster is all element vector representations which are near the
 * cluster 'center'
 * 
 */
public class Cluster extends DoublePattern {
	ArrayList elements = null; //contains elements belonging to this cluster

	/**
	 * By default, empty constructor is superconstructing
	 */
	public Cluster(){
		super(new double[0]);
	}
	
	/**
	 * Add an element to this cluster<br>
	 * This method also updates the 'center' of the cluster, which is the average value of all element vector
	 * representations belonging to the cluster, element-wise
	 * 
	 * @param elem
	 */
	public void addElement(ElementVectorRepresentation elem){
		if(elements == null) elements = new ArrayList();
		elements .add(elem);
		
		int N = elements.size();
		int L = elem.getSize();
		
		// The first element fixes the center's length, and later elements are assumed to have the
		// same length.
		if(pattern.length == 0) 	pattern = new double[L]; // first element sets the pattern length
		
		// The center is recomputed from every member on each add, so adding n elements costs O(n
		// squared times L).
		for(int i=0; i<L; i++){
			double av = 0;
			for(Iterator e = elements.iterator(); e.hasNext(); ){
				av += ((ElementVectorRepresentation)e.next()).pattern[i];
			}
			pattern[i] = av/N;
		}
	}
	
	/**
	 * Get the belonging element vector representations of ths cluster
	 * @return
	 */
	public ElementVectorRepresentation[] getElements(){
		// Throws NullPointerException if no element has been added yet.
		return (ElementVectorRepresentation[]) elements.toArray(new ElementVectorRepresentation[0]);
	}
	
	/**
	 * Get the intrinsic pattern, i.e. the computed 'center'
	 * @return
	 */
	public double[] getPattern(){
		// Returns a copy, so callers cannot change the center.
		return pattern.clone();
	}
	
	/**
	 * Obvious method
	 * @return
	 */
	public String toString(){
		String s= "";
		for(int i=0; i<pattern.length; i++) s += pattern[i] + " ";
		return s;
	}
	
}
