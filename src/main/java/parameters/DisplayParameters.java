/*
 * Computes the screen layout of the pattern display from four stored values: the width, height,
 * cluster count and sample count. Most getters derive their position on every call from other
 * getters, so calling an update method moves everything at once. The cluster box is centred
 * horizontally at the top, with the size bar above it and the legend to its right. The feature
 * browser box sits at mid-height with the scroll bar, arrows and coordinate text below it. For
 * example, with width 800 and height 600, the cluster box spans x 200 to 600 at y 120, and the
 * browser box starts at y 300.
 */
package parameters;

import java.util.Vector;

public class DisplayParameters {
	
	//dimensions of the display
	protected float dWidth;
	protected float dHeight;
	
	//number of clusters that will be displayed
	protected int dClusterCount;
	//number of features that will be displayed
	protected int dFeatureCount;
	
	//number of samples in the representative data set
	protected int sampleCount;
	
	/**
	 * The legend, size bar, cluster box, browser box and scroll bar fields are not read by the
	 * getters, which recompute each value instead.
	 */
	protected float legendOffset_x;
	protected float legendOffset_y;
	protected float legendTextOffset_x;
	protected float legendColourBoxHeight;
	protected float legendColourBoxWidth;
	
	protected float sizeBar_x;
	protected float sizeBar_y;
	protected float sizeBarWidth;
	protected float sizeBarHeight;
	
	Vector<Float> clusterFractions;
	
	//space between the bottom ticks and the cluster box
	protected float cBoxWidthOffset;
	//dimensions
	protected float cBoxWidth;
	protected float cBoxHeight;
	//cluster box offset
	protected float cBoxOffset_x;
	protected float cBoxOffset_y;
	//height of each sample bin
	protected float clusterSampleHeight;
	//width of each cluster bin
	protected float clusterWidth;
	protected float clusterBinWidth;
	//offset of the labels from the cluster box
	protected float labelOffset;
	
	//dimensions of the feature browse box
	protected float bBoxWidth;
	protected float bBoxHeight;
	//feature browse box offset
	protected float bBoxOffset_x;
	protected float bBoxOffset_y;
	
	protected float featureWidth;
	protected float featureBinWidth;
	
	protected float scrollBar_x;
	protected float scrollBar_y;
	protected float scrollBarWidth;
	protected float scrollBarHeight;
	protected float scrollBoxWidth;
	
	protected float coordText_y;
	
	
	/**
	 * dFeatureCount is not set here, and getDisplayFeatureCount ignores it anyway.
	 */
	public DisplayParameters(float w, float h, int k, int s) {
		this.dWidth = w;
		this.dHeight = h;
		this.dClusterCount = k;
		this.sampleCount = s;
	}
	
	public void updateK(int k) {
		dClusterCount = k;
	}
	
	public void updateWidth(float w) {
		dWidth = w;
	}
	
	public void updateHeight(float h) {
		dHeight = h;
	}
	
	public void updateSampleCount(int s) {
		sampleCount = s;
	}
		
	
	public float getWidth() {
		return dWidth;
	}

	public float getHeight() {
		return dHeight;
	}
	
	public int getSampleCount() {
		return this.sampleCount;
	}
	
	public int getDisplayClusterCount() {
		return this.dClusterCount;
	}
	
	public int getDisplayFeatureCount() {
		// This is fixed at 5, so for a browser width of 400 each feature column is 80 wide.
		return 5;
	}
	
	public float getLegendSeparator() {
		return getLegendColourBoxWidth()/2;
	}
	
	public float getLegendOffset_x() {
		// The legend starts 50 to the right of the cluster box. For width 800 that is 200 + 400 +
		// 50 = 650, and its text is at 700.
		return getClusterBoxOffset_x() + getClusterBoxWidth() +50f;
	}
	
	public float getLegendOffset_y() {
		return getClusterBoxOffset_y();
	}

	public float getLegendTextOffset_x() {
		return getLegendOffset_x() + 50f;
	}

	public float getLegendColourBoxHeight() {
		return getClusterBoxHeight();
	}

	public float getLegendColourBoxWidth() {
		return 25f;
	}

	public float getSizeBar_x() {
		return getClusterBoxOffset_x();
	}

	public float getSizeBar_y() {
		// The size bar sits 70 above the cluster box. For height 600 that is 120 - 70 = 50, with a
		// fixed height of 50.
		return getClusterBoxOffset_y() - 70f;
	}

	public float getSizeBarWidth() {
		return getClusterBoxWidth();
	}

	public float getSizeBarHeight() {
		return 50f;
	}
	
	public float getClusterBoxOffset() {
		// This gap between cluster columns is zero, so the columns tile the box exactly.
		return 0f;
	}

	public float getClusterBoxWidth() {
		return getWidth() * 0.5f;
	}

	public float getClusterBoxHeight() {
		return getHeight() * 0.2f;
	}

	public float getClusterBoxOffset_x() {
		return getWidth()/2 - getClusterBoxWidth()/2;
	}

	public float getClusterBoxOffset_y() {
		return getHeight()/5;
	}

	public float getClusterSampleHeight() {
		// The result is float division, so a sample count of 0 gives Infinity rather than
		// throwing. For example, 120 / 60 samples gives 2.
		return getClusterBoxHeight() / getSampleCount();
	}

	public float getClusterWidth() {
		// For a width of 800 and k = 4, each column is 400 / 4 - 0 = 100.
		return getClusterBoxWidth()/getDisplayClusterCount() - getClusterBoxOffset();
	}
	
	
	
	public float getLabelOffset() {
		// Labels start 140 left of the cluster box. For width 800 that is x 60, and it goes
		// negative for widths below 560.
		return getClusterBoxOffset_x() - 140f;
	}

	public float getBrowserBoxWidth() {
		return getClusterBoxWidth();
	}

	public float getBrowserBoxHeight() {
		return getClusterBoxHeight();
	}

	public float getBrowserBoxOffset_x() {
		return getClusterBoxOffset_x();
	}

	public float getBrowserBoxOffset_y() {
		return getHeight()/2;
	}

	public float getBrowserSampleHeight() {
		return getBrowserBoxHeight()/getSampleCount();
	}

	public float getFeatureWidth() {
		return getBrowserBoxWidth() / getDisplayFeatureCount();
	}

	public float getFeatureBinWidth() {
		return featureBinWidth;
	}

	public float getScrollBar_x() {
		return getBrowserBoxOffset_x();
	}

	public float getScrollBar_y() {
		// The scroll bar sits 20 below the browser box. For height 600 that is 300 + 120 + 20 =
		// 440.
		return getBrowserBoxOffset_y() + getBrowserBoxHeight() + 20f;
	}

	public float getScrollBarWidth() {
		return getBrowserBoxWidth();
	}

	public float getScrollBarHeight() {
		return 14f;
	}

	public float getScrollBoxWidth() {
		return 14f;
	}

	public float getCoordText_y() {
		// For height 600 this is 440 + 14 + 70 = 524.
		return getScrollBar_y() + getScrollBarHeight() + 70f;
	}

	public float getArrowWidth() {
		return 15f;
	}

	public float getArrowHeight() {
		return 15f;
	}

	public float getLeftArrow_x() {
		// The arrows sit 7 outside each end of the scroll bar. For width 800 that is x 193 and x
		// 607.
		return getScrollBar_x() - 7f;
	}

	public float getLeftArrow_y() {
		return getScrollBar_y();
	}

	public float getRightArrow_x() {
		return getScrollBar_x() + getScrollBarWidth() + 7f;
	}

	public float getRightArrow_y() {
		return getScrollBar_y();
	}
	
	
	
	
	
}
