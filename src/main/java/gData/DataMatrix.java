/*
 * Holds an ordered list of DataSlice rows, each with one DataWindow per sample, and requires rows
 * added through addDataSlice to share the same sample and file names in the same order. Sample,
 * file and bin-size metadata are read from the first row, and null is returned while the matrix is
 * empty. The computeDataValues overloads build a new matrix by transforming each row and dropping
 * rows that fail. The computePositionStats overloads walk the matrix sample by sample to build one
 * SampleStats per sample. Where an overload omits arguments, it passes a null count, absolute
 * length true, norm type "none", and no stats or thresholds.
 */
package gData;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

public class DataMatrix {
	/**
	 * Row order is insertion order; a row's index is the featureIndex or winIndex used by
	 * getDataWindow and setDataWindow.
	 */
	private List<DataSlice> fDataSlices;
	
	public DataMatrix() {
		fDataSlices = new Vector<DataSlice>();
	}
	
	public List<DataSlice> getDataSlices() {
		return fDataSlices;
	}
	
	/**
	 * Replaces the list without running checkConsistency, so the caller must supply consistent
	 * slices; the list is stored as given, not copied.
	 */
	public void setDataSlices(List<DataSlice> slices) {
		fDataSlices = slices;
	}
	
	public void addDataSlice(DataSlice s) {
		checkConsistency(s);
		fDataSlices.add(s);
	}
	
	/**
	 * Compares only with the last added slice; because each addDataSlice check passes against its
	 * predecessor, slices added this way all agree. A mismatch prints both name strings and ends
	 * the process with status 1 rather than throwing.
	 */
	public void checkConsistency(DataSlice s) {
		// check that sample names and file names match the last added slice
		int numSlices = getNumSlices();
		if (numSlices != 0) {
			DataSlice nS = getDataSlice(numSlices-1); // last added
			if (!s.getSampleNamesAsString().equals(nS.getSampleNamesAsString())) {
				System.err.println(getClass()+" Error:\n" +
						"new DataSlice being added has sample names "+
						s.getSampleNamesAsString()+
						", but DataMatrix has sample names of "+
						nS.getSampleNamesAsString());
				System.exit(1);
			}
			if (!s.getFileNamesAsString().equals(nS.getFileNamesAsString())) {
				System.err.println(getClass()+" Error:\n" +
						"new DataSlice being added has file names "+
						s.getFileNamesAsString()+
						", but DataMatrix has file names of "+
						nS.getFileNamesAsString());
				System.exit(1);
			}
		}
	}
	
	public List<String> getFileNames() {
		if (getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getFileNames();
	}
	
	public List<String> getSampleNames() {
		if (getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getSampleNames();
	}
	
	public List<Integer> getBinSizes() {
		// get binSizes from the first DataSlice
		if (getNumSlices() == 0) {
			return null;
		}
		return fDataSlices.get(0).getBinSizes();
	}
	
	public int getNumSlices() {
		return fDataSlices.size();
	}
	
	/**
	 * 0 for an empty matrix, otherwise the window count of the first slice.
	 */
	public int getNumSamples() {
		if (getNumSlices()==0) {
			return 0;
		}
		return fDataSlices.get(0).getNumSamples();
	}
	
	public DataSlice getDataSlice(int i) {
		return fDataSlices.get(i);
	}
	
	public void setDataSlice(int i, DataSlice slice) {
		fDataSlices.set(i, slice);
	}
	
	/**
	 * Requires at least one slice, because getSampleNames returns null when the matrix is empty.
	 */
	public String getSampleName(int i) {
		return getSampleNames().get(i);
	}
	
	/**
	 * An out-of-range sampleIndex is caught and printed, leaving the slice unchanged; a bad
	 * winIndex is not caught here and propagates from the list.
	 */
	public void setDataWindow(int sampleIndex, int winIndex, DataWindow w) 
	throws ArrayIndexOutOfBoundsException {
		DataSlice s = fDataSlices.get(winIndex);
		try {
			s.setDataWindow(sampleIndex, w);
		} catch(ArrayIndexOutOfBoundsException x) {
			System.out.println("sample index "+sampleIndex+": "+x);
		}
		fDataSlices.set(winIndex, s);
	}
	
	/**
	 * Returns null instead of throwing when either index is out of range and the list raises
	 * ArrayIndexOutOfBoundsException, as Vector does, so callers must handle null.
	 */
	public DataWindow getDataWindow(int sampleIndex, int featureIndex)
	throws ArrayIndexOutOfBoundsException {
		DataWindow w = null;
		try {
			DataSlice ws = fDataSlices.get(featureIndex);
			try {
				w = ws.getDataWindow(sampleIndex);
			} catch(ArrayIndexOutOfBoundsException x) {
				System.out.println("sample index "+sampleIndex+": "+x);
			}
		} catch(ArrayIndexOutOfBoundsException x) {
			System.out.println("feature index "+featureIndex+": "+x);
		}
		return w;
	}
	
	public DataMatrix computeDataValues(Integer n, boolean absLen) {
		return computeDataValues(n, absLen, "none", null, null);
	}
	
	public DataMatrix computeDataValues(String normType, List<SampleStats> stats) {
		return computeDataValues(null, true, normType, stats, null);
	}
	
	public DataMatrix computeDataValues(Vector<Float> thresholds) {
		return computeDataValues(null, true, "none", null, thresholds);
	}
	
	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, 
			List<SampleStats> stats) {
		return computeDataValues(n, absLen, normType, stats, null);
	}
	
	/**
	 * Because slices that fail are dropped, row i of the result need not match row i here: if
	 * slice 1 of 3 yields null, the result rows come from old rows 0 and 2.
	 */
	public DataMatrix computeDataValues(Integer n, boolean absLen, String normType, 
			List<SampleStats> stats, Vector<Float> thresholds) {
		DataMatrix matrix = new DataMatrix();
		for (int sliceIndex=0;sliceIndex<getNumSlices();sliceIndex++) {
			DataSlice slice = getDataSlice(sliceIndex).computeDataValues(n, absLen, normType, stats, thresholds);
			// slices that could not be computed are left out
			if (slice != null) {
				matrix.addDataSlice(slice);
			}
		}
		return matrix;
	}
	
	public List<SampleStats> computePositionStats() {
		return computePositionStats(null, true, "none", null, null);
	}
	
	public List<SampleStats> computePositionStats(int n, boolean absLength) {
		return computePositionStats(n, absLength,"none", null, null);
	}
	
	public List<SampleStats> computePositionStats(String normType, List<SampleStats> iStats) {
		return computePositionStats(null, true, normType, iStats, null);
	}
	
	public List<SampleStats> computePositionStats(int n, boolean absLength, String normType, 
			List<SampleStats> iStats) {
		return computePositionStats(n, absLength, normType, iStats, null);
	}
	
	/**
	 * Goes through every slice of each sample and collects the computed
	 * values into a SampleStats object per sample.
	 * @return list of SampleStats object; one for each sample (each expression/chip file)
	 */
	public List<SampleStats> computePositionStats(Integer n, boolean absLength, String normType, 
			List<SampleStats> iStats, Vector<Float> thresholds) {
		// add each sampleStats to fileStats list
		int numSamples = getNumSamples();
		// With no slices numSamples is 0 and an empty list is returned, so the
		// getDataWindow(sampleIndex, 0) call below only runs when row 0 exists.
		List<SampleStats> fileStats = new Vector<SampleStats>(numSamples);
		// iStats is matched to samples by index, so it must hold exactly one entry per sample; a
		// length mismatch ends the process with status 1.
		if (iStats != null) {
			if (numSamples != iStats.size()) {
				// error: not same number of samples and stats
				System.err.println(getClass()+":\n"+
						"stats for normalization has different number of " +
						"samples than the lookup matrix");
				System.exit(1);
			}
		}
		// go through each sample/File
		for (int sampleIndex=0;sampleIndex<numSamples;sampleIndex++) {
			// get the padValue for calculating the norm padValue.
			DataWindow temp = getDataWindow(sampleIndex, 0);
			// The pad value is read from the sample's window in slice 0 only. With iStats it is
			// normalized using the same normType and stats as the data.
			float padValue = temp.getPadValue();
			SampleStats s=null;
			float nPadValue = padValue;
			if (iStats != null) {
				// get SampleStats object used for normalization
				s = iStats.get(sampleIndex);
				temp.normPadValue(normType, s);
				nPadValue = temp.getNormPadValue();				
			}
			SampleStats stats = new SampleStats(getSampleNames().get(sampleIndex), 
					nPadValue); 
			// go through each slice (indicating different positions)
			for (int sliceIndex=0;sliceIndex<fDataSlices.size();sliceIndex++) {
				// compute the DataWindow of the current sample and slice
				DataWindow dw = getDataWindow(sampleIndex,sliceIndex).
				computeDataValues(n, absLength, normType, s, thresholds);
				// Windows whose computation returns null add nothing, so a sample's stats can
				// cover fewer positions than getNumSlices.
				if (dw != null) {
					stats.addData(dw.getValues());
				}
				// NOTE: the padValue is not added to the stats
			}
			// Runs once per sample, after all positions have been added.
			stats.calculateStats();
			fileStats.add(stats);
		}
		return fileStats;
	}
}
