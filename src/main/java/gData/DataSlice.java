/*
 * Represents one genomic position as chromosome, strand, start and end, plus one DataWindow per
 * sample kept in sample order. It serves as a DataPoint whose dimension count is the number of
 * sample windows. computeDataValues turns each window into a computed window and builds a new
 * slice with the same coordinates, dropping the whole slice if any window fails. compareTo orders
 * slices by chromosome string and start, compareValues tests window values for equality, and the
 * name, file and bin-size lists are rebuilt from the windows on each call.
 */
package gData;

import clustering.DataPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/**
 * [Row/Position/Location]
 * Holds the data of one position:
 * * (1) fChr = chromosome
 * * (2) fStrand = strand
 * * (3) fStart & fEnd = start and end of the position
 * * (4) fValues = one DataWindow per sample
 */

public class DataSlice implements Comparable<DataSlice>, DataPoint, Cloneable {
	/**
	 * ----------------------------------------------------------- START
	 * DECLARATION
	 * ------------------------------------------------------------
	 */
	private String fChr; // gene's chromosome
	/**
	 * 0 when the slice is built with the three-argument constructor.
	 */
	private int fStrand; // gene's strand
	private int fStart; // gene's start
	private int fEnd; // gene's end
	/**
	 * Index i holds sample i; DataMatrix requires the sample and file names in this order to match
	 * across its slices.
	 */
	private List<DataWindow> fValues; // used for all different types Data
	/**
	 * ----------------------------------------------------------- END
	 * DECLARATION
	 * ------------------------------------------------------------
	 */

	/**
	 * ----------------------------------------------------------- START
	 * INITIALIZATION
	 * ------------------------------------------------------------
	 */
	private void Init(String chr, int start, int end) {
		// Shared by both constructors; the window list starts empty, so a new slice has zero
		// samples until windows are added.
		fChr = chr;
		fStart = start;
		fEnd = end;
		fValues = new Vector<DataWindow>();
	}

	/**
	 * Strand defaults to 0.
	 */
	public DataSlice(String chr, int start, int end) {
		Init(chr, start, end);
		setStrand(0);
	}

	public DataSlice(String chr, int strand, int start, int end) {
		Init(chr, start, end);
		setStrand(strand);
	}

	/**
	 * ----------------------------------------------------------- END
	 * INITIALIZATION
	 * ------------------------------------------------------------
	 */

	/**
	 * ----------------------------------------------------------- START
	 * GETTERS/SETTERS:
	 * ------------------------------------------------------------
	 */
	
	public String getChr() {
		return fChr;
	}

	public void setChr(String chr) {
		fChr = chr;
	}

	public int getStrand() {
		return fStrand;
	}

	public void setStrand(int strand) {
		fStrand = strand;
	}

	public int getStart() {
		return fStart;
	}

	public void setStart(int start) {
		fStart = start;
	}

	public int getEnd() {
		return fEnd;
	}

	public void setEnd(int end) {
		fEnd = end;
	}

	/**
	 * Returns the live list, so changes made through it alter this slice.
	 */
	public List<DataWindow> getValues() {
		return fValues;
	}
	
	public void setValues(List<DataWindow> values) {
		// Copies the given windows into a fresh Vector, so later changes to the passed list do not
		// reach this slice, though the window objects themselves are shared.
		fValues = new Vector<DataWindow>(values.size());
		for (DataWindow w : values) {
			addDataWindow(w);
		}
	}
	
	public void addDataWindow(DataWindow w) {
		fValues.add(w);
	}
	
	public List<String> getFileNames() {
		// get fileNames from DataWindows
		if (getNumSamples() == 0) {
			return null;
		}
		List<String> fileNames = new Vector<String>(getNumSamples());
		for (DataWindow w : getValues()) {
			fileNames.add(w.getFileName());
		}
		return fileNames;
	}
	
	public List<String> getSampleNames() {
		// get sampleNames from DataWindows
		if (getNumSamples() == 0) {
			return null;
		}
		List<String> sNames = new Vector<String>(getNumSamples());
		for (DataWindow w : getValues()) {
			sNames.add(w.getSampleName());
		}
		return sNames;
	}
	
	public List<Integer> getBinSizes() {
		// get binSizes from DataWindows
		if (getNumSamples() == 0) {
			return null;
		}
		List<Integer> binSizes = new Vector<Integer>(getNumSamples());
		for (DataWindow w : getValues()) {
			binSizes.add(w.getBinSize());
		}
		return binSizes;
	}
	
	public int getNumSamples() {
		return fValues.size();
	}
	
	public void setDataWindow(int sampleIndex, DataWindow w) 
	throws ArrayIndexOutOfBoundsException {
		fValues.set(sampleIndex, w);
	}
	
	public DataWindow getDataWindow(int sampleIndex)
	throws ArrayIndexOutOfBoundsException {
		return fValues.get(sampleIndex);
	}
	
	public String getFileNamesAsString() {
		// Names are joined with no separator; DataMatrix.checkConsistency compares these strings
		// between slices.
		String s = "";
		for (String fn : getFileNames()) {
			s+=fn;
		}
		return s;
	}
	
	public String getSampleNamesAsString() {
		String s = "";
		for (String sn : getSampleNames()) {
			s+=sn;
		}
		return s;
	}
	
	public String getBinSizesAsString() {
		String s = "";
		for (Integer b : getBinSizes()) {
			s+=Integer.toString(b);
		}
		return s;
	}
	
	/**
	 * ----------------------------------------------------------- END
	 * GETTERS/SETTERS
	 * ------------------------------------------------------------
	 */
	
	public DataSlice computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataSlice computeDataValues(String normType, List<SampleStats> stats) {
		return computeDataValues(null, true, normType, stats, null);
	}
	
	public DataSlice computeDataValues(Vector<Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}
	
	public DataSlice computeDataValues(Integer n, boolean absLen, String normType, List<SampleStats> stats) {
		return computeDataValues(n, absLen, normType, stats, null);
	}
	
	public DataSlice computeDataValues(Integer n, boolean absLen, String normType,
			List<SampleStats> stats, Vector<Float> thresholds) {
		// The new slice copies this slice's coordinates, and this slice's window list is not
		// modified. With stats, stats.get(i) is used for sample i, and a length mismatch ends the
		// process with status 1.
		DataSlice slice = new DataSlice(fChr,fStrand,fStart,fEnd);
		if (stats != null) {
			if (getNumSamples() != stats.size()) {
				// error: not same number of samples and stats
				System.err.println(getClass()+":\n"+
						"stats for normalization has different number of " +
						"samples than the LookupDataSlice");
				System.exit(1);
			}
		}
		for (int sampleIndex=0;sampleIndex<fValues.size();sampleIndex++) {
			SampleStats s=null;
			if (stats != null) {
				s = stats.get(sampleIndex);
			}			
			// compute values for current DataWindow
			DataWindow dw = getDataWindow(sampleIndex).computeDataValues(
					n, absLen, normType, s, thresholds);
			// if one dataWindow returns null, the whole slice is dropped
			if (dw == null) {
				return null;
			}
			slice.addDataWindow(dw);
		}
		return slice;
	}
	
	/**
	 * Only chromosome and start decide the order; strand and end are ignored, so slices that
	 * differ only there compare equal. Chromosomes compare as strings, so "10" sorts before "2".
	 */
	public int compareTo(DataSlice other) {
		if (fChr.compareTo(other.fChr) == 0) {
			if (fStart > other.fStart) {
				return 1;
			} else if (fStart == other.fStart) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return fChr.compareTo(other.fChr);
		}
	}
	
	/**
     * used to test if DataSlice is the same as another DataSlice
     * return 1 -> things are different
     * return 0 -> things are the same
     */
    public int compareValues(DataSlice other) {
    	// assume same
    	int same = 0;
    	// check num of sample data
    	if (fValues.size() == other.getValues().size()) {
    		// Any difference in window count, value count or a single value sets same to 1.
    		for (int i=0;i<fValues.size();i++) {
    			DataWindow dw = fValues.get(i);
    			DataWindow odw = other.getValues().get(i);
    			// check number of values in DataWindow
    			if (dw.getValues().size() != odw.getValues().size()) {
    				same = 1;
    				break;
    			}
    			// check actual values
    			for (int j=0;j<dw.getValues().size();j++) {
    				if (dw.getValue(j)!=odw.getValue(j)) {
    					same = 1;
    					break;
    				}
    			}
    			// The inner break only leaves the value loop; this check stops the window loop as
    			// well.
    			if (same==1) {
    				break;
    			}
    		}
    	} else {
    		same = 1;
    	}
    	return same;
    }
	
	public int getNumDimensions() {
		int d = 0;
		if (fValues != null) {
			d = fValues.size();
		}
		return d; 
	}
	
	/**
	 * Takes the sparse value count of the first window that has one and multiplies it by the
	 * window count, treating all windows as the same length: 3 windows of 10 values give 30.
	 * Returns 0 when no window has sparse values.
	 */
	public int getNumValues() {
		int n = 0;
		if (fValues != null) {
			for (DataWindow w : fValues) {
				List<Float> values = w.getValues("sparse");
				if (values != null) {
					n = values.size();
					break;
				}
			}
		}
		return n*getNumDimensions();
	}
	
	/**
	 * Divides getNumValues back by the window count, for example 30 / 3 = 10, and gives 0 when
	 * there are no windows or no values.
	 */
	public int getNumValuesPerDimension() {
		int dn = 0;
		int d = getNumDimensions();
		if (d != 0) {
			int n = getNumValues();
			if (n!=0) {
				dn = n/d;
			}
		}
		return dn;
	}
	
	/**
	 * Joins every window's values in sample order and skips windows whose values are null; with no
	 * windows the result is an empty list, since both constructors and setValues set fValues.
	 */
	public List<Float> getAllValues() {
		List<Float> values = null;
		if (fValues != null) {
			values = new ArrayList<Float>();
			for (DataWindow w : fValues) {
				List<Float> wValues = w.getValues();
				if (wValues != null) {
					values.addAll(wValues);
				}
			}
		}
		return values;
	}
	
	/**
	 * Simply concatenates values into a string (with tab delimiters)
	 * output has:
	 * * (1) fChr, fStrand, fStart, fEnd
	 * * (2) DataWindow1.values
	 * ...
	 * * (n) DataWindowP.values
	 */
	public String toString() {
		// The chromosome gets a "chr" prefix; each window's values go on their own line with two
		// decimals, tab-separated, and a window with no values prints "none".
		String s = "";
		s += "chr"+getChr()+" "+getStrand()+" "+getStart()+" "+getEnd()+"\n";
		if (fValues != null) {
			for (DataWindow w : fValues) {
				List<Float> wValues = w.getValues();
				if (wValues != null) {
					for (float f : wValues) {
						s += String.format("%.2f\t", f);
					}
				} else {
					s += "none";
				}
				s += "\n";
			}
		} else {
			s += "none\n";
		}
		return s;
	}
	
	/**
	 * Creates a new DataSlice instance with all the
	 * same attributes as current DataSlice. A deep
	 * copy.
	 */
	@Override
	public DataSlice clone() {
		DataSlice newSlice = 
			new DataSlice(fChr,fStrand,fStart,fEnd);
		List<DataWindow> newValues = new ArrayList<DataWindow>(fValues.size());
		for (DataWindow dw : fValues) {
			newValues.add(dw.clone());
		}
		// setValues copies the cloned windows into a fresh Vector, so the copy shares no list with
		// this slice.
		newSlice.setValues(newValues);
		return newSlice;
	}
	
}
