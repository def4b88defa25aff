package evveNo;

import indexing.LookupFeature;

/** One line of an evveNo file: its value covers start..end */
public class EvveNoLookupFeature extends LookupFeature {

	public EvveNoLookupFeature(String sampleName, String chr, int start, int end, String fileName,
			long startOffset, long endOffset, int vIndex) {
		super(sampleName, chr, start, end, fileName, startOffset, endOffset, vIndex);
	}

	public String getType() { return "evveNo"; }

	public void fillValues(String text, float[] values, int sliceStart) {
		String[] fields = text.trim().split("\t");
		fill(values, sliceStart, fStart, fEnd, Float.parseFloat(fields[3]));
	}
}
