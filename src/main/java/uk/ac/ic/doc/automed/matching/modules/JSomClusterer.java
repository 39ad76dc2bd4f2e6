package uk.ac.ic.doc.automed.matching.modules;

import jsom.BasicMap;
import jsom.Map;
import jsom.algorithm.Algorithm;
import jsom.algorithm.FlowAlgorithm;
import jsom.algorithm.parameters.BasicPatternSelector;
import jsom.algorithm.parameters.DotProductDoubleMetric;
import jsom.algorithm.parameters.ExponentialLearningRate;
import jsom.algorithm.parameters.FlowDoubleModelUpdater;
import jsom.algorithm.parameters.FlowParameters;
import jsom.algorithm.parameters.GaussianDoubleNeighborhood;
import jsom.data.AdjacentIntegerData;
import jsom.data.DoublePattern;
import jsom.data.LatticeDoubleData;
import jsom.data.RandomDoubleData;

/**
* The External behaviour and data of this class is:
* This is a global class.
* This class defines a JSomClusterer that perform clustering.
* The design of this classes uses the strategy design pattern: the ability to have 
* other implementations of clustering to be easily replaced here. 
**/
public class JSomClusterer extends Clusterer {
	/***************************** Variables ******************************/
	/** Defines the Rows in the lattice. */	
	private int rows = 40; 
	   
	/** Defines the Columns in the lattice. */	
	private int columns = 40;
	
	/***************************** Constructor ******************************/
	/**
	* This is the constructor of this class.
	* @param patternSize 	an int representing the pattern size of each element.
	**/
	public JSomClusterer(int patternSize) {
		super();
		this.patternSize = patternSize;
	}
	
	/**
	* This is the constructor of this class.
	 * @param representations	an array of ElementVectorRepresentation.
	**/
	public JSomClusterer(ElementVectorRepresentation[] representations) {
		super();
		this.addElements(representations);
		// Takes the pattern size from the first representation, so an empty array throws here; all
		// representations are expected to have this length.
		this.patternSize=representations[0].getSize();
	}
	
	/***************************** Methods ******************************/
	/**
	 * Create a set of clusters of schema objects.
	 * This method is used to do the cluster needed for the cluster approach.
	 **/
	public void createClusters(){
		// Collect the element vectors to be clustered.
		Vectors data = new Vectors(this.getElements());
		
		// Perform a Flow clustering to a Map.
		Map map = this.clusterArrays(data);
			
		// Join results into one array.
		MapDisplay mapDisplay = new MapDisplay(map, data);
		// Each node that won at least one data vector becomes one cluster, so nodes no data vector
		// picked yield no cluster.
		this.clusters = mapDisplay.createClusters();
	}
	
	/**
	 * Cluster a set of element vectors.
	 * This method is used to do the cluster needed for instances based approach.
	 * 
	 * @param data	the vectors to be clustered.
	 * @return result	a Map of cluster.
	 **/	
	private Map clusterArrays(Vectors data){
		// internal vars and objects
		// Default parameters.
		int iterations = 10000;  // training cycles
		double start = 0.9999;   // start learning rate.
		double end = 0.0001;    // learning rate towards end of training.
		double length = 0;
		
		// Initialize flow parameters.
		// The vector length is taken from the first vector.
		DoublePattern p = (DoublePattern) data.get(0);
		// The model vectors are sized from the first data vector, so every vector in data must
		// have this length and data must not be empty.
		length = p.pattern.length;
		
  		LatticeDoubleData nodes = new LatticeDoubleData(this.rows, this.columns);
   		AdjacentIntegerData prelabels = new AdjacentIntegerData(this.rows, this.columns);
 		// Models start as random vectors of the data length on a rows by columns lattice, 40 by 40
 		// giving 1600 nodes.
 		RandomDoubleData models = new RandomDoubleData(this.rows, this.columns, (int) length);
  		BasicMap map = new BasicMap(nodes, models, prelabels);		
		 
		// Default configuration of Flow algorithm
		DotProductDoubleMetric similarity = DotProductDoubleMetric.getInstance(); // similarity measure.
    	FlowDoubleModelUpdater learn = FlowDoubleModelUpdater.getInstance(); // adaption method.
		// The neighbourhood width is driven by a learning rate that decays exponentially from
		// 0.9999 towards 0.0001 over 10000 iterations.
		GaussianDoubleNeighborhood neighbor = GaussianDoubleNeighborhood.getInstance(ExponentialLearningRate.getInstance(start,end,iterations));   
		BasicPatternSelector select = BasicPatternSelector.getInstance();     

		FlowParameters parameters = new FlowParameters(iterations, similarity, learn, neighbor, select);
		    
		// put them In main cluster algorithm class.
		Algorithm flow = new FlowAlgorithm(data, map, parameters);
		// Training runs to completion here and updates the map in place; the map object is
		// returned afterwards.
		flow.start();
			 	
		// Return the trained map.
		return map;
	}	
}
