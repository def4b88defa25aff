package bedGraph;

/** One line of a bedGraph file: 'chrom start end value', the value covering start..end */
public class BedGraphLookupFeatureBuffer {

	protected String fChr;
	protected int fStart;
	protected int fEnd;
	/**
	 * These are char positions in the decoded buffer the line came from, not in the file.
	 * BedGraphParser adds the chunk's file offset.
	 */
	protected int fStartOffset;
	protected int fEndOffset;

	public BedGraphLookupFeatureBuffer(String chr, int start, int end, int startOffset, int endOffset) {
		fChr = chr;
		fStart = start;
		fEnd = end;
		fStartOffset = startOffset;
		fEndOffset = endOffset;
	}

	public String getChr() { return fChr; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public int getStartOffset() { return fStartOffset; }
	public int getEndOffset() { return fEndOffset; }
}
