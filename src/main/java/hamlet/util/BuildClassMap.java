package hamlet.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * for a specified class map file (needed so weka knows which directories contain which types of documents) and
 * a pre-processed, clustered ARFF file generated from Hamlet, it will build a new class map
 * 
 */
public class BuildClassMap {
    
    /**
     * list of instance numbers and class names
     */
    private HashMap<String, String> _origClassMap;
    
    /**
     * final list of instance numbers and class names
     */
    private HashMap<String, String> _newClassMap;
    
    /**
     * contains string representation of the values for each reduced instance
     */
    private ArrayList<String> _reducedInstances;
    
    /**
     * tracks reduced instances which haven't been matched yet
     */
    private ArrayList<Integer> _reducedInstancesStillAvailable;
    
    /**
     * Arguments are used out of order: args[1] is the sparse ARFF and args[2] the class map, and
     * both are loaded before args[0], the clustered ARFF, is matched against them.
     */
    public static void main(String[] args) {
        BuildClassMap worker = new BuildClassMap();        
        worker.loadArff(args[1]);        
        worker.loadClassMap(args[2]);
        worker.matchLines(args[0]);        
        // the new class map, one "row class" line a matched row, in row order
        for(int row = 0; row < worker._reducedInstances.size(); ++row) {
            if(worker._newClassMap.containsKey(row + "")) {
                System.out.println(row + " " + worker._newClassMap.get(row + ""));
            }
        }
    }
    
    public BuildClassMap() {
        _origClassMap = new HashMap<String, String>();
        _newClassMap = new HashMap<String, String>();
        _reducedInstances = new ArrayList<String>();
        _reducedInstancesStillAvailable = new ArrayList<Integer>();
    }
    
    /**
     * take all of the instances, create a string representing the values of each instance.  
     * if two are the 'same' (same values for all attributes) match them
     * @param clusteredArff can be arff -- as long as the column names same
     */
    public void matchLines(String clusteredArff) {
        try {
            Scanner sc = new Scanner(new File(clusteredArff));            
            boolean foundData = false;
            int count = 0;
            while(sc.hasNextLine()) {
                String line = sc.nextLine();
                // Blank lines are skipped everywhere in the file, header included.
                if(line.isEmpty() || line == null) {
                    continue;
                }
                
                // Every header line up to and including "@data" is skipped, so only instance lines
                // reach the matching below.
                if(!foundData) {
                    if(line.startsWith("@data")) {
                        foundData = true;
                    }     
                    continue;
                }

                // it's an instance line
                // strip the class value
                int idx = line.lastIndexOf(",");
                // Drops the last comma-separated field, the class value. A line with no comma
                // makes substring throw, which ends the whole scan in the catch below.
                line = line.substring(0, idx);
                // Spaces and trailing zeros are removed so the line has the same form loadArff
                // stores.
                line = line.replaceAll(" ", "").replaceAll("(,0(\\.0)?)*$", "");
                // loop thru remaining instances and look for the same one
                for(int i = 0; i < _reducedInstancesStillAvailable.size(); ++i) {
                    // instIdx indexes _reducedInstances. Removing position i from the available
                    // list lets each reduced instance match at most one clustered line. With
                    // duplicates, the earliest one still available wins.
                    int instIdx = _reducedInstancesStillAvailable.get(i);
                    if(line.equalsIgnoreCase(_reducedInstances.get(instIdx))) {
                        // that's a match!
                        // add to new class map
                        _newClassMap.put(count + "", _origClassMap.get(instIdx + ""));
                        _reducedInstancesStillAvailable.remove(i);
                        break;
                    }
                }
                ++count;
            }
            sc.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }        
    }
    
    /**
     * load in the original class map 
     *      _origClassMap: [instanceNum] - [class]
     * @param classMap
     */
    public void loadClassMap(String classMap) {
        try {
            Scanner sc = new Scanner(new File(classMap));
            while(sc.hasNextLine()) {
                String line = sc.nextLine();
                // Lines starting with "%" are comments.
                if(!line.startsWith("%")) {
                    // Each line is "instanceNum class", split on single spaces. A line without a
                    // space throws here, and the rest of the file is not loaded.
                    String[] lineSplit = line.split(" "); // contains instance number to class
                    _origClassMap.put(lineSplit[0], lineSplit[1]);
                }
            }
            sc.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * populates _reducedInstances w/ a dense string representation of the values of each instance
     * @param arffFile
     */
    public void loadArff(String arffFile) {
        try {
            Scanner sc = new Scanner(new File(arffFile));            
            boolean foundData = false;
            int count = 0; // current instance number, once we hit data & an instance
            while(sc.hasNextLine()) {
                String line = sc.nextLine();
                if(line.isEmpty() || line == null) {
                    continue;
                }
                
                if(!foundData) {
                    if(line.startsWith("@data")) {
                        foundData = true;
                    }              
                    continue;
                }
                
                // if we get here, it's a data instance line
                // strip the class value
                int idx = line.lastIndexOf(",");
                // The class value is stripped before densifying, so the dense string holds
                // attribute values only.
                line = line.substring(0, idx); // this is a sparse ARFF instance representation                
                line = SparseArffToArff.sparseArffLineToArffLine(line); // make it dense
                line = line.replaceAll(" ", ""); // strip whitespace                    
                // Finally, add to _reducedInstances
                _reducedInstances.add(line);
                // Available indexes run 0..n-1 in file order, equal to each line's position in
                // _reducedInstances.
                _reducedInstancesStillAvailable.add(count++);
            }
            sc.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }        
    }    
}
