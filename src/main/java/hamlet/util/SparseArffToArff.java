package hamlet.util;

import java.io.File;
import java.util.Scanner;

/**
 * some ARFF apis don't support sparse format, so this class will preprocess it
 *
 */
public class SparseArffToArff {
	
	public static void convertAndPrint(String arffFile) {
		try{
		    Scanner sc = new Scanner(new File(arffFile));
		    boolean foundData = false;   
		    int attrCount = 0; 
		    while(sc.hasNextLine()){
		    	String line = sc.nextLine();
		    	if(line == null){
		    		continue;
		    	} 
		    	
		    	if(!foundData){
		    		if(line.toLowerCase().startsWith("@attribute")){
		    			++attrCount;
		    		}
		    		
		    		if(line.toLowerCase().startsWith("@data")){
		    			foundData = true;
		    		}		    		    		
		    		System.out.println(line);
		    		continue;
		    	}
		    		    	
		    	// Blank data lines are dropped from the output.
		    	if(line.isEmpty()){
		    		continue;
		    	}		    		
		    	// The dense line stops at its last listed value: zeros fill it to every attribute.
		    	String denseLine = sparseArffLineToArffLine(line);
		    	for(int i = denseLine.split(",").length; i < attrCount; ++i) {
		    		denseLine += ",0.0";
		    	}
		    	System.out.println(denseLine);
		    }
		    sc.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * returns a comma separated array of doubles representing the
	 * input sparse ARFF line
	 * @param sparseLine
	 * @return
	 */
	public static String sparseArffLineToArffLine(String sparseLine){
    	// take out the braces
    	sparseLine = sparseLine.replace('{', ' ');
    	// Braces become spaces, which the trim calls below remove.
    	sparseLine = sparseLine.replace('}', ' ');
    	// split by comma, and for each of the values,
    	// split by space
    	String[] lineSplit  = sparseLine.split(",");
    	// find the largest index
    	int maxIdx = 0;
    	for(String s : lineSplit) {
    		s = s.trim();
    		if(s.isEmpty()) {
    			continue;
    		}
    		// Each entry is "index value". The index is the text before the first space.
    		int idx = Integer.parseInt(s.substring(0, s.indexOf(" ")));
			if(idx > maxIdx) {
				maxIdx = idx;
			}
    	}
    	// The dense width is the highest listed index plus one, so zeros after the last listed
    	// attribute are not emitted. "{1 2.5,3 1}" gives "0.0,2.5,0.0,1.0".
    	double[] instance = new double[maxIdx+1];
    	for(String s : lineSplit) {
    		s = s.trim();
    		if(s.isEmpty()) {
    			continue;
    		}
    		// indices not listed stay 0 since the array starts zeroed
    		int idx = Integer.parseInt(s.substring(0, s.indexOf(" "))); // attribute index
    		double val = Double.parseDouble(s.substring(s.indexOf(" "))); // value 
    		instance[idx] = val;
    	}    	
    	String instStr = "";
    	// build up the string
    	for(int i = 0; i < instance.length; ++i) {
    		// Values are written as doubles ("1" becomes "1.0"), separated by commas.
    		instStr += (i == 0 ? "" : ",") + instance[i];
    	}
    	return instStr;
	}
	
	public static void main(String[] args){
		convertAndPrint(args[0]);
	}
}
