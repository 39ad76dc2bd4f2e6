package uk.ac.ic.doc.automed.matching;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * Collection of minor functionality implemented as static methods of this class
 * 
 */
public class Util{

	/**
	 * Unseeded and shared across callers, so random picks differ between runs and cannot be
	 * replayed.
	 */
	private static Random randomEngine = new Random();
	
	/**
	 * Print a message to System.out, preceeded by current date
	 * @param message
	 */
	public static void printDate(String message){
		System.out.println(new Date() + " " + message);
	}

	/**
	 * Returns a random integer between 0 (inclusive) and param level (exclusive)
	 * @param level
	 * @return
	 */
	public static int random(int level) {
		// level must be positive, otherwise Random.nextInt throws IllegalArgumentException.
		return randomEngine.nextInt(level);
	}

	/**
	 * Parse a collection of String entries to get the numbers from the entries<br>
	 * Entries that cannot be parsed are skipped; output is in double format
	 * 
	 * @param entries
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double[] getNumbers(String[] entries) throws UninstantiatedException{
		if(entries==null || entries.length==0) throw new UninstantiatedException("Uninstantiated array");

		ArrayList v = new ArrayList();

		for (int i = 0; i < entries.length; i++) {
			try {
				// Null and unparsable entries are dropped quietly, so the result can be empty even
				// though the input was not; {"1", "x", "2.5"} gives {1.0, 2.5}.
				v.add(Double.valueOf(entries[i]));
			} catch (Exception e) {
			}
		}

		double[] values = new double[v.size()];
		int i = 0;
		for (Iterator e = v.iterator(); e.hasNext();) 	values[i++] = ((Double)e.next()).doubleValue();

		return values;
	}

	/**
	 * Method to get the maximum value of an array of numbers
	 * 
	 * @param values
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getMaximum(double[] values) throws UninstantiatedException{
		if(values == null || values.length==0) throw new UninstantiatedException("No numbers to get maximum value");
		double max=values[0];

		for (int i=1; i<values.length; i++) {
			double value = values[i];
			if(value>max){
				max=value;
			}
		}
		return max;
	}

	/**
	 * Method to get the minimum value of an array of numbers
	 * 
	 * @param values
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getMinimum(double[] values) throws UninstantiatedException{
		if(values == null || values.length==0) throw new UninstantiatedException("No numbers to get minimum value");
		double min=values[0];

		for (int i=1; i<values.length; i++) {
			double value = values[i];
			if(value<min){
				min=value;
			}
		}
		return min;
	}
	
	/**
	 * Method to get the medium value of an array of numbers
	 * 
	 * @param values
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getMedium(double[] values) throws UninstantiatedException{
		if(values == null || values.length==0) throw new UninstantiatedException("No numbers to get medium value");
		
		// Sorts the caller's array in place, so the caller sees its order changed.
		Arrays.sort(values);
		
		// Even length averages the two middle values: {1, 2, 3, 4} gives 2.5. Odd length takes the
		// middle one.
		if(values.length%2 == 0) 	return (values[values.length/2 - 1] + values[values.length/2])/2;
		else					return values[values.length/2];
	}

	/**
	 * Method to get the average value of an array of numbers
	 * 
	 * @param values
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getAverage(double[] values) throws UninstantiatedException{
		if(values == null || values.length==0) throw new UninstantiatedException("No numbers to get average value");
		double avg=0;

		for (int i = 0; i < values.length; i++) {
			avg += values[i];
		}
		return avg/values.length;
	}

	/**
	 * Method to get the standard deviation of an array of numbers<br>
	 * Calls {@link #getAverage(double[])} for calculations.
	 * 
	 * @param values
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getStandardDeviation(double[] values) throws UninstantiatedException{
		return getStandardDeviation(values, getAverage(values));
	}

	/**
	 * Method to get the standard deviation of an array of numbers, for a given average
	 * 
	 * @param values
	 * @param avg
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getStandardDeviation(double[] values, double avg) throws UninstantiatedException{
		if(values == null || values.length==0) throw new UninstantiatedException("No numbers to get standard deviation");
		double sdv=0;

		for (int i = 0; i < values.length; i++) {
			sdv+= (values[i] - avg)*(values[i] - avg);
		}

		// Divides by n, not n-1, giving the population deviation: {1, 3} with mean 2 gives 1.0.
		sdv = Math.sqrt(sdv/values.length);

		return sdv;
	}

	/**
	 * Method to calculate the average number of times a certain character (specified by ch) appears in an array of Strings
	 * 
	 * @param values
	 * @param ch
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double getAverageAppearances(String[] values, char ch) throws UninstantiatedException{
		return getAverage(getAppearances(values, ch));
	}

	/**
	 * Method to calculate the number of times a certain character (specified by ch) appears in each entry of an array of Strings
	 * 
	 * @param values
	 * @param ch
	 * @return
	 * @throws UninstantiatedException
	 */
	public static double[] getAppearances(String[] values, char ch) throws UninstantiatedException{
		// Only a null array is rejected. An empty array gives an empty result, which getAverage
		// then rejects, and a null entry throws NullPointerException on trim.
		if(values==null) throw new UninstantiatedException("No instances to find appearances");

		double[] appearances = new double[values.length];

		for (int i = 0; i < values.length; i++) {
			appearances[i] = countAppearances(values[i].trim(), ch);
		}
		return appearances;
	}

	/**
	 * Method to calculate the number of times a certain character (specified by ch) appears in a String s,
	 * ignoring case
	 * 
	 * @param s
	 * @param ch
	 * @return
	 * @throws UninstantiatedException
	 */
	public static int countAppearances(String s, char ch) throws UninstantiatedException{
		if(s==null) throw new UninstantiatedException("Null string to count appearances");

		int apps=0;
		char[] values = s.toCharArray();

		String ch_s = String.valueOf(ch);
		for (int i = 0; i < values.length; i++) {
			// Matching ignores case, so counting 'a' in "Aa" gives 2.
			if(String.valueOf(values[i]).equalsIgnoreCase(ch_s)) apps++;
		}
		return apps;
	}

}
