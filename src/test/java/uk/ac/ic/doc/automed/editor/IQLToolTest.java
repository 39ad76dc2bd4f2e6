/*
 * Drives IQLTool's window on the event thread. execute types a query, picks the language mode by
 * index and clicks Execute, and then the test reads the areas that show the parsed, reformulated
 * and processed query and the result. errors gathers the messages of visible dialogs and closes
 * them, so each check starts with none showing. The schema with source data comes from
 * QueryProcessorTest.globalSchema, and the tool is disposed after each test.
 */
package uk.ac.ic.doc.automed.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import uk.ac.evmerel.dcs.automed.qproc.QueryProcessorTest;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.reps.Schema;

public class IQLToolTest
{
	IQLTool tool;

	/** Types the query in the window, picks the mode and presses Execute. */
	void execute(String query, int mode) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			tool.iqlArea.setText(query);
			tool.queryLanguageModeBox.setSelectedIndex(mode);
			tool.executeButton.doClick();
		});
	}

	/** The messages of the error windows shown, which are closed. */
	static String errors() throws Exception
	{
		// Each visible JDialog is taken to hold a JOptionPane as its first component. With no
		// dialogs the result is "", which the tests compare against.
		String messages = "";
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof JDialog && windows[i].isVisible()) {
				messages += ((JOptionPane) ((JDialog) windows[i]).getContentPane().getComponent(0)).getMessage();
				windows[i].dispose();
			}
		return messages;
	}

	@After
	public void close() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> tool.dispose());
	}

	@Test
	public void executeShowsEachStageAndTheResultFromTheSourceRows() throws Exception
	{
		Schema global = QueryProcessorTest.globalSchema("iqlt");
		SwingUtilities.invokeAndWait(() -> tool = new IQLTool(global));
		assertTrue(tool.executeButton.isEnabled());
		execute("[{n, t} | {i, n} <- <<employee,name>>; {j, t} <- <<employee,title>>; i == j]", 0);
		assertEquals("", errors());
		assertEquals("[{n, t} | {i, n} <- <<employee,name>>; {j, t} <- <<employee,title>>; i == j]", tool.asgArea.getText());
		// <<employee,name>> maps to the source's person names. <<employee,title>> becomes a join
		// of person,dept and dept,title on the department.
		assertEquals("[{n, t} | {i, n} <- iqlt_src:<<person,name>>; {j, t} <- [{i, t} | {i, d} <- iqlt_src:<<person,dept>>; "
			+ "{c, t} <- iqlt_src:<<dept,title>>; d == c]; i == j]", tool.reformulatedArea.getText());
		assertTrue(tool.processedArea.getText(), tool.processedArea.getText().startsWith(
			"[{n, t} | {i, n} <- [{1.0, 'Ann'}, {2.0, 'Bob'}, {3.0, 'Cy'}]; {j, t} <- [{i, t} | {i, d} <- [{1.0, 'D1'}, {3.0, 'D2'}]; "));
		// Persons 1 and 3 have departments in the source rows and person 2 has none, so only Ann
		// and Cy appear.
		assertEquals("[{'Ann', 'Sales'}, {'Cy', 'Stores'}]", tool.resultArea.getText());

		// Mode 1 evaluates generateId and gives three numbers, one per employee. Mode 0 refuses it
		// with an error dialog.
		execute("[generateId {n} | {i, n} <- <<employee,name>>]", 1);
		assertTrue(tool.resultArea.getText(), tool.resultArea.getText().matches("\\[\\d+, \\d+, \\d+\\]"));
		execute("[generateId {n} | {i, n} <- <<employee,name>>]", 0);
		assertEquals("Exception:\njava.lang.IllegalArgumentException: generateId cannot be applied to {'Ann'}", errors());

		// The query stops after its generator arrow, so parsing fails at its end and the result
		// area is left empty.
		execute("[n | {i, n} <- ", 0);
		assertTrue(errors().startsWith("Exception:\njava.lang.Exception: Syntax error at line 1, column 16, at the end"));
		assertEquals("", tool.resultArea.getText());
	}

	@Test
	public void executeIsOffForASchemaWithNoSources() throws Exception
	{
		// The schema is made without data sources, so there is nothing to run the query on and
		// Execute starts disabled.
		Schema lonely = Schema.getSchema(STR.createSchema("iqlt_lonely", false, false, false, -1));
		SwingUtilities.invokeAndWait(() -> tool = new IQLTool(lonely));
		assertFalse(tool.executeButton.isEnabled());
	}
}
