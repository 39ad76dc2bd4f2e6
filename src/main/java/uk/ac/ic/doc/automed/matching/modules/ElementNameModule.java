/*
 * Scores every pair of elements from two lists by name: 1 when the names are equal or the first
 * contains the second, 0.2 when only the second contains the first, 0 otherwise. The constructor
 * scores A against B and B against A and combines both tables as bidirectional degrees.
 */
package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;

/**
 * Module that compares schema elements by their names
 * 
 */
public class ElementNameModule extends AbstractModule {

	public ElementNameModule(ArrayList elementsA, ArrayList elementsB) throws UninstantiatedException{
		super();
		setBidirectionalDegrees(getNameComparisonDegrees(elementsA, elementsB), getNameComparisonDegrees(elementsB, elementsA));
	}
	
	private static Hashtable getNameComparisonDegrees(ArrayList elementsA, ArrayList elementsB){
		Hashtable degrees = new Hashtable();
		for(Iterator e = elementsA.iterator(); e.hasNext(); ){
			SchemaElement a = (SchemaElement) e.next();
			String instanceA = a.getName();
			
			for(Iterator f = elementsB.iterator(); f.hasNext(); ){
				SchemaElement b = (SchemaElement) f.next();
				String instanceB = b.getName();
				
				SchemaElementPair pair = new SchemaElementPair(a, b);
				// The order of checks makes scoring asymmetric; e.g. "customer_id" against "id"
				// scores 1, while the reverse call scores 0.2.
				if(instanceA.equals(instanceB)) 		degrees.put(pair, new Double(1));
				else if(instanceA.indexOf(instanceB)>=0)	degrees.put(pair, new Double(1));
				else if(instanceB.indexOf(instanceA)>=0)	degrees.put(pair, new Double(0.2));
				else 								degrees.put(pair, new Double(0));
				
			}
		}
		return degrees;
	}
	
}
