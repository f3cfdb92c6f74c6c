/*
 * Reads a class file that maps data row numbers to labels, then an ARFF file whose data rows each
 * carry a cluster label. It groups zero-based row indices by cluster and by class. The class file
 * is loaded first because each ARFF row looks up its class by its position. analyze then scores
 * each cluster with ClusterPurity.purityOfCluster and the class frequencies computed at the end of
 * loading. Read errors are printed and swallowed, leaving whatever was parsed so far.
 */
package hamlet.metrics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

// given an arff of clusters and a class map (line-by-line), computes each cluster's purity
// divided by the frequency of its best-matching class
public class ClusterDetail {
    /**
     * Fraction of all data rows that fall in each class.
     */
    private HashMap<String, Double> _classFrequencies;
    private HashMap<String, ArrayList<Integer>> _clusters;
    /**
     * Class label to ARFF row indices; rows with no entry in the class file are grouped under a
     * null key.
     */
    private HashMap<String, ArrayList<Integer>> _classes = new HashMap<String, ArrayList<Integer>>();
    private HashMap<Integer, String> _lineNoToClass;
    /**
     * One score per cluster, in the iteration order of _clusters.
     */
    private double[] _results;
    
    public ClusterDetail(String arffFileName, int classIdx, String classFileName) {
        _clusters = new HashMap<String, ArrayList<Integer>>();
        _classFrequencies = new HashMap<String, Double>();
        _lineNoToClass = new HashMap<Integer, String>();
        
        loadClassFile(classFileName);
        loadArff(arffFileName, classIdx);
        
        // Sized after loading so there is one slot per cluster found.
        _results = new double[_clusters.size()];
        
        analyze();
    }
    
    private void analyze() {
        int i = 0;
        for(String clustId : _clusters.keySet()) {            
            // The best class is the one sharing the most rows; ties keep the first in HashMap
            // order, and if no class shares a row, maxCls stays "".
            int maxSim = 0;
            String maxCls = "";
            double purity = ClusterPurity.purityOfCluster(_clusters.get(clustId), _classes);
            for(String classId : _classes.keySet()) {
                int sim = similarItemsInSets(_classes.get(classId), _clusters.get(clustId));                    
                if(sim > maxSim) { maxSim = sim; maxCls = classId; } 
            }
            // Example: a cluster of 4 rows with 3 in class A gives purity 0.75, and if A holds 5
            // of 10 rows (0.5) the score is 1.5.
            _results[i++] = purity / _classFrequencies.get(maxCls);            
        }
    }
    
    /**
     * Writes the scores space-separated on one line with no newline; their order follows the
     * HashMap, not the cluster labels.
     */
    private void print() {
        for(int i = 0; i < _results.length; i++) { System.out.print(_results[i] + " "); }
    }
    
    /**
     * Counts items of a found in b, with each duplicate in a counted again; contains scans b, so
     * the cost is size(a) times size(b).
     */
    private int similarItemsInSets(ArrayList<Integer> a, ArrayList<Integer> b) {        
        int count = 0;
        for(int item : a) { if(b.contains(item)) { ++count; } }
        return count;      
    }
    
    /**
     * Each line is "<rowIndex> <class>" split on single spaces, so extra tokens are ignored; lines
     * starting with "%" and blank lines are skipped.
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
               _lineNoToClass.put(i, cls);
           }         
            sc.close();
        } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace(); }    
    }
    
    private void loadArff(String fileName, int classIdx) {
        boolean foundData = false;
        int i = 0;
        try {            
            Scanner sc = new Scanner(new File(fileName));

            while(sc.hasNextLine()) {
               String line = sc.nextLine().trim();   
               if(line.isEmpty() || line == null) { continue; }
               // Header lines are skipped until one starting with "@data"; rows are only counted
               // after that line.
               if(!foundData) { if(line.startsWith("@data")) { foundData = true; } continue; }              
               // if we get here we are in the data section
               HashMap<Integer, Double> data = new HashMap<Integer, Double>();
               String cls;
               // Sparse rows: "{0 3,5 2,12 c1}" loses its braces and splits into fields; the last
               // field "12 c1" yields the label after its first space, "c1".
               if(line.startsWith("{")) {
                   line = line.replaceAll("\\{", ""); line = line.replaceAll("\\}", "");                   
                   String[] termCounts = line.split(",");
                   String last = termCounts[termCounts.length - 1].trim();
                   cls = last.substring(last.indexOf(" ")).trim();
                   if(!_clusters.containsKey(cls)) { _clusters.put(cls, new ArrayList<Integer>()); }
                   ArrayList<Integer> docs = _clusters.get(cls);
                   docs.add(i); _clusters.put(cls, docs);
               }   
               else {
                   // Dense rows take the classIdx-th comma field without trimming.
                   cls = line.split(",")[classIdx];
                   if(!_clusters.containsKey(cls)) { _clusters.put(cls, new ArrayList<Integer>()); }
                   ArrayList<Integer> docs = _clusters.get(cls);
                   docs.add(i); _clusters.put(cls, docs);               
               }
               String classId = _lineNoToClass.get(i);                              
               ArrayList<Integer> classDocs = _classes.get(classId);                              
               if(classDocs == null) { classDocs = new ArrayList<Integer>(); }                                             
               classDocs.add(i); _classes.put(classId, classDocs);                              
               // increment count
               ++i;
           }         
            sc.close();
        } catch (Exception ex) { System.out.println(ex.getMessage()); ex.printStackTrace(); }
        
        // compute frequency
        for(String classId : _classes.keySet()) 
        {
        	// Here i is the number of data rows read, so a class with 4 of 10 rows gets 0.4.
        	_classFrequencies.put(classId, (double)_classes.get(classId).size() / i); 
        }
    }
    
    public static void main(String[] args) {
        ClusterDetail worker = new ClusterDetail(args[0], Integer.parseInt(args[1]), args[2]);
        worker.print();        
    }
}
