package uk.ac.ic.doc.automed.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Superclass for tools in the graphical user interface.
 * 
 */
public abstract class GUITool 
	extends JFrame
	implements ActionListener {

	// Data fields
	
	/**
	 * The main window for this tool.
	 */
	protected Container window;
	   
	/**
	 * Set only when the layout passed in is a GridBagLayout; while it is null, constrain adds
	 * components without constraints.
	 */
	protected GridBagLayout wLayout = null;
	
	/**
	 * Next free grid row. Subclasses advance it as they add rows with constrain.
	 */
	protected int line = 0;
	
	private final static int DEFAULT_INSET = 2;
	
	// Constructors
	
	/** Constructs a tool which is displayed and uses a grid bag layout. */
	public GUITool(String name) {
		// Passes display = true, so createFields runs inside this super call, before any subclass
		// constructor body or subclass field initialiser.
		this(name, true, new GridBagLayout());
	}
	
	/** Constructs a <code>GUITool</code> object. 
	 * 	@param name the name for the tool, used as the window title
	 * 	@param display <code>true</code> if the tool should now be displayed,
	 * 		<code>false</code> if this should be done separately by the caller
	 * 	@param layout LayoutManager to use to lay out the tool. If
	 *  this is a GridBagLayout, constraints can be attached to objects
	 *  using the <code>constrain</code> method
	 *  @see GUITool#constrain
	 *  @see GUITool#display
	 */
	public GUITool(String name, boolean display, Object layout) {
		// This is a static setting for the whole JVM, and a JFrame reads it when it is
		// constructed. This frame is already constructed, so the call affects frames created after
		// it.
		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setTitle(name);
      
		// Closing a tool releases only its own frame and leaves the rest of the application
		// running.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window = getContentPane();
		
		// Set an initial layout if one was specified.
		if (layout instanceof GridBagLayout)
			wLayout = (GridBagLayout) layout;
		// With a null layout the content pane keeps its default layout, which is BorderLayout for
		// a JFrame.
		if (layout != null)
			window.setLayout((LayoutManager) layout);
		// Pass false when createFields needs subclass state. display calls the overridable
		// createFields and updateFields, and here that happens before the subclass constructor has
		// run.
		if (display)
			display();
	}
	
	/** Constructs a <code>GUITool</code> superclass. */
	protected GUITool() { }


	
	// Instance methods
	
	/** Displays this tool, by calling createFields, updateFields and making
	 *  the window visible. */
	void display() {
		// createFields must run first so that updateFields has components to update.
		createFields();
		updateFields();
		this.setVisible(true);
		// pack is queued on the event thread, so it runs after this call returns and after any
		// events already queued.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		        pack();
		    }
		});
	}
	

	/** Reports an exception on the command line. */
	public static void reportException(Exception e) {
		reportException("Exception", e);
	}


	/** Reports an exception, prefixed by the specified String, on the
		command line. */
	public static void reportException(String comment, Exception e) {
		// The exception is also written to standard output with its stack trace.
		new ReportException(comment, e);
      
		// Write the exception on the command line.
		System.out.println(comment + ": " + e);
      
		// Write a stack trace on the command line.
		e.printStackTrace();
	}

	
	// Abstract methods

	/** Updates the state of the menu items and fields, and performs actions
	 *	when they change. */
	protected abstract void updateFields();


	/** Creates the subwindows which will be used by the tool, such as panels
	      and scrollpanes. */
	protected abstract void createFields();
	
	// Methods for use by subclasses
	/**
	 * Add an Object to the Window, specifying layout constraints.
	 * The constraints are only applied if the window uses a GridBagLayout.
	 * @param component Object to add to the GUITool
	 * @param gridx Column of grid to place component in (from 0)
	 * @param gridy Row of grid to place component in (from 0)
	 * @param gridwidth number of columns the component is to occupy
	 * @param gridheight number of rows the component is to occupy
	 * @param fill how any extra space in the grid is to be assigned
	 * 				(see GridBagConstraints object, eg, VERTICAL, HORIZONTAL)
	 * @param anchor where the object is placed in the grid
	 * 				(see GridBagConstraints object)
	 * @param weightx how to share extra horizontal space with other columns
	 * 				(typically 0.0 or 1.0)
	 * @param weighty how to share extra vertical space with other rows
	 * 				(typically 0.0 or 1.0)
	 * @param top pixel space at top of component
	 * @param left pixel space at left of component
	 * @param bottom pixel space at bottom of component
	 * @param right pixel space at right of component
	 */	
	protected void constrain(
			Component component,
			int gridx, int gridy, int gridwidth, int gridheight, 
			int fill, int anchor, double weightx, double weighty, 
			int top,int left, int bottom, int right) {
		// Without a GridBagLayout the grid arguments are ignored and the component is only added.
		if (wLayout != null) {
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = gridx;
			gbc.gridy = gridy;
			gbc.gridwidth = gridwidth;
			gbc.gridheight = gridheight;
			gbc.fill = fill;
			gbc.anchor = anchor;
			gbc.weightx = weightx;
			gbc.weighty = weighty;
			// Insets are set only when the four values sum to more than zero. Otherwise the
			// GridBagConstraints default of zero insets is kept. For example, (2, -2, 0, 0) sums
			// to 0 and ends up with no insets at all.
			if ((top + bottom + left + right) > 0) {
				gbc.insets = new Insets(top, left, bottom, right);
			}
			wLayout.setConstraints(component, gbc);
		}
		// The component is added whether or not constraints were set.
		window.add(component);
	}


	/** Adds a component to the specified grid position in the window,
	 * with the default inset on each side.
	 * @param component the Component to be added
	 * @param gridx the x coordinate of the content window of the tool in number
	 * of grid squares
	 * @param gridy the y coordinate of the content window of the tool in number
	 * of grid squares
	 * @param gridwidth the number of columns used by this component
	 * @param gridheight the number of rows used by this component
	 * @param fill the way in which the component is to fill its space in 
	 * the grid, eg GridBagConstraints.VERTICAL
	 * @param anchor the alignment for text if it does not fill its space, 
	 * eg GridBagConstraints.WEST
	 * @param weightx the amount of extra horizontal space to add to its space
	 * 		in the grid when the window is resized
	 * @param weighty the amount of extra vertical space to add to its space
	 * in the grid when the window is resized
	 */
	protected void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor, double weightx, double weighty) {
		// DEFAULT_INSET of 2 gives a 2-pixel gap on every side.
		constrain(component, gridx, gridy, gridwidth, gridheight, fill, anchor, weightx, weighty, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
	}

	/** Adds a component to the specified grid position in the window. */
	protected void constrain(Component component, int gridx, int gridy, int gridwidth, int gridheight) {
		// Fills its cell, anchors top-left, and takes no share of extra space because both weights
		// are 0.0.
		constrain(component, gridx, gridy, gridwidth, gridheight, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 0.0, 0.0);
	}
	
}
