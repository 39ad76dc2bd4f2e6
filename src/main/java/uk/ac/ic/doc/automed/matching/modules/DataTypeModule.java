package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.SchemaElement;

/**
 * Data Type Module to compare two collections of schema elements, using their data types
 * Currently, this module distinguishes between 3 types of data types:<br>
 * <ul>
 * <li>alphanumeric</li>
 * <li>numeric</li>
 * <li>unknown</li>
 * </ul>
 * and creates a 3 dimensional vector for each element, adding 1 to:<br>
 * <ul>
 * <li>0 if there is at least one alphanumeric instance of this element</li>
 * <li>1 if there is at least one numeric instance of this element</li>
 * <li>2 if data type of this element is unknown</li>
 * </ul>
 * <br>
 * Then the relative measures of the vectors are returned as similarity degrees of sets of elements
 * 
 */
public class DataTypeModule extends AbstractModule{

	public DataTypeModule(ArrayList elementsA, ArrayList elementsB){
		super();
		ArrayList rep1 = getVectors(elementsA);
		ArrayList rep2 = getVectors(elementsB);
		setBidirectionalDegrees(ClustererClassifier.getRelativeDegrees(rep1, rep2), ClustererClassifier.getRelativeDegrees(rep2, rep1));
	}
	
	/**
	 * For the vector creation, each element with instances is measured through its distinct instances
	 * 
	 * @param elements
	 * @return
	 */
	private ArrayList getVectors(ArrayList elements){
		if(elements==null) return null;
		
		ArrayList elementRepresentations = null;
		// With an empty input the list stays null, and a null result makes getRelativeDegrees
		// return null.
		if(elements.size()>0) elementRepresentations = new ArrayList(elements.size());
		for(Iterator e=elements.iterator(); e.hasNext(); ){
			boolean hasAlphanumeric = false;
			boolean hasNumeric = false;

			SchemaElement element = (SchemaElement)e.next();
			
			// Elements with no instances get no vector, so they never appear in any pair.
			if(element.numOfInstances()<=0) continue;

			String[] instances = element.getDistinctInstances();
			int type = element.getDataType();

			for(int i=0; i<instances.length; i++){
				try{
					/* convert the String instance to double */
					Double.valueOf(instances[i]);
					hasNumeric = true;
				} catch(NumberFormatException ne){
					hasAlphanumeric = true;
				}
			}
			
			double[] representation = new double[]{0, 0, 0};
			// data types 2 and 1 are the ones whose instances are examined
			if(type == 2 || type == 1){
				if(hasAlphanumeric) representation[0] = 1;
				if(hasNumeric) representation[1] = 1;
			} else{
				// For other data types the instance checks are ignored, so every such element maps
				// to the same vector {0, 0, 1}.
				representation[2] = 1;
			}
			elementRepresentations.add(new ElementVectorRepresentation(element, representation));			
		}
		
		return elementRepresentations;
	}
	
}
