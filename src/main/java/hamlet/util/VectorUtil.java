package hamlet.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static vector arithmetic. Each method returns a new array and leaves its arguments unchanged.
 */
public class VectorUtil {

	/**
	 * Scales the vector to unit length. A zero vector is returned as zeros.
	 */
	public static double[] Normalize(double[] a) {
		double length = Length(a);
		if (length == 0.0) {
			return a.clone();
		}
		return MultByScalar(a, 1.0 / length);
	}

	public static double DotProduct(double[] a, double[] b) {
		double sum = 0.0;
		for (int i = 0; i < a.length; i++) {
			sum += a[i] * b[i];
		}
		return sum;
	}

	public static double Length(double[] a) {
		return Math.sqrt(DotProduct(a, a));
	}

	public static double[] Add(double[] a, double[] b) {
		double[] ret = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			ret[i] = a[i] + b[i];
		}
		return ret;
	}

	public static double[] MultByScalar(double[] a, double scalar) {
		double[] ret = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			ret[i] = a[i] * scalar;
		}
		return ret;
	}

	/**
	 * Column means of the rows, which must all have the same length.
	 */
	public static double[] Mean(ArrayList<double[]> rows) {
		double[] sum = new double[rows.get(0).length];
		for (double[] row : rows) {
			sum = Add(sum, row);
		}
		return MultByScalar(sum, 1.0 / rows.size());
	}

	/**
	 * Centroid of string rows: numeric columns are averaged, and each nominal column takes its
	 * most frequent value, the first seen on a tie.
	 */
	public static String[] Mean(ArrayList<String[]> rows, ArrayList<Integer> nominalIdx) {
		String[] mean = new String[rows.get(0).length];
		for (int i = 0; i < mean.length; i++) {
			if (nominalIdx.contains(i)) {
				HashMap<String, Integer> counts = new HashMap<String, Integer>();
				int best = 0;
				for (String[] row : rows) {
					int count = counts.merge(row[i], 1, Integer::sum);
					if (count > best) {
						best = count;
						mean[i] = row[i];
					}
				}
			} else {
				double sum = 0.0;
				for (String[] row : rows) {
					sum += Double.parseDouble(row[i]);
				}
				mean[i] = (sum / rows.size()) + "";
			}
		}
		return mean;
	}
}
