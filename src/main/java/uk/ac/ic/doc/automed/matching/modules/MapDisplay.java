package uk.ac.ic.doc.automed.matching.modules;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jsom.Map;
import jsom.algorithm.parameters.DotProductDoubleMetric;
import jsom.algorithm.parameters.Metric;
import jsom.data.DoublePattern;
import jsom.data.Pattern;

public class MapDisplay {
	// internal vars and objects
	private double _xmcmax = 0.0;
	private double _ymcmax = 0.0;
	
	//the Kohonen map
	private Map _map = null;
	private Vectors _data = null;
	
	private java.util.Map _projected = null;
	private java.util.Map _nodeLabels = null;	

	/** Constructor */
	
	public MapDisplay(Map map, Vectors data){
		double[] pattern;
		Set cluster = null;
		Metric simMeasure = DotProductDoubleMetric.getInstance();
		double mpivot = 0.0;
		double dsimi = 0.0;
		int winner = 0;
    
		if (map==null) throw new NullPointerException("map was null");
		if (data==null) throw new NullPointerException("data was null");
		_map = map;
		_data = data;
		
		// loop over all nodes, store biggest [0] value and [1] value seen in pattern
	    for (int i=0; i<_map.count(); i++) {
			// Reading pattern[1] requires every node pattern to have at least two components.
			pattern = ((DoublePattern) _map.getNode(i).getPattern()).pattern;
			// The maxima start at 0.0, so if every component is negative they stay 0.0.
			if (pattern[0] > _xmcmax) {
		  		_xmcmax = pattern[0];
			}
			if (pattern[1] > _ymcmax) { 
			  		_ymcmax = pattern[1];
		  	}
	    }
	    
		this._projected = new HashMap(_map.count());
		
		// loop over all member vectors looking for the one that matches best 
	    // each model
	    for (int i=0; i<_data.count(); i++) {
			// Starts below any possible dot product, so the first node always becomes the winner;
			// with ties the earliest node wins.
			mpivot = -Double.MAX_VALUE;
			Pattern dataVector = _data.get(i);
		
		  	// the node (i.e. model vector) closest to a given input member vector (Data vector) is given by
		    // ... looping over all models (nodes)
		    for (int j=0; j<_map.count(); j++) {
				dsimi = simMeasure.compare(dataVector, _map.getModel(j).getPattern());
					// the winner is the model vector with the largest dot product with the current data vector
					if (dsimi > mpivot) {
					    mpivot = dsimi;
					    winner = j;
					}
		    }
			  			
		    // knowing the winner, collect all the vectors that have that node as winner
			    
			// is this node already part of our clusters ?
			cluster = (Set) _projected.get(_map.getNode(winner));
			if (cluster==null) {
			    cluster = new HashSet();
			    _projected.put(_map.getNode(winner),cluster);
			}
			cluster.add(dataVector);	
	    }
	}
	  
	/** Prints each set of vectors projected onto the same node. */
	public void print() {
		Collection values = this._projected.values(); 
		Iterator value = values.iterator();
		
		while (value.hasNext()) {
			HashSet cluster = (HashSet) value.next();
			
			System.out.println(cluster);
		}
		return;	
	}
	
	public Cluster[] createClusters(){
		Collection values = this._projected.values(); 
		Iterator value = values.iterator();
		// One cluster per node that won a vector; order follows HashMap iteration and can vary
		// between runs.
		Cluster[] result = new Cluster[values.size()];
		int i = 0;
		
		// Create a cluster for each HashSet.
		while (value.hasNext()) {
			HashSet cluster = (HashSet) value.next();
			// Every set in the map got at least one vector when it was created, so array[0] always
			// exists.
			Object[] array = cluster.toArray();
			int numbers = array.length;
			int length = ((DoublePattern) array[0]).pattern.length;
			
			result[i] = new Cluster();
			
			for(int j=0; j < numbers; j++){
				// Add each element vector to the cluster.
				ElementVectorRepresentation s = (ElementVectorRepresentation) array[j];
				
				result[i].addElement(s);
			}
			
			i++;
		}
		
		return result;
	}

	public java.util.Map getProjected(){
		return this._projected;
	} 
	  
	public void setNodeLabels(java.util.Map _nodeLabels) {
		this._nodeLabels = _nodeLabels;
	}
	
}
