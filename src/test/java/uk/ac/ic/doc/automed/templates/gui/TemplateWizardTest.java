/*
 * Drives the template wizard through Swing. One test feeds console input to Run and fills the
 * wizard that opens; the other starts SchemaFrame, loads a schema and runs "add key" from its
 * Execute dialog. Windows are found by polling for a showing window of a given class and exact
 * title, and components by a recursive search of a container. Steps that must finish before the
 * next one run through invokeAndWait. Clicks that open a modal dialog go through invokeLater
 * instead, since invokeAndWait would block the test thread until that dialog closed. Results are
 * checked on scheme definitions and on the number of schemas in the repository.
 */
package uk.ac.ic.doc.automed.templates.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.TestRepository;
import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;
import uk.ac.ic.doc.automed.templates.wrapper.TestTemplates;

/** The wizard driven as a user drives it, from the console start and from the schema window. */
public class TemplateWizardTest
{
	/**
	 * TestTemplates.setUp is synchronized and returns at once after its first run, so other test
	 * classes can share it.
	 */
	@BeforeClass
	public static void setUp() throws Exception
	{
		TestTemplates.setUp();
	}

	/**
	 * Each waitFor polls for up to about 20 s (400 × 50 ms); the timeout bounds the whole test if
	 * a thread hangs.
	 */
	@Test(timeout = 60000)
	public void runAsksForTheIdsAndTheWizardAddsTheNamedTable() throws Exception
	{
		Schema s = TestTemplates.schema("wizard_run");
		String[] out = new String[1];
		// lines that end in a carriage return and a line feed
		Thread run = run(TestTemplates.addTable + "\r\n" + s.getSID() + "\r\n", out);
		TemplateFrame wizard = (TemplateFrame) waitFor(TemplateFrame.class, "add table");
		// Next, filling the first input item and Finish run as one task on the event thread.
		edt(() -> {
			wizard.nextButton.doClick();
			item(wizard, 0).textField.setText("orders");
			wizard.finishButton.doClick();
		});
		// Joining makes sure out[0] holds Run's whole console output, which is its two prompts.
		run.join();
		assertEquals("Transformation ID :  Schema ID :  ", out[0]);
		// the schema made wizard_run_1 to wizard_run_3, the template wizard_run_4
		assertEquals("[orders]", Arrays.asList(Schema.getSchema("wizard_run_4").getSchemaObject("orders")
			.getSchemeDefinition()).toString());

		// a non-number is read as 0, and there is no transformation 0
		int schemas = STR.getSchemaNames().length;
		run = run("one\n" + s.getSID() + "\n", out);
		// The test closes the error dialog itself before waiting for Run to end.
		waitFor(Dialog.class, "Exception was thrown").dispose();
		run.join();
		assertEquals(schemas, STR.getSchemaNames().length);
	}

	@Test(timeout = 60000)
	public void schemaFrameRunsAListTemplateOnTheDrawnSchema() throws Exception
	{
		Schema s = TestTemplates.schema("wizard_frame");
		// Main is started off the test thread, because it shows the load dialog first and the test
		// has to answer it.
		new Thread(() -> SchemaFrame.main(new String[0])).start();
		// the first load cancelled, Execute has no schema to run on and does nothing
		Window cancelled = waitFor(LoadDialog.class, "Choose Schema to Load");
		edt(() -> ((AbstractButton) find(cancelled, AbstractButton.class, "Cancel")).doClick());
		SchemaFrame empty = (SchemaFrame) waitFor(SchemaFrame.class, "");
		// Menu bar component 3 is the Execute button; with no schema loaded, clicking it opens
		// nothing.
		edt(() -> ((AbstractButton) empty.getJMenuBar().getComponent(3)).doClick());
		// InvokeLater is used because this item opens the load dialog, which the test then fills.
		SwingUtilities.invokeLater(() -> empty.getJMenuBar().getMenu(0).getItem(0).doClick());
		Window load = waitFor(LoadDialog.class, "Choose Schema to Load");
		edt(() -> {
			((JList) find(load, JList.class, null)).setSelectedValue(s.getName(), false);
			((AbstractButton) find(load, AbstractButton.class, "OK")).doClick();
		});
		String title = "Currently displayed schema: " + s.getName();
		SchemaFrame frame = (SchemaFrame) waitFor(SchemaFrame.class, title);

		// Cancel leaves the repository as it was
		int schemas = STR.getSchemaNames().length;
		TemplateFrame wizard = execute(frame, "add key");
		edt(() -> wizard.cancelButton.doClick());
		waitFor(SchemaFrame.class, title);
		assertEquals(schemas, STR.getSchemaNames().length);

		// Next is pressed twice, then table t and columns a and b are clicked in the drawn schema,
		// after which the form holds 3 input items.
		TemplateFrame keyWizard = execute(frame, "add key");
		SchemaPanel panel = (SchemaPanel) keyWizard.getSchemaPanelScroller().getViewport().getView();
		edt(() -> {
			keyWizard.nextButton.doClick();
			keyWizard.nextButton.doClick();
			click(panel, s, "t");
			keyWizard.nextButton.doClick();
			click(panel, s, "t,a");
			click(panel, s, "t,b");
			assertEquals(3, ((InputForm) keyWizard.getInputDialogueScroller().getViewport().getView()).getInputItems().length);
		});
		// the key name is missing
		SwingUtilities.invokeLater(() -> keyWizard.finishButton.doClick());
		// After the error is closed, the loop waits for the description area to begin with "2)"
		// before filling item 0.
		waitFor(Dialog.class, "Input Error").dispose();
		while (!keyWizard.inputDescriptionArea.getText().startsWith("2)"))
			Thread.sleep(50);
		edt(() -> {
			item(keyWizard, 0).textField.setText("t_pk");
			keyWizard.finishButton.doClick();
		});
		// Finishing creates wizard_frame_4 and shows it in the frame, adding exactly one schema.
		waitFor(SchemaFrame.class, "Currently displayed schema: wizard_frame_4");
		SchemaObject pk = Schema.getSchema("wizard_frame_4").getSchemaObject("t_pk,t");
		assertEquals("[t_pk, <<t>>, <<t,a>>, <<t,b>>]", Arrays.asList(pk.getSchemeDefinition()).toString());
		assertEquals(schemas + 1, STR.getSchemaNames().length);

		// Component 1 brings back the original schema and component 2 the new one, as the two
		// title checks confirm.
		edt(() -> ((AbstractButton) frame.getJMenuBar().getComponent(1)).doClick());
		assertEquals(title, frame.getTitle());
		edt(() -> ((AbstractButton) frame.getJMenuBar().getComponent(2)).doClick());
		assertEquals("Currently displayed schema: wizard_frame_4", frame.getTitle());
		// Item 2 of the first menu closes the frame, so it is no longer displayable.
		edt(() -> frame.getJMenuBar().getMenu(0).getItem(2).doClick());
		assertFalse(frame.isDisplayable());
	}

	/**
	 * Runs Run.main with input as its console in a new thread. The one-element array carries the
	 * output back, and checked exceptions are rethrown unchecked because the lambda cannot throw
	 * them.
	 */
	private static Thread run(String input, String[] out)
	{
		Thread t = new Thread(() -> {
			try {
				out[0] = TestRepository.runMain(Run.class, input, new String[0]);
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		t.start();
		return t;
	}

	// chooses a template in the window's Execute Transformation dialog, and returns its wizard
	private static TemplateFrame execute(SchemaFrame frame, String template) throws Exception
	{
		// InvokeLater is used because the launcher dialog this opens would block invokeAndWait.
		SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(1).doClick());
		TemplateDialogueLauncher launcher = (TemplateDialogueLauncher)
			waitFor(TemplateDialogueLauncher.class, "Select Transformation to execute");
		edt(() -> {
			launcher.list.setSelectedValue(template, false);
			assertEquals("Adds a primary key on columns of a table", launcher.descriptionPane.getText());
			launcher.okButton.doClick();
		});
		return (TemplateFrame) waitFor(TemplateFrame.class, template);
	}

	/**
	 * Checked exceptions are wrapped because this is called inside edt lambdas.
	 */
	private static void click(SchemaPanel panel, Schema s, String object)
	{
		try {
			panel.getDrawingObjectRepresenting(s.getSchemaObject(object)).doClick();
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static InputItem item(TemplateFrame wizard, int i)
	{
		// Returns the i-th input item of the form page the wizard currently shows.
		return (InputItem) ((InputForm) wizard.getInputDialogueScroller().getViewport().getView()).getInputItems()[i];
	}

	/**
	 * Only Dialog and Frame windows have a title here, so other windows never match, and ""
	 * matches an untitled frame. Fails with AssertionError after about 20 s.
	 */
	public static Window waitFor(Class type, String title) throws Exception
	{
		for (int n = 0; n < 400; n++) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				String t = windows[i] instanceof Dialog ? ((Dialog) windows[i]).getTitle()
					: windows[i] instanceof Frame ? ((Frame) windows[i]).getTitle() : null;
				if (type.isInstance(windows[i]) && windows[i].isShowing() && title.equals(t))
					return windows[i];
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Searches depth-first and returns null if nothing matches. When text is given, the match is
	 * cast to AbstractButton, so type must then be a button class.
	 */
	public static Component find(Container c, Class type, String text)
	{
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) &&
					(text == null || text.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	public static void edt(Runnable r) throws Exception
	{
		// Blocks until r has run on the event thread; an exception thrown in r comes back wrapped
		// in InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}
}
