/*
 * Turns a directory that holds graph.xml into an unsupervised sparse ARFF of TF-IDF features. Each
 * vertex attribute's parsed text file is resolved against the directory and added to one term
 * matrix. The matrix then yields the top key terms and the reduced TF-IDF rows, which are combined
 * into a dataset and written out. The stats log is opened first and closed on both exit paths.
 */
package hamlet.util;

import hamlet.classification.FSSTfIdf;
import hamlet.classification.FeatureSubsetSelector;
import hamlet.classification.TermMatrix;
import hamlet.dataset.generated.Dataset;
import hamlet.parsing.generated.GraphXml;
import hamlet.preprocessor.Preprocessor;

import java.io.File;
import java.util.ArrayList;

public class GraphToArff {
    private TermMatrix _termMat;
    private int _numTerms;
    private String _textDir;
    
    /**
     * Explicitly tells how to use this class
     */
    public static void printHelp() {
        System.out.println("hamlet.util.GraphToArff ERROR - Incorrect usage!");
        System.out.println("");
        System.out.println("hamlet.util.GraphToArff - Usage:");
        System.out.println("java -cp HamletCore.jar hamlet.util.GraphToArff <pathToGraphDir> <numTermsToExtract>");
        System.out.println("");
    }
    
    public GraphToArff(String pathToDir, int numTerms) {
        _textDir = pathToDir;
        _numTerms = numTerms;
        _termMat = new TermMatrix();
    }
    
	/**
	 * A missing or non-integer argument prints the usage text and returns without doing any work.
	 */
	public static void main (String[] args) throws Exception {
	    String pathToDir = "";
	    int numTerms = 0;
	    try {
    	    pathToDir = args[0];
    	    numTerms  = Integer.parseInt(args[1]);
	    } catch(Exception ex) {
	        printHelp();
	        return;
	    }
	    
	    GraphToArff g2a = new GraphToArff(pathToDir, numTerms);
	    g2a.extractFeatures();
	}
	
    public void extractFeatures() throws Exception {        
        // make sure textDir does NOT end with file separator char, otherwise that just messes everything up :)
        if(_textDir.endsWith(File.separator)) {
            _textDir = _textDir.substring(0, _textDir.length() - 1);            
        }
        
        // For example "/data/news/" with 50 terms is trimmed to "/data/news", giving the dataset
        // name "news_n50" and the log file "news_n50_stats.txt".
        String datasetName = _textDir.substring(_textDir.lastIndexOf(File.separator) + 1) + "_n" + _numTerms;
        File textFolder = new File(_textDir);
        Logger.Init(new File(datasetName + "_stats.txt"));        

        File xmlFile; GraphXml graphXml;
        xmlFile = new File(textFolder.getAbsoluteFile(), "graph.xml");
        graphXml = (GraphXml) Util.DeserializeXmlFile(xmlFile, "hamlet.parsing.generated");
        if(graphXml == null) {
            System.out.println("Could not unmarshall the xml file " + xmlFile.getAbsolutePath());
            Logger.Close();
            return;
        }
        
        for(GraphXml.Vertices.Vertice vert : graphXml.getVertices().getVertice()) {
            for(GraphXml.Vertices.Vertice.Attribute attr : vert.getAttribute()) {
                // The parsed file name is made absolute by prefixing the graph directory, and this
                // is set before the attribute is passed to the term matrix.
                attr.setParsedFile(textFolder.getAbsolutePath() + File.separator + attr.getParsedFile());
                _termMat.AddTextFromAttribute(vert.getId(), attr);
            }
        }
        _termMat.PrintStatistics();
        ArrayList<String> keyTerms;
        keyTerms = _termMat.GetKeyTerms(_numTerms);
        Dataset ds;
        FeatureSubsetSelector fss;
        Dataset.Tfidfs tfidfs;
        fss = new FSSTfIdf(_termMat);
        // The same term count limits both the key terms and the reduced TF-IDF data.
        tfidfs = fss.GetReducedData(_numTerms);
        ds = Preprocessor.buildDataset(datasetName, keyTerms, null, tfidfs, _termMat);

        // Written unsupervised, so without a class attribute, to the dataset name plus ".sparff"
        // in the working directory.
        DatasetToSparseArff.convert(ds, false);
        
        Logger.Close();
    }
    
}
