/*
 * Scores pairs of schema elements by instance overlap: for each element of one list a single
 * random instance is drawn, and each element of the other list scores 1 if it contains that
 * instance, else 0. The constructor runs this A against B and then B against A, and
 * setBidirectionalDegrees joins the two tables on their pair keys.
 */
package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;

/**
 * Module that compares schema elements by checking whether a random instance of one element
 * exists among the instances of the other
 * 
 */
public class CheckExistenceModule extends AbstractModule {

	public CheckExistenceModule(ArrayList elementsA, ArrayList elementsB) throws UninstantiatedException{
		super();
		setBidirectionalDegrees(getExistenceDegrees(elementsA, elementsB), getExistenceDegrees(elementsB, elementsA));
	}
	
	private static Hashtable getExistenceDegrees(ArrayList elementsA, ArrayList elementsB){
		Hashtable degrees = new Hashtable();
		for(Iterator e = elementsA.iterator(); e.hasNext(); ){
			SchemaElement a = (SchemaElement) e.next();
			
			// Elements without instances get no entries at all, on either side of a pair.
			if(a.numOfInstances()<=0) continue;
			
			String instanceA = null;
			try {
				// Only one instance is sampled, so repeated runs can give different degrees.
				instanceA = a.getRandomInstance();
			} catch (UninstantiatedException e1) {
				System.err.println("Should never happen.");
				e1.printStackTrace();
				continue;
			}
			
			for(Iterator f = elementsB.iterator(); f.hasNext(); ){
				SchemaElement b = (SchemaElement) f.next();
				
				if(b.numOfInstances()<=0) continue;
				
				SchemaElementPair pair = new SchemaElementPair(a, b);
				if(b.containsInstance(instanceA)) degrees.put(pair, new Double(1));
				else 						degrees.put(pair, new Double(0));
				
			}
		}
		return degrees;
	}
}
