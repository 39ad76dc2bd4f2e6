package uk.ac.evmerel.dcs.automed.qproc.functions.xml;

import java.util.ArrayList;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.BuiltInFunction;
import uk.ac.evmerel.dcs.automed.qproc.Cell;
import uk.ac.evmerel.dcs.automed.qproc.Evaluator;

public class GenerateElemUID implements BuiltInFunction{

	//This function has two arguments, 1st is the current new element name(sum of the current rdb names), 2nd named arg is the existing columns 
	public int getArity() {
	  return 2;
	}
	  
	//Calculates the extent for new attribute UID values, for adding attributes with values like parent-id = tablename$1
	//Each value is built from the parent uid prefix, the table name, "$1" and the last index of the parent uid,
	//so this method cannot just return the uid set.
	public Cell perform(Cell[] argList, Evaluator evaluator) {
		ASG uid = new ASG(argList[0]); //uid: {{newElemName$parentUID[index]}|<-[]|$person$1$1} ie person$1$1...
		ArrayList uidArray;
		uidArray = ASG.fromASGList(uid);

		ArrayList currentList;
		ArrayList resultList = new ArrayList();
		Cell currentElement;
		Cell currentElementUID;
		Cell resultElementUID;
		String tableName; //eg person
		String tableAndIndex; //eg person$1
		String resultString;
		String uidSubstring;
		tableAndIndex = argList[1].data().toString(); //eg person$1
		// Drops everything up to and including the first '$', then keeps the text up to the next
		// '$', so "$person$1" gives "person". The argument needs at least two '$' characters.
		tableAndIndex = tableAndIndex.substring(tableAndIndex.indexOf('$') + 1);
		tableName = tableAndIndex.substring(0, tableAndIndex.indexOf('$'));  //e.g. person
		
		
		// Produces one result tuple per parent uid, in input order.
		for (int i=0;i<uidArray.size();i++) {
			currentList = new ArrayList();
			currentElement = ((Cell)uidArray.get(i)); //e.g. $person$1 (actually  {$person$1|<-[]|$person$1}      $person$2$1 is $person$2 + parent index 1)
		  // The parent uid is the right child of each element's left child, so every element must
		  // have that shape.
		  currentElementUID = currentElement.l().r(); //root of parent uid
		  String currentUID = currentElementUID.data().toString(); //e.g. $people$1$4 or $people$5
		  
		  uidSubstring = currentUID.substring(0, currentUID.indexOf('$') + 1);
	      // Keeps the prefix up to the first '$' and the suffix from the last '$'. Parent
	      // "$people$5" with table "person" gives "$person$1$5".
	      resultString = uidSubstring + tableName + '$' + '1' + currentUID.substring(currentUID.lastIndexOf('$')); //eg  $people$3.person$1$3
			  resultElementUID=new Cell(Cell.constant, resultString); //{$people$3$person$1$3|<-[]|$people$3$person$1$3}
			  currentList.add(resultElementUID);
			  resultList.add(ASG.toASGTuple(currentList).root());
			
		}  
		ASG resultUID = ASG.toASGList(resultList);
		return resultUID.root();
	}
		  
}
