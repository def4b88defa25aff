/*
 * Splits a character buffer of a bedGraph file into lines with LookupFile.lineOffsets. It makes
 * one BedGraphLookupFeatureBuffer for each line of four tab fields, keeping that line's start and
 * end offsets into the buffer.
 */
package bedGraph;

import indexing.LookupFile;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** The feature lines of a buffer of a bedGraph file */
public class IterableBedGraphLookupBuffer implements Iterable<BedGraphLookupFeatureBuffer> {

	protected CharBuffer fBuffer;

	public IterableBedGraphLookupBuffer(CharBuffer cb) {
		fBuffer = cb;
	}

	public String getSampleName() {
		return LookupFile.parseSampleName(fBuffer);
	}

	/**
	 * Each call parses the whole buffer again into a new list.
	 */
	public Iterator<BedGraphLookupFeatureBuffer> iterator() {
		List<BedGraphLookupFeatureBuffer> features = new Vector<BedGraphLookupFeatureBuffer>();
		for (int[] line : LookupFile.lineOffsets(fBuffer)) {
			String[] fields = fBuffer.subSequence(line[0], line[1]).toString().trim().split("\t");
			// Lines with any other field count, and track lines, are skipped silently; a start or
			// end that is not a number throws NumberFormatException.
			if (fields.length == 4 && !fields[0].startsWith("track")) {
				features.add(new BedGraphLookupFeatureBuffer(fields[0], Integer.parseInt(fields[1]),
						Integer.parseInt(fields[2]), line[0], line[1]));
			}
		}
		return features.iterator();
	}
}
