/*
 * Checks wig parsing and Indexer against a small wig file with fixedStep, variableStep and
 * fixedStep blocks and a bedGraph file, over three regions, and that an index file written, read
 * back and written again is identical.
 */
package indexing;

import static org.junit.Assert.*;

import annotations.gComponent;

import gData.DataSlice;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wig.WigFileParser;

public class IndexerTest {

	private static final String WIG = "track type=wiggle_0 name=\"wigS\"\nfixedStep chrom=chr1 start=11 step=5\n1\n2\n3\n"
			+ "variableStep chrom=chr1\n100 9\nfixedStep chrom=chr2 start=1 step=1\n7\n8\n";
	private static final String BEDGRAPH = "track name=bgS\nchr1\t11\t20\t4\nchr1\t31\t40\t6\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File wig;
	private File bedGraph;
	// + strand, no data, - strand (widened by 2 upstream, 3 downstream)
	private List<gComponent> regions = Arrays.asList(new gComponent("chr1", 14, 22, 1, "r1"),
			new gComponent("chr3", 1, 5, 1, "r2"), new gComponent("chr1", 21, 25, -1, "r3"));

	@Before
	public void writeDataFiles() throws Exception {
		wig = tmp.newFile("s.wig");
		Files.write(wig.toPath(), WIG.getBytes());
		bedGraph = tmp.newFile("s.bedGraph");
		Files.write(bedGraph.toPath(), BEDGRAPH.getBytes());
	}

	private static List<Float> values(LookupDataMatrix m, int slice) {
		// computeDataValues(-1f) gives bases without data the value -1, so gaps show as -1 in the
		// expected lists.
		DataSlice s = m.getSlice(slice).computeDataValues(-1f);
		return s.getDataWindow(0).getValues();
	}

	@Test
	public void wigFeaturesHoldTheOffsetsOfTheirValueLines() {
		LookupFile file = new WigFileParser(wig.getPath()).parseFile();
		// Only the two fixedStep blocks become features.
		assertEquals(2, file.getNumFeatures());
		LookupFeature f = file.getFeature(0);
		assertEquals("wigS", f.getSampleName());
		assertEquals(11, f.getStart());
		// Three values from 11 with step 5 end at 11 + 3 * 5 - 1 = 25.
		assertEquals(25, f.getEnd());
		assertEquals("1\n2\n3\n", WIG.substring((int) f.getStartOffset(), (int) f.getEndOffset()));
		assertEquals("chr2", file.getFeature(1).getChr());
	}

	@Test
	public void indexGivesTheFileValuesOnTheirBases() {
		Indexer indexer = new Indexer(wig, regions, 2, 3);
		indexer.buildIndex();
		LookupDataMatrix m = indexer.getIndexMatrix();
		assertEquals(3, m.getNumSlices());
		// Widened by 2 and 3, r1 covers 12-25: 12-15 read 1, 16-20 read 2, 21-25 read 3.
		assertEquals(Arrays.asList(1f, 1f, 1f, 1f, 2f, 2f, 2f, 2f, 2f, 3f, 3f, 3f, 3f, 3f), values(m, 0));
		// r2 is on chr3, which has no data, so all ten widened bases are -1.
		assertEquals(Arrays.asList(-1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f, -1f), values(m, 1));
		LookupDataSlice minus = m.getSlice(2);
		// On the - strand the 3 downstream go below and the 2 upstream above: 21-25 becomes 18-27,
		// values still in rising position order.
		assertEquals(18, minus.getStart());
		assertEquals(27, minus.getEnd());
		assertEquals(Arrays.asList(2f, 2f, 2f, 3f, 3f, 3f, 3f, 3f, -1f, -1f), values(m, 2));

		Indexer bgIndexer = new Indexer(bedGraph, regions);
		bgIndexer.buildIndex();
		// Unwidened, bedGraph 11-20 gives 4 to r1's 14-20, and 21-22 fall in the gap before 31.
		assertEquals(Arrays.asList(4f, 4f, 4f, 4f, 4f, 4f, 4f, -1f, -1f), values(bgIndexer.getIndexMatrix(), 0));
		assertEquals("bgS", bgIndexer.getIndexMatrix().getSampleNames().get(0));
	}

	@Test
	public void indexFileReadsBackEqual() throws Exception {
		Indexer indexer = new Indexer(bedGraph, regions, 2, 3);
		indexer.buildIndex();
		File index = new File(tmp.getRoot(), "s.index");
		indexer.writeIndex(index);
		LookupDataMatrix read = new LookupDataMatrixFileParser().readNewMatrix(index.getPath(), tmp.getRoot().getPath());
		File again = new File(tmp.getRoot(), "again.index");
		new LookupDataMatrixFileWriter().writeMatrix(read, again.getPath());
		// Reading the file back and writing it again gives the same text, and each slice's values
		// agree.
		assertEquals(new String(Files.readAllBytes(index.toPath())), new String(Files.readAllBytes(again.toPath())));
		for (int i = 0; i < regions.size(); i++) {
			assertEquals(values(indexer.getIndexMatrix(), i), values(read, i));
		}
	}
}
