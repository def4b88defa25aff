/*
 * Runs the whole preprocessing for five fixed analysis directories and checks the first normalized
 * statistics object against an expected string. Each test builds a PreProcessing, calls run(),
 * which reads the parameters, indexes every data file and writes the index and stats files, then
 * reads getNormStats(). The expected values depend on the data and properties stored in those
 * directories.
 */
package preProcessing;

import indexing.LookupDataMatrix;

import java.io.IOException;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import stats.SampleStats;

/** Test the preprocessing stats calculations
 */
public class PreProcessingTest extends TestCase {

    LookupDataMatrix rMatrix;

    /**
     * No trailing separator, so each test's suffix is joined straight onto the last path component
     * and names a sibling directory.
     */
    final static String PATH = "/Users/jdoe/Documents/lab/localData/PatternBrowser/frontalCortex/unitTests/analysis";


    /**
     * The name passed to the JUnit 3 TestCase constructor selects which test method runs, as
     * suite() relies on.
     */
    protected PreProcessingTest(String s) {
        super(s);
    }

    public void setUp() {

    }

    /**
     * Element 0 is the stats of the first data file, since buildIndices() adds one entry per file;
     * when the normalization type is "none" it holds the raw stats.
     */
    public void testOne() throws IOException {
        System.out.println("\nTest 1");

        PreProcessing p = new PreProcessing(PATH+"test1");
        p.run();

        List<SampleStats> statsList = p.getNormStats();
        System.out.println("norm stats: " + statsList);
        // The comparison is exact text, so any change to SampleStats.toString() field order, float
        // or double formatting, or the trailing newline breaks it.
        String statsTestString = "sample=test_1,padValue=0.0,count=12,min=1.7777778,max=7.214286,mean=4.451306,std=1.7261449625418857,firstQuartile=2.928571,median=4.214286,thirdQuartile=5.285714\n";
        String statsString = statsList.get(0).toString();
        assertTrue(statsTestString.equals(statsString));
    }

    public void testTwo() throws IOException {
        System.out.println("\nTest 2");

        PreProcessing p = new PreProcessing(PATH+"test2");
        p.run();

        List<SampleStats> statsList = p.getNormStats();

        String statsTestString = "sample=test_1,padValue=0.0,count=12,min=0.24642465,max=1.0,mean=0.61701225,std=0.23926766772843455,firstQuartile=0.40594,median=0.584158,thirdQuartile=0.732673\n";
        String statsString = statsList.get(0).toString();
        assertTrue(statsTestString.equals(statsString));
    }

    public void testThree() throws IOException {
        System.out.println("\nTest 3");

        PreProcessing p = new PreProcessing(PATH+"test3");
        p.run();

        List<SampleStats> statsList = p.getNormStats();

        String statsTestString = "sample=test_2,padValue=0.0,count=12,min=1.0,max=8.0,mean=4.89629625,std=2.803634520093455,firstQuartile=1.3,median=6.0,thirdQuartile=6.9\n";
        String statsString = statsList.get(0).toString();
        assertTrue(statsTestString.equals(statsString));
    }

    public void testFour() throws IOException {
        System.out.println("\nTest 4");

        PreProcessing p = new PreProcessing(PATH+"test4");
        p.run();

        List<SampleStats> statsList = p.getNormStats();

        String statsTestString = "sample=test_3,padValue=0.0,count=12,min=1.0,max=8.0,mean=5.4149796666666665,std=2.467904680170917,firstQuartile=2.571428,median=6.0,thirdQuartile=6.785714\n";
        String statsString = statsList.get(0).toString();
        assertTrue(statsTestString.equals(statsString));
    }

    public void testFive() throws IOException {
        System.out.println("\nTest 5");

        PreProcessing p = new PreProcessing(PATH+"test5");
        p.run();

        List<SampleStats> statsList = p.getNormStats();

        // Both strings are printed in quotes so a mismatch, including whitespace, can be seen in
        // the output.
        String statsTestString = "sample=H3K4me3_HS0367_ht7_step1,padValue=0.0,count=15441,min=1.0,max=24.5,mean=5.224312822550338,std=2.760085405443659,firstQuartile=3.371752,median=4.726619,thirdQuartile=6.638889\n";
        String statsString = statsList.get(0).toString();
        System.out.println("'" + statsTestString + "'");
        System.out.println("'" + statsString + "'");
        assertTrue(statsTestString.equals(statsString));
    }

    /**
     * Tests run through this suite only if they are added here by name.
     */
    public static Test suite() {
        TestSuite suite= new TestSuite();

        suite.addTest(new PreProcessingTest("testOne"));
        suite.addTest(new PreProcessingTest("testTwo"));
        suite.addTest(new PreProcessingTest("testThree"));
        suite.addTest(new PreProcessingTest("testFour"));
        suite.addTest(new PreProcessingTest("testFive"));

        return suite;
    }

}
