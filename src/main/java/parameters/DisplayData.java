package parameters;

import cluster.DataMatrixCluster;

import gData.DataMatrix;

import indexing.LookupDataMatrix;
import indexing.LookupDataSlice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one reference data set plus optional overlay data sets that share its k-value. The
 * previous accessors are kept one step back, and sampleCount totals the samples of every set
 * added.
 */
public class DisplayData {
	
	/**
	 * Added to by setRefDataAccessor and addOverlayDataAccessor. addSubClusters never changes it.
	 */
	protected int sampleCount;
	protected ParameterAccessor refDataAccessor;
	protected List<ParameterAccessor> overlayDataAccessor;
	
	protected ParameterAccessor prevRefDataAccessor;
	protected List<ParameterAccessor> prevOverlayDataAccessor;
	
	protected ParameterAccessor nextRefDataAccessor;
	protected List<ParameterAccessor> nextOverlayDataAccessor;

	public DisplayData () {}
	
	public void addOverlayDataAccessor(ParameterAccessor accessor) throws IOException {
		
		if (refDataAccessor == null)
			throw new IOException("Must first specify a reference data set");
		// This is also false when no reference is set, because getKvalue then returns 0.
		if (accessor.getKvalue() != getKvalue())
			throw new IOException("K-value of overlay data set must match that of the reference data set");
		
		if (overlayDataAccessor == null)
			overlayDataAccessor = new ArrayList<ParameterAccessor>(1);
		
		// Populate comes before add, so if populate throws, the list and sampleCount are left
		// unchanged.
		accessor.populate();
		overlayDataAccessor.add(accessor);
		
		sampleCount += accessor.getNumSamples();
	}
	
	/**
	 * Adds the sub clusters to create an updated data set
	 * @param subClusters	The sub clusters to replace the original 
	 * @param cIndex	The index of the original cluster
	 * @throws IOException 
	 */
	public void addSubClusters(List<DataMatrixCluster> subClusters, List<List<DataMatrixCluster>> oSubClusters, 
			int cIndex, int k) throws IOException
	{	
		//update data set histories
		prevRefDataAccessor = refDataAccessor;
		// The previous list object is kept as history and a new list is built below.
		// refDataAccessor still holds the old set until it is reassigned. Because of that, the
		// adjustments map through the original cluster at cIndex.
		prevOverlayDataAccessor = overlayDataAccessor;
				
		//now update the member pointers
		adjustSubClusterIndices(subClusters, cIndex);
		// Overlay sub clusters are also mapped through the reference cluster's member pointers,
		// not through the overlay's own. oSubClusters needs one list per overlay, in overlay
		// order, because each is read by index below.
		if (oSubClusters != null) {
			for (int i=0; i<oSubClusters.size(); i++)
				adjustSubClusterIndices(oSubClusters.get(i), cIndex);
		}
	
		//create a new parameter accessor for the ref data
		refDataAccessor = createNewParamAccessor(prevRefDataAccessor, subClusters, cIndex, k);
		System.out.println("new ref accessor has "+refDataAccessor.getNumSamples()+" samples");
				
		//create the accessors for any copies of the original data
		if (prevOverlayDataAccessor != null) {
			overlayDataAccessor = new ArrayList<ParameterAccessor>(prevOverlayDataAccessor.size());
			for (int i=0; i<prevOverlayDataAccessor.size(); i++) {
				ParameterAccessor prevOverlayAccessor = prevOverlayDataAccessor.get(i);
					
				overlayDataAccessor.add(createNewParamAccessor(prevOverlayAccessor, oSubClusters.get(i), 
						cIndex, k));
				System.out.println("new overlay accessor has "+overlayDataAccessor.get(i).getNumSamples()+" samples");
			}
		}
	}
	
	/**
	 * Converts the member pointers recorded in the sub clusters
	 * to their equivalents in relation to the original cluster
	 * @param subClusters	The list of sub clusters
	 * @param cIndex	The index of the original cluster
	 */
	protected void adjustSubClusterIndices(List<DataMatrixCluster> subClusters, int cIndex) {
		
		//get the cluster the sub clusters came from
		DataMatrixCluster sourceCluster = getClusters().get(cIndex);
		// Sub-cluster pointers are positions in the source cluster's member list and are rewritten
		// in place. For example, source pointers [4, 9, 15] and sub pointers [2, 0] become [15,
		// 4], which is then sorted to [4, 15].
		List<Integer> sourcePointers = sourceCluster.getMemberPointers();
			
		//go through each sub cluster and convert the member pointers
		for (int i=0; i<subClusters.size(); i++) {
			
			DataMatrixCluster subCluster = subClusters.get(i);
			List<Integer> subPointers = subCluster.getMemberPointers();
				
			//adjust each index pointer
			for (int j=0; j<subPointers.size(); j++) {
				int subPointer = subPointers.get(j);
				int sourcePointer = sourcePointers.get(subPointer);
				subPointers.set(j, sourcePointer);
			}
				
			//re-sort
			Collections.sort(subPointers);
		}
	}
	
	/**
	 * Creates a new instance of a parameter accessor. The paths and file lists of the
	 * previous accessor are copied; the clusters are spliced together from the previous
	 * clusters and the sub clusters.
	 * @param prevAccessor	The previous accessor to copy.
	 * @param subClusters	The sub clusters to replace the original cluster
	 * @param cIndex	The index of the original cluster
	 * @return	A copy of the previous parameter accessor with an updated set of clusters.
	 * @throws IOException 
	 */
	protected ParameterAccessor createNewParamAccessor(ParameterAccessor prevAccessor, List<DataMatrixCluster> subClusters, 
			int cIndex, int k) throws IOException 
	{	
		String analysisDir = prevAccessor.getPath();
		Parameters param = new Parameters(analysisDir);
		
		//copy the data directory
		param.setDataDir(prevAccessor.getDataDir());
		
		System.out.println("making new accessor "+analysisDir);
					
		//copy the previous index files
		File[] indexFiles = prevAccessor.getIndexFiles();
		// New File objects are built from absolute paths, so the new Parameters does not share the
		// previous arrays.
		File[] newIndexFiles = new File[indexFiles.length];
		for (int i=0; i<indexFiles.length; i++)
			newIndexFiles[i] = new File(indexFiles[i].getAbsolutePath());
			
		param.setIndexFiles(newIndexFiles);
			
		//copy the previous index histograms
		File[] statsFiles = prevAccessor.getStatsFiles();
		File[] newStatsFiles = new File[statsFiles.length];
		for (int i=0; i<statsFiles.length; i++)
			newStatsFiles[i] = new File(statsFiles[i].getAbsolutePath());
		param.setStatsFiles(newStatsFiles);
			
		//copy the previous normalised histogram data
		File[] normStatsFiles = prevAccessor.getNormStatsFiles();
		File[] newNormStatsFiles = new File[normStatsFiles.length];
		for (int i=0; i<normStatsFiles.length; i++)
			newNormStatsFiles[i] = new File(normStatsFiles[i].getAbsolutePath());
		param.setNormStatsFiles(newNormStatsFiles);
			
		//generate the cluster information		
		int newK = prevAccessor.getKvalue() + (k-1);
		System.out.println("updating k in param "+newK);
		// Replacing one cluster with k sub clusters adds k-1. For example, 5 clusters with one
		// split into 3 gives 7.
		param.setKvalue(newK);
			
		//generate the new data clusters - splice together the old clusters and the new sub clusters
		List<DataMatrixCluster> newClusters = new ArrayList<DataMatrixCluster>(newK);
		List<DataMatrixCluster> prevClusters = prevAccessor.getClusters();
		System.out.println("updating clusters; have "+prevClusters.size()+" clusters");
			
		//cycle through the old clusters copying them to the new array list except when 
		//reach the cluster index of the sub clusters
		for (int i=0; i<prevClusters.size(); i++) {
			//reached the sub cluster index; append each sub cluster to the list
			if (i == cIndex) {
				for (int j=0; j<subClusters.size(); j++) {
					// Each sub cluster starts as a clone of the original cluster, so it keeps that
					// cluster's other settings. Only the values, which are cloned, and the member
					// pointer list are taken from the sub cluster. The sub clusters take indices
					// cIndex onward, and later clusters shift up by size-1.
					DataMatrixCluster newCluster = prevClusters.get(i).clone();
					DataMatrixCluster subCluster = subClusters.get(j);
					newCluster.setValues(subCluster.getValues().clone());
					newCluster.setMemberPointers(subCluster.getMemberPointers());
					newClusters.add(newCluster);
				}
			}
			//copy any non-sub clusters
			else {
				DataMatrixCluster newCluster = prevClusters.get(i).clone();
				newClusters.add(newCluster);
			}
		}
			
		ParameterAccessor pa = new ParameterAccessor(param);
		pa.setClusters(newClusters);
		System.out.println("new clusters have "+newClusters.size()+" clusters");
			
		//get the region look up tables
		pa.populateRegionLookups();		
			
		return pa;
	} 
	
	/**
	 * Returns null with no reference set. Otherwise the reference is at index 0, followed by the
	 * overlays in the order added.
	 */
	public List<ParameterAccessor> getAllAccessors() {
		
		int n = getNumDataSets();
		if (n == 0)
			return null;
		
		List<ParameterAccessor> accessors = new ArrayList<ParameterAccessor>(n);
		accessors.add(refDataAccessor);
		
		if (overlayDataAccessor != null)
			accessors.addAll(overlayDataAccessor);
		
		return accessors;
	}
	
	public List<DataMatrixCluster> getClusters() {
		if (refDataAccessor == null)
			return null;
		
		return refDataAccessor.getClusters();
	}
	
	public int getKvalue() {
		if (refDataAccessor == null)
			return 0;
		
		return refDataAccessor.getKvalue();
	}
	
	public LookupDataMatrix getLookupMatrix() {
		if (refDataAccessor == null)
			return null;
		
		return refDataAccessor.getLookupMatrix();
	}
	
	public LookupDataMatrix getLookupMatrix(ParameterAccessor pa) {
		if (pa == null)
			return null;
		
		return pa.getLookupMatrix();
	}
	
	public int getNumDataSets() {
		if (refDataAccessor == null)
			return 0;
		else if (overlayDataAccessor == null)
			return 1;
		else
			//add the number of the overlay data sets and the ref data set
			return overlayDataAccessor.size() + 1;
	}
	
	/**
	 * Returns null when there are no overlays or i is past the end.
	 */
	public ParameterAccessor getOverlayDataAccesor(int i) {
		if (overlayDataAccessor == null || i >= overlayDataAccessor.size())
			return null;
		
		return overlayDataAccessor.get(i);
	}
	
	public float getPadValue() {
		if (refDataAccessor == null)
			return 0;
		else 
			return refDataAccessor.getPadValue();
	}
	
	public ParameterAccessor getRefDataAccessor() {
		return refDataAccessor;
	}
	
	public int getSampleCount() {
		return sampleCount;
	}
	
	/**
	 * Returns a sub matrix of the data matrix based on the member pointers of the 
	 * specified cluster
	 * @param cluster	The cluster to select the data for
	 * @param pa	The parameter accessor to use
	 * @return	A copy of the data set contained in the cluster
	 */
	public DataMatrix getSubMatrix(DataMatrixCluster cluster, ParameterAccessor pa) {
		DataMatrix dMatrix = new DataMatrix();
		LookupDataMatrix lMatrix = getLookupMatrix(pa);
		
		//cycle through the members adding each of the samples
		for (int pointer : cluster.getMemberPointers()) {
									
			LookupDataSlice slice = lMatrix.getSlice(pointer);
			// Absolute-length data is computed with the bin size, otherwise with the number of
			// bins. Rows follow the cluster's member pointer order.
			if (pa.getAbsLength())
				dMatrix.addDataSlice( slice.computeDataValues(pa.getPadValue(), 
						pa.getBinSize(), pa.getAbsLength(), pa.getNormType(), pa.getStats()));
			else
			dMatrix.addDataSlice( slice.computeDataValues(pa.getPadValue(), 
					pa.getNumBins(), pa.getAbsLength(), pa.getNormType(), pa.getStats()));
		}
		
		return dMatrix;
	}
	
	public DataMatrix getRefSubMatrix(int cIndex) {
		
		// cIndex indexes the reference clusters.
		DataMatrixCluster cluster = getClusters().get(cIndex);
		return getSubMatrix(cluster, refDataAccessor);
	}
	
	/**
	 * Returns a list of sub matrices containing the matching data for the 
	 * original sub matrices of the specified cluster in the overlay data sets. 
	 * This will be null if the overlay data sets do not exist.
	 * @param cIndex	The index of the cluster to extract from the other 
	 * data sets
	 * @return	One sub matrix per overlay data set, or null
	 */
	public List<DataMatrix> getOverlaySubMatrices(int cIndex) {
		if (overlayDataAccessor == null)
			return null;
		
		int n = overlayDataAccessor.size();
		List<DataMatrix> oMatrices = new ArrayList<DataMatrix>(n);
		for (int i=0; i<n; i++) {
			ParameterAccessor pa = overlayDataAccessor.get(i);
			// The same cIndex is used in every overlay, whose k-value matched the reference when
			// it was added.
			DataMatrixCluster cluster = pa.getClusters().get(cIndex);
			
			oMatrices.add(getSubMatrix(cluster, pa));
		}
		
		return oMatrices;
	}
	
	/**
	 * Populate runs before counting. Calling this again adds the new set's samples without
	 * removing the old ones.
	 */
	public void setRefDataAccessor(ParameterAccessor accessor) throws IOException {
		this.refDataAccessor = accessor;
		refDataAccessor.populate();
		
		sampleCount += refDataAccessor.getNumSamples();
	}
}
