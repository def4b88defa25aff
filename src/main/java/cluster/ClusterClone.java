/*
 * Rebuilds a set of clusters over a different data matrix. It keeps each input cluster's member
 * indices and id, recomputes the cluster's mean values against the new matrix, and writes the
 * result as a cluster file. One cloneCluster takes the data and clusters from parameter sets. The
 * other reads a lookup matrix and a cluster file by name, bins each slice through binValues, and
 * can map mean values onto threshold levels. main runs the parameter-based path between two
 * analysis directories.
 */
package cluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import gui.GUI;

import indexing.LookupDataMatrix;
import indexing.LookupDataMatrixFileParser;
import indexing.LookupDataSlice;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import parameters.ParameterAccessor;
import parameters.Parameters;

import stats.SampleStats;

public class ClusterClone {

	// use Java built-in logging
	private static Logger logger = Logger.getLogger(GUI.class.getName()); 
	
	/**
	 * Clusters come from iParam, while the lookup matrix, statistics, binning settings and output
	 * file name all come from oParam.
	 */
	public void cloneCluster(ParameterAccessor iParam, ParameterAccessor oParam) {

		// parse wig matrix
		System.out.println("\nparsing wig matrix file...");
		LookupDataMatrix oLookupDataMatrix = oParam.getLookupMatrix();
		System.out.println("lookup data matrix has "
				+ oLookupDataMatrix.getNumSlices() + " slices");

		// parse clusters
		System.out.println("\nparsing cluster file...");
		List<DataMatrixCluster> clusters = iParam.getClusters();
		System.out.println("input clusters (" + clusters.size() + ")");
		int total = 0;
		for (DataMatrixCluster c : clusters) {
			total += c.getMemberPointers().size();
		}
		System.out.println("total member: " + total);
		
		// prepare lookup data matrix
		System.out.println("\ncomputing data values from lookup data matrix...");
		DataMatrix oDataMatrix = null;
		List<SampleStats> oStats = oParam.getStats();
		// When getAbsLength is true the slices are cut into bins of a fixed size, otherwise into a
		// fixed number of bins; the flag is passed on so computeDataValues knows which of the two
		// the int argument means.
		if (oParam.getAbsLength()) {
			oDataMatrix = oLookupDataMatrix.computeDataValues(oParam.getPadValue(), 
					oParam.getBinSize(), oParam.getAbsLength(), 
					oParam.getNormType(), oStats);
		} else {
			oDataMatrix = oLookupDataMatrix.computeDataValues(oParam.getPadValue(), 
					oParam.getNumBins(), oParam.getAbsLength(), 
					oParam.getNormType(), oStats);
		}

		// compute DataSlice for new dataMatrix
		System.out.println("\ncloning...");
		List<DataMatrixCluster> cloneClusters = new Vector<DataMatrixCluster>();
		for (DataMatrixCluster c: clusters) {
			DataMatrixCluster newCluster = new DataMatrixCluster();
			// The clone holds the same member list object, not a copy, so changing the members of
			// one cluster changes the other.
			newCluster.setMemberPointers(c.getMemberPointers());
			newCluster.setGid(c.getGid());
			
			// computeMeanSlice exits the process for a cluster with no members; otherwise it sums
			// the member slices' values bin by bin for each sample and divides by the member
			// count.
			newCluster.computeMeanSlice(oDataMatrix);
			cloneClusters.add(newCluster);
		}

		// generate output
		System.out.println("\nwriting output...");
		ClusterFileWriter writer = new ClusterFileWriter();
		writer.writeClusters(oDataMatrix, cloneClusters, oParam.getClusterFileName());
		System.out.println(oParam.getClusterFileName());

	}


	/**
	 * Exactly one of binSize and binNum must be non-null; an empty thresholds list leaves the mean
	 * values as computed.
	 */
	public void cloneCluster(String iClusterName, String iWigMatrixName, 
			String dataDir, String oFileName, Integer binSize, Integer binNum, 
			float padValue, Vector<Float> thresholds) {

		// parse wig matrix
		System.out.println("\nparsing wig matrix file...");
		LookupDataMatrixFileParser wParser = new LookupDataMatrixFileParser();
		LookupDataMatrix wigMatrix = wParser.readNewMatrix(iWigMatrixName, dataDir);
		System.out.println("input wig matrix has "
				+ wigMatrix.getNumSlices() + " slices");

		// parse clusters
		System.out.println("\nparsing cluster file...");
		ClusterFileParser cParser = new ClusterFileParser();
		List<DataMatrixCluster> clusters = cParser.parseMembers(iClusterName);
		System.out.println("input clusters (" + clusters.size() + ")");
		int total = 0;
		for (DataMatrixCluster c : clusters) {
			total += c.getMemberPointers().size();
		}
		System.out.println("total member: " + total);

		// compute DataSlice values from wigMatrix
		System.out.println("\ncomputing data values from wig matrix...");
		// binValues tells the two modes apart by which argument is null, so both null or both set
		// end the process here.
		if (binSize == null && binNum == null) {
			System.err.println("ClusterClone Error: one of binSize and binNum must be defined");
			System.exit(1);
		} else if (binSize != null && binNum != null) {
			System.err.println("ClusterClone Error: both binSize and binNum cannot be defined");
			System.exit(1);
		}
		DataMatrix dataMatrix = binValues(wigMatrix, binSize, binNum, padValue);

		System.out.println("\ncloning...");
		List<DataMatrixCluster> cloneClusters = new Vector<DataMatrixCluster>();
		for (DataMatrixCluster c: clusters) {
			DataMatrixCluster newCluster = new DataMatrixCluster();
			newCluster.setMemberPointers(c.getMemberPointers());
			newCluster.setGid(c.getGid());

			// compute new values
			newCluster.computeMeanSlice(dataMatrix);
			// threshold if indicated
			DataSlice newClusterValues = newCluster.getValues();
			if (thresholds.size() > 0) {
				for (int sIndex = 0; sIndex < newClusterValues.getNumSamples(); sIndex++) {
					DataWindow dw = newClusterValues.getDataWindow(sIndex);
					newClusterValues.setDataWindow(sIndex, dw.computeDataValues(thresholds));
				}
			}
			cloneClusters.add(newCluster);
		}

		// generate output
		System.out.println("\nwriting output...");
		ClusterFileWriter writer = new ClusterFileWriter();
		writer.writeClusters(dataMatrix, cloneClusters, oFileName);

	}
	
	
	/**
	 * Returns the index of the first threshold strictly above v, minus one. With thresholds [1,
	 * 5]: v 0.5 gives -1, v 1 and v 3 give 0, and v 7 passes both and gives 1. An empty list gives
	 * -1.
	 */
	public Float thresholdValue(Float v, Vector<Float> thresholds) {
		Float tValue = null;
		float baseValue = -1;
		boolean added = false;
		// assign based on first threshold such that v < t
		for (Float t : thresholds) {
			if (v < t) {
				tValue = baseValue;
				added = true;
				break;
			}
			++baseValue;
		}
		// if not added, add base value
		if (!added) {
			tValue = baseValue;
		}

		return tValue;
	}
		

	/**
	 * Pads each lookup slice with padValue, then bins it by size when binSize is set, else into
	 * binNum bins. A slice whose binning returns null adds nothing, so any later slices sit one
	 * index lower in the result than in wigMatrix.
	 */
	public DataMatrix binValues(	LookupDataMatrix wigMatrix, Integer binSize, 
														Integer binNum, float padValue) {
		DataMatrix bDataMatrix = new DataMatrix();
		
		for (int i=0; i<wigMatrix.getNumSlices(); i++) {
			LookupDataSlice wigSlice = wigMatrix.getSlice(i);
			DataSlice dataSlice = wigSlice.computeDataValues(padValue);
			
			DataSlice bDataSlice = null;
			if (binSize != null) {
				bDataSlice = dataSlice.computeDataValues(binSize, true);
			} else {
				bDataSlice = dataSlice.computeDataValues(binNum, false);
			}
			// may not be enough values to make bins in slice
			if (bDataSlice != null) {
				bDataMatrix.addDataSlice(bDataSlice);
			}
		}

		return bDataMatrix;
	}
	

	public static void main(String[] args) {

		// Both analysis directories are built from the current user's name; the input one supplies
		// the clusters and the output one the matrix and target file.
		String user = System.getProperty("user.name");
		String path = "/Users/"+user+"/Documents/ExampleLab/localData/PatternBrowser/hES_H1";

		// generate a new dataMatrix from the corresponding wig matrix and clusters
		String iPath = path + "/analysis/hg18_Suz12peaks_b300_k3/";

		ParameterAccessor iParamAccess = null;
		try {
			Parameters iParam = new Parameters(iPath);
			iParam.initializeDirectories();
			iParamAccess = new ParameterAccessor(iParam);
		} catch (IOException e) {
			logger.severe(e.getMessage() );
			System.exit(1);
		}

		// output files
		String oPath = path + "/analysis/hg18_Suz12peaks_b300_k3_RNA/";
		ParameterAccessor oParamAccess = null;
		try {
			Parameters oParam = new Parameters(oPath);
			oParam.initializeDirectories();
			oParamAccess = new ParameterAccessor(oParam);
		} catch (IOException e) {
			logger.severe(e.getMessage() );
			System.exit(1);
		}


		// A failed setup has already ended the process, so the clone runs only when both accessors
		// were built.
		if (iParamAccess != null && oParamAccess != null) {
			ClusterClone c = new ClusterClone();
			c.cloneCluster(iParamAccess, oParamAccess);
			
			System.out.println("\ndone!");
		}
		

		
	}

}
