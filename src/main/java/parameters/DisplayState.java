package parameters;

import java.util.List;

/**
 * clusterSelected starts at -1, meaning no cluster is selected. featureSelected starts at 0 and
 * only becomes -1 after clearFeatureSelection.
 */
public class DisplayState {

	//current scroll offset
	protected float prevScroll_x;



	//current left point of the browser
	protected int featureIndex;
	//current cluster selected
	protected int clusterSelected = -1;
	//member pointers of cluster selected
	protected List<Integer> memberPointers;



	//current feature selected
	protected int featureSelected;



	//current coordinate being displayed
	protected String currentCoord;
	//cluster in the process of running
	protected Integer clusterInProgress;

	//the offset of the scroll cursor from the scroll bar
	protected float scrollCursorStart;

	public DisplayState() {}

	public void setScrollCursorStart(float start) {
		scrollCursorStart = start;
	}
	
	public float getScrollCursorStart() {
		return scrollCursorStart;
	}

	public int getFeatureIndex() {
		return featureIndex;
	}

	public void setFeatureIndex(int featureIndex) {
		this.featureIndex = featureIndex;
	}
	
	public int getClusterSelected() {
		return clusterSelected;
	}

	public void setClusterSelected(int clusterSelected) {
		this.clusterSelected = clusterSelected;
	}

	public int getFeatureSelected() {
		return featureSelected;
	}

	public void setFeatureSelected(int featureSelected) {
		this.featureSelected = featureSelected;
	}

	public String getCurrentCoord() {
		return currentCoord;
	}
	
	/**
	 * Resets the feature selection to allow selections of new features
	 */
	public void clearFeatureSelection() {
		// -1 marks no selected feature. The browser index, scroll cursor and coordinate text are
		// reset along with it.
		setFeatureSelected(-1);
		setFeatureIndex(0);
		setScrollCursorStart(0);
		setCurrentCoord(null);
	}

	public void setCurrentCoord(String currentCoord) {
		this.currentCoord = currentCoord;
	}

	public Integer getClusterInProgress() {
		return clusterInProgress;
	}

	public void setClusterInProgress(Integer cluster) {
		clusterInProgress = cluster;
	}
	
	public void setMemberPointers(List<Integer> pointers) {
		this.memberPointers = pointers;
	}
	
	public List<Integer> getMemberPointers() {
		return memberPointers;
	}
	
	public boolean isClusterInProgress(int cluster) {
		
		//no cluster in progress -> false
		if (clusterInProgress == null)
			return false;
		// The Integer is unboxed and compared by value. The null check above keeps the unboxing
		// from throwing.
		if (clusterInProgress == cluster)
			return true;
		else
			return false;
	}
	
	/**
	 * The argument is ignored, and whichever cluster is in progress is cleared.
	 */
	public void removeClusterInProgress(Integer cluster) {
		this.clusterInProgress = null;
	}
}
