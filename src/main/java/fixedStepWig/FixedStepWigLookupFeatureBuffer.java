package fixedStepWig;

import wig.WigLookupFeatureBuffer;

/** A fixedStep block: 'fixedStep chrom=chr1 start=1001 step=10' and one value a line */
public class FixedStepWigLookupFeatureBuffer extends WigLookupFeatureBuffer {

	protected String fChr;
	protected int fStart;
	/**
	 * 1 when the header has no step= field.
	 */
	protected int fStep = 1;
	protected int fEnd;

	/** header null: the value lines continue the previous block */
	public FixedStepWigLookupFeatureBuffer(String header, int startOffset) {
		super("fixedStep", startOffset);
		if (header != null) {
			for (String field : header.split("\\s+")) {
				// A field without '=' ("fixedStep" itself) and keys other than chrom, start and
				// step are ignored.
				String[] kv = field.split("=", 2);
				if (kv[0].equals("chrom")) {
					fChr = kv[1];
				} else if (kv[0].equals("start")) {
					fStart = Integer.parseInt(kv[1]);
				} else if (kv[0].equals("step")) {
					fStep = Integer.parseInt(kv[1]);
				}
			}
		}
	}

	public String getChr() { return fChr; }
	public int getStart() { return fStart; }
	public int getStep() { return fStep; }
	public int getEnd() { return fEnd; }

	/** value i covers bases start + i*step .. start + (i+1)*step - 1 */
	public void computeEnd() {
		// Call this once all values are counted. Example: start 1001, 5 values, step 10 gives end
		// 1001 + 50 - 1 = 1050.
		fEnd = fStart + fNumValues * fStep - 1;
	}
}
