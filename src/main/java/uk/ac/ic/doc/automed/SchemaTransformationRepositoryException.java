package uk.ac.ic.doc.automed;

/** This is the general exception class for the Schema Transformation Repository */
public class SchemaTransformationRepositoryException extends STRException {
  /**
   * Passes the message unchanged to STRException.
   */
  public SchemaTransformationRepositoryException(String s) {
    super(s);
  }
}
