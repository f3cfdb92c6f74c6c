/*
 * Scores how well a clustering matches a reference labelling of the same instances. The
 * constructor runs three steps in a fixed order: read the reference class file, read the cluster
 * labels from an ARFF file, then score. Both readers fill a map from label to instance indexes and
 * a list from instance index to label, and the scoring step joins the two by position. For each
 * instance, the score measures how much of its reference class shares its cluster (right) and how
 * much of its cluster comes from other classes (wrong). Each score is averaged over all instances.
 */
package hamlet.metrics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class ClusterRightWrongAnalysis {
	
	/**
	 * Reference class label mapped to the instance indexes listed for it in the class file.
	 */
	private HashMap<String, ArrayList<Integer>> _origClusters;
	/**
	 * Cluster label mapped to the ARFF data-row indexes, counted from 0, that carry that label.
	 */
	private HashMap<String, ArrayList<Integer>> _newClusters = new HashMap<String, ArrayList<Integer>>();
	/**
	 * Reference class of each instance, by position; filled with add(index, value), so the indexes
	 * in the class file must arrive as 0, 1, 2 and so on, or the insert throws.
	 */
	private ArrayList<String> _origInstanceClassMap;
	private ArrayList<String> _newInstanceClassMap;
	private double _percentRight;
	private double _percentWrong;

	public ClusterRightWrongAnalysis(String arffFileName, int classIdx, String classFileName) {
		_origClusters = new HashMap<String, ArrayList<Integer>>();
		_origInstanceClassMap = new ArrayList<String>();
		_newInstanceClassMap = new ArrayList<String>();
		
		loadClassFile(classFileName);
		loadArff(arffFileName, classIdx);
		analyze();
	}
	
	/**
	 * Walks only as far as the shorter of the two per-instance lists, but divides by the reference
	 * count. If the class file holds no instances, both results become 0/0, which is NaN.
	 */
	private void analyze() {
		double wrongSum = 0;
		double rightSum = 0;
		for (int i = 0; i < _origInstanceClassMap.size() && i < _newInstanceClassMap.size(); i++)
		{
			String origCls = _origInstanceClassMap.get(i);
			String newCls = _newInstanceClassMap.get(i);
			
			// Number of members of the instance's reference class that are also in its cluster.
			int sameOldOnes = similarItemsInSets(
					_origClusters.get(origCls),
					_newClusters.get(newCls));
			// members of the instance's cluster that are not of its reference class
			int wrongNewOnes = _newClusters.get(newCls).size() - similarItemsInSets(
					_newClusters.get(newCls),
					_origClusters.get(origCls));

			// If the instance's reference class has 4 members and 3 of them share its cluster,
			// this adds 0.75 to right; if 1 of its cluster's 4 members is of another class, 0.25
			// to wrong.
			rightSum += (double)sameOldOnes/_origClusters.get(origCls).size();
			wrongSum += (double)wrongNewOnes/_newClusters.get(newCls).size();
		}
		// For example, right sums of 0.75 and 1.0 over two instances give 0.875.
		_percentRight = rightSum/_origInstanceClassMap.size();
		_percentWrong = wrongSum/_origInstanceClassMap.size();
	}

	/**
	 * Counts how many entries of the first list appear anywhere in the second, using a linear
	 * contains, so the cost is size times size. A value repeated in the first list is counted once
	 * for each repeat.
	 */
	private int similarItemsInSets(ArrayList<Integer> firstSet, ArrayList<Integer> secondSet) {
		int count = 0;
		for (int item : firstSet) {
			if (secondSet.contains(item))
				count++;
		}
		return count;
	}

	/**
	 * Expects lines of the form "index class" separated by one space. Lines starting with % and
	 * blank lines are skipped. Any exception is printed and ends the read, leaving the maps partly
	 * filled.
	 */
	private void loadClassFile(String fileName) {
		try {
			Scanner sc = new Scanner(new File(fileName));

			while (sc.hasNextLine()) {
				String line = sc.nextLine();
				if (line.startsWith("%") || line.trim().isEmpty())
					continue;
				
				String[] lineSplit = line.split(" ");
				String cls = lineSplit[1];
				int i = Integer.parseInt(lineSplit[0]);
				
				if (!_origClusters.containsKey(cls)) {
					_origClusters.put(cls, new ArrayList<Integer>());
				}
				ArrayList<Integer> docs = _origClusters.get(cls);
				docs.add(i);
				_origClusters.put(cls, docs);
				_origInstanceClassMap.add(i, cls);
			}
			sc.close();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	private void loadArff(String fileName, int classIdx) {
		boolean foundData = false;
		try {
			Scanner sc = new Scanner(new File(fileName));

			int i = 0;
			while (sc.hasNextLine()) {
				String line = sc.nextLine().trim();

				if (line.isEmpty() || line == null)
					continue;
				
				if (!foundData) {
					
					if (line.startsWith("@data"))
						foundData = true;
					
				} else {
					String cls;
					// In a sparse row, the label is the text after the first space of the last
					// "index value" pair. For example, "{0 1.2,5 c3}" yields "c3".
					if (line.startsWith("{")) {
						line = line.replaceAll("\\{", "");
						line = line.replaceAll("\\}", "");
						String[] termCounts = line.split(",");
						String last = termCounts[termCounts.length - 1].trim();
						cls = last.substring(last.indexOf(" ")).trim();
					} else {
						// In a dense row, the label is the untrimmed column classIdx.
						cls = line.split(",")[classIdx];
					}
					
					if (!_newClusters.containsKey(cls)) {
						_newClusters.put(cls, new ArrayList<Integer>());
					}
					
					ArrayList<Integer> docs = _newClusters.get(cls);
					docs.add(i);
					_newClusters.put(cls, docs);
					_newInstanceClassMap.add(i, cls);
				
					i++;
				}
			}
			sc.close();
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}

	public double getPercentRight() {
		return _percentRight;
	}

	public double getPercentWrong() {
		return _percentWrong;
	}

	/**
	 * Arguments are the ARFF file, the cluster column index and the class file, plus an optional
	 * flag. A fourth argument containing "-right" or "-wrong" prints one score; otherwise both are
	 * printed, separated by a space.
	 */
	public static void main(String[] args) {
		ClusterRightWrongAnalysis worker = new ClusterRightWrongAnalysis(args[0], Integer.parseInt(args[1]), args[2]);
		if (args.length >=4 && args[3].contains("-right")) {
			System.out.println(worker.getPercentRight());
		} else if (args.length >= 4 && args[3].contains("-wrong")) {
			System.out.println(worker.getPercentWrong());
		} else {
			System.out.println(worker.getPercentRight() + " " + worker.getPercentWrong());
		}
	}

}
