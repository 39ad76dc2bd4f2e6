package uk.ac.ic.doc.automed.reps;

/**
 * One element of the scheme of a schema object: the schema object it refers
 * to, which is a plain value (an object with no construct) when the element
 * is a name.
 */
public class Scheme
{
	/**
	 * Names are also held as plain value objects, so isString is how callers tell the two kinds
	 * apart.
	 */
	private SchemaObject ref;

	Scheme(SchemaObject ref)
	{
		this.ref = ref;
	}

	/** Returns true if this element is a name, held by a plain value object. */
	public boolean isString()
	{
		return ref.getConstruct() == null;
	}

	/** Returns the schema object this element refers to. */
	public SchemaObject getRefSchemaObject()
	{
		return ref;
	}
}
