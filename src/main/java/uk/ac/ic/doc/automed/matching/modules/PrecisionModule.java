package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedElementException;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;

/**
* The External behaviour and data of this class is:
* This is a global class comparing the precision of two schema objects.
* 
**/
public class PrecisionModule extends AbstractModule {
	
	/**
	* Constructor of the estimator based on the smallest and largest values 
	* in the comparing objects.
	* 
	* @param elementsA - a list of SchemaElement.
	* @param elementsB - a list of SchemaElement.
	**/
	public PrecisionModule(ArrayList elementsA, ArrayList elementsB) throws UninstantiatedException{
		// Get similarity degrees for the pairs of schema objects.
		Hashtable degreesAB = this.getPrecisionDegrees(elementsA,elementsB);
		// Both directions are computed because compareRange is not symmetric in its arguments.
		Hashtable degreesBA = this.getPrecisionDegrees(elementsB,elementsA);
		
		// Set the degrees in the relation of schema objects.
		setBidirectionalDegrees(degreesAB,degreesBA);
	}
	
	private static Hashtable getPrecisionDegrees(ArrayList elementsA, ArrayList elementsB){
		Hashtable result = new Hashtable();
		
		for (Iterator i = elementsA.iterator(); i.hasNext();){
			SchemaElement element1 = (SchemaElement)i.next();
			
			for (Iterator j = elementsB.iterator(); j.hasNext();){
				SchemaElement element2 = (SchemaElement)j.next();
				// Creates a new pair of schema element.
        SchemaElementPair sep = new SchemaElementPair(element1,element2);
				Double degree = null;
				
				// Computes the precision degree of the schema element pair; uninstantiated pairs are skipped.
				try{
					degree = PrecisionModule.comparePrecision(element1,element2);
				} catch (UninstantiatedElementException ue){
					// A pair where either element has no instances gets no entry rather than a
					// degree of 0.
					continue;
				}
				
				result.put(sep, degree);
			}
		}
		
		return result;
	}

	/**
	* Compare the precision of two schema objects.
	* 
	* @param r1	a SchemaElement to be compared.
	* @param r2	a SchemaElement to be compared.
	* @return Double  returns a value representing the precision estimate.
	**/	
	public static Double comparePrecision(SchemaElement r1, SchemaElement r2) throws UninstantiatedElementException{
		int r1Type=r1.getDataType();
		int r2Type=r2.getDataType();
		
		// Data type 1: character values; data type 2: numeric values; otherwise lengths are compared.
		if (r1Type==1  && r1Type ==r2Type){
			ComparableString min1 = PrecisionModule.getMinCharInstance(r1);
			ComparableString max1 = PrecisionModule.getMaxCharInstance(r1);
			ComparableString min2 = PrecisionModule.getMinCharInstance(r2);
			ComparableString max2 = PrecisionModule.getMaxCharInstance(r2);
			
			return PrecisionModule.compareRange(max1,max2,min1,min2);
		}else{
			if (r1Type==2 && r1Type==r2Type){
				ComparableDouble min1 = PrecisionModule.getMinNumInstance(r1);
				ComparableDouble max1 = PrecisionModule.getMaxNumInstance(r1);
				ComparableDouble min2 = PrecisionModule.getMinNumInstance(r2);
				ComparableDouble max2 = PrecisionModule.getMaxNumInstance(r2);
				
				return PrecisionModule.compareRange(max1,max2,min1,min2);
	        }else{
				// Any other type, or two different types, is compared by the range of value
				// lengths.
				ComparableDouble min1 = PrecisionModule.getMinLength(r1);
				ComparableDouble max1 = PrecisionModule.getMaxLength(r1);
				ComparableDouble min2 = PrecisionModule.getMinLength(r2);
				ComparableDouble max2 = PrecisionModule.getMaxLength(r2);
				
				return PrecisionModule.compareRange(max1,max2,min1,min2);
			}
		}
	}
	
	/**
	 * Compare the ranges of two schema objects.
	 * This method is used by the comparePrecision method.
	 * 
	 * @param max1 	a ComparableExact object representing the Max of schema object one.
	 * @param max2 	a ComparableExact object representing the Max of schema object two.
	 * @param min1 	a ComparableExact object representing the Min of schema object one.
	 * @param min2 	a ComparableExact object representing the Min of schema object two.
	 * 
	 * @return a double value representing the value estimator's precision scale. 
	 **/
	public static Double compareRange(ComparableExact max1, ComparableExact max2,ComparableExact min1, ComparableExact min2){
		double val = 0.0;
		// "FALSE" because it obviously doesn't match.
		if (max1.compareTo(min2)<0 || max2.compareTo(min1)<0){
			return new Double(val);
		// "EXACTLY" if Max1 <= Max2 && Min1 >= Min2.
		} else if (max1.compareTo(max2)<=0 &&  min1.compareTo(min2)>=0){
			return new Double(1);
		// "CONTAINED" if Max1 >= Max2 && Min1 <= Min2.
		} else if(max1.compareTo(max2)>=0 && min1.compareTo(min2)<=0){
			// The width of the inner range over the outer one; this relies on compareTo returning
			// a magnitude, not only its sign.
			double limit1=Math.abs(max2.compareTo(min2));
			double limit2=Math.abs(max1.compareTo(min1));
			
			return new Double(limit1/limit2);
		} else if ((min1.compareTo(max2)<=0 && min1.compareTo(min2)>=0) 
				&& max1.compareTo(max2)>=0){
			// Partial overlap above: the overlap width over the width of range one.
			double limit1=Math.abs(max2.compareTo(min1));
			double limit2=Math.abs(max1.compareTo(min1));
				
			return new Double(limit1/limit2);
        }
        else if ((max1.compareTo(max2)<=0) 
				&& ((max1.compareTo(min2)>=0) && (min1.compareTo(min2)<=0))){
			double limit1=Math.abs(max1.compareTo(min2));
			double limit2=Math.abs(max1.compareTo(min1));
				
			return new Double(limit1/limit2);
        }
		else{	
			// Reached only for an unhandled arrangement; it logs and returns 0.
			System.err.println("**** ERROR : "+max1+","+min1+"   "+max2+","+min2);
		}
		
		
		return new Double(val);
	}
	
	/**
	 * @return the minimum instance
	 */
	private static ComparableString getMinCharInstance(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances()<=0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vCharInstances = e.getDistinctInstances();	
				
		// The empty check above only guards numOfInstances; an empty distinct array would throw
		// here.
		String min = vCharInstances[0];
				
		for (int i=1; i<vCharInstances.length ; i++){
			if (vCharInstances[i].compareTo(min)< 0)
				min = vCharInstances[i];
		}
		
		return new ComparableString(min);
	}

	/**
	 * @return the maximum instance
	 */
	private static ComparableString getMaxCharInstance(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances() <= 0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vCharInstances = e.getDistinctInstances();	
				
		String max = vCharInstances[0];
				
		for (int i=1; i<vCharInstances.length ; i++){
			if (vCharInstances[i].compareTo(max)>0)
				max = vCharInstances[i];
		}
		
		return new ComparableString(max);
	}
	
	/**
	 * @return the minimum instance
	 */
	private static ComparableDouble getMinNumInstance(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances()<=0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vNumInstances = e.getDistinctInstances();	
				
		// Numeric values are parsed here, so a value that is not a number throws
		// NumberFormatException.
		Double min = new Double(vNumInstances[0]);
				
		for (int i=1; i<vNumInstances.length ; i++){
			Double aux = new Double(vNumInstances[i]);
			
			if (aux.compareTo(min)< 0)
				min = aux;
		}
		
		return new ComparableDouble(min);
	}

	/**
	 * @return the maximum instance
	 */
	private static ComparableDouble getMaxNumInstance(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances()<=0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vNumInstances = e.getDistinctInstances();	
				
		Double max = new Double(vNumInstances[0]);
				
		for (int i=1; i<vNumInstances.length ; i++){
			Double aux = new Double(vNumInstances[i]);
			
			if (aux.compareTo(max)> 0)
				max = aux;
		}
		
		return new ComparableDouble(max);
	}

	/**
	 * @return the minimum instance length
	 */
	private static ComparableDouble getMinLength(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances()<=0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vInstances = e.getDistinctInstances();	
				
		Double min = new Double(vInstances[0].length());
		
		for (int i=1; i<vInstances.length ; i++){
			Double aux = new Double(vInstances[i].length());
			
			if (aux.compareTo(min)< 0)
				min = aux;
		}
		
		return new ComparableDouble(min);
	}

	/**
	 * @return the maximum instance length
	 */
	private static ComparableDouble getMaxLength(SchemaElement e) throws UninstantiatedElementException{
		if (e.numOfInstances() <= 0)
			throw new UninstantiatedElementException("Element "+e+" doesn't contain any instances");
	 	    
		String[] vInstances = e.getDistinctInstances();	
				
		Double max = new Double(vInstances[0].length());
				
		for (int i=1; i<vInstances.length ; i++){
			Double aux = new Double(vInstances[i].length());
			
			if (aux.compareTo(max)> 0){
				max = aux;
			}
		}
		
		return new ComparableDouble(max);
	}
}
