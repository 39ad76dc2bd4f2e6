/*
 * Wraps the index_list statement for a template: a result, a list, an index and a schema argument
 * share one argument sequence, where they hold positions 1 to 4. The setters fill these arguments,
 * updateRepository writes them once, and createExecutionStatement then adds a single index_list
 * step to a CompositeTransformation. createExecutionStatement adds nothing until updateRepository
 * has run, so callers must call them in that order. Rollback is not supported and always throws.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.Statement;
import uk.ac.ic.doc.automed.templates.TemplateArgumentSequence;

/*
 * Statement that indexes a list given an index.
 */
public class IndexListStatement extends TStatement
{
    /** The argument sequence of this statement */
    protected TemplateArgumentSequence statementArgSeq=
	new TemplateArgumentSequence();

    /**
     * Positions 1 to 4 in statementArgSeq fix the order in which the index_list statement receives
     * its arguments.
     */
    TStatementArgument resultARG = new TStatementArgument(new TType.Supertype(), this,statementArgSeq,1);
    TStatementArgument listARG = new TStatementArgument(new TType.List(),this,statementArgSeq,2);
    TStatementArgument indexARG = new TStatementArgument(new TType.Secret(),this,statementArgSeq,3);
    TStatementArgument schemaARG = new TStatementArgument(new TType.Schema(),this,statementArgSeq,4);
    
    /**
     * Set by updateRepository; it blocks a second repository write and enables
     * createExecutionStatement.
     */
    boolean statementExecuted=false;


    /**
     * Construct A TStatement indexing a List and storing the indexed element.
     * 
     * @exception TemplateDefinitionException Thrown
     * if there is a problem with the Template Definition.
     */
    public IndexListStatement()
	throws TemplateDefinitionException
    {
	super();
    }

    public TStatementArgument getListElement()
    {
	return resultARG;
    }

    public void setList(TArgument arg)
	throws TemplateDefinitionException
    {
	// Only list-typed arguments are accepted; anything else throws.
	if (arg.isList())
	    listARG.setArgument(arg);
	else throw new TemplateDefinitionException("setList was called with an invalid TArgument");
    }

    public void setIndex(int i)
    {
	// The index is stored as decimal text, so 3 becomes "3".
	indexARG.setArgument(String.valueOf(i));
    }

    public void setFromSchema(TArgument arg)
	throws TemplateDefinitionException
    {
	if (arg.isSchema())
	    schemaARG.setArgument(arg);
	else throw new TemplateDefinitionException("setFromSchema was called with an invalid TArgument");

    }

    public TStatementArgument resultingSchema()
    {
	return schemaARG;
    }

    protected String getArgumentDescription(TStatementArgument arg)
    {
	if (arg==schemaARG) return "Schema";
	if (arg==resultARG) return "Element indexed";
	if (arg==listARG) return "List";
	if (arg==indexARG) return "Index";
	return "Unknown Argument";
    }

    protected int numberOfElements(TStatementArgument arg)
    {
	// Arguments owned by another statement give -1; the list argument counts as 0 elements, and
	// every other argument of this statement counts as exactly one.
	if (arg.parentStatement()==this) {
	    if (arg==listARG)
		return 0;
	    else return 1;
	}
	return -1;
    }
  
    protected void updateRepository()
	throws TemplateDefinitionException
    {
	// A second call throws, so these arguments reach the repository at most once.
	if (statementExecuted)
	    throw new TemplateDefinitionException("Statement already executed");
	listARG.createArgumentInRepository();
	indexARG.createArgumentInRepository();
	schemaARG.createArgumentInRepository();
	statementExecuted=true;
    }

    protected int createExecutionStatement(int newPos,CompositeTransformation trans)
	throws TemplateDefinitionException
    {
	try {
	    int pos=newPos;
	    if (statementExecuted) {
		// Example: with newPos 7 after execution, the step goes at 7 and 8 is returned; before
		// execution, 7 comes back unchanged.
		trans.createStatementExecution(pos,Statement.getStatement("index_list"),
					   statementArgSeq);
		pos++;
	    }
	    return pos;
	}
	catch (Exception e) {
	    // Any failure, including an unknown statement name, is rewrapped with the requested
	    // position.
	    throw new TemplateDefinitionException("Cannot create execution argument at position"+
						  newPos+".",e);
	}
    }

    protected void rollback()
	throws TemplateDefinitionException
    {
	throw new TemplateDefinitionException("No rollback has been defined for this statement yet");
    }


    protected String getStatementDescription()
    {
	return "IndexList Statement";


    }



}
