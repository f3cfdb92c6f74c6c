/*
 * Reads an ARFF file whose last attribute is a cluster label and groups the remaining values by
 * cluster. It then scores how alike different clusters are. For each unordered pair of distinct
 * clusters, it takes the mean similarity across their members, then averages those means over all
 * pairs. loadArff must be called before computeSimilarity.
 */
package hamlet.metrics;

import hamlet.classification.DistanceMeasures;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class IntraClusterSimilarity {
	private HashMap<String, ArrayList<String[]>> _clusters;
	private ArrayList<Integer> _nominalAttrs;
	private int _numTotalInstances = 0;

	public IntraClusterSimilarity() {
		_clusters = new HashMap<String, ArrayList<String[]>>();
		_nominalAttrs = new ArrayList<Integer>();
	}
	
	public static void main(String[] args) throws Exception {
		IntraClusterSimilarity cs = new IntraClusterSimilarity();
		cs.loadArff(args[0]);
		System.out.println(cs.computeSimilarity());
	}
	
	public double computeSimilarity() {
		double similarity = 0.0D;
		
		// The keys are copied into a list so that each unordered pair (i, j) with i < j is visited
		// exactly once.
		ArrayList<String> keys = new ArrayList<String>();
		for (String id : _clusters.keySet())
			keys.add(id);
		for (int i = 0; i < keys.size(); i++) {
			String clstId1 = keys.get(i);
			for (int j = i + 1; j < keys.size(); j++) {
				String clstId2 = keys.get(j);
				similarity += eSimIJ(clstId1, clstId2);
			}
		}

		// With k clusters there are k(k-1)/2 pairs, so 4 clusters give 6. A single cluster makes
		// this 0, and the result is 0/0, which is NaN.
		double normalFactor = _clusters.size() * (_clusters.size() - 1) / 2D;
		return similarity / normalFactor;
	}
	
	/**
	 * Takes every member of one cluster against every member of the other, negates
	 * DistanceMeasures.Cosine, rescales it from -1..1 to 0..1 and averages. Clusters of 2 and 3
	 * members give 6 terms, divided by 6.
	 */
	private double eSimIJ(String clusterId1, String clusterId2) {
		double sim = 0.0D;
		
		ArrayList<String[]> c1 = _clusters.get(clusterId1);
		ArrayList<String[]> c2 = _clusters.get(clusterId2);
		for (int i = 0; i < c1.size(); i++)
		{
			for (int j = 0; j < c2.size(); j++)
			{
				double cosine = -1.0D * DistanceMeasures.Cosine(c1.get(i), c2.get(j), _nominalAttrs);
				cosine = (cosine + 1.0D) / 2.0D;
				sim += cosine;
			}
		}
		return sim / (c1.size() * c2.size());
	}

	public void loadArff(String fileName) throws Exception {
		Scanner in = new Scanner(new File(fileName));
		int attrCount = 0;
		
		while(in.hasNextLine()) {
			String line = in.nextLine();
			
			if (line.contains("@attribute")) {
				if (line.endsWith("}")) {
					_nominalAttrs.add(attrCount);
				}
				attrCount++;
			}
			
			if (line.startsWith("%") || line.isEmpty() || line.startsWith("@")) continue;
			
			String[] instance = new String[attrCount - 1];	// excludes the class attribute
			String clusterId = "";
			// Sparse entries are "index value" pairs. Unnamed indexes are filled with "0.0", and
			// that includes the cluster label when it is not given.
			if (line.startsWith("{")) {	// Sparse format
				String[] tmpInstance = new String[attrCount];
				line = line.replaceAll("\\{", "");
				line = line.replaceAll("\\}", "");
				String[] lineSplit = line.split(",");
				for (int i = 0; i < lineSplit.length; i++) {
					int idx = Integer.parseInt(lineSplit[i].trim().split(" ")[0]);
					String val = lineSplit[i].trim().split(" ")[1];
					tmpInstance[idx] = val;
				}
				
				for (int i = 0; i < tmpInstance.length; i++) {
					if (tmpInstance[i] == null || tmpInstance[i].isEmpty()) 
						tmpInstance[i] = "0.0";
				}
				clusterId = tmpInstance[attrCount - 1];
				for (int i = 0; i < instance.length; i++) {
					instance[i] = tmpInstance[i];
				}
				
			} else {	// Normal format
				String[] lineSplit = line.split(",");
				// In a dense row, the last comma-separated column is taken as the cluster id.
				clusterId = lineSplit[lineSplit.length - 1];
				for (int i = 0; i < instance.length; i++) {
					instance[i] = lineSplit[i];
				}
			}
			
			if (!_clusters.containsKey(clusterId)) {
				ArrayList<String[]> cluster = new ArrayList<String[]>();
				cluster.add(instance);
				_clusters.put(clusterId, cluster);
			} else {
				_clusters.get(clusterId).add(instance);
			}
			
			_numTotalInstances++;
		}
		in.close();
	}
}
