package uk.ac.ic.doc.automed.templates.wrapper;

import uk.ac.ic.doc.automed.templates.TemplateArgumentSequence;

/**
 * A slot of a statement's argument sequence: a value, or a reference to
 * another argument of the same type (a template input argument or a slot of
 * another sequence), written to the sequence by createArgumentInRepository.
 */
public class TStatementArgument extends TArgument
{
	/**
	 * parent supplies the statement and argument descriptions that every error message of this
	 * slot is built from, and is what parentStatement returns.
	 */
	private TStatement parent;
	private TemplateArgumentSequence sequence;
	private int position;
	private String value;
	private TArgument argument;

	protected TStatementArgument(TType type, TStatement parent,
		TemplateArgumentSequence sequence, int position)
	{
		super(type);
		this.parent = parent;
		this.sequence = sequence;
		this.position = position;
	}

	public void setArgument(String value)
	{
		// A value and a referenced argument exclude each other: setting either clears the other,
		// so createArgumentInRepository writes whichever was set last.
		this.value = value;
		argument = null;
	}

	/**
	 * @throws TemplateDefinitionException If <code>arg</code> is not of this
	 * slot's type.
	 */
	public void setArgument(TArgument arg) throws TemplateDefinitionException
	{
		// arg must not be null, since its type is read before anything is stored; on a mismatch
		// the slot keeps its earlier setting.
		if (!type.sameType(arg.getType()))
			throw new TemplateDefinitionException(parent.getStatementDescription() + ": the argument given as " +
				parent.getArgumentDescription(this) + " is of another type");
		argument = arg;
		value = null;
	}

	/**
	 * Writes this slot to its sequence: a template input argument as a
	 * reference to its position alone.
	 *
	 * @throws TemplateDefinitionException If the slot is not set or cannot be
	 * written.
	 */
	void createArgumentInRepository() throws TemplateDefinitionException
	{
		try {
			// A reference is tested before value, but through the setters only one of them is ever
			// non-null.
			if (argument instanceof TStatementArgument)
				sequence.createArgument(position, ((TStatementArgument) argument).sequence,
					((TStatementArgument) argument).position);
			else if (argument instanceof TTemplateArgument)
				sequence.createArgument(position, ((TTemplateArgument) argument).getPosition());
			else if (value != null)
				sequence.createArgument(position, value);
			else
				throw new TemplateDefinitionException(parent.getStatementDescription() + ": the " +
					parent.getArgumentDescription(this) + " argument is not set");
		}
		catch (TemplateDefinitionException e) {
			// Rethrown as is, so the "not set" message above is not wrapped again by the general
			// catch below.
			throw e;
		}
		catch (Exception e) {
			throw new TemplateDefinitionException(parent.getStatementDescription() + ": unable to write the " +
				parent.getArgumentDescription(this) + " argument", e);
		}
	}

	void resetArgumentSequence(TemplateArgumentSequence sequence)
	{
		// Only the sequence changes; position stays, so the slot writes to the same position of
		// the new sequence.
		this.sequence = sequence;
	}

	void setTypeInstance(int typeInstance)
	{
		type.setTypeInstance(typeInstance);
	}

	public TStatement parentStatement()
	{
		return parent;
	}

	public int getPosition()
	{
		return position;
	}

	public TemplateArgumentSequence getArgumentSequence()
	{
		return sequence;
	}
}
