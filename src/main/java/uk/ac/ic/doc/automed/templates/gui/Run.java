package uk.ac.ic.doc.automed.templates.gui;

public class Run
{
  public static void main(String args[]) throws Exception
  {
    String yn = "y";
    while (yn.equals("y"))
    {
      System.out.print("Transformation ID :  ");
      int transId = readNumber();
      System.out.print("Schema ID :  ");
      int schemaId = readNumber();
      try
      {
        TemplateInputDialogue.executeTransformation(schemaId, transId, null);
        // Any answer other than "y" ends the loop; success ends it too.
        yn = "no";
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.out.print("Do you want more? (y/n) :  ");
        yn = readKeyboard();
      }
    }

  }
  private static int readNumber() throws Exception
  {
    String name = readKeyboard();
    int id;
    try
    {
      id = Integer.parseInt(name);
    }
    catch (Exception e)
    {
      // Non-numeric or empty input becomes 0.
      id = 0;
    }
    return id;
  }
  private static String readKeyboard() throws Exception
  {
    int ch = 0;
    String name = "";
    while (true)
    {
      // One byte is read per character. Whitespace before the token is skipped, so the line feed
      // left after a carriage return gives no empty token, and the first whitespace after it, or
      // the end of the input, ends the token.
      ch = System.in.read();
      if (ch == -1 || (Character.isWhitespace((char) ch) && name.length() > 0))
        return name;
      if (!Character.isWhitespace((char) ch))
        name = name + (char) ch;
    }
  }
}
