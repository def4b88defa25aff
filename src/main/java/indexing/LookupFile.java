package indexing;

import java.nio.CharBuffer;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The features of one data file */
public class LookupFile {

	/**
	 * Group 2 holds a quoted name, which may contain spaces. Group 3 holds an unquoted one, which
	 * runs up to the next whitespace.
	 */
	protected static Pattern fNamePattern = Pattern.compile("name=(\"([^\"]*)\"|(\\S+))");

	protected List<LookupFeature> fFeatures = new Vector<LookupFeature>();

	public List<LookupFeature> getFeatures() { return fFeatures; }
	/**
	 * RegionLookupDataMatrix expects these features sorted by compareTo.
	 */
	public void setFeatures(List<LookupFeature> features) { fFeatures = features; }
	public void addFeature(LookupFeature f) { fFeatures.add(f); }
	public int getNumFeatures() { return fFeatures.size(); }
	public LookupFeature getFeature(int i) { return fFeatures.get(i); }

	/** the name= of the track line that heads the buffer, or null */
	public static String parseSampleName(CharBuffer cb) {
		// Only the first 4096 chars are searched; a track line starting later is not found.
		for (String line : cb.subSequence(0, Math.min(cb.length(), 4096)).toString().split("\n")) {
			if (line.startsWith("track")) {
				Matcher m = fNamePattern.matcher(line);
				if (m.find()) {
					return m.group(2) != null ? m.group(2) : m.group(3);
				}
			}
		}
		return null;
	}

	/** the [start, end) of each line of the buffer, end past its newline */
	public static List<int[]> lineOffsets(CharBuffer cb) {
		List<int[]> lines = new Vector<int[]>();
		int start = 0;
		for (int i = 0; i < cb.length(); i++) {
			// A last line with no newline still counts and ends at the buffer length. "ab\ncd"
			// gives [0,3) and [3,5); an empty buffer gives no lines.
			if (cb.get(i) == '\n' || i == cb.length() - 1) {
				lines.add(new int[] {start, i + 1});
				start = i + 1;
			}
		}
		return lines;
	}
}
