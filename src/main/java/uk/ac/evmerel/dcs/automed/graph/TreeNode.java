package uk.ac.evmerel.dcs.automed.graph;

import java.util.HashSet;

/**
 * Definition of a TreeNode which has a parent and a set of children.
 */
public class TreeNode 
{
	/**
	 * Each TreeNode is identified with a name
	 */
	String nodeName;
	
	/**
	 * Each TreeNode has a set of children
	 */
	HashSet children;
	
	/**
	 * Each TreeNode has a parent 
	 */
	TreeNode parent;
	
	/**
	 * Instantiates a TreeNode setting the value of the name and creating an empty child set
	 * 
	 * @param	name	name of TreeNode
	 */
	protected TreeNode (String name){
		// parent starts null, so a new node counts as a root until setParent is called.
		nodeName = name;
		children = new HashSet();
	}

	/**
	 * Sets the parent of the TreeNode
	 * @param node
	 */
	protected void setParent(TreeNode node)
	{
		parent = node;
	}

	public boolean isRoot()
	{
		if (parent == null)
			return true;
		return false;
	}

	protected boolean isLeaf()
	{
		// A null set passed to setChildren also counts as having no children.
		if (children == null || children.isEmpty())
			return true;
		return false;
	}

	public TreeNode getParent()
	{
		return parent;
	}
	
	public HashSet getChildren()
	{
		return children;
	}

	protected void setChildren(HashSet newChildren)
	{
		children = newChildren;
	}

	/**
	 * Add a TreeNode child to a TreeNode parent
	 * @param newNode
	 */
	protected void addChild(TreeNode newNode)
	{
		// Does not set newNode's parent; callers call setParent as well. TreeNode uses identity
		// equality, so two children with the same name are both kept.
		children.add(newNode);
	}

	/**
	 * Returns TreeNodes name
	 * @return TreeNode name
	 */
	public String getName ()
	{
		return nodeName;
	}
}
