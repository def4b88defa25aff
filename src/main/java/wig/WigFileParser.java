/*
 * Reads wig text files into LookupFile indexes of fixedStep features, each recording where its
 * data sits in the source file. A file is memory-mapped whole, or in chunks when larger than
 * maxSize, then decoded to characters; the first chunk gives the sample name, and every chunk is
 * walked block by block with its file position added to the feature offsets. Features are sorted
 * before the LookupFile is returned.
 */
package wig;

import fixedStepWig.FixedStepWigLookupFeature;
import fixedStepWig.FixedStepWigLookupFeatureBuffer;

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

public class WigFileParser {
	private List<String> fFileNames = null;
	/**
	 * Size in bytes above which a file is mapped in chunks, and the largest chunk mapped; it fits
	 * an int, so the cast of the remaining size is exact.
	 */
	protected static int maxSize = 100_000_000;
	/**
	 * ISO-8859-15 is one byte per character, so character indexes in a decoded buffer equal byte
	 * offsets within its chunk.
	 */
	protected static Charset charset = Charset.forName("ISO-8859-15");
	protected static CharsetDecoder decoder = charset.newDecoder();

	public WigFileParser(String fileName) {
		fFileNames = new Vector<String>();
		fFileNames.add(fileName);
	}

	public WigFileParser(List<String> fileNames) {
		fFileNames = fileNames;
	}

	/**
	 * Exits the process when no names were given; otherwise parses them in list order.
	 */
	public List<LookupFile> parseFiles() {
		if (fFileNames.size() < 1) {
			System.out.println("Expect multiple file names for FixedStepWigParser:parseFiles()");
			System.exit(1);
		}
		List<LookupFile> wigs = new Vector<LookupFile>();
		for (int i = 0; i < fFileNames.size(); i++) {
			LookupFile w = parse(fFileNames.get(i));
			wigs.add(w);
		}
		return wigs;
	}

	public LookupFile parseFile() {
		if (fFileNames.size() != 1) {
			System.out.println("Expect exactly one file name for FixedStepWigParser:parseFile()");
			System.exit(1);
		}
		LookupFile w = parse(fFileNames.get(0));
		return w;
	}

	public LookupFile parse(String fileName) {
		LookupFile wig1 = new LookupFile();
		String sampleName = "";
		try (FileInputStream fis = new FileInputStream(new File(fileName))) {
			FileChannel fc = fis.getChannel();
			try {
				long sz = fc.size();
				if (sz > maxSize) {
					// Map large files in chunks of at most maxSize bytes, each ending at a line end
					int requestSize = maxSize;
					long sizeSoFar = 0;
					boolean parseHeader = false;
					while (sizeSoFar < sz) {
						// With sz of 250,000,000 the chunks start at 0 and 100,000,000 with
						// 100,000,000 bytes each, then at 200,000,000 with the last 50,000,000.
						if ((sizeSoFar + maxSize) < sz) {
							requestSize = maxSize;
						} else {
							requestSize = (int) (sz - sizeSoFar);
						}
						System.out.println("Requesting memory of size: " + requestSize + " and position " + sizeSoFar);
						MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, sizeSoFar, requestSize);
						CharBuffer cb = decoder.decode(bb);
						// Count of characters up to and including the last newline; it is 0 when
						// the chunk holds no newline, and then the whole chunk is used.
						int cut = cb.toString().lastIndexOf('\n') + 1;
						if (sizeSoFar + requestSize < sz && cut > 0) {
							// the line the chunk cuts is read with the next chunk
							requestSize = cut;
							cb.limit(cut);
						}
						if (!parseHeader) {
							sampleName = parseHeader(cb);
							parseHeader = true;
						}

						wig1 = parseWigFeatures(cb, wig1, sizeSoFar, fileName, sampleName);
						// Advancing by the trimmed size makes the next mapping start at the first
						// byte of the cut line.
						sizeSoFar += requestSize;
					}
				} else {
					MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, sz);
					CharBuffer cb = decoder.decode(bb);
					sampleName = parseHeader(cb);
					wig1 = parseWigFeatures(cb, wig1, 0, fileName, sampleName);
				}
				fc.close();
			} catch (IOException x) {
				throw new IllegalArgumentException(fileName + ": " + x);
			}
		} catch (IOException x) {
			throw new IllegalArgumentException(fileName + ": " + x);
		}
		// Order comes from LookupFeature's natural ordering.
		List<LookupFeature> features = wig1.getFeatures();
		Collections.sort(features);
		wig1.setFeatures(features);
		return wig1;
	}

	public String parseHeader(CharBuffer cb) {
		IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(cb);
		String sampleName = buffer.getSampleName();
		if (sampleName == null) {
			System.out.println(getClass() + " Error:\n" + "No sample name found");
			System.exit(1);
		}
		return sampleName;
	}

	public LookupFile parseWigFeatures(CharBuffer cb, LookupFile wig1, long bOffset, String fileName,
			String sampleName) {
		IterableWigLookupBuffer buffer = new IterableWigLookupBuffer(cb);
		for (WigLookupFeatureBuffer wb : buffer) {
			// Blocks of any other type are skipped.
			if (wb.getType().equals("fixedStep")) {
				FixedStepWigLookupFeatureBuffer b = (FixedStepWigLookupFeatureBuffer) wb;
				if (b.getChr() == null) {
					// A block without its own header continues the previous feature, so it cannot
					// come first.
					if (wig1.getNumFeatures() == 0) {
						System.out.println("Wig feature missing a fixedStep header");
						System.exit(1);
						continue;
					} else {
						FixedStepWigLookupFeature lastFeature = (FixedStepWigLookupFeature) wig1
								.getFeature(wig1.getNumFeatures() - 1);
						int prevEnd = lastFeature.getEnd();
						// With end 1000, step 10 and 5 values, the new end is 1050.
						lastFeature.setEnd(prevEnd + b.enumerateValues() * lastFeature.getStep());
						lastFeature.setEndOffset(b.getEndOffset() + bOffset);
					}
				} else {
					b.computeEnd();
					int vIndex = 0;
					// Buffer offsets are relative to the chunk; adding bOffset makes them file
					// offsets.
					long sOffset = b.getStartOffset() + bOffset;
					long eOffset = b.getEndOffset() + bOffset;
					FixedStepWigLookupFeature f = new FixedStepWigLookupFeature(sampleName, b.getChr(), b.getStart(),
							b.getEnd(), b.getStep(), fileName, sOffset, eOffset, vIndex);
					wig1.addFeature(f);
				}
			}
		}
		return wig1;
	}
}
