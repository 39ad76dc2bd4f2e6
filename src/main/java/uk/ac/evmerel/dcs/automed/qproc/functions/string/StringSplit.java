package uk.ac.evmerel.dcs.automed.qproc.functions.string;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

//This class splits a string into two strings, either at a position
//or at the first occurrence of a separator string
public class StringSplit implements BuiltInFunction{

  public int getArity() {
    return 2;
  }
  
  //Take a string and a separator and return two strings.
  public Cell perform(Cell[] argList, Evaluator evaluator) {

  	ASG resultASG;
  	Cell result;
  	ArrayList resultList = new ArrayList();
  	String element;
  	String element1;
  	String element2;
  	
  	//Remove the quotes
  	element= argList[0].data().toString();
  	// The first argument must carry a quote at each end: "'hello'" becomes "hello".
  	element = element.substring(1,element.length()-1);
  
  	//If the separator is a number(position)
  	if(argList[1].data().toString().indexOf('\'')==-1) {
  		//Find the position
  		Integer position = new Integer(Integer.parseInt(argList[1].data().toString().substring(0, argList[1].data().toString().indexOf('.'))));
  		//Separate the original string into two different string.
  			element1 = '\''+element.substring(0,position)+'\'';
  		  // The position is the text before the first '.', so the number must be written with a
  		  // decimal point. For example, "2.0" splits "hello" into "'he'" and "'llo'".
  		  element2 = '\''+element.substring(position)+'\'';
  		//Transfer which two strings into Cell forms.
  			result = new Cell (Cell.constant, element1);
  			resultList.add(result);
  			result = new Cell (Cell.constant, element2);
  			resultList.add(result);
  			//Wrap the two string into an ArrayList named resultList
  			resultASG = ASG.toASGList(resultList);
  			result = resultASG.root();
  			
  			return result;  
  	}
  	//If separator is a specific string.
  	else {
  		//Remove the quotes
  		String elementSplit = argList[1].data().toString().substring(1,argList[1].data().toString().length()-1);
  		//Find the position; a separator that does not occur leaves the whole string first
  		// and an empty second part, so "abc" split on "x" gives "'abc'" and "''".
  		int found = element.indexOf(elementSplit);
  		Integer position = new Integer(found < 0 ? element.length() : found);
  		//Separate the original string into two different string.
  		elementSplit = '\''+element.substring(position)+'\'';
  		// The second part is built before element is overwritten. The separator stays at its
  		// start, so "a,b" split on "," gives "'a'" and "',b'".
  		element = '\''+element.substring(0,position)+'\'';
  		//Transfer which two strings into Cell forms.
  		result = new Cell (Cell.constant,element);
  		resultList.add(result);
  		result = new Cell (Cell.constant,elementSplit);
  		resultList.add(result);
  		//Wrap the two string into an ArrayList named resultList
  		resultASG = ASG.toASGList(resultList);
  		result = resultASG.root();
  		return result;
  	}
  }
  		
}
