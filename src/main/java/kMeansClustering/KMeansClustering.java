/*
 * Runs iterative k-means over the slices of a DataMatrix. In each cycle, every member of every
 * current cluster is assigned to the nearest cluster mean using computeSampleDistance, the means
 * are recomputed, and empty clusters are dropped. The loop stops after 40 cycles or once fewer
 * than 5% of members changed cluster. Clusters hold member pointers, which are slice indexes into
 * the matrix, and a mean slice. Every distance method checks that the mean and the member have the
 * same number of samples, and the same number of bins per sample, and exits the process if they do
 * not.
 */
package kMeansClustering;

import cluster.DataMatrixCluster;

import gData.DataMatrix;
import gData.DataSlice;
import gData.DataWindow;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jsc.correlation.SpearmanCorrelation;
import jsc.datastructures.PairedData;

public class KMeansClustering {
	
	public KMeansClustering() {
	}

   	
	/**
	 * The input clusters must already have their means computed, since the first cycle compares
	 * against them. The loop always runs at least once, so the clusters from the last cycle are
	 * returned, and their count can be smaller than the input count.
	 */
	public List<DataMatrixCluster> cluster(DataMatrix dataMatrix, List<DataMatrixCluster> iClusters) {
		
		List<DataMatrixCluster> nClusters = null;
		float reassigned = 1f;	//initialized to pass first while
		int cycles = 0;
		
		// while >n% reassigned
		while(cycles < 40 && !(reassigned < 0.05f)) {

			System.out.println("\ncycle=" + cycles);
			for(int cIndex=0; cIndex<iClusters.size(); cIndex++) {
				System.out.println(cIndex + " cluster has " + iClusters.get(cIndex).getMemberPointers().size() + " members");
			}
			int n = 0;
			int totalMembers = 0;	
			nClusters = new Vector<DataMatrixCluster>(iClusters.size());
			for(int cIndex=0; cIndex<iClusters.size(); cIndex++) { nClusters.add(new DataMatrixCluster()); }

			// for each cluster
			for(int cIndex=0; cIndex<iClusters.size(); cIndex++) {
				
				// for each member of cluster
				List<Integer> mPointers = iClusters.get(cIndex).getMemberPointers();
				for(int mIndex=0; mIndex<mPointers.size(); mIndex++) {
					
					totalMembers++;
					int mPointer = mPointers.get(mIndex);

					// find closest cluster
					DataSlice ds = dataMatrix.getDataSlice(mPointer);
					// Distances are measured against the previous cycle's means in iClusters,
					// which stay fixed during the whole pass; new means are computed only
					// afterward.
					int i = findClosestCluster(iClusters, ds);
					
					// move member to new cluster
					DataMatrixCluster tmp = nClusters.get(i);
					tmp.addMemberPointer(mPointer);
					nClusters.set(i,tmp);
					
					// keep tally of member reassignments
					if(i != cIndex) { n++; }
				}				
			}

			// re-compute mean values for each cluster
			for(int cIndex=0; cIndex<nClusters.size(); cIndex++) {
				
				DataMatrixCluster tmp = nClusters.get(cIndex);
				// A cluster that gained no members gets no mean; it is removed after the
				// reassignment fraction is computed.
				if (tmp.getMemberPointers().size() == 0) { continue; } // removed below
				tmp.computeMeanSlice(dataMatrix);
				nClusters.set(cIndex, tmp);
			}

			// calculate fraction of reassigned members
			reassigned = (float) n / (float) totalMembers;
			System.out.println(reassigned + " fraction of cluster members reassigned (" + n + " " + totalMembers + ")");
			// After empty clusters are removed, the next cycle works on fewer clusters, and
			// cluster indexes shift to match the shorter list.
			Iterator<DataMatrixCluster> clusterIter = nClusters.iterator();
			while(clusterIter.hasNext()) {
				DataMatrixCluster newCluster = clusterIter.next();
				if (newCluster.getMemberPointers().size() == 0)  {
					clusterIter.remove();
					System.out.println("removing empty cluster");
				}
			}
			cycles++;
			iClusters = nClusters;
		}
		return nClusters;
	}
	
	
	
	/**
	 * The -1 sentinel lets the first cluster set the initial minimum. Because the comparison is
	 * strictly less than, ties keep the earlier cluster. An empty cluster list leaves
	 * closestCluster at -1 and ends the process.
	 */
	private int findClosestCluster(List<DataMatrixCluster> iClusters, DataSlice ds) {
		double minDis = -1;
		int closestCluster = -1;
		for(int cIndex=0; cIndex<iClusters.size(); cIndex++) {

			DataSlice cluster1 = iClusters.get(cIndex).getValues();

			double dis = computeSampleDistance(cluster1, ds);
			
			if(minDis == -1) {
				closestCluster = cIndex;
				minDis = dis;
			} else if(dis < minDis) {
				closestCluster = cIndex;
				minDis = dis;
			}
		}
		if(closestCluster == -1) {
			System.err.println("Clustering(kMeans):findClosestCluster() Error\nClosest cluster not found");
			System.exit(1);
		}
		return closestCluster;
	}

	/**
	 * Flattens all samples into two parallel arrays, placing sample s, bin b at s*bins+b. For
	 * example, with 2 samples of 3 bins, sample 1, bin 2 lands at index 5. It returns Spearman's
	 * rank correlation, a similarity where higher means closer, not a distance.
	 */
	private double computeSpearmanCorr(DataSlice mValues, DataSlice ds) {
		int numElements = mValues.getNumSamples() * mValues.getDataWindow(0).getValues().size();
		double[] meanValues = new double[numElements];
		double[] sampleValues = new double[numElements];

		for(int sIndex=0; sIndex < mValues.getNumSamples(); sIndex++){
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
	
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> sampleBinValues = dw.getValues();
	
			for(int cIndex=0; cIndex < sampleBinValues.size(); cIndex++){
				meanValues[sIndex*sampleBinValues.size() + cIndex] = meanBinValues.get(cIndex);
				sampleValues[sIndex*sampleBinValues.size() + cIndex] = sampleBinValues.get(cIndex);
			}
		}

		PairedData data = new PairedData(meanValues, sampleValues);
		SpearmanCorrelation c = new SpearmanCorrelation(data);
		
		return c.getTestStatistic();
	}
	
	/**
	 * Euclidean distance over every bin of every sample: the square root of one combined sum of
	 * squared differences.
	 */
	private double computeDistance(DataSlice mValues, DataSlice ds) {
		if(mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\n" +
			"Cluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		
		// for each sample/data row
		double dis = 0;
		for(int sIndex=0; sIndex < mValues.getNumSamples(); sIndex++){
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			
			if(meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + sIndex + " has different number of bins than cluster member");
				System.exit(1);				
			}
			
			// for each bin in sample
			for(int bIndex=0; bIndex<meanBinValues.size(); bIndex++) {
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.pow(v1 - v2, 2); 
				dis += thisDis;
			}
		}
		dis = Math.sqrt(dis);
		return dis;
	}


	/**
	 * Sums a separate Euclidean distance for each sample. For example, per-bin differences of
	 * (3,4) in one sample and (6,8) in another give 5 + 10 = 15, while computeDistance would give
	 * the square root of 125, about 11.18.
	 */
	private double computeSampleDistance(DataSlice mValues, DataSlice ds) {
		if(mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\n" +
			"Cluster mean values has different number of samples than cluster member:" + mValues.getNumSamples() + " " + ds.getNumSamples());
			System.exit(1);
		}
		
		// for each sample/data row
		double sampleDis = 0;
		for(int sIndex=0; sIndex < mValues.getNumSamples(); sIndex++){
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues;
			// A missing window for a member is treated as all zeros with the same length as the
			// mean's window, so it still contributes to the distance.
			if(dw == null) {
				int n = meanBinValues.size();
				binValues = new Vector<Float>(n);
				for(int i=0; i<n; i++) {
					binValues.add(0f);
				}
			} else {
				binValues = dw.getValues();
			}
			
			if(meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + 
						sIndex + " has different number of bins than cluster member: " + meanBinValues.size() + " " + binValues.size());
				System.exit(1);				
			}
			
			// for each bin in sample
			double rowDis = 0;
			for(int bIndex=0; bIndex<meanBinValues.size(); bIndex++) {
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.pow(v1 - v2, 2); 
				rowDis += thisDis;
			}
			sampleDis += Math.sqrt(rowDis);
		}
		return sampleDis;
	}
	
	
	/**
	 * Manhattan distance: the sum of absolute per-bin differences across all samples.
	 */
	private double computeManhattanDistance(DataSlice mValues, DataSlice ds) {
		if(mValues.getNumSamples() != ds.getNumSamples()) {
			System.err.println("Clustering(kMeans):computeDistance() Error\n" +
			"Cluster mean values has different number of samples than cluster member");
			System.exit(1);
		}
		
		// for each sample/data row
		double dis = 0;
		for(int sIndex=0; sIndex < mValues.getNumSamples(); sIndex++){
			DataWindow mean_dw = mValues.getDataWindow(sIndex);
			List<Float> meanBinValues = mean_dw.getValues();
			
			DataWindow dw = ds.getDataWindow(sIndex);
			List<Float> binValues = dw.getValues();
			
			if(meanBinValues.size() != binValues.size()) {
				System.err.println("Clustering(kMeans):computeDistance() Error\nCluster mean values for sample " + sIndex + " has different number of bins than cluster member");
				System.exit(1);				
			}
			
			// for each bin in sample
			for(int bIndex=0; bIndex<meanBinValues.size(); bIndex++) {
				double v1 = meanBinValues.get(bIndex);
				double v2 = binValues.get(bIndex);
				double thisDis = Math.abs(v1 - v2); 
				dis += thisDis;
			}
		}
		return dis;
	}


}
