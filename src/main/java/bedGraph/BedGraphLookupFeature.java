/*
 * A bedGraph feature whose single value, the fourth tab-separated field of its line, is written
 * through the inherited fill to every base from start to end.
 */
package bedGraph;

import indexing.LookupFeature;

/** One line of a bedGraph file: its value covers start..end */
public class BedGraphLookupFeature extends LookupFeature {

	public BedGraphLookupFeature(String sampleName, String chr, int start, int end, String fileName,
			long startOffset, long endOffset, int vIndex) {
		super(sampleName, chr, start, end, fileName, startOffset, endOffset, vIndex);
	}

	public String getType() { return "bedGraph"; }

	public void fillValues(String text, float[] values, int sliceStart) {
		String[] fields = text.trim().split("\t");
		fill(values, sliceStart, fStart, fEnd, Float.parseFloat(fields[3]));
	}
}
