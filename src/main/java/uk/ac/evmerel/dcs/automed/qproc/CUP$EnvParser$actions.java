/*
 * Supplies the semantic actions that a java_cup LR parser runs on each reduction, turning
 * environment text into a HashMap from names to ASG objects. The parser calls
 * CUP$EnvParser$do_action with the number of the production being reduced and the current parse
 * stack. Each case reads the values of the production's right-hand symbols from
 * stack.elementAt(top-k), where top-0 is the rightmost symbol, builds a value and wraps it in a
 * new Symbol whose first argument is the index of the left-hand nonterminal. Each binding is a
 * two-element array of name and value. The first binding creates the map, each later binding is
 * put into that same map, and the accept case ends the parse.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import java.util.HashMap;

class CUP$EnvParser$actions {
	/**
	 * Parser this action object was built for. The parser parameter of do_action shadows it, so
	 * the body calls the parser that is passed in, not this field.
	 */
	private final EnvParser parser;

	/** Constructor */
	CUP$EnvParser$actions(EnvParser parser) {
		this.parser = parser;
	}

	/** Method with the actual generated action code. */
	public final java_cup.runtime.Symbol CUP$EnvParser$do_action(
			int                        act_num,
			java_cup.runtime.lr_parser parser,
			java.util.Stack            stack,
			int                        top)
		throws java.lang.Exception
	{
		/* Symbol object for return from actions */
		java_cup.runtime.Symbol result;

		// Each case returns a Symbol that spans from the left position of the production's
		// leftmost stack entry to the right position of its rightmost entry.
		switch (act_num)
		{
			case 0: // add a binding to the environment
			{
				HashMap RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object env = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int bindingleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int bindingright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object binding = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

					 // The env value must be a HashMap, which cases 0 and 2 are the only producers
					 // of, so the map is updated in place rather than copied. A repeated name
					 // replaces its earlier value: with {a -> X}, binding a to Y leaves {a -> Y}.
					 HashMap e = (HashMap)env;
					 Object[] b = (Object[])binding;
					 e.put(b[0],b[1]);
						 RESULT = e; 
					
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 1: // accept: the whole environment has been parsed
			{
				Object RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object env = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		// The start symbol's value is the finished map itself. The done_parsing call then tells
		// the runtime to leave its parse loop.
		RESULT = env;
		result = new java_cup.runtime.Symbol(0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
		parser.done_parsing();
		}
			return result;

			case 2: // start a new environment with a single binding
			{
				HashMap RESULT =null;
		int bindingleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int bindingright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object binding = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

					 // The first binding gets a fresh map, and later reductions by case 0 keep
					 // adding to it.
					 HashMap e = new HashMap();
					 Object[] b = (Object[])binding;
				  e.put(b[0],b[1]);     
						  RESULT = e;
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 3: // binding of a name to the ASG of a scheme
			{
				Object[] RESULT =null;
		int nameleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int nameright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object name = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int s2left = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int s2right = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object s2 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

				    Object[] b = new Object[2];
					  // The scheme text becomes an ASG, so s2 must be a String or the cast throws
					  // ClassCastException. The Symbol spans three entries, top-2 through top-0,
					  // but only the last two values are read.
					  b[0] = name;  b[1] = new ASG((String) s2);    
					  RESULT = b;  
					
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 4:
			{
				Object RESULT =null;
		int ileft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int iright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object i = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

				  RESULT = i;
			
		result = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 5: // multi-word name, joined with spaces
			{
				String RESULT =null;
		int nleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int nright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object n = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int ileft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int iright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object i = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

				// Words are joined from the left, one space apart: "a" and "b" give "a b", and
				// another reduction with "c" gives "a b c". Both values must be Strings.
				RESULT = (String) n + " " + (String) i;  
			
		result = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 6:
			{
				Object RESULT =null;
		int tleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int tright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object t = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

				// Cases 6 and 7 both produce nonterminal 4 by passing their single symbol's value
				// up unchanged.
				RESULT = t;
			
		result = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 7:
			{
				Object RESULT =null;
		int scmleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int scmright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object scm = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

		  		RESULT = scm;
			
		result = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			default:
				// Any act_num outside 0 to 7 ends the parse with this exception, which propagates
				// out of the parser to its caller.
				throw new Exception(
					"Invalid action number found in internal parse table");

		}
	}
}
