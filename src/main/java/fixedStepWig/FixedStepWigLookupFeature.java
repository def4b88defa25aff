/*
 * A fixedStep wig block: fillValues reads one value per non-blank line, and value i, counted on
 * from fVIndex, covers step bases starting at start + i*step.
 */
package fixedStepWig;

import indexing.LookupFeature;

/** A fixedStep block of a wig file: one value a line, each covering step bases */
public class FixedStepWigLookupFeature extends LookupFeature {

	protected int fStep;

	public FixedStepWigLookupFeature(String sampleName, String chr, int start, int end, int step, String fileName,
			long startOffset, long endOffset, int vIndex) {
		super(sampleName, chr, start, end, fileName, startOffset, endOffset, vIndex);
		fStep = step;
	}

	public String getType() { return "fixedStep"; }

	public int getStep() { return fStep; }

	public void fillValues(String text, float[] values, int sliceStart) {
		int i = fVIndex;
		for (String line : text.split("\n")) {
			if (line.trim().length() > 0) {
				int from = fStart + i * fStep;
				// Example: start 1001, step 10 and i 2 give bases 1021 to 1030, or to end when end
				// is smaller.
				fill(values, sliceStart, from, Math.min(from + fStep - 1, fEnd), Float.parseFloat(line.trim()));
				i++;
			}
		}
	}
}
