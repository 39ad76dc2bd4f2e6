package uk.ac.ic.doc.automed.matching.modules;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import uk.ac.ic.doc.automed.matching.SchemaElement;
import uk.ac.ic.doc.automed.matching.SchemaElementPair;
import uk.ac.ic.doc.automed.matching.UninstantiatedException;
import uk.ac.ic.doc.automed.matching.Util;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class NaiveBayesModule extends AbstractModule {
	// Controls number of instances to be used as examples
	private int sampleSize = 100;
	
	public NaiveBayesModule(ArrayList elementsA, ArrayList elementsB) throws UninstantiatedException, Exception{
		Hashtable degreesAB, degreesBA;
		
		// ## getting sample size of examples
		FastVector vInstances = new FastVector((elementsA.size() + elementsB.size()) * sampleSize);		
		// The attribute value list holds the distinct instance values of both sides, so test
		// instances from either side fall within the nominal domain.
		putInstances(elementsA,vInstances);
		putInstances(elementsB,vInstances);
		vInstances.trimToSize();
		
		// ## getting classes
		FastVector vClassesA = getClasses(elementsA), 
				vClassesB = getClasses(elementsB);
		NaiveBayes nbA = new NaiveBayes(), nbB = new NaiveBayes();
		Instances inst = null;
		
		// ## Train classifiers
		inst = trainClassifier(vInstances,vClassesA,elementsA,nbA);
		// Each side's elements are scored with the classifier trained on the other side, giving
		// degrees from A to B and from B to A.
		degreesAB = getSimilarities(elementsA,nbB,trainClassifier(vInstances,vClassesB,elementsB,nbB));
		degreesBA = getSimilarities(elementsB,nbA,inst);
		
		// ## set and save bidirectional similarity degrees
		setBidirectionalDegrees(degreesAB,degreesBA);
	}
	
	/**
	* Get similarity degrees for given elements,
	* @param os	ArrayList of SchemaElement 
	* @param nb Weka distribution classifier
	* @param train	Instances used for training nb
	* @return Hash table of similarity degrees
	*/
	private Hashtable getSimilarities(ArrayList os, weka.classifiers.Classifier nb, Instances train){
		SchemaElement o2;
		SchemaElementPair sep;
		double[] distribution = null, res = null;
		double degree, min = 1, max = -1;
		String[] distInstances;
		Hashtable result = new Hashtable();
		int classes = train.numClasses();
		
		for (Iterator i=os.iterator(); i.hasNext();){
			SchemaElement o = (SchemaElement)i.next();
			// Elements without instances are skipped, matching how getClasses and trainClassifier
			// leave them out.
			if (o.numOfInstances() <= 0)
				continue;
			System.out.println(o);
			// ## get distinct instances
			distInstances = o.getDistinctInstances();
			res = new double[classes];
			
			// ## get similarity for each class (using the number of instances)
			for (int k = 0; k< distInstances.length;k++) {  
				Instance inst = new Instance(20);
				inst.setDataset(train);
				inst.setValue(0,distInstances[k]);
				try {  
					distribution = nb.distributionForInstance(inst);
					for(int l=0; l<distribution.length;l++){
						// Class probabilities below 0.001 are dropped so that many near-zero
						// values do not add up to a score.
						if ( distribution[l] >= 0.001 )
							res[l] += distribution[l];
					}
		        } catch (Exception e1){
		        	e1.printStackTrace();
		        }				
			}
			
			max = -1;
			min = 1;
			for (int j=0; j<res.length; j++){
				// get average for each class
				res[j]=res[j]/distInstances.length;
				
				// ## find max and min
				if (res[j] != 0 && res[j]  < min)
					min = res[j];
				if (res[j] > max)
					max = res[j];
			}
			
			// ## calculate weights
			for (int j=0; j<res.length; j++){
				// Class labels are the hash codes of schema objects, and they are mapped back to
				// elements here.
				o2 = SchemaElement.getElement(train.classAttribute().value(j),true);
				degree = 0;

				if (( res[j] ) > 0 && max==min)
					degree = 1;
				else if (( res[j] ) > 0)
					degree = (res[j]-min)/(max-min)*0.8+0.1;

				sep = new SchemaElementPair(o,o2);				
				result.put(sep, new Double(degree));
				System.out.println("\t "+sep +": "+ degree);
			}
		}
		
		return result;
	}

	
	/**
	* Train Weka Classifier with the appropriate
	* instances for the given elements.
	* @param att	values of the instance attribute
	* @param classes	values of the class attribute
	* @param elements	list of SchemaElement 
	* @param classifier Weka classifier
	* @return Instances used
	*/
	private Instances trainClassifier(FastVector att, FastVector classes, ArrayList elements, weka.classifiers.Classifier classifier) throws Exception {
		SchemaElement os1;
		
		// ## create Arff attributes
		FastVector fv = new FastVector(2);
		fv.addElement(new Attribute("instance",att));
		fv.addElement(new Attribute("schemaelement", classes));
		Instances inst = new Instances("all", fv, att.size());
		inst.setClassIndex(inst.numAttributes()-1);
		
		String iWord = null;
		
       	// ## get training instances
		for (Iterator i=elements.iterator(); i.hasNext();){
			os1 = (SchemaElement)i.next();
			if (os1.numOfInstances() <= 0)
				continue;
			System.out.println(os1);
			
			uk.ac.ic.doc.automed.matching.Instance[] instances = os1.getInstancesSorted();

			// Takes sampleSize values from the end of the sorted instances.
			if (instances.length >= sampleSize){
				for (int k = 0; k < sampleSize;k++){
					iWord = instances[instances.length-1-k].getValue();
					Instance in = new Instance(2);
					in.setDataset(inst);
					in.setValue(0,iWord);
					// The class label is the hash code of the schema object as a string, matching
					// the values from getClasses.
					in.setClassValue(String.valueOf(os1.getSchemaObject().hashCode()));
					inst.add(in);
				}
			} else {
				//repeat examples in order to have 'sampleSize' examples
				int repetitions = (sampleSize/instances.length);
				for (int k = 0; k < instances.length;k++){
					iWord = instances[instances.length-1-k].getValue();
					for (int l = 0; l < repetitions; l++){
						Instance in = new Instance(2);
						in.setDataset(inst);
						in.setValue(0,iWord);
						in.setClassValue(String.valueOf(os1.getSchemaObject().hashCode()));
						inst.add(in);	
					}
				}
					
			}
		}
		
		Util.printDate("building...");
		classifier.buildClassifier(inst);
		Util.printDate("finished building...");
		
		return inst;
	}

	/**
	* Put instances (training examples) from elements into values
	* @param elements	ArrayList of SchemaElement
	* @param values		Fast vector for storing examples
	*/
	private void putInstances(ArrayList elements, FastVector values){
		for (Iterator it = elements.iterator();it.hasNext();){
			SchemaElement os1 = (SchemaElement)it.next();
			
			if (os1.numOfInstances() <= 0)
				continue;
			
			String[] vInstances = os1.getDistinctInstances();
			int k;
			for (k = 0; k<vInstances.length; k++){
				// add to fast vector
				if (values.indexOf(vInstances[k])==-1){
					values.addElement(vInstances[k]);
				}
			}			
		}
	}
	
	/**
	* Put classes into fast vector
	* @param elements	ArrayList of SchemaElement
	* @return	Classes in fast vector
	*/
	private FastVector getClasses(ArrayList elements){
		FastVector vClasses = new FastVector(elements.size());
		
		for (Iterator it = elements.iterator();it.hasNext();){
			SchemaElement os1 = (SchemaElement)it.next();
			if (os1.numOfInstances() <= 0)
				continue;
			vClasses.addElement(String.valueOf(os1.getSchemaObject().hashCode()));
		}
		return vClasses;
	}	
}
