/*
 * Supplies the semantic actions that a java_cup LR parser runs on each reduction of a query,
 * building a tree of Cell objects in which an application is a two-child Cell holding a function
 * and an argument. Each case reads the values of the production's right-hand symbols from the
 * stack, with top-0 the rightmost, and returns a Symbol tagged with the index of the left-hand
 * nonterminal. Let, infix operators, generators and Comp wrappers are all encoded as curried
 * applications of a name Cell. Argument and item sequences build up in ArrayLists that other cases
 * turn into lists, tuples or Comp chains, and some nonterminals carry plain Strings built by
 * concatenation. The accept case returns the finished value and stops parsing.
 */
package uk.ac.evmerel.dcs.automed.qproc;

import java.util.ArrayList;

class CUP$QParser$actions {
	/**
	 * Parser this action object was built for. The parser parameter of do_action shadows it, so
	 * the body calls the parser that is passed in.
	 */
	private final QParser parser;

	/** Constructor */
	CUP$QParser$actions(QParser parser) {
		this.parser = parser;
	}

	/** Method with the actual generated action code. */
	public final java_cup.runtime.Symbol CUP$QParser$do_action(
			int                        act_num,
			java_cup.runtime.lr_parser parser,
			java.util.Stack            stack,
			int                        top)
		throws java.lang.Exception
	{
		/* Symbol object for return from actions */
		java_cup.runtime.Symbol result;

		// Each Symbol spans from the left position of the production's leftmost stack entry to the
		// right position of its rightmost entry, even when some entries' values are not read.
		switch (act_num)
		{
			case 0:
			{
				Object RESULT =null;
		int Bleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Bright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object B = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			    // Passes the single value up as nonterminal 1 unchanged.
			    RESULT = B;
			
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 1: // accept: the whole query has been parsed
			{
				Object RESULT =null;
		int pleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int pright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object p = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		// The start symbol carries the finished tree. The done_parsing call then tells the runtime
		// to leave its parse loop.
		RESULT = p;
		result = new java_cup.runtime.Symbol(0, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
		parser.done_parsing();
		}
			return result;

			case 2: // Let binding of a variable to an expression within a body
			{
				Cell RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left;
		int lright = ((java_cup.runtime.Symbol)stack.elementAt(top-4)).right;
		Object l = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-4)).value;
		int e1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int e1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object e1 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int e2left = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int e2right = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object e2 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

		   // The production has six entries. The name is at top-4, the bound expression at top-2
		   // and the body at top-0. The values at top-5, top-3 and top-1 are not read. The name
		   // becomes a variable-tagged Cell, unlike the sysvariable tag of case 9.
		   Cell x = new Cell(Cell.variable, (String) l); 
		   Cell g = new Cell(new Cell(new Cell(Cell.special,"Let"),x),e1);
	     // The result is the curried application Cell(Cell(Cell(Cell(Let), x), e1), e2): Let is
	     // applied to the variable, then to the bound expression, and then that application takes
	     // the body as its argument.
	     RESULT = new Cell(g,e2);      
			
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-5)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 3: // infix operator, named in parentheses, applied to both operands
			{
				Cell RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int lright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object l = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int mleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int mright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object m = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			// The operator text is wrapped in parentheses to make its function name: m = "+" gives
			// "(+)". The result is the curried application (("(+)" l) r), so the left operand is
			// the first argument.
			String lb = "(" + (String) m + ")";
	    RESULT = new Cell(new Cell(new Cell(lb),l),r);
			
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 4: // application
			{
				Cell RESULT =null;
		int lleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int lright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object l = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

	    // A two-child Cell with l as function and r as argument. When l is itself such a Cell,
	    // applications nest to the left, as in ((f a) b).
	    RESULT = new Cell(l,r);
			
		result = new java_cup.runtime.Symbol(1, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 5: // numeric constant
			{
				Cell RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
	// The token text is parsed with new Double, so "2" becomes 2.0 and "3.5" becomes 3.5. Text
	// that Double cannot parse throws NumberFormatException, which ends the parse.
	RESULT = new Cell(Cell.constant,new Double((String) r));
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 6: // string constant
			{
				Cell RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object s = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

	      // Uses the same constant tag as numbers, so only the value's Java type, String versus
	      // Double, tells the two kinds apart.
	      RESULT = new Cell(Cell.constant,(String) s);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 7:
			{
				Cell RESULT =null;
		int vleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int vright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object v = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

				 // Built with the one-argument Cell constructor, like case 18 and the Comp and Gen
				 // name Cells, rather than with a tagged one.
				 RESULT = new Cell((String) v);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 8:
			{
				Cell RESULT =null;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			  // Another String constant with the same tag as case 6, reduced from a different
			  // grammar symbol.
			  RESULT = new Cell(Cell.constant,(String) A);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 9: // system variable
			{
				Cell RESULT =null;
		int Mleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Mright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object M = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			  // Tagged sysvariable, which differs from the variable tag that the Let case gives
			  // its bound name.
			  RESULT = new Cell(Cell.sysvariable, (String) M);
			  
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 10: // scheme reference
			{
				Cell RESULT =null;
		int snleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int snright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object sn = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			         // An unqualified name gives a one-argument SchemeInfo. Case 11 also passes a
			         // qualifier.
			         SchemeInfo si = new SchemeInfo((String) sn);
	     		   RESULT = new Cell(Cell.scheme,si);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 11: // qualified scheme reference
			{
				Cell RESULT =null;
		int vleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int vright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object v = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int snleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int snright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object sn = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			         // Three entries: the qualifier v at top-2, the scheme name at top-0, and a
			         // middle entry whose value is not read. Both values must be Strings for the
			         // casts.
			         SchemeInfo si = new SchemeInfo((String) v,(String) sn);
	     		   RESULT = new Cell(Cell.scheme,si);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 12: // wrap the expression in a Comp cell for each argument, last first
			{
				Cell RESULT =null;
		int oleft = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).left;
		int oright = ((java_cup.runtime.Symbol)stack.elementAt(top-3)).right;
		Object o = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-3)).value;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;

					// o must be a Cell and A an ArrayList. The loop wraps c once per list item,
					// and each new wrapper encloses the previous result.
					Cell c = (Cell) o;
	           ArrayList exprs = (ArrayList) A;           
						 // Going from last to first puts the first argument outermost. With o = q
						 // and A = [a1, a2], i = 1 gives ((Comp a2) q) and i = 0 gives ((Comp a1)
						 // ((Comp a2) q)). An empty list would leave q unchanged.
						 for (int i = exprs.size()-1; i >=0 ; i--) {
							 Object ex = exprs.get(i);
	               Cell name = new Cell("Comp");
	               c = new Cell(new Cell(name,ex),c); 
	             }   
	           RESULT = c;
			
		// The Symbol spans five entries, top-4 to top-0. Only o at top-3 and the list at top-1 are
		// read.
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-4)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 13: // empty query
			{
				Cell RESULT =null;

				// No value is read here, but the Symbol still spans the two entries top-1 and
				// top-0.
				RESULT = ASG.emptyQuery().root();
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 14: // list
			{
				Cell RESULT =null;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;

		       // ASG.toASGList turns the ArrayList of item values into an ASG, and only its root
		       // Cell is kept as this symbol's value. Case 15 does the same through
		       // ASG.toASGTuple.
		       RESULT = ASG.toASGList((ArrayList) A).root();
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 15: // tuple
			{
				Cell RESULT =null;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;

		       RESULT = ASG.toASGTuple((ArrayList) A).root();
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 16:
			{
				Object RESULT =null;
		int fleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int fright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object f = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		// Three-entry form whose middle value is passed up unchanged. The outer two entries only
		// set the span.
		RESULT = f;
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 17: // lambda abstraction
			{
				Cell RESULT =null;
		int Dleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int Dright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object D = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		int Sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Sright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object S = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			 // Uses the three-argument Cell constructor with the lambda tag, taking D from top-1
			 // and S from top-0. The span starts one entry further left, at top-2.
			 RESULT = new Cell(Cell.lambda,D, S);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 18:
			{
				Cell RESULT =null;
		int vleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int vright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object v = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		RESULT = new Cell((String) v);
			
		result = new java_cup.runtime.Symbol(2, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 19: // append an argument
			{
				ArrayList RESULT =null;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object e = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

					// A must be an ArrayList, such as the one that case 20 starts. The new item is
					// appended in place, so items keep source order: a, b and c give [a], then [a,
					// b], then [a, b, c]. The entry at top-1 is not read.
					ArrayList Args = (ArrayList) A; 
					Args.add(e);           
			    RESULT = Args;
			
		result = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 20: // first argument
			{
				ArrayList RESULT =null;
		int eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int eright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object e = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			    // Starts a one-item list that case 19 extends.
			    ArrayList Args = new ArrayList();
			  	Args.add(e);           
			    RESULT = Args;
			
		result = new java_cup.runtime.Symbol(3, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 21: // prepend the left item to the right list
			{
				ArrayList RESULT =null;
		int Bleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int Bright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object B = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int B2left = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int B2right = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object B2 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

					// The list value is on the right, so the rightmost item is reduced first by
					// case 22 and each item to its left is inserted at index 0. For x, y, z this
					// gives [z], then [y, z], then [x, y, z]. Each insert shifts the whole list,
					// so its cost grows with the list's length.
					ArrayList right = (ArrayList) B2;
					right.add(0, B);    
	                                  
	     		RESULT = right;
			
		result = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 22:
			{
				ArrayList RESULT =null;
		int Bleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Bright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object B = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			  // Starts the one-item list that case 21 prepends to.
			  ArrayList ts = new ArrayList();  
			  ts.add(B);
	      RESULT = ts;
			
		result = new java_cup.runtime.Symbol(4, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 23:
			{
				Object RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object s = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

		// Passes the single value up as nonterminal 5, the same nonterminal that generators
		// produce in case 24.
		RESULT = s;
			
		result = new java_cup.runtime.Symbol(5, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 24: // generator
			{
				Cell RESULT =null;
		int vleft = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int vright = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object v = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int Eleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Eright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object E = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

			  // A generator is encoded as the application ((Gen v) E), with v taken from top-2 and
			  // E from top-0. The entry between them is not read.
			  Cell name = new Cell("Gen"); 
	      RESULT = new Cell(new Cell(name,v),E);
			
		result = new java_cup.runtime.Symbol(5, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 25: // scheme name in << >>
			{
				String RESULT =null;
		int sleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int sright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object s = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;

				// The inner value is joined by string conversion, so s = "x" gives "<<x>>". The
				// Symbol spans the three entries top-2 to top-0.
				RESULT = "<<"+s+">>";
			
		result = new java_cup.runtime.Symbol(7, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 26:
			{
				Object RESULT =null;
		int Aleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Aright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object A = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		RESULT = A;
			
		result = new java_cup.runtime.Symbol(8, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 27: // comma-separated join
			{
				String RESULT =null;
		int A1left = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left;
		int A1right = ((java_cup.runtime.Symbol)stack.elementAt(top-2)).right;
		Object A1 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-2)).value;
		int A2left = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int A2right = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object A2 = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;

		    // Values are joined from the left with no spaces: "a" and "b" give "a,b", and a
		    // further reduction with "c" gives "a,b,c". Values that are not Strings go through
		    // string conversion.
		    RESULT = A1 + "," +A2;
			
		result = new java_cup.runtime.Symbol(8, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 28:
			{
				Object RESULT =null;
		int rleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int rright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object r = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		// Cases 28 to 31 each pass one value up as nonterminal 9 unchanged, each from a different
		// right-hand symbol.
		RESULT = r;
			
		result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 29:
			{
				Object RESULT =null;
		int mleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int mright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object m = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		RESULT = m;
			
		result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 30:
			{
				Object RESULT =null;
		int vleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int vright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object v = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		RESULT = v;
			
		result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 31:
			{
				Object RESULT =null;
		int Dleft = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left;
		int Dright = ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right;
		Object D = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-0)).value;
		RESULT = D;
			
		result = new java_cup.runtime.Symbol(9, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			case 32: // parenthesised
			{
				String RESULT =null;
		int pleft = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).left;
		int pright = ((java_cup.runtime.Symbol)stack.elementAt(top-1)).right;
		Object p = (Object)((java_cup.runtime.Symbol) stack.elementAt(top-1)).value;
		StringBuffer m = new StringBuffer();  
			          // Wraps the inner text in parentheses, so "a,b" becomes "(a,b)". p must be a
			          // String for the cast.
			          RESULT = "(" + (String) p + ")";
			
		result = new java_cup.runtime.Symbol(6, ((java_cup.runtime.Symbol)stack.elementAt(top-2)).left, ((java_cup.runtime.Symbol)stack.elementAt(top-0)).right, RESULT);
	    }
			return result;

			default:
				// Any act_num outside 0 to 32 ends the parse with this exception, which propagates
				// out of the parser to its caller.
				throw new Exception(
					"Invalid action number found in internal parse table");

		}
	}
}
