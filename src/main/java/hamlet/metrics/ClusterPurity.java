/*
 * Computes the overall purity of ARFF cluster assignments against reference classes from a class
 * file. The class file fills _origClusters with row numbers per class, and the ARFF data rows fill
 * _newClusters with zero-based row indices per cluster label. The two match only when the class
 * file counts ARFF data rows from zero. The constructor loads both files and runs analyze, and
 * getPurity returns the stored result. purityOfCluster is static so ClusterDetail can reuse it
 * with its own class map. Load errors are printed and swallowed.
 */
package hamlet.metrics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

public class ClusterPurity {
        
    private HashMap<String, ArrayList<Integer>> _origClusters;
    private HashMap<String, ArrayList<Integer>> _newClusters = new HashMap<String, ArrayList<Integer>>();
    private int _numInstances;
    private double _purity;
    
    public ClusterPurity(String arffFileName, int classIdx, String classFileName) {
        _origClusters = new HashMap<String, ArrayList<Integer>>();

        loadClassFile(classFileName);
        loadArff(arffFileName, classIdx);
        
        analyze();
    }
    
    // fraction of the cluster's items that belong to its best-matching class
    public static double purityOfCluster(ArrayList<Integer> cluster, HashMap<String, ArrayList<Integer>> classes) 
    {    
        // Only the largest overlap count matters, so which class ties win is irrelevant; an empty
        // cluster gives 0/0, which is NaN.
        double maxSim = 0;        
        for(String classId : classes.keySet()) {
            double sim = similarItemsInSets(cluster, classes.get(classId));                    
            if(sim > maxSim) { maxSim = sim; } 
        }        
        double p = maxSim / cluster.size();
        return p;
    }
    
    /**
     * Weighting each cluster's purity by size/N reduces to the sum of best overlaps over N; e.g.
     * clusters {0,1,2} with 2 rows in A and {3,4} both in B give (2+2)/5 = 0.8.
     */
    private void analyze() {
        double sum = 0;
        for(String clustId : _newClusters.keySet()) {
            double p = purityOfCluster(_newClusters.get(clustId), _origClusters); 
            sum += ((double)_newClusters.get(clustId).size() / _numInstances) * p;
        }
        _purity = sum;
    }   
    
    /**
     * Counts items of a found in b, with each duplicate in a counted again; contains scans b each
     * time.
     */
    private static int similarItemsInSets(ArrayList<Integer> a, ArrayList<Integer> b) {
        int count = 0;
        for(int item : a) { if(b.contains(item)) { ++count; } }
        return count;      
    }
    
    /**
     * Each line "<rowIndex> <class>" is split on single spaces and adds the row number to that
     * class's list; lines starting with "%" and blank lines are skipped.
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
               // Header lines are ignored until a line starting with "@data"; row indices count
               // only data lines, not blank ones.
               if(!foundData) { if(line.startsWith("@data")) { foundData = true; } continue; }              
               // if we get here we are in the data section
               String cls;
               // Sparse rows take the label after the first space of the last field, e.g. "{0 3,12
               // c1}" gives "c1"; dense rows take the untrimmed classIdx-th comma field.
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
            // Set only after the loop finishes; if reading fails it stays 0, and analyze would
            // then divide by zero.
            _numInstances = i;
            sc.close();
        } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace(); }
    }
    
    public double getPurity() {
        return this._purity;
    }
    
    /**
     * Arguments are the ARFF path, the zero-based label column for dense rows, and the class file
     * path; the purity is printed on one line.
     */
    public static void main(String[] args) {
        ClusterPurity worker = new ClusterPurity(args[0], Integer.parseInt(args[1]), args[2]);
        System.out.println(worker.getPurity());
    }
}
