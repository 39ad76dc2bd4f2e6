package uk.ac.evmerel.dcs.automed.hdmstore;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
Internal Seperator definition
-----------------------------
This class lets the parser parse the arguments of a relationship correctly.
To process the arguments of a relationship the parser uses the ',' character to break up the relationship arguments.
However ',' may legally part of an (arbitary) name which is an argument to the parser.
To solve this problem this class takes an edge definition and changes the valid character ',' with a substitutable character '-'.
The parser substitutes the ',' on the way in and this class need to perform the reverse on the way out.
*/

public class Edge {
	private String edgeName="_";
	private String edgeType="";
	private String edgeValueAsString="";
	private ArrayList path;
	private Span newSpan;
	private static final String openBracketSymbol="<<";
	private static final String closeBracketSymbol=">>";
	private static final String seperator=",";
	private static final String hideSeperator="-";
	
	public String name()
	{ return edgeName; }
	
	public String type()
	{ return edgeType; }
	
	public String edgeValueAsString()
	{ return edgeValueAsString; }
	
	public ArrayList path()
	{ return path; }
	
	/**
	 * Creates a new instance of Edge
	 */
	public Edge(String edgeT, String instances[]) {
		
		// Seperate edge into name and type.
		int i;
		edgeValueAsString=makeStringOfArgs(instances);
		this.path=new ArrayList();
		this.edgeType=edgeT;
		
		// edgeT must be wrapped in two-character brackets, which are cut off; under four
		// characters it throws. Example: "<<rel,a,<<t,u>>>>" becomes "rel,a,<<t-u>>", giving the
		// tokens rel, a and <<t-u>>.
		String edgeType2=Edge.hideInternalSeperators(edgeT.substring(2,edgeT.length()-2));
		StringTokenizer toke=new StringTokenizer(edgeType2,seperator);
		// A mismatch ends the whole JVM with status 1 instead of throwing. StringTokenizer skips
		// empty tokens, so "rel,,a" counts as two.
		for(i=0;toke.countTokens()!=instances.length+1;) // The first token must be the edge name, followed by one type per instance.
			{
			System.err.println("Error - different numbers of types & instances "+edgeType2+" "+toke.countTokens()+" "+instances.length);
			System.exit(1);
			}
		
		// Allocate first token as the name of the edge and the rest as the types of the instances.
		i=0;
		while (toke.hasMoreTokens())
			{
			String temp=toke.nextToken();
			
			if (i==0)
				{
				this.edgeName=temp;
				}
				else
				{
				// Token i pairs with instances[i-1], and the type keeps its hidden '-' separators.
				newSpan=new Span(temp,instances[i-1]);
				path.add(newSpan);
				}
				
			i++;	
			} 

		
	}
	
	/**
	 * Returns an textual image of a set of instances e.g. 'one','two' -> '[one,two]'
	 */
	private String makeStringOfArgs(String instances[])
	{
	 	// An empty array gives "[]".
	 	String str="[";
	 	int i;
	 	
	 	for(i=0;i<instances.length;i++)
	 	    {
	 	    str=str+instances[i];
	 	    if (i<instances.length-1)
	 	        {
	 	    	str=str+",";
	 	        }
	 	}	
	 	
	 	str=str+"]";
	 	
    return str;	 	
	}
	
	/**
	 * Change the seperator for the purposes of passing through the parser.
	 * The seperator maybe in the name of the edge.
	 * The routine may not be exact but for the purposes of the parser it works.
	 */
	public static String hideInternalSeperators(String edgeType)
	{
	return changeInternalSeperators(edgeType,seperator,hideSeperator);
	}
	
	public static String returnInternalSeperators(String edgeType)
	{
	return changeInternalSeperators(edgeType,hideSeperator,seperator);
	}
	
	/***********************
	*
	*  **** PRIVATE METHODS ****
	*
	************************/

	private static String changeInternalSeperators(String edgeType,String findSep,String replaceSep)
	{
    // Only separators inside <<...>> change. Nesting is counted, so a separator stays hidden until
    // the outermost >> closes. On the way back, any genuine '-' inside brackets also becomes ','.
    String edgeType2="";
    int quoteCount=0;
    boolean quoted=false;
    int last=-2; // where the last bracket began, so that "<<<<" and ">>>>" count as two brackets each
    int i;
    
    for(i=0;i<edgeType.length()-1;i++)
	{
	if (i>last+1 && edgeType.substring(i,i+2).compareTo(Edge.openBracketSymbol)==0)
				{
				quoteCount++;
				quoted=true;
				last=i;
				}
			else if (i>last+1 && edgeType.substring(i,i+2).compareTo(Edge.closeBracketSymbol)==0)
				{
				quoteCount--;
				last=i;
				if (quoteCount==0){ quoted=false; }
				}
	
	if ((edgeType.substring(i,i+1).compareTo(findSep)==0) && (quoted==true))
	    {
	    edgeType2=edgeType2+replaceSep;
	    }
	    else
	    {
	    edgeType2=edgeType2+edgeType.charAt(i);
	    }
	}
	// The loop stops before the last character, which is copied unchanged; an empty string throws
	// here.
	edgeType2=edgeType2+edgeType.charAt(i); // Must add the last charater
	
return edgeType2;
	}
}
