/*
 * Scores pairs of schema elements by instance counts alone, without looking at the values: each
 * direction is computed separately and both tables go to setBidirectionalDegrees. Elements with no
 * instances get no pairs at all.
 */
package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;

import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;

public class NumberInstancesModule extends AbstractModule{
	
	public NumberInstancesModule(ArrayList elementsA, ArrayList elementsB) throws UninstantiatedException{
		setBidirectionalDegrees(this.getNumberInstancesDegrees(elementsA,elementsB),
				this.getNumberInstancesDegrees(elementsB,elementsA));
	}
	
	/**
	* Get number of instances for the elements passed without
	* performing any matching.
	* @param elementsA	list of SchemaElements
	* @param elementsB	list of SchemaElements
	* @return	Hash table of similarity degrees
	*/
	private static Hashtable getNumberInstancesDegrees(ArrayList elementsA, ArrayList elementsB){
		Hashtable result = new Hashtable();
		SchemaElementPair pair;
		int selem1, selem2;
		
		for (int i = 0; i < elementsA.size(); i++){
			SchemaElement os1 = (SchemaElement) elementsA.get(i);
			selem1 = -1;
			selem1 = ((SchemaElement)elementsA.get(i)).numOfInstances();
			
			// A count of zero or less skips the element, so the pair gets no entry in the table
			// rather than a zero degree.
			if (selem1 <= 0)
				continue;

			for(int j=0; j < elementsB.size();j++){
				selem2 = -1;
				SchemaElement os2 = (SchemaElement) elementsB.get(j);
				selem2 = ((SchemaElement)elementsB.get(j)).numOfInstances();
				if (selem2 <= 0)
					continue;
				pair = new SchemaElementPair(os1,os2);
				// The degree is capped at 1 whenever os1 has no more instances than os2; otherwise
				// it is the ratio, so 40 against 10 gives 0.25.
				if (selem1 <= selem2){
					result.put(pair, new Double(1));
				} else {
					result.put(pair, new Double((double)selem2/selem1));
				}
			}
		}
		return result;
	}
}
