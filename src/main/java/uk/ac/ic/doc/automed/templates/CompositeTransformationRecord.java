package uk.ac.ic.doc.automed.templates;

import uk.ac.ic.doc.automed.reps.Schema;

/**
 * The record of one execution of a CompositeTransformation: the schema its
 * last primitive transformation made. A record made with the public
 * constructor holds none and is undefined until setRecord copies a defined one.
 */
public class CompositeTransformationRecord
{
	private Schema finalSchema;

	/**
	 * finalSchema stays null, so isUndefined is true until setRecord copies a defined record.
	 */
	public CompositeTransformationRecord()
	{
	}

	CompositeTransformationRecord(Schema finalSchema)
	{
		this.finalSchema = finalSchema;
	}

	/** Makes this record a copy of <code>record</code>. */
	public void setRecord(CompositeTransformationRecord record)
	{
		// The schema reference is shared, not copied. Copying an undefined record makes this one
		// undefined again.
		finalSchema = record.finalSchema;
	}

	/** True when the record holds no resulting schema. */
	public boolean isUndefined()
	{
		return finalSchema == null;
	}

	/** The schema the execution ended with, null for an undefined record. */
	public Schema getFinalSchema()
	{
		return finalSchema;
	}
}
