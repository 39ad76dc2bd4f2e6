package uk.ac.evmerel.dcs.automed.hdmstore;

/**
 * A message is echoed when its level is at most the configured level. With NORMAL, error and msg
 * print but waffle does not; NONE prints nothing.
 */
public class Debug {
	// Definitions
	public final static int NONE=0,NORMAL=2,VERBOSE=3,ERROR=1;
	// Class variables
	private int level;
	private boolean logging,echo;
	private String logfile="ETESTlog.txt";
	
	/**
	 * Creates a new instance of Debug
	 */
	public Debug()
	{
		level= NORMAL;
		logging=false;
		echo=true;
		// The creation notice goes through msg at NORMAL, so it is silent when the level is NONE
		// or ERROR.
		msg("Created Debug with level="+level+", Logging="+logging+", logfile='"+logfile+"' and Echo="+echo);
	}
	public Debug(int l)
	{
		level=l;
		logging=false;
		echo=true;
		msg("Created Debug with level="+level+", Logging="+logging+", logfile='"+logfile+"' and Echo="+echo);
	}
	public Debug(int l,boolean e,boolean log)
	{
		level=l;
		logging=log;
		echo=e;
		msg("Created Debug with level="+level+", Logging="+logging+", logfile='"+logfile+"' and Echo="+echo);
	}
	public Debug(int l,boolean e,boolean log,String fname)
	{
		level=l;
		logging=log;
		echo=e;
		logfile=fname;
		msg("Created Debug with level="+level+", Logging="+logging+", logfile='"+logfile+"' and Echo="+echo);
	}
	
	
	// A message is printed out only if the level is high enough
	// i.e. set to NONE no messages are printed out.
	public void error(String message)
	{ msg(message,ERROR);   }

	public void msg(String message)
	{
		msg(message,NORMAL);
	}
	
	public void waffle(String message)
	{
		msg(message,VERBOSE);
	}
	
	public void msg(String message,int l)
	{ 
// Echo
		if ((level>=l) && echo)
			System.out.println("debug: "+message+"\n");
	}
}
