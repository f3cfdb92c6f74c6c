/*
 * Computes a size-weighted, normalized entropy of ARFF cluster assignments against reference
 * classes. The class file fills _origClusters with row numbers per class, and the ARFF data rows
 * fill _newClusters with zero-based row indices per cluster label. analyze compares the two, so
 * the class file's numbers match only if they count ARFF data rows from zero. All work runs in the
 * constructor, and getEntropy only returns the stored value. Load errors are printed and
 * swallowed.
 */
package hamlet.metrics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class ClusterEntropy {
    private HashMap<String, ArrayList<Integer>> _origClusters;
    private HashMap<String, ArrayList<Integer>> _newClusters = new HashMap<String, ArrayList<Integer>>();
    /**
     * Count of ARFF data rows; it is set only after the whole file is read and stays 0 if reading
     * fails.
     */
    private int _numInstances;
    private double _entropy;
    
    public ClusterEntropy(String arffFileName, int classIdx, String classFileName) {
        _origClusters = new HashMap<String, ArrayList<Integer>>();

        loadClassFile(classFileName);
        loadArff(arffFileName, classIdx);
        
        analyze();
    }
    
    // size-weighted entropy of the new clusters, normalized by the log of the number of classes
    private void analyze() {
        // Example with 2 classes: a cluster of 4 rows split 2 and 2 gives -(0.5 ln 0.5 + 0.5 ln
        // 0.5) / ln 2 = 1, and it adds 4/N of that to the sum.
        double sum = 0;
        for(String clustId : _newClusters.keySet()) {
            double innerSum = 0;
            for(String classId : _origClusters.keySet()) {
                double sim = similarItemsInSets(_newClusters.get(clustId), _origClusters.get(classId));
                // Skipping zero overlaps avoids 0 * log(0), which would be NaN.
                if(sim > 0) {
                    innerSum += (sim / _newClusters.get(clustId).size()) * Math.log(sim / _newClusters.get(clustId).size());
                }
            }
            innerSum = -innerSum;
            // With a single class, log(1) is 0, so a cluster's value becomes NaN (0/0) and so does
            // the total.
            innerSum /= Math.log(_origClusters.size());
            sum += innerSum * ((double)_newClusters.get(clustId).size() / _numInstances);            
        }
        _entropy = sum;
    }   
    
    /**
     * Counts items of a found in b, with each duplicate in a counted again; the cost is size(a)
     * times size(b).
     */
    private int similarItemsInSets(ArrayList<Integer> a, ArrayList<Integer> b) {        
        int count = 0;
        for(int item : a) { if(b.contains(item)) { ++count; } }
        return count;      
    }
    
    /**
     * Each line "<rowIndex> <class>" adds the row number to that class's list; lines starting with
     * "%" and blank lines are skipped.
     */
    private void loadClassFile(String fileName) {
        try {            
            Scanner sc = new Scanner(new File(fileName));

            while(sc.hasNextLine()) {
               String line = sc.nextLine();               
               if(line.startsWith("%") || line.trim().isEmpty()) { continue; }
               String[] lineSplit = line.split(" "); 
               String cls = lineSplit[1];
               int i = Integer.parseInt(lineSplit[0]);
               if(!_origClusters.containsKey(cls)) { _origClusters.put(cls, new ArrayList<Integer>()); }
               ArrayList<Integer> docs = _origClusters.get(cls);
               docs.add(i); _origClusters.put(cls, docs);
           }         
            sc.close();
        } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace(); }    
    }
    
    private void loadArff(String fileName, int classIdx) {
        boolean foundData = false;
        try {            
            Scanner sc = new Scanner(new File(fileName));

            int i = 0;
            while(sc.hasNextLine()) {
               String line = sc.nextLine().trim();   
               if(line.isEmpty() || line == null) { continue; }
               if(!foundData) { if(line.startsWith("@data")) { foundData = true; } continue; }              
               // if we get here we are in the data section
               String cls;
               // Sparse rows take the label after the first space of the last field, e.g. "{0 3,12
               // c1}" gives "c1"; dense rows take the untrimmed classIdx-th field.
               if(line.startsWith("{")) {
                   line = line.replaceAll("\\{", ""); line = line.replaceAll("\\}", "");                   
                   String[] termCounts = line.split(","); String last = termCounts[termCounts.length - 1].trim();
                   cls = last.substring(last.indexOf(" ")).trim();} else { cls = line.split(",")[classIdx]; }
                   
               // put into hash
               if(!_newClusters.containsKey(cls)) { _newClusters.put(cls, new ArrayList<Integer>()); }
               ArrayList<Integer> docs = _newClusters.get(cls);
               docs.add(i); _newClusters.put(cls, docs);
               ++i;
           }   
            _numInstances = i;
            sc.close();
        } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace(); }
    }
    
    public double getEntropy() {
        return this._entropy;
    }
    
    /**
     * Arguments are the ARFF path, the zero-based index of the label column for dense rows, and
     * the class file path.
     */
    public static void main(String[] args) {
        ClusterEntropy worker = new ClusterEntropy(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println(worker.getEntropy());
    }
}
