/*
 * Models one input argument of a composite transformation, identified by a transformation id and
 * an argument position. Its description, element count, type code, type instance and reference
 * position are read from the template repository when it is built. The type code becomes a TType,
 * wrapped in a TType.List when more than one element is declared, and every type query goes
 * through that TType, looking at the element type for lists. Callers supply values with setValue,
 * which checks them and marks the argument set, and getArgumentValues then returns a single string
 * or a Vector of strings. Arguments can be linked to one another, and when a linked argument is
 * set it pushes its element count to the others, unsetting any whose count disagrees.
 */
package uk.ac.ic.doc.automed.templates.wrapper;

import java.util.Iterator;
import java.util.Vector;

import uk.ac.ic.doc.automed.TemplateTransformationRepositoryExtension;
import uk.ac.ic.doc.automed.reps.Construct;

public class TTemplateInputArgument
{
    private int trans_id;
    private int arg_pos;

    private String description;
    private int numberOfElements;
    private int type;
    private int type_instance;
    /**
     * Position of another argument that this one references, as stored in the repository; any
     * value above zero counts as a reference in doesReference.
     */
    private int ref_pos;

    /**
     * True once setValue has accepted a value; cleared again by unFinalise, including when a
     * linked argument reports a different element count.
     */
    private boolean isSet;

    private TType myType;

    /**
     * Values exactly as given to setValue; null until then, and for numeric types every entry is a
     * string that parsed as an int.
     */
    private String [] population;

    /**
     * Other arguments linked to this one; it never holds this argument itself or a duplicate, and
     * after setReferencedArguments it holds every argument reachable through the links.
     */
    private Vector referencedArguments;
    /**
     * Element count this argument must match, taken from the last value set on it or on a linked
     * list; stays 0 until either happens.
     */
    private int requiredNumberOfElements;


    /**
     * Protected, and built in this package by TTemplateInputArgumentList. The return-value check
     * runs before any other lookup, so a position holding a returned value is rejected without
     * further reads.
     */
    protected TTemplateInputArgument(int trans_id, int arg_pos) throws TemplateDefinitionException
    {
	this.trans_id = trans_id;
	this.arg_pos = arg_pos;

	referencedArguments = new Vector();

	if (isReturn())
	throw new TemplateDefinitionException("The current trans_id, arg_pos pair ("
	    +trans_id+", "+arg_pos+") pair point to a reutrn value");

	description = getDescriptionFromDB();
	numberOfElements = getNumberOfElementsFromDB();
	type = getTypeFromDB();
	type_instance = getTypeInstanceFromDB();
	ref_pos = getRefPositionFromDB();

	// Must follow the loads above, because it reads type, type_instance and numberOfElements; an
	// unknown type code makes construction fail here.
	setType();

	population = null;

	isSet = false;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter this argument's
     * links; null when there are no links.
     */
    public Vector getReferencedArgumentsAsVector()
    {
	if (doesReference())
	return referencedArguments;

	//else
	return null;
    }

    /**
     * Copies the links into a fresh array in iteration order; null rather than an empty array when
     * the argument has no links.
     */
    public TTemplateInputArgument[] getReferencedArgumentsAsArray()
    {
	if (doesReference())
	{
	    TTemplateInputArgument[] refs = new TTemplateInputArgument[referencedArguments.size()];
	    int i=0;
	    for (Iterator iter = referencedArguments.iterator(); iter.hasNext(); )
	    {
		refs[i++] = (TTemplateInputArgument) iter.next();
	    }
	    return refs;
	}

	return null;
    }

    /**
     * Ignores duplicates and self-links, which keeps the closure in setReferencedArguments from
     * adding this argument to its own list.
     */
    protected void addReferencedArgument(TTemplateInputArgument reference)
    {
	if (!referencedArguments.contains(reference) && reference != this)
	referencedArguments.add(reference);
    }

    /**
     * Runs after each accepted setValue. For a list or any linked argument, the new value's length
     * becomes the required count, and a linked argument hands that count to every argument it
     * links to. Example: a linked list set with three values gets requiredNumberOfElements 3 and
     * calls referenceHasFinalised(3) on each linked argument.
     */
    private void finalise()
    {
	isSet = true;

	if (isList())
	requiredNumberOfElements = population.length;

	if (doesReference())
	{
	    requiredNumberOfElements = population.length;
	    for (Iterator iter = referencedArguments.iterator(); iter.hasNext(); )
	    {
		((TTemplateInputArgument) iter.next()).referenceHasFinalised(requiredNumberOfElements);
	    }
	}
    }

    /**
     * Reacts only if this argument is itself a linked list. A set argument whose required count
     * already matches is left alone; otherwise the count is replaced and the argument is marked
     * unset, so a value of the new length must be given again. Example: B was set with 2 values
     * and A is then set with 3, so B gets required count 3 and isSet false.
     */
    protected void referenceHasFinalised(int requiredNumber)
    {
	if (isList() && doesReference())
	{
	    if (isSet())
	    {
		if (requiredNumberOfElements != requiredNumber)
		changeRequiredNumberOfElements(requiredNumber);
	    }
	    else
	    changeRequiredNumberOfElements(requiredNumber);
	}
    }

    private void changeRequiredNumberOfElements(int requiredNumberOfElements)
    {
	unFinalise();
	this.requiredNumberOfElements = requiredNumberOfElements;
    }

    /**
     * Only clears the flag; the old values stay in population, but getArgumentValues refuses them
     * until setValue runs again.
     */
    public void unFinalise()
    {
	isSet = false;
    }

    /**
     * Linked arguments report the count last set or propagated, which is 0 before any; all others
     * report the count declared in the repository.
     */
    public int getRequiredNumberOfElements()
    {
	if (doesReference())
	return this.requiredNumberOfElements;
	//else
	return this.numberOfElements;
    }

    /**
     * Restores the required count to the declared count, discarding any count taken from a linked
     * argument.
     */
    public void breakList()
    {
	this.requiredNumberOfElements = numberOfElements;
    }

    public boolean isSet()
    {
	return isSet;
    }

    /**
     * Checks run in order: at least one value, exactly one unless the type is a list, and every
     * value parsing as an int unless the element type is string-based (Name, Function,
     * Constraints). Example: {"12","x"} for an Object list fails on "x", and {"a","b"} for a
     * non-list fails on length. Values are stored only after every check passes, so a rejected
     * call leaves the previous value and isSet unchanged.
     */
    public void setValue(String[] newValue) throws TemplateDefinitionException
    {
	if (newValue == null
	|| newValue.length < 1)
	throw new TemplateDefinitionException("Attempt to set a null value as argument. (arg_pos "
	+arg_pos+")");

	if (!isList() && newValue.length !=1)
	throw new TemplateDefinitionException("Illegeal attempt to assign a list to a an argument which takes a single value");

	if (!isString()) //i.e if the value should be numeric
	{
	    try
	    {
		// The loop body is empty; the increment step parses each element, so a non-integer throws.
		for (int i=0; i<newValue.length; Integer.parseInt(newValue[i++]));
	    }
	    catch (NumberFormatException nfe)
	    {
		throw new TemplateDefinitionException("Attempt to assign a non-numeric value to an argument that requires a numeric value");
	    }
	}

	// The caller's array is kept as given, not copied.
	this.population = newValue;

	finalise();

    }

    /**
     * Maps the repository type code to a TType: 1 Name, 2 Object carrying type_instance, 3 Schema,
     * 4 Function, 5 Constraints; any other code throws. Any declared element count other than 1
     * wraps the type in a List of that length, so a count of 0 also gives a list.
     */
    private void setType() throws TemplateDefinitionException
    {
	TType argType;
	switch (this.type)
	{
	case 1: 		argType = new TType.Name();
	break;
	case 2: 	argType = new TType.Object(type_instance);
	break;
	case 3: 	argType = new TType.Schema();
	break;
	case 4: 	argType = new TType.Function();
	break;
	case 5: 	argType = new TType.Constraints();
	break;
	default: 				throw new TemplateDefinitionException("The input argument is of unknown type");
	}

	if (numberOfElements == 1)
	this.myType = argType;
	else this.myType = new TType.List(argType, numberOfElements);
    }

    /**
     * This and each repository reader below wrap any exception in a TemplateDefinitionException
     * that keeps the cause.
     */
    private String getDescriptionFromDB() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionDescription(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException("Unable to retieve Argument description", e);
	}
    }

    private int getNumberOfElementsFromDB() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionElementNR(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException("Unable to retieve Argument number of elements", e);
	}
    }

    private int getTypeFromDB() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionType(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException("Unable to retieve Argument type", e);
	}
    }

    private int getTypeInstanceFromDB() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionTypeInstance(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException("Unable to retieve Argument type instance", e);
	}
    }

    /**
     * True when the repository marks this position as a returned value rather than an input.
     */
    private boolean isReturn() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionIsReturnedValue(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException(
		"Unable to retieve if Argument isReturn (trans_id "+trans_id+", arg_pos "+arg_pos+")", e);
	}
    }

    private int getRefPositionFromDB() throws TemplateDefinitionException
    {
	try
	{
	    return TemplateTransformationRepositoryExtension.getCompositeTransformationDefinitionRefPos(trans_id, arg_pos);
	}
	catch (Exception e)
	{
	    throw new TemplateDefinitionException("Unable to retieve Argument reference", e);
	}
    }

    public String getDescription()
    {
	return description;
    }

    public TType getType()
    {
	return this.myType;
    }

    /**
     * For a list this gives the element type's id, so a list of Objects reports 2, not the list id
     * 8.
     */
    public int getTypeID()
    {
	if (!isList())
	return this.myType.typeID();
	//else
	return ((TType.List) this.myType).getElementType().typeID();
    }

    /**
     * Returns the same field as getReferencePosition.
     */
    protected int getRefPos()
    {
	return ref_pos;
    }

    public boolean isList()
    {
	return myType.isList();
    }

    /**
     * Uses the length fixed when the type was built, which can differ from
     * getRequiredNumberOfElements for linked lists.
     */
    public int numberOfElements()
    {
	if (isList())
	return ((TType.List) myType).length();

	return 1;
    }

    /**
     * This predicate and the ones after it look through a list to its element type, so a list of
     * Schemas answers true to isSchema.
     */
    public boolean isObject()
    {
	if (!isList())
	return myType.isObject();
	//else
	return ((TType.List) myType).getElementType().isObject();
    }

    public boolean isSchema()
    {
	if (!isList())
	return myType.isSchema();
	//else
	return ((TType.List) myType).getElementType().isSchema();
    }

    public boolean isFunction()
    {
	if (!isList())
	return myType.isFunction();
	//else
	return ((TType.List) myType).getElementType().isFunction();
    }

    public boolean isConstraints()
    {
	if (!isList())
	return myType.isConstraints();
	//else
	return ((TType.List) myType).getElementType().isConstraints();
    }

    public boolean isName()
    {
	if (!isList())
	return myType.isName();
	//else
	return ((TType.List) myType).getElementType().isName();
    }

    public boolean isString()
    {
	if (!isList())
	return myType.isString();
	//else
	return ((TType.List) myType).getElementType().isString();
    }

    /**
     * The Construct comes from the element type's stored cid; the result is null for non-Object
     * types, for a cid of 0 or less, or when the lookup fails.
     */
    public Construct getConstruct()
    {
	TType thisType;
	if (isList())
	thisType = ((TType.List) myType).getElementType();
	else thisType = this.myType;

	if (this.isObject())
	return ((TType.Object) thisType).getConstruct();
	//else
	return null;
    }

    public int getTypeInstance()
    {
	return this.type_instance;
    }

    protected int getReferencePosition()
    {
	return ref_pos;
    }

    /**
     * True if the repository gave a reference position or if any link has been recorded, so the
     * argument on the other side of a reference also counts once links are made two-way.
     */
    public boolean doesReference()
    {
	return (ref_pos>0 || referencedArguments.size()>0);
    }


    /**
     * A list comes back as a new Vector of the stored strings, a single value as its one string.
     */
    public Object getArgumentValues() throws TemplateDefinitionException
    {
	if (!isSet)
	throw new TemplateDefinitionException(
	"Argument with description :\""+getDescription()+"\" is not set yet");
	if (isList())
	return vectorValue(population);
	//else
	return population[0];
    }

    private Vector vectorValue(Object[] population)
    {
	Vector valuesAsVector = new Vector();
	for (int i=0; i<population.length; i++)
	{
	    valuesAsVector.add(population[i]);
	}

	return valuesAsVector;
    }

    /**
     * Starts the closure walk with this argument already on the path, so it is never revisited.
     */
    protected Vector setReferencedArguments()
    {
	Vector currentPath = new Vector();
	currentPath.add(this);

	return setReferencedArguments(currentPath);
    }

    /**
     * Depth-first walk over the link graph that adds every reachable argument to this one's links.
     * The list is cloned before iterating because unionReferencedArguments grows it during the
     * loop. currentPath is shared by the whole walk and marks arguments already visited, so
     * reciprocal links do not recurse forever. Example: with links A-B and B-C, the walk from A
     * visits B, then C; C returns {B}, B returns {A,C}, and A ends with {B,C}.
     */
    protected Vector setReferencedArguments(Vector currentPath)
    {
	Vector newlyJoinedRefs;
	Vector currentReferencedArguments = (Vector) referencedArguments.clone();
	for (Iterator iter = currentReferencedArguments.iterator(); iter.hasNext(); )
	{
	    TTemplateInputArgument currentArg = (TTemplateInputArgument) iter.next();
	    if (!currentPath.contains(currentArg))
	    {
		currentPath.add(currentArg);
		newlyJoinedRefs = currentArg.setReferencedArguments(currentPath);
		unionReferencedArguments(newlyJoinedRefs);
	    }
	}

	// Returns a copy, so the caller's union does not share this argument's list.
	return new Vector(referencedArguments);
    }

    private void unionReferencedArguments(Vector argsToJoin)
    {
	for (Iterator iter = argsToJoin.iterator(); iter.hasNext(); )
	{
	    addReferencedArgument((TTemplateInputArgument) iter.next());
	}
    }

    /**
     * Example: arg_pos 2 with values {"7","9"} gives "pos=2value=,7,9".
     */
    public String toString()
    {
	String s = "pos="+arg_pos+"value=";
	for (int i=0; i<population.length; i++)
	{
	    s=s+","+population[i];
	}
	return s;
    }
}
