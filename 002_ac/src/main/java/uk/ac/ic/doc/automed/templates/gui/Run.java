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
    char ch = 0;
    String name = "";
    while (true)
    {
      // One byte is read per character, and the first whitespace ends the token, so a leading
      // whitespace gives "".
      ch = (char) System.in.read();
      if (Character.isWhitespace(ch))
        return name;
      name = name + ch;
    }
  }
}
