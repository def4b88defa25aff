package stats;

import gData.DataMatrix;

import indexing.RegionLookupDataMatrix;

import java.util.List;

import parameters.Parameters;

/** Computes statistics for a window around a set of genomic regions.
 */
public class StatsGenerator {

    /**
     * Results are null until computeStats runs; each call replaces them.
     */
    protected Parameters fParam;
    protected List<SampleStats> fStats;
    protected List<SampleStats> fNormStats;

    public StatsGenerator(Parameters p) {
        fParam = p;
    }

    public void computeStats(RegionLookupDataMatrix rMatrix) {
        DataMatrix dMatrix = null;

        // compute statstics
        if(fParam.getNumBins()>0) {
            // what datavalues do the indexed windows correspond to in the original data file? computes data value for all positions, using pad value
            dMatrix = rMatrix.computeDataValues(fParam.getPadValue(), fParam.getNumBins(), fParam.getAbsLength());
        }
        else if(fParam.getNumBins()==0){
            // doing an exact comparison based on fixed windows
            dMatrix = rMatrix.computeDataValues(fParam.getPadValue(), fParam.getBinSize(), fParam.getAbsLength());
        }
        else {
            throw new IllegalArgumentException("At least one of \"numBins\" or \"binSize\" properties must be > 0");

        }

        // get stats for each position
        fStats = dMatrix.computePositionStats();

        // normalize
        if(!fParam.getNormType().equals("none")) {
            // Normalization takes the raw stats as input, so they must be computed first.
            fNormStats = dMatrix.computePositionStats(fParam.getNormType(), fStats);
        }
        else {
            // Without normalization both getters return the same list.
            fNormStats = fStats;
        }
    }

    // return stats objects
    public List<SampleStats> getStats() { return fStats; }
    public List<SampleStats> getNormStats() { return fNormStats; }


}
