package uk.ac.ic.doc.automed.templates.wrapper;

/**
 * An argument of a template being defined: one of the template's input
 * arguments (TTemplateArgument) or a slot of a statement's argument sequence
 * (TStatementArgument). It is of the kind its TType says; a list is not of
 * the kind of its elements.
 */
public abstract class TArgument
{
	/**
	 * Every is* query and getTypeInstance read this type, so the argument's kind is whatever it
	 * says.
	 */
	protected TType type;

	protected TArgument(TType type)
	{
		this.type = type;
	}

	public boolean isName()
	{
		return type.isName();
	}

	public boolean isObject()
	{
		return type.isObject();
	}

	public boolean isSchema()
	{
		return type.isSchema();
	}

	public boolean isFunction()
	{
		return type.isFunction();
	}

	public boolean isConstraints()
	{
		return type.isConstraints();
	}

	public boolean isList()
	{
		return type.isList();
	}

	/** The cid of an object argument's construct, 0 for any construct or another kind. */
	public int getTypeInstance()
	{
		return type.getTypeInstance();
	}

	/**
	 * Not public; validateScheme uses it to read a list's element type and length.
	 */
	TType getType()
	{
		return type;
	}
}
