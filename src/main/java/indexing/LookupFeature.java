package indexing;

/**
 * A feature of a data file: the bases fStart..fEnd of fChr (1-based, inclusive) whose values
 * stand in the characters [fStartOffset, fEndOffset) of the file.
 */
public abstract class LookupFeature implements Comparable<LookupFeature> {

	protected String fSampleName;
	protected String fChr;
	protected int fStart;
	protected int fEnd;
	protected String fFileName;
	protected long fStartOffset;
	protected long fEndOffset;
	protected int fVIndex;

	public LookupFeature(String sampleName, String chr, int start, int end, String fileName, long startOffset,
			long endOffset, int vIndex) {
		fSampleName = sampleName;
		fChr = chr;
		fStart = start;
		fEnd = end;
		fFileName = fileName;
		fStartOffset = startOffset;
		fEndOffset = endOffset;
		fVIndex = vIndex;
	}

	public String getSampleName() { return fSampleName; }
	public String getChr() { return fChr; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public void setEnd(int end) { fEnd = end; }
	public String getFileName() { return fFileName; }
	public long getStartOffset() { return fStartOffset; }
	public long getEndOffset() { return fEndOffset; }
	public void setEndOffset(long endOffset) { fEndOffset = endOffset; }
	/**
	 * One value per base unless a subclass returns something else.
	 */
	public int getStep() { return 1; }

	/** "fixedStep" or "bedGraph" */
	public abstract String getType();

	/**
	 * Puts the values of this feature, read from its characters in the file, on the bases they cover
	 * @param text	the characters [fStartOffset, fEndOffset) of the file
	 * @param values	one value per base, values[0] being base sliceStart
	 */
	public abstract void fillValues(String text, float[] values, int sliceStart);

	/** sets v on the bases from..to that fall into values */
	protected void fill(float[] values, int sliceStart, int from, int to, float v) {
		// Clips the feature to the slice. For from 90, to 110, sliceStart 100 and 5 values, only
		// bases 100..104 (values[0..4]) are set.
		for (int b = Math.max(from, sliceStart); b <= to && b < sliceStart + values.length; b++) {
			values[b - sliceStart] = v;
		}
	}

	/** by chromosome, then start */
	public int compareTo(LookupFeature other) {
		// Chromosomes compare as strings, so "chr10" sorts before "chr2". The binary search in
		// RegionLookupDataMatrix relies on this exact order.
		int c = fChr.compareTo(other.fChr);
		return c != 0 ? c : Integer.compare(fStart, other.fStart);
	}
}
