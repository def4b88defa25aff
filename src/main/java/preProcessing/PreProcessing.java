package preProcessing;

import annotations.gComponent;

import gui.GUI;

import indexing.Indexer;
import indexing.LookupFile;
import indexing.RegionLookupDataMatrix;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.GlobalStatsGenerator;
import stats.RegionStatsWriter;
import stats.SampleStats;
import stats.StatsGenerator;

/** Run: build data structures and compute statistics for a set of annotations data files */
public class PreProcessing {
	// logging
	private static Logger logger = Logger.getLogger(GUI.class.getName());

    // analysis directory
    protected String fAnalysisDir;

    // List of parameters from input properties file
    protected Parameters fParam;

    // object for getting parameters
    protected ParameterAccessor fParamAccess;

    // region statistics objects
    protected List<SampleStats> fStats = new Vector<SampleStats>();
    /**
     * One entry per data file, in file order; buildIndices fills it with the first stats object of
     * each sample.
     */
    protected List<SampleStats> fNormStats = new Vector<SampleStats>();

    /** constructor taking the analysis directory */
    public PreProcessing(String analysisDir) {
        fAnalysisDir = analysisDir;
    }

    // return stats objects
    public List<SampleStats> getStats() {
        return fStats;
    }

    public List<SampleStats> getNormStats() {
        return fNormStats;
    }

    /**
     * Read the parameters from the analysis directory and set up its directories
     */
    protected void setupParam() throws IOException {
        fParam = new Parameters(fAnalysisDir);
        fParam.initializeDirectories();

        // make object for getting parameters
        fParamAccess = new ParameterAccessor(fParam);
    }

    /**
     * Build the region-win index for each sample
     */
    protected void buildIndices() throws IllegalArgumentException {
        // Data, index and stats file arrays are read in parallel by sample index, so each must be
        // at least as long as dataFiles.
        File[] dataFiles = fParam.getDataFiles();
        File[] indexFiles = fParam.getIndexFiles();

        // make stats generator
        List<gComponent> regions = fParamAccess.getRegions();
        List<gComponent> bkgdRegions = null;
        StatsGenerator g = null;
        // Any stats type other than 'global' gets the plain generator, and no background regions
        // are sampled.
        if(fParam.getStatsType().equals("global")) {
            // get background regions
            if(fParam.getBinSize()==0 && fParam.getNumBins()!=0) {
                throw new IllegalArgumentException("Can only use the 'global' stats option when a fixed bin size is specified (not a number of bins)");
            }
            g = new GlobalStatsGenerator(fParam);
            // Background regions are sampled once, before the loop, so every sample is measured
            // against the same background set.
            bkgdRegions = ((GlobalStatsGenerator)g).randomlySample();
            System.out.println("selected " + bkgdRegions.size() + " bkgd regions");
        }
        else {
            g = new StatsGenerator(fParam);
        }

        // process each data sample file separately
        for(int j=0; j<dataFiles.length; j++) {
            // get data file
            File df = dataFiles[j];

            // initialize an indexer object
            Indexer indexer = new Indexer(df, regions, fParam.getUpstreamWin(), fParam.getDownstreamWin());

            // run the indexer
            System.out.println("\nBuilding lookup index for sample "+ j );
            // The index must be built before it is written or its matrix fetched.
            indexer.buildIndex();
            // write index to file
            indexer.writeIndex(indexFiles[j]);
            RegionLookupDataMatrix rMatrix = indexer.getIndexMatrix();

            // get statistics for each sample at each position
            // compute and store statistics
            System.out.println("Computing stats...");
            // Only 'regional' and 'global' call computeStats; the generator is shared across
            // samples, and each call replaces its previous results.
            if(fParam.getStatsType().equals("regional")) {
                g.computeStats(rMatrix);
            }
            else if(fParam.getStatsType().equals("global")) {
                // use different regions for sampling background
                // build an index for the background regions
                LookupFile data = indexer.getDataLookups();
                // Reuses the sample's data lookups so the data file is not read again; this
                // background index is never written to disk.
                Indexer bkgdIndexer = new Indexer(data, bkgdRegions, fParam.getUpstreamWin(), fParam.getDownstreamWin());
                bkgdIndexer.buildIndex();
                RegionLookupDataMatrix bkgdMatrix = bkgdIndexer.getIndexMatrix();
                g.computeStats(bkgdMatrix);
            }
            List<SampleStats> sampleStats = g.getStats();
            List<SampleStats> normStats = g.getNormStats();

            // write out all the stats objects (original and normalized)
            System.out.println("Writing out stats files...");
            File statsFile = fParam.getStatsFiles()[j];
            File normStatsFile = null;
            // Normalized stats files are only looked up when normalization is on.
            if(!fParam.getNormType().equals("none")) {
                normStatsFile = fParam.getNormStatsFiles()[j];
            }

            RegionStatsWriter sWriter = new RegionStatsWriter(sampleStats);
            sWriter.writeStats(statsFile.getAbsolutePath());
            if(normStatsFile!=null) {
                // With normalization off, the generator's norm stats are the same list as the raw
                // stats, so no second file is written.
                sWriter = new RegionStatsWriter(normStats);
                sWriter.writeStats(normStatsFile.getAbsolutePath());
            }
            // Only the first stats object of each sample is kept for later use.
            fStats.add(sampleStats.get(0));
            fNormStats.add(normStats.get(0));

        } // end for each data file

    } // end buildIndices()

    /**
     * setupParam must come first: buildIndices reads fParam and fParamAccess, which are null until
     * it runs.
     */
    public void run() throws IOException, IllegalArgumentException {
        // Read in parameters and initialize
        setupParam();

        // build component-win to signal index for each sample
        buildIndices();
    }

    public static void main(String args[]) {
        String analysisDir="";
        // Exactly one argument, the analysis directory, is accepted; anything else exits with
        // status 1.
        if(args.length==1) {
            analysisDir = args[0];
        }
        else {
            System.err.println("PreProcessing Error:\nNeed to provide an analysis directory containing a single properties file and optional path to the workspace\n");
            System.exit(1);
        }

        PreProcessing p = new PreProcessing(analysisDir);
        try {
            p.run();
        } catch (IOException e) {
            // Both failure kinds are logged and end the process with status 1.
            logger.severe(e.getMessage());
            System.exit(1);
        } catch(IllegalArgumentException e) {
            logger.severe(e.getMessage());
            System.exit(1);
        }
    }


}
