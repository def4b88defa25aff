/*
 * Rebuilds a LookupDataMatrix from a tab-separated index file, one line per window, creating a
 * slice the first time its index appears and attaching to it a window that holds that line's
 * features.
 */
package indexing;

import bedGraph.BedGraphLookupFeature;

import fixedStepWig.FixedStepWigLookupFeature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a lookup matrix written by LookupDataMatrixFileWriter; data files are found in dataDir */
public class LookupDataMatrixFileParser {

	public LookupDataMatrix readNewMatrix(String fileName, String dataDir) {
		LookupDataMatrix matrix = new LookupDataMatrix();
		try {
			for (String line : Files.readAllLines(new File(fileName).toPath())) {
				String[] parts = line.split("\t");
				int i = Integer.parseInt(parts[0]);
				String chr = parts[1];
				// A slice is created only when i equals the current slice count. That holds for
				// the first line of each slice when lines come grouped in ascending index, as the
				// writer emits them. That line supplies the strand (parts[2]), start and end, and
				// later lines with the same index reuse the slice.
				if (i == matrix.getNumSlices()) {
					matrix.setSlice(i, new LookupDataSlice(chr, Integer.parseInt(parts[2]), Integer.parseInt(parts[3]),
							Integer.parseInt(parts[4])));
				}
				LookupDataSlice slice = matrix.getSlice(i);
				// Only the data file's base name is stored in the index, so the file is looked up
				// under dataDir.
				String dataFile = new File(dataDir, parts[6]).getPath();
				LookupDataWindow w = new LookupDataWindow(parts[5], dataFile, parts[7], chr, slice.getStart(),
						slice.getEnd());
				// Fields from 8 on are features written as start,end,step,startOffset,endOffset.
				// The step f[2] is read only for fixedStep; bedGraph features ignore it.
				for (int p = 8; p < parts.length; p++) {
					String[] f = parts[p].split(",");
					int start = Integer.parseInt(f[0]);
					int end = Integer.parseInt(f[1]);
					long startOffset = Long.parseLong(f[3]);
					long endOffset = Long.parseLong(f[4]);
					if (parts[7].equals("fixedStep")) {
						w.addFeature(new FixedStepWigLookupFeature(parts[5], chr, start, end, Integer.parseInt(f[2]),
								dataFile, startOffset, endOffset, 0));
					} else {
						w.addFeature(new BedGraphLookupFeature(parts[5], chr, start, end, dataFile, startOffset,
								endOffset, 0));
					}
				}
				slice.addWindow(w);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Missing index file " + fileName + ": preprocess the analysis first");
		}
		return matrix;
	}
}
