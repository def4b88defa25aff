/*
 * Cuts a wig file's character buffer into blocks: each iterator() call walks the lines afresh,
 * skips blank, track, browser and # lines, opens a block at each header line and counts each value
 * line into the latest block, moving that block's end offset to the line's end.
 */
package wig;

import fixedStepWig.FixedStepWigLookupFeatureBuffer;

import indexing.LookupFile;

import java.nio.CharBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The blocks of a buffer of a wig file. Value lines before any block header continue
 * the block of the previous buffer (a fixedStep block with no chromosome).
 */
public class IterableWigLookupBuffer implements Iterable<WigLookupFeatureBuffer> {

	protected CharBuffer fBuffer;

	public IterableWigLookupBuffer(CharBuffer cb) {
		fBuffer = cb;
	}

	public String getSampleName() {
		return LookupFile.parseSampleName(fBuffer);
	}

	public Iterator<WigLookupFeatureBuffer> iterator() {
		List<WigLookupFeatureBuffer> blocks = new Vector<WigLookupFeatureBuffer>();
		WigLookupFeatureBuffer block = null;
		for (int[] line : LookupFile.lineOffsets(fBuffer)) {
			String text = fBuffer.subSequence(line[0], line[1]).toString().trim();
			if (text.length() == 0 || text.startsWith("track") || text.startsWith("browser") || text.startsWith("#")) {
				continue;
			}
			String type = text.split("\\s+")[0];
			if (type.equals("fixedStep")) {
				block = new FixedStepWigLookupFeatureBuffer(text, line[1]);
				blocks.add(block);
			} else if (Character.isLetter(text.charAt(0))) {
				block = new WigLookupFeatureBuffer(type, line[1]);
				blocks.add(block);
			} else {
				if (block == null) {
					block = new FixedStepWigLookupFeatureBuffer(null, line[0]);
					blocks.add(block);
				}
				block.addValueLine(line[1]);
			}
		}
		return blocks.iterator();
	}
}
