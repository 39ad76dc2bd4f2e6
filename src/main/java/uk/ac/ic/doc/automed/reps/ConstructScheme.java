package uk.ac.ic.doc.automed.reps;

/**
 * One element of the scheme of a construct: a name (type 1) or an object of
 * another construct (type 2), between <code>lower</code> and
 * <code>upper</code> times (-1 for no upper limit).
 */
public class ConstructScheme
{
	/**
	 * Fixed at construction; Construct.addScheme writes the same values to the repository.
	 */
	private int schemeType, lower, upper;
	private Construct argConstruct;
	/** true if the elements are part of the scheme name of the object */
	boolean key;

	ConstructScheme(int schemeType, int lower, int upper, Construct argConstruct, boolean key)
	{
		this.schemeType = schemeType;
		this.lower = lower;
		this.upper = upper;
		this.argConstruct = argConstruct;
		this.key = key;
	}

	/** Returns 1 for a name, 2 for an object. */
	public int getSchemeType()
	{
		return schemeType;
	}

	/** Returns the least number of elements. */
	public int getLower()
	{
		return lower;
	}

	/** Returns the greatest number of elements, or -1 for no limit. */
	public int getUpper()
	{
		return upper;
	}

	/** Returns the construct of the objects of a type 2 element, null for a name. */
	public Construct getArgConstruct()
	{
		return argConstruct;
	}

	/** Returns true if <code>o</code> may stand as this element in a scheme definition. */
	boolean accepts(Object o)
	{
		// Only a type of exactly 1 means a name. Any other type is checked as an object of
		// argConstruct.
		if (schemeType == 1)
			return o instanceof String;
		// The identity comparison works because Construct.get keeps one object per cid.
		return o instanceof SchemaObject && ((SchemaObject) o).getConstruct() == argConstruct;
	}
}
