package evveNo;

import indexing.LookupFile;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/** The feature lines of a buffer of an evveNo file */
public class IterableEvveNoLookupBuffer implements Iterable<EvveNoLookupFeatureBuffer> {

	protected CharBuffer fBuffer;

	public IterableEvveNoLookupBuffer(CharBuffer cb) {
		fBuffer = cb;
	}

	public String getSampleName() {
		return LookupFile.parseSampleName(fBuffer);
	}

	public Iterator<EvveNoLookupFeatureBuffer> iterator() {
		List<EvveNoLookupFeatureBuffer> features = new Vector<EvveNoLookupFeatureBuffer>();
		for (int[] line : LookupFile.lineOffsets(fBuffer)) {
			String[] fields = fBuffer.subSequence(line[0], line[1]).toString().trim().split("\t");
			if (fields.length == 4 && !fields[0].startsWith("track")) {
				features.add(new EvveNoLookupFeatureBuffer(fields[0], Integer.parseInt(fields[1]),
						Integer.parseInt(fields[2]), line[0], line[1]));
			}
		}
		return features.iterator();
	}
}
