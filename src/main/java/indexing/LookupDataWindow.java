package indexing;

import gData.DataWindow;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import stats.SampleStats;

/** One sample's lookup for one slice: the features of its data file that overlap the slice */
public class LookupDataWindow {

	protected String fSampleName;
	protected String fFileName;
	protected String fType;
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected List<LookupFeature> fFeatures = new Vector<LookupFeature>();

	public LookupDataWindow(String sampleName, String fileName, String type, String chr, int start, int end) {
		fSampleName = sampleName;
		fFileName = fileName;
		fType = type;
		fChr = chr;
		fStart = start;
		fEnd = end;
	}

	public String getSampleName() { return fSampleName; }
	public String getFileName() { return fFileName; }
	public String getType() { return fType; }
	public List<LookupFeature> getFeatures() { return fFeatures; }
	public void addFeature(LookupFeature f) { fFeatures.add(f); }

	public int getStep() {
		// With no features the step is 1; otherwise the first feature's step stands for every
		// feature.
		return fFeatures.isEmpty() ? 1 : fFeatures.get(0).getStep();
	}

	/**
	 * Reads the values of the features from the data file, one per base of the slice (padValue where
	 * there is no data), and computes them as DataWindow.computeDataValues does
	 */
	public DataWindow computeDataValues(float padValue, Integer n, boolean absLength, String normType,
			SampleStats s, Vector<Float> thresholds) {
		// Both bounds are inclusive: start 100 and end 199 give 100 values.
		float[] values = new float[fEnd - fStart + 1];
		Arrays.fill(values, padValue);
		// With no features the file is never opened and every base keeps padValue.
		if (!fFeatures.isEmpty()) {
			try (RandomAccessFile file = new RandomAccessFile(fFileName, "r")) {
				for (LookupFeature f : fFeatures) {
					// The end offset is exclusive, so the length is end minus start.
					byte[] bytes = new byte[(int) (f.getEndOffset() - f.getStartOffset())];
					file.seek(f.getStartOffset());
					file.readFully(bytes);
					// ISO-8859-1 maps each byte to one char, so byte offsets and char offsets
					// agree.
					f.fillValues(new String(bytes, StandardCharsets.ISO_8859_1), values, fStart);
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("Cannot read the data file " + fFileName + ": " + e.getMessage());
			}
		}
		DataWindow w = new DataWindow(fSampleName, fFileName, fChr, fStart, fEnd, 1, 0);
		w.setPadValue(padValue);
		for (float v : values) {
			w.getValues().add(v);
		}
		return w.computeDataValues(n, absLength, normType, s, thresholds);
	}
}
