package uk.ac.ic.doc.automed.reps;

/**
 * The listener interface for receiving the changes of a Schema.
 * @see uk.ac.ic.doc.automed.reps.Schema#addSchemaChangeListener(SchemaChangeListener)
 */
public interface SchemaChangeListener
{
	/** A schema object has been added to the schema; the delta is the SchemaObject. */
	public void objectAdded(SchemaChangeEvent evt);

	/** A schema object has been removed from the schema; the delta is the SchemaObject. */
	public void objectRemoved(SchemaChangeEvent evt);

	/** A schema object of the schema has changed; the delta is the SchemaObject. */
	public void objectChanged(SchemaChangeEvent evt);

	/** A transformation joins the schema to another; the delta is the other Schema. */
	public void transformationAdded(SchemaChangeEvent evt);

	/** A transformation to another schema has been removed; the delta is the other Schema. */
	public void transformationRemoved(SchemaChangeEvent evt);

	/** The schema has been removed from the repository; the delta is the Schema. */
	public void schemaRemoved(SchemaChangeEvent evt);
}
