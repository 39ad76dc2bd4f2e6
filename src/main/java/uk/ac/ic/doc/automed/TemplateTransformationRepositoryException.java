package uk.ac.ic.doc.automed;

/** This is the general exception class for the Template Transformation Repository */
public class TemplateTransformationRepositoryException extends AutoMedException {
  /**
   * Passes the message unchanged to AutoMedException.
   */
  public TemplateTransformationRepositoryException(String s) {
    super(s);
  }
}
