/*
 * Reads an ARFF file whose last attribute is a cluster label and groups the other attribute values
 * by that label. It then scores how alike members of the same cluster are. Each cluster's mean
 * pairwise similarity is weighted by its share of all instances, and these weighted values are
 * summed. loadArff must be called before computeSimilarity.
 */
package hamlet.metrics;

import hamlet.classification.DistanceMeasures;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class InterClusterSimilarity {
	private HashMap<String, ArrayList<String[]>> _clusters;
	private ArrayList<Integer> _nominalAttrs;
	private int _numTotalInstances = 0;

	public InterClusterSimilarity() {
		_clusters = new HashMap<String, ArrayList<String[]>>();
		_nominalAttrs = new ArrayList<Integer>();
	}
	
	public static void main(String[] args) throws Exception {
		InterClusterSimilarity cs = new InterClusterSimilarity();
		cs.loadArff(args[0]);
		System.out.println(cs.computeSimilarity());
	}
	
	/**
	 * Every ordered pair is counted, including each instance paired with itself. Example: clusters
	 * of 3 and 1 instances with means 0.6 and 1.0 give 0.75·0.6 + 0.25·1.0 = 0.7.
	 */
	public double computeSimilarity() {
		double similarity = 0.0D;
		for (String clusterId : _clusters.keySet()) {
			double internalSimilarity = 0.0D;
			ArrayList<String[]> elems = _clusters.get(clusterId);
			
			for (String[] d : elems)
			{
				for (String[] d2 : elems)
				{
					// Negates the value from DistanceMeasures.Cosine and maps it from the range
					// -1..1 onto 0..1. A returned 1 becomes 0, and a returned -1 becomes 1.
					double cosine = -1.0D * DistanceMeasures.Cosine(d, d2, _nominalAttrs);
					cosine = (cosine + 1.0D) / 2.0D;
					internalSimilarity += cosine;
				}
			}
			internalSimilarity /= (elems.size() * elems.size());
			similarity += (double)elems.size()/_numTotalInstances * internalSimilarity;
		}
		return similarity;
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
			if (line.startsWith("{")) {	// Sparse format
				// A sparse row lists only the indexes it names. Every unnamed slot, including a
				// missing cluster label, becomes "0.0".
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
				// In a dense row, the last column is the cluster id and the first attrCount-1
				// columns are the features.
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
