package uk.ac.ic.doc.automed.templates.wrapper;

/**
 * An input argument of a template being defined: the argument at
 * <code>position</code> of the composite transformation's definitions, of the
 * type, construct and number of elements its definition row holds.
 */
public class TTemplateArgument extends TArgument
{
	private TTemplateInputArgument definition;
	private int position;

	/**
	 * @throws TemplateDefinitionException If the definition is missing, of an
	 * unknown type, or that of the returned value.
	 */
	public TTemplateArgument(int transId, int position) throws TemplateDefinitionException
	{
		// The definition row is read before the superclass is built, since its type is the one
		// this argument takes; a failed read throws before any object exists.
		this(new TTemplateInputArgument(transId, position), position);
	}

	private TTemplateArgument(TTemplateInputArgument definition, int position)
	{
		super(definition.getType());
		this.definition = definition;
		// TStatementArgument writes a reference to this argument by this position alone.
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	/** 1 for a single value, else the list's length (0 for any length). */
	public int numberOfElements()
	{
		return definition.numberOfElements();
	}
}
