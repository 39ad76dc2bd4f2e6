package uk.ac.ic.doc.automed.matching.modules;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import uk.ac.ic.doc.automed.matching.BidirectionalDegree;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.SimilarSchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;

/**
 * Abstract module that implements the use of bidirectional degrees
 * 
 */
public abstract class AbstractModule {

	protected Hashtable bidirectionalDegrees = null;

	/**
	 * Set the bidirectional degrees, by creating the bidirectional and combining the forward and backward degrees,
	 * presented as Hashtables of {@link SchemaElementPair}(s)
	 *  
	 * @param forwardDegrees
	 * @param backwardDegrees
	 */
	public void setBidirectionalDegrees(Hashtable forwardDegrees, Hashtable backwardDegrees){
		this.bidirectionalDegrees  = getBidirectionalDegrees(forwardDegrees, backwardDegrees);
	}

	/**
	 * Returns a Hashtable of {@link SimilarSchemaElementPair}, each containing a {@link BidirectionalDegree}
	 * 
	 * @param forwardDegrees
	 * @param backwardDegrees
	 * @return
	 */
	public static Hashtable getBidirectionalDegrees(Hashtable forwardDegrees, Hashtable backwardDegrees){
		Hashtable bidirectionalDegrees = new Hashtable();
		double d1, d2;
		// first consider forward key entries
		for(Enumeration e=forwardDegrees.keys(); e.hasMoreElements(); ){
			Object key = e.nextElement();
			// Pairs present in only one direction are logged and left out, so the result holds
			// only keys found in both tables.
			if(!backwardDegrees.containsKey(key)){
				System.out.println("ERROR backward doesn't contain key:"+key);
			} else{
				d1 = ((Double)forwardDegrees.get(key)).doubleValue();
				d2 = ((Double)backwardDegrees.get(key)).doubleValue();
				bidirectionalDegrees.put(key, new SimilarSchemaElementPair((SchemaElementPair)key, new BidirectionalDegree(d1, d2)));
			}
		}
		
		// then consider backward key entries
		for(Enumeration e=backwardDegrees.keys(); e.hasMoreElements(); ){
			Object key = e.nextElement();
			if(!forwardDegrees.containsKey(key)){
				System.out.println("ERROR forward doesn't contain key:"+key);
			}
		}
		return bidirectionalDegrees;
	}
	
	/**
	 * Returns an array containing the bidirectional degrees of the pairs of objects this module compared
	 * 
	 * @return
	 */
	public SimilarSchemaElementPair[] getBidirectionalDegrees(){
		// Throws NullPointerException if no degrees have been set yet.
		return (SimilarSchemaElementPair[])(bidirectionalDegrees.values().toArray(new SimilarSchemaElementPair[0]));
	}

	/**
	 * Returns the SimilarSchemaElementPair of two schema elements, if they were compared by this module
	 * 
	 * @param pair
	 * @return
	 */
	public SimilarSchemaElementPair getBidirectionalSimilarity(SchemaElementPair pair){
		return (SimilarSchemaElementPair) bidirectionalDegrees.get(pair);
	}

	/**
	 * Using the bidirectional degrees of this module to save them as a text file
	 * 
	 * @param path
	 * @throws UninstantiatedException
	 * @throws IOException
	 */
	public void saveDegrees(String path) throws UninstantiatedException, IOException{
		if(bidirectionalDegrees == null) throw new UninstantiatedException("NULL degrees to save in " + path);
		SimilarSchemaElementPair.writeSimilarSchemaElementPairs(path, (SimilarSchemaElementPair[])bidirectionalDegrees.values().toArray(new SimilarSchemaElementPair[0]));
	}
	
}
