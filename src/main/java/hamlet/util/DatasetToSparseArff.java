package hamlet.util;

import hamlet.dataset.generated.Dataset;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Given a hamlet dataset xml file, will generate a sparse ARFF,
 * DENSE ARFFs can sometimes get quite large, so generating a SPARSE ARFF is a good idea
 */
public class DatasetToSparseArff {
	
    /**
     * writes the dataset as a sparse ARFF file named after the dataset
     * @param ds
     * @return the written file
     */
    public static File convert(Dataset ds, boolean supervised) throws Exception {
        String nl = System.getProperty("line.separator");
        // Written to the working directory and named after the dataset. An existing file of that
        // name is overwritten.
        File output = new File(ds.getName() + ".sparff");
        FileWriter fw = new FileWriter(output);
                
        // relation block
        if(supervised){
        	fw.append("@relation " + ds.getName() + "_tfidf_labeled" + nl);
        } else{
        	fw.append("@relation " + ds.getName() + "_tfidf"+ nl);
        }
        fw.append(nl);
        
        // attribute block 
        // iterate over all of the terms        
        for(String attr : ds.getTerms().split(",")) {
            fw.append("@attribute '" + attr + "' numeric" + nl);
        }
        
        // lable it, such that, ground truth is preserved
        List<Dataset.Clusters.Cluster> clusters = null;
        if(supervised){
        	// Needs at least one cluster. The first name opens the class list and the rest follow
        	// with commas, e.g. {a,b,c}.
        	clusters= ds.getClusters().getCluster();
        	fw.append("@attribute class {"+clusters.get(0).getName());
        	 // iterate over all cluster names
            for(Dataset.Clusters.Cluster c : clusters.subList(1, clusters.size())){ // so, add all the clusters -- they will be the classes for the dataset
                	fw.append("," + c.getName());            
            }
          
            fw.append("}"+nl);
        }
        // data block
        fw.append("@data" + nl);

        // build up dataLines such that the order is the same as the clusters
        //	so that we KNOW the ground truth
        ArrayList<String> dataLines = new ArrayList<String>();
        if(supervised){
	        // now iterate over all of the clusters
	        for(Dataset.Clusters.Cluster c : clusters) {            
	            // Documents is a comma-separated list of integer ids, each used as an index into
	            // the tfidf list.
	            String[] documentIds = c.getDocuments().split(","); // will be the document names            
	            for(String instanceId : documentIds) {
	            	// Here is where we sort of "label" our instances
	            	int id = Integer.parseInt(instanceId.trim());	            	
	            	// now get the tfidf for this id, we know the ground truth already
	            	// so we don't have to do anything special
	            	String line = buildSparseArffLine(ds.getTfidfs().getTfidf().get(id)
	            			.getValue() // this is a string where all the tfidfs are comma separated
	            			, supervised);
		            // In supervised mode buildSparseArffLine returns the line still open, ending
		            // in a comma; the class attribute, after the terms, closes it.
		            dataLines.add(line + ds.getTerms().split(",").length + " " + c.getName() + "}" + nl);
	            }
	        }  
        } else{
        	// if we are unsurpervised, we can get down and dirty, and just
        	// iterate over all of the tfidfs 
	        for(Dataset.Tfidfs.Tfidf tfidf : ds.getTfidfs().getTfidf()){
	        	dataLines.add(buildSparseArffLine(tfidf.getValue(), supervised));
	        }        	
        }
        
        // Seeded from the clock, so the instance order changes on every run.
        Random r = new Random(new Date().getTime());
        // use this to track which instance numbers we've already chosen
        ArrayList<Integer> leftToChoose = Util.incrementalIntArrayList(0, dataLines.size(), true);
        // now pull the instances out in a RANDOM ORDER
        while(leftToChoose.size() != 0) {
        	// Each drawn index is removed, so no line is written twice and the loop ends after
        	// dataLines.size() writes.
        	int idx = leftToChoose.remove(r.nextInt(leftToChoose.size()));
	   		// No separator is added here. Every line already ends with one.
	   		fw.write(dataLines.get(idx));
        }
        
        fw.close();        
        return output;
    }
        
	/**
	 * builds a line from the Tfidf
	 * @param tfidf string representation of the TFIDF (so tfidf.getValue())
	 * @param supervised tells if the class has been set or not
	 * @return
	 */
	public static String buildSparseArffLine(String tfidf, boolean supervised) {
		// Starts at -1 so the first value gets index 0. Skipped zeros still advance the index:
		// "0.0, 1.5, 0, 2" gives "{1 1.5,3 2}".
		int valCount = -1;
		String line = "{";
		
		for(String val : tfidf.split(",")) {
            val = val.trim();
            ++valCount;
            if(val.equalsIgnoreCase("0.0") || val.equals("0")) {
                continue;
            }
            line += (valCount + " " + val + ",");                        
        }
		if(!supervised) { // only close the line when unsupervised
			// Drops the trailing comma, if any value was written, before closing the brace.
			line = line.replaceAll(",$", "");
			line += ("}" + System.getProperty("line.separator"));
		}
		return line;
	}
	
    /**
     * @param args
     */
    public static void main(String[] args) throws Exception {
        Dataset ds = (Dataset)Util.DeserializeXmlFile(new File(args[0]), "hamlet.dataset.generated");
        // This entry point always writes a labeled file.
        convert(ds, true);	        
	}
    
}
