package indexing;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes a lookup matrix, one tab-separated line per window: slice index, chr, strand, start, end,
 * sample name, data file name, type, then start,end,step,startOffset,endOffset of each feature
 */
public class LookupDataMatrixFileWriter {

	public void writeMatrix(LookupDataMatrix matrix, String fileName) {
		try (Writer writer = new FileWriter(fileName)) {
			for (int i = 0; i < matrix.getNumSlices(); i++) {
				LookupDataSlice s = matrix.getSlice(i);
				for (LookupDataWindow w : s.getWindows()) {
					// Every window line repeats its slice's header. The parser builds the slice
					// from the first line of each index, so slices must be written in index order.
					writer.write(i + "\t" + s.getChr() + "\t" + s.getStrand() + "\t" + s.getStart() + "\t" + s.getEnd()
							+ "\t" + w.getSampleName() + "\t" + new File(w.getFileName()).getName() + "\t" + w.getType());
					for (LookupFeature f : w.getFeatures()) {
						writer.write("\t" + f.getStart() + "," + f.getEnd() + "," + f.getStep() + ","
								+ f.getStartOffset() + "," + f.getEndOffset());
					}
					writer.write("\n");
				}
			}
		} catch (IOException e) {
			// The I/O error is turned into an unchecked exception carrying its message.
			throw new IllegalArgumentException("Cannot write the index file " + fileName + ": " + e.getMessage());
		}
	}
}
