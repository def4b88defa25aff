package clustering;

import java.util.List;

/** A point to cluster: all its values, one dimension each */
public interface DataPoint {

	/**
	 * One Float per dimension, in a fixed order.
	 */
	public List<Float> getAllValues();
}
