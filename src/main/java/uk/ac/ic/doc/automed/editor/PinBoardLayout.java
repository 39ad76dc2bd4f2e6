package uk.ac.ic.doc.automed.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Map;

/**
 * Places a component at the bounds of its DrawableVertex when it has entries in both maps. Every
 * other component keeps its current location at its preferred size.
 */
public class PinBoardLayout 
	implements LayoutManager {
    /**
     * Keys in both maps are the container's components. The maps are held by reference, so later
     * changes to them affect the next layout.
     */
    private Map drawables;
    private Map positionables;
	
	//constructs a PinBoardLayout object using the given component maps
	public PinBoardLayout(Map drawables,Map positionables) {
		this.drawables = drawables;
		this.positionables = positionables;
	}

	//required by LayoutManager but not required for this implementation
	public void addLayoutComponent(String name, Component comp) {	}

	//required by LayoutManager but not required for this implementation
	public void removeLayoutComponent(Component comp) {	}

	//return the preferred layout size required for this body
	public Dimension preferredLayoutSize(Container parent) {
		// Starting from zero keeps the origin inside the preferred size even when every component
		// is placed further away.
		int prefWidth = 0;
		int prefHeight = 0;
		
		//get list of components in container
        Component[] components = parent.getComponents();
        //iterate through them to get size required to accommodate all components
        for (int i = 0; i < components.length; i++) {
        	Component comp = components[i];
        	int currXExtreme, currYExtreme;
        	if ((this.drawables.containsKey(comp))
        		&&(this.positionables.containsKey(comp))) 
        	{
                DrawableVertex v = (DrawableVertex)this.drawables.get(comp);
                Positionable p = (Positionable)this.positionables.get(comp);
        		Rectangle bounds = v.getBounds();
        		// The extent is the right and bottom edge of the vertex bounds. For example,
        		// bounds at (10, 20) sized 30x40 reach (40, 60).
        		currXExtreme = bounds.x + bounds.width;
        		currYExtreme = bounds.y + bounds.height;
        	} else {
        		//default to calculating size based on these component bounds
        		Point loca = components[i].getLocation();
        		Dimension dime = components[i].getPreferredSize();
        		currXExtreme = loca.x + dime.width;
        		currYExtreme = loca.y + dime.height;
        	}
        	//check if need to increase preferred width and height to avoid this component
       		prefWidth = Math.max(prefWidth, currXExtreme);
       		// The preferred size is the largest right and bottom edge over all components. With no
       		// components it is 0x0.
       		prefHeight = Math.max(prefHeight, currYExtreme);
        }

        //return dimension required to accommodate all components
		return new Dimension(prefWidth, prefHeight);
	} 

	//return the minimum layout size required for this body,
	//which is the same as the preferred size
	public Dimension minimumLayoutSize(Container parent) {
		// Reporting the same size for both keeps a scroll pane around the container from shrinking
		// it below its content.
		return preferredLayoutSize(parent);
	}   

	//layout the container - required by LayoutManager
	public void layoutContainer(Container arg0)
	{
		//get all components
		Component[] components = arg0.getComponents();
		//iterate through allocating bounds for each
		for (int i = 0; i < components.length; i++) 
		{
			Component comp = components[i];
			Point loca;
			Dimension dime;
			if ((this.drawables.containsKey(comp))
				&&(this.positionables.containsKey(comp))) 
				{
				//get bounds of this vertex component
				DrawableVertex v = (DrawableVertex)this.drawables.get(comp);
				Positionable p = (Positionable)this.positionables.get(comp);
				Rectangle bounds = v.getBounds();
        		// The layout copies the vertex bounds, so moving a vertex only takes effect on the
        		// next layout pass.
        		comp.setBounds(bounds);
				} else {
				//set to current location with preferred size
				loca = components[i].getLocation();
				dime = components[i].getPreferredSize();
				// The location comes from the component itself, so components without map entries
				// are never moved by this layout.
				comp.setBounds(loca.x, loca.y,dime.width,dime.height);
			}
		}
	}
}
