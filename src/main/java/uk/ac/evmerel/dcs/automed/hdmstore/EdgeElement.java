/*
 * Holds a nested edge description, where each EdgeElement is either a node (type, value and data
 * type) or an edge holding a further list of EdgeElements. The static display method prints such a
 * list recursively, indenting one tab per nesting level. The toASG methods walk the same list,
 * turn each node into a Cell and each nested edge into a tuple, then build one ASG from the
 * collected cells.
 */
package uk.ac.evmerel.dcs.automed.hdmstore;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import uk.ac.evmerel.dcs.automed.qproc.ASG;
import uk.ac.evmerel.dcs.automed.qproc.Cell;

public class EdgeElement {
	private boolean node;
	private String elementType,nodeValue,dataType;
	private LinkedList edge;
	
	EdgeElement(String eT,LinkedList e)
	{
	elementType=eT;
	edge=e;
	node=false;
	}
	
	EdgeElement(String eT, String nV, String dT)
	{
	elementType=eT;
	nodeValue=nV;
	dataType=dT;
	node=true;
	}
	
	// Display the edge on screen.
	public static void display(LinkedList e)
	{
	System.out.println("\n\n");
	
	EdgeElement.display(e,0);
    }
	
	private static void display(LinkedList e, int tabs)
	{
	String t="";
	
	for(int i=0;i<tabs;i++)
		{ t=t+'\t';  }
	
	for(ListIterator it=e.listIterator(0); it.hasNext(); )
		{
		EdgeElement ee=(EdgeElement) it.next();
		
		if (ee.node() == true)
			{	
			String str,strV;
			str="";
			// Pads the type out to 20 columns so values line up, e.g. type "table" gets 15 spaces;
			// names of 20 or more characters get no padding.
			for(int i=0;i<(20-ee.elementType().length());i++) { str=str+' '; }
			strV="";
			for(int i=0;i<(20-ee.nodeValue().length());i++) { strV=strV+' '; }
			System.out.println(t+"Node: <<"+ee.elementType()+">>"+str+ee.nodeValue()+strV+ee.dataType());
			}
		else
			{
			System.out.println(t+ "Edge: "+ ee.elementType());
			EdgeElement.display(ee.edge(),tabs+1);
			}
		}
	}
	
	public static ASG toASG(LinkedList e)
	{ 
	return toASG(e,true);
	}
	
	public static ASG toASG(LinkedList e, boolean list)
	{
	 ASG asg=null;
	 ASG asgElem=null;
	 int ind=0;
	 ArrayList asgList=new ArrayList();

	int siz=e.size();
	
	// The loop ends on the counter reaching the size, so an empty list builds an ASG from an empty
	// cell list.
	for(ListIterator it=e.listIterator(0);;ind++)
		{
			if(ind==siz){
				if (list==true)
				{
				asg=ASG.toASGList(asgList);
				}
				else
			   		asg = ASG.toASGTuple(asgList);
				return asg;	
			}
			EdgeElement ee=(EdgeElement) it.next();
			String nameE=ee.nodeValue();
			if (ee.node()==true){
				Cell vl = new Cell(nameE);
				if(list==true){
					// In list mode each node value is paired with a "Tuple1" constructor cell.
					Cell tup= new Cell(Cell.constructor, "Tuple1");
					Cell aster= new Cell(tup,vl);
					asgList.add(aster);
				}
				else
					asgList.add(vl);
	
			}
			else
			{
			// Nested edges are always converted in tuple mode, and only the root of the result is
			// kept.
			asgElem=toASG(ee.edge,false);
			asgList.add(asgElem.root());
			}
		}
	
	}
	
	public String dataType() { return dataType; }
	
	public LinkedList edge() { return edge; }
	
	public String elementType() { return elementType; }
	
	public boolean node() { return node; }
	
	public String nodeValue() { return nodeValue; }
}
