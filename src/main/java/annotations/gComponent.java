/*
 * Parses one tab-separated GFF line into fields, holding start and end as ints and the strand as
 * 1, -1 or 0. The second constructor joins its parts into such a line and parses it, and toString
 * writes the fields back in the same column order.
 */
package annotations;

/**
 * One GFF line: seqname source feature start end score strand frame attributes
 * (1-based, inclusive). Strand '+', '-', '.' is 1, -1, 0.
 */
public class gComponent {

	private String fChr;
	private String fSource;
	private String fFeature;
	private int fStart;
	private int fEnd;
	private String fScore;
	private int fStrand;
	private String fFrame;
	private String fAttributes;

	/** reads one tab-separated GFF line */
	public gComponent(String line) {
		String[] parts = line.split("\t");
		// Columns beyond the ninth are ignored; fewer than nine are refused before any field is
		// read.
		if (parts.length < 9) {
			throw new IllegalArgumentException("Not a GFF line: '" + line + "'");
		}
		fChr = parts[0];
		fSource = parts[1];
		fFeature = parts[2];
		fStart = Integer.parseInt(parts[3].trim());
		fEnd = Integer.parseInt(parts[4].trim());
		fScore = parts[5];
		// Any strand text other than exactly "+" or "-", such as "?" or " +", becomes 0.
		fStrand = parts[6].equals("+") ? 1 : parts[6].equals("-") ? -1 : 0;
		fFrame = parts[7];
		fAttributes = parts[8];
	}

	public gComponent(String chr, int start, int end, int strand, String name) {
		this(chr + "\t.\tregion\t" + start + "\t" + end + "\t.\t" + (strand == 1 ? "+" : strand == -1 ? "-" : ".")
				+ "\t.\tID=" + name);
	}

	public String getChr() { return fChr; }
	public int getStart() { return fStart; }
	public int getEnd() { return fEnd; }
	public int getStrand() { return fStrand; }

	/** the ID= or Name= attribute, else the whole attributes column */
	public String getName() {
		// ID= is searched through every attribute before Name= is tried, so "Name=a;ID=b" gives
		// "b".
		for (String key : new String[] {"ID=", "Name="}) {
			for (String attribute : fAttributes.split(";")) {
				if (attribute.trim().startsWith(key)) {
					return attribute.trim().substring(key.length());
				}
			}
		}
		return fAttributes;
	}

	/** the GFF line */
	public String toString() {
		return fChr + "\t" + fSource + "\t" + fFeature + "\t" + fStart + "\t" + fEnd + "\t" + fScore + "\t"
				+ (fStrand == 1 ? "+" : fStrand == -1 ? "-" : ".") + "\t" + fFrame + "\t" + fAttributes;
	}
}
