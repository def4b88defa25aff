/*
 * Reads bedGraph files into LookupFile objects that record each feature by its byte range in the
 * file. parse maps the file into memory, in chunks of at most maxSize bytes when it is larger, and
 * decodes each one. It reads the sample name from the first chunk's header and turns every record
 * into a BedGraphLookupFeature with absolute offsets. parseFile and parseFiles run parse over the
 * names given to the constructor.
 */
package bedGraph;

import indexing.LookupFeature;
import indexing.LookupFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class BedGraphParser {
	
	private List<String> fFileNames;
	
	/**
	 * Largest number of bytes mapped at once; bigger files are read in chunks no larger than this.
	 */
	protected static int maxSize = 100000000;
	protected static Charset charset = Charset.forName("ISO-8859-15");
	/**
	 * ISO-8859-15 is a single-byte charset, so each decoded char is one byte and char positions in
	 * a chunk also serve as byte counts into the file.
	 */
	protected static CharsetDecoder decoder = charset.newDecoder();

	public BedGraphParser(String fileName) {
		fFileNames = new Vector<String>(1);
		fFileNames.add(fileName);
	}

	public BedGraphParser(List<String> fileNames) {
		fFileNames = fileNames;
	}

	public List<LookupFile> parseFiles() {
		// An empty name list ends the process.
		if (fFileNames.size() < 1) {
			System.out
					.println("Expect multiple file names for FixedStepWigParser:parseFiles()");
			System.exit(1);
		}

		List<LookupFile> bedGraphs = new Vector<LookupFile>();
		for (int i = 0; i < fFileNames.size(); i++) {
			LookupFile bedGraph = parse(fFileNames.get(i));

			bedGraphs.add(bedGraph);
		}

		return bedGraphs;
	}

	public LookupFile parseFile() {
		// Anything but exactly one name ends the process.
		if (fFileNames.size() != 1) {
			System.out
					.println("Expect exactly one file name for FixedStepWigParser:parseFile()");
			System.exit(1);
		}

		LookupFile bedGraph = parse(fFileNames.get(0));

		return bedGraph;
	}

	public LookupFile parse(String fileName) {
		System.out.println("\n" + fileName);
		LookupFile file = new LookupFile();
		String sampleName = "";

		try (FileInputStream fis = new FileInputStream(new File(fileName))) {
			FileChannel fc = fis.getChannel();
			try {
				System.out.println(fc.size());
				long sz = fc.size();
				System.out.println("file size: " + sz);
				if (sz > maxSize) {
					int requestSize = maxSize; // request no more than maxSize at a
												// time
					boolean parseHeader = false;
					// Example with maxSize 100,000,000 and a 250,000,000-byte file: the first map
					// covers bytes 0 to 99,999,999; if its last newline is char 99,999,949, cut is
					// 99,999,950, so sizeSoFar moves only that far and the partial line is read
					// again in the next chunk.
					for (long sizeSoFar = 0; sizeSoFar < sz;) {
						if ((sizeSoFar + maxSize) < sz) {
							requestSize = maxSize;
						} else {
							requestSize = (int) (sz - sizeSoFar);
						}
						System.out.println("Requesting memory of size: "
								+ requestSize + " and position " + sizeSoFar);
						MappedByteBuffer bb = fc.map(
								FileChannel.MapMode.READ_ONLY, sizeSoFar,
								requestSize);
						CharBuffer cb = decoder.decode(bb);
						int cut = cb.toString().lastIndexOf('\n') + 1;
						// The last chunk is never trimmed, and a chunk with no newline (cut 0) is
						// kept whole.
						if (sizeSoFar + requestSize < sz && cut > 0) {
							// the line the chunk cuts is read with the next chunk
							requestSize = cut;
							cb.limit(cut);
						}
						// parse header only once
						if (!parseHeader) {
							sampleName = parseHeader(cb);
							parseHeader = true;
						}

						file = parseFeatures(cb, file, sizeSoFar, fileName, sampleName);
						sizeSoFar += requestSize;
					}
				} else {
					MappedByteBuffer bb = fc.map(
							FileChannel.MapMode.READ_ONLY, 0, sz);
					CharBuffer cb = decoder.decode(bb);
					sampleName = parseHeader(cb);
					file = parseFeatures(cb, file, 0, fileName, sampleName);					
				}

				fc.close();
			} catch (IOException x) {
				throw new IllegalArgumentException(fileName + ": " + x);
			}
		} catch (IOException x) {
			throw new IllegalArgumentException(fileName + ": " + x);
		}

		// Features are sorted by their natural order once every chunk has been added.
		List<LookupFeature> features = file.getFeatures();
		Collections.sort(features);
		file.setFeatures(features);

		return file;
	}
	
	public String parseHeader(CharBuffer cb) {
		IterableBedGraphLookupBuffer buffer = new IterableBedGraphLookupBuffer(cb);
		String sampleName = buffer.getSampleName();
		// A missing sample name ends the process instead of returning null.
		if (sampleName == null) {
			System.out.println(getClass() + " Error:\nNo sample name found");
			System.exit(1);
		}
		return sampleName;
	}

	public LookupFile parseFeatures(CharBuffer cb, LookupFile file, long bOffset,
			String fileName, String sampleName) {
		IterableBedGraphLookupBuffer buffer = new IterableBedGraphLookupBuffer(cb);
		for (BedGraphLookupFeatureBuffer b : buffer) {
			// Every feature gets value index 0.
			int vIndex = 0;
				// Buffer offsets are relative to the start of this chunk; adding bOffset turns
				// them into positions in the whole file.
				long sOffset = b.getStartOffset() + bOffset;
				long eOffset = b.getEndOffset() + bOffset;
				BedGraphLookupFeature f = new BedGraphLookupFeature(sampleName, b.getChr(), b.getStart(),
						b.getEnd(), fileName, sOffset, eOffset, vIndex);
				file.addFeature(f);
		}
		return file;
	}
	
}
