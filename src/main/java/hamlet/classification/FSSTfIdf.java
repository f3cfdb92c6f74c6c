package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Scanner;
import java.util.Set;

/**
 * This class allows the user to reduce an arff file to some number of attributes selected based on their tf-idf weights
 * summed across the corpus.  Allows them to sparsely specify the tf-idf values if there are a lot of zero values and then
 * prints out to the screen (std:out) the converted arff file
 */
public class FSSTfIdf extends FeatureSubsetSelector
{
    private StringBuilder _headingText;//the heading comments in the arff file
    private ArrayList<HashMap<String, Double>> _termFrequencies; //the term tf-idf counts in each document
    private HashMap<String, Integer> _documentFrequencies; //the number of documents each term appears in
    private ArrayList<String> _termList; //the list of attribute terms read from the arff file
    private ArrayList<String> _finalTerms; //the final list of terms after reduction

    /**
     * Term-matrix path. The file-based fields stay null, so printArffFile works only after the
     * file constructor.
     */
    public FSSTfIdf(TermMatrix tm)
    {
        super(tm);
    }

    /**
     * Default constructor
     * @param arffFile the file to perform FSSTfIdf on
     * @param n final number of terms to keep
     */
    public FSSTfIdf(String arffFile, int n)
    {
        // The collections must exist before loadArff, and pickKeyTerms needs the loaded counts, so
        // this order is fixed.
        _termFrequencies = new ArrayList<HashMap<String, Double>>();
        _documentFrequencies = new HashMap<String, Integer>();
        _termList = new ArrayList<String>();
        _headingText = new StringBuilder();
        loadArff(arffFile);
        pickKeyTerms(n);
    }

    /**
     * Loads the arff file into memory
     * @param arffFile the file name to load into memory
     */
    private void loadArff(String arffFile)
    {
        Scanner sc;
        boolean foundData = false;
        try
        {
            sc = new Scanner(new File(arffFile));
            //The first part of the file consists of the heading information.  The task here is to
            //capture that information to be written later to the output file
            while(sc.hasNextLine())
            {
                String line = sc.nextLine().trim();
                //based on the line we read, perform some type of parsing or other operation
                if(!line.isEmpty() && line != null)
                {
                    if(!foundData)
                    {
                        //avoid parsing beyond the part of the file, since everything beyond the  @data tag consists
                        //of the data that needs to be reduced
                        if(line.startsWith("@attribute"))
                        {
                            // The attribute name is the second space-separated token, e.g.
                            // "@attribute word numeric" gives "word".
                            String[] split = line.split(" ");
                            _termList.add(split[1]);
                        }
                        else if(line.startsWith("@data"))
                            foundData = true;
                        else
                            _headingText.append(line + "\n");//if anything other than what is described above, store it to be
                        // later written to the output file
                    }
                    else //everything from here on is part of the data set, parse that and load it in memory
                    {
                        HashMap<String, Double> termFreqs = new HashMap<String, Double>();

                        // Each sparse entry is "index value". The index is read up to the first
                        // space and mapped to the attribute at that position.
                        if(line.startsWith("{")) //sparely given
                        {
                            line = line.replaceAll("\\{", "");
                            line = line.replaceAll("\\}", "");
                            // Entries may have spaces around their commas, as printArffFile writes them.
                            String[] termCounts = line.trim().split("\\s*,\\s*");
                            for(String tc : termCounts)
                            {
                                if(tc.isEmpty()) //an empty row, "{}"
                                    continue;
                                String word = _termList.get(Integer.parseInt(tc.substring(0, tc.indexOf(" "))));
                                double count = Double.parseDouble(tc.substring(tc.indexOf(" ")));

                                termFreqs.put(word, count); //document term frequency
                                // Document frequency rises once per entry, so a term listed twice
                                // in one row is counted twice.
                                if(!_documentFrequencies.containsKey(word))//update keyword document frequencies
                                    _documentFrequencies.put(word, 1);
                                else
                                    _documentFrequencies.put(word, _documentFrequencies.get(word) + 1);
                            }
                        }
                        else//the actual word data per document
                        {
                            double[] tfidfs = Util.StringArrayToDoubleArray(line.split(","));
                            for(int i = 0; i < tfidfs.length; i++)
                            {
                                // Dense column i maps to the i-th attribute. Skipping zeros makes
                                // dense rows produce the same map shape as sparse ones.
                                if(tfidfs[i] != 0) //not zero, since it will already be represented como 0
                                {
                                    String word = _termList.get(i);
                                    termFreqs.put(word, tfidfs[i]); //save the tf-idf of this term
                                    if(!_documentFrequencies.containsKey(word))//update keyword document frequencies
                                        _documentFrequencies.put(word, 1);
                                    else
                                        _documentFrequencies.put(word, _documentFrequencies.get(word) + 1);
                                }
                            }
                        }
                        // One map per data row, in file order; the list size is the N used for
                        // idf.
                        _termFrequencies.add(termFreqs);//add them to the overall aggregation;
                    }
                }
            }
            sc.close();
        }
        catch(Exception ex)
        {
            // On any failure the rows loaded so far stay in place and the constructor carries on.
            System.out.println(ex.getMessage());
        }
    }


    /**
     * Finds the n most key terms across the document set and stores them in _finalTerms
     * @param n find the top n terms
     */
    private void pickKeyTerms(int n)
    {
        HashMap<String, Double> tfidfSums = new HashMap<String, Double>();
        //tf.idf = tf.log(N/df) (where df is the document frequency of the key in this corpus)
        for(HashMap<String, Double> doc : _termFrequencies) //for all the documents
        {
            for(String term : doc.keySet())//for all the terms
            {
                double tf = doc.get(term);
                // The stored value serves as tf and idf = ln(N/df). N=10 and df=2 give ln 5 ≈
                // 1.609; a term present in every row gets 0 whatever its tf.
                double idf = Math.log((double) _termFrequencies.size() / _documentFrequencies.get(term));
                double val=0.0;
                if(tfidfSums.get(term)==null)
                    val = tf * idf;
                else
                    val = tfidfSums.get(term) + tf * idf;
                tfidfSums.put(term, val);
            }
        }
        //re-order the hash map based on the values
        LinkedHashMap sortedMap = Util.sortHashMapByValues(tfidfSums, false);
        _finalTerms = new ArrayList<String>();
        int i=0;
        for(String t : (Set<String>)sortedMap.keySet())
        {
            // Keeps the first n keys in the sorted map's order; n <= 0 keeps none, and n above the
            // term count keeps all.
            if(i++ >= n)
                break;
            _finalTerms.add(t);
        }
    }

    /**
     * Prints out to the standard output the resulting arff file, this method assumes that the getKeyTerms has already
     * been run, to produce a value for _finalTerms
     */
    public void printArffFile()
    {
        System.out.print(_headingText.toString());
        for(String term : _finalTerms)
        {
            System.out.println("@attribute " + term + " numeric");
        }
        System.out.println();
        System.out.println("@data");
        for(HashMap<String, Double> doc : _termFrequencies) //for all documents
        {
            // Output indexes refer to positions in _finalTerms, not the original attribute list.
            String line = "{ ";
            for(int i=0; i < _finalTerms.size(); i++) //for all terms in this document
            {
                if(doc.containsKey(_finalTerms.get(i)))
                    line = line + " " + i +" " + doc.get(_finalTerms.get(i)) + ",";
            }
            // Removes the trailing comma; a row holding none of the terms reduces "{ " to "{}".
            line = line.substring(0,line.length()-1) + "}";
            System.out.println(line);
        }
    }


    /**
     * Standalone driver of this class.  Although this may appear as part of the general test framework, it is just an
     * added method for executing this class
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        FSSTfIdf tfidfWorker;
        try
        {
            // A missing argument throws an index error that is caught below and prints usage; n is
            // parsed here only to validate it.
            if(new File(args[0]).exists() == false)
            {
                System.out.println("File not found! - " + args[0] + " does not exist");
                return;
            }
            int n = Integer.parseInt(args[1]);
        }
        catch(Exception ex)
        {
            System.out.println();
            System.out.println("Error processing input arguments");
            System.out.println("Usage: java -cp HamletCore.jar hamlet.classification.FSSTfIdf <arffFileName> <numAttributes>");
            System.out.println();
            return;
        }
        tfidfWorker = new FSSTfIdf(args[0], Integer.parseInt(args[1]));
        tfidfWorker.printArffFile();
    }

    /**
     * subclass method allowing it to call this methods using the interface
     * @param parameter Integer contain tht n value for the top n terms to generate
     */
    @Override
    public Dataset.Tfidfs GetReducedData(Object parameter)
    {
        int p=(Integer)parameter;
        // Values outside 0..term count fall back to all terms, e.g. 80 or -1 with 50 terms gives
        // 50. A non-Integer parameter throws on the cast.
        if(p > _termMatrix._terms.size() || p < 0)
            p = _termMatrix._terms.size();
        return _termMatrix.GetReducedDataByTfIdf(p);
    }
}
