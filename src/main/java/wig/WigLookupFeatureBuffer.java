package wig;

/** A block of a wig file: its type and the characters [fStartOffset, fEndOffset) of its value lines */
public class WigLookupFeatureBuffer {

	protected String fType;
	protected int fStartOffset;
	protected int fEndOffset;
	protected int fNumValues;

	public WigLookupFeatureBuffer(String type, int startOffset) {
		fType = type;
		fStartOffset = startOffset;
		// Empty range until the first value line is added.
		fEndOffset = startOffset;
	}

	public String getType() { return fType; }
	public int getStartOffset() { return fStartOffset; }
	public int getEndOffset() { return fEndOffset; }

	/** the number of value lines */
	public int enumerateValues() { return fNumValues; }

	/** one more value line, ending at endOffset */
	public void addValueLine(int endOffset) {
		fNumValues++;
		// Only the end moves, so the block spans from its start to the last value line added.
		fEndOffset = endOffset;
	}
}
