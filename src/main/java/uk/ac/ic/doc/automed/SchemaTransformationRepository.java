package uk.ac.ic.doc.automed;

/** Schema Transformation Repository API */
public class SchemaTransformationRepository extends STR {
}
