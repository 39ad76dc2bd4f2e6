package uk.ac.ic.doc.automed;

/** A general exception class for the Template Execution Repository */
public class TemplateExecutionRepositoryException extends AutoMedException {
  /**
   * Creates the exception with a string explaining it
   *
   */
  public TemplateExecutionRepositoryException(String s) {
    // Passes the message unchanged to AutoMedException.
    super(s);
  }
}
