package indexing;

import gData.DataSlice;
import gData.DataWindow;

import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/** The lookups of one region (widened by the windows): one LookupDataWindow per sample */
public class LookupDataSlice {

	protected String fChr;
	protected int fStrand;
	protected int fStart;
	protected int fEnd;
	protected List<LookupDataWindow> fWindows = new Vector<LookupDataWindow>();

	public LookupDataSlice(String chr, int strand, int start, int end) {
		fChr = chr;
		fStrand = strand;
		fStart = start;
		fEnd = end;
	}

	public String getChr() { return fChr; }
	public int getStrand() { return fStrand; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public List<LookupDataWindow> getWindows() { return fWindows; }
	public void addWindow(LookupDataWindow w) { fWindows.add(w); }
	public LookupDataWindow getWindow(int sampleIndex) { return fWindows.get(sampleIndex); }
	public int getNumSamples() { return fWindows.size(); }

	public List<String> getSampleNames() {
		List<String> names = new Vector<String>();
		for (LookupDataWindow w : fWindows) {
			names.add(w.getSampleName());
		}
		return names;
	}

	public List<String> getFileNames() {
		List<String> names = new Vector<String>();
		for (LookupDataWindow w : fWindows) {
			names.add(w.getFileName());
		}
		return names;
	}

	public List<String> getTypes() {
		List<String> types = new Vector<String>();
		for (LookupDataWindow w : fWindows) {
			types.add(w.getType());
		}
		return types;
	}

	public List<Integer> getSteps() {
		List<Integer> steps = new Vector<Integer>();
		for (LookupDataWindow w : fWindows) {
			steps.add(w.getStep());
		}
		return steps;
	}

	public String getSampleNamesAsString() { return String.join("", getSampleNames()); }
	public String getFileNamesAsString() { return String.join("", getFileNames()); }
	public String getTypesAsString() { return String.join("", getTypes()); }

	public DataSlice computeDataValues(float padValue) {
		return computeDataValues(padValue, null, true, "none", null, null);
	}

	public DataSlice computeDataValues(float padValue, Integer n, boolean absLength, String normType,
			List<SampleStats> stats) {
		return computeDataValues(padValue, n, absLength, normType, stats, null);
	}

	/** one DataWindow per sample; null when one of them cannot be computed */
	public DataSlice computeDataValues(float padValue, Integer n, boolean absLength, String normType,
			List<SampleStats> stats, Vector<Float> thresholds) {
		DataSlice slice = new DataSlice(fChr, fStrand, fStart, fEnd);
		for (int i = 0; i < fWindows.size(); i++) {
			DataWindow dw = fWindows.get(i).computeDataValues(padValue, n, absLength, normType,
					stats == null ? null : stats.get(i), thresholds);
			if (dw == null) {
				return null;
			}
			slice.addDataWindow(dw);
		}
		return slice;
	}
}
