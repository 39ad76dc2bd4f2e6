package uk.ac.ic.doc.automed.matching;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class which represents a pair of schema elements, extended with a bidirectional degree of similarity
 * 
 */
public class SimilarSchemaElementPair extends SchemaElementPair{

	/**
	 * Stays null unless a constructor is given one; toString then prints "null" for it.
	 */
	private BidirectionalDegree degree = null;
	
	/**
	 * Obvious constructor
	 * 
	 * @param first
	 * @param second
	 * @param degree
	 */
	public SimilarSchemaElementPair(SchemaElement first, SchemaElement second, BidirectionalDegree degree){
		super(first, second);
		this.degree = degree;
	}
	
	/**
	 * Obvious constructor
	 * 
	 * @param pair
	 * @param degree
	 */
	public SimilarSchemaElementPair(SchemaElementPair pair, BidirectionalDegree degree){
		// Only the two elements are taken from the pair, so the new object does not keep a
		// reference to it.
		this(pair.getFirstElement(), pair.getSecondElement(), degree);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return super.toString() + ": " + degree;
	}
	
	/**
	 * Returns the bidirectional degree of similarity
	 * 
	 * @return
	 */
	public BidirectionalDegree getDegree(){
		return degree;
	}

	/**
	 * Simple text method to save an array of SimilarSchemaElementPairs, one per line
	 * 
	 * @param path
	 * @param pairs
	 * @throws IOException
	 */
	public static void writeSimilarSchemaElementPairs(String path, SimilarSchemaElementPair[] pairs) throws IOException	{
		// FileWriter truncates an existing file at path. If a write throws, the writer is left
		// open because close is not in a finally block.
		BufferedWriter bw = new BufferedWriter(new FileWriter(path));
		for (int j = 0; j < pairs.length; j++) {
			// The empty-string prefix turns a null array entry into the text "null" instead of
			// throwing.
			bw.write("" + pairs[j]); 
			bw.newLine();
		}
		bw.flush();
		bw.close();
	}

	/**
	 * Merge two Hashtables under the criteria:<br>
	 * h={key, (v1+v2)/2} if h1 and h2 contain key<br>
	 * h={key, v1} if h1 contains key but not h2<br>
	 * h={key, v2} if h2 contains key but not h1<br>
	 * 
	 * @param degrees1
	 * @param degrees2
	 * @return
	 */
	public static Hashtable merge(Hashtable degrees1, Hashtable degrees2) {  
		Hashtable degrees = new Hashtable();
		Enumeration enumeration;
		Object key;
		double value;

		// A null table counts as empty, so merging null with null gives an empty table, never
		// null.
		if(degrees1!=null){
			enumeration=degrees1.keys();
			while(enumeration.hasMoreElements()){
				key=enumeration.nextElement();
				degrees.put(key, degrees1.get(key));
			}
		}

		if(degrees2!=null){
			enumeration=degrees2.keys();
			while(enumeration.hasMoreElements()){
				key=enumeration.nextElement();
				// Values are assumed to be Double; any other type throws ClassCastException here.
				value=((Double)degrees2.get(key)).doubleValue();
	
				if(degrees.containsKey(key)){
					// Keys in both tables get the plain mean, for example 0.8 and 0.4 give 0.6.
					// Both tables are weighted equally whatever their sizes.
					double v=((Double)degrees.remove(key)).doubleValue();
					degrees.put(key, new Double((v+value)/2));
				}
				else{
					degrees.put(key, degrees2.get(key));
				}
			}
		}

		return degrees;
	}

}
