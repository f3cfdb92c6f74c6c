package hamlet.testing;

import hamlet.classification.Classifier;
import hamlet.classification.Clusterer;
import hamlet.classification.FSSTfIdf;
import hamlet.classification.FeatureSubsetSelector;
import hamlet.classification.TermMatrix;
import hamlet.dataset.generated.Dataset;
import hamlet.parsing.generated.GraphXml;
import hamlet.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class ClusteringTest {





    /**
     *
     * @param args
     * @throws Exception
     *
     * This will combine learning by clustering and classification into one test set.
     */
    public static void main( String[] args ) throws Exception {
        //in order to have a simple interface we will hard code this for now!
        String [] datasets = new String[3];
        datasets[0] = "ap214v2";
        datasets[1] = "ap203v2";
        datasets[2] = "law_full";

        // The millisecond timestamp in the file name gives each run its own results file, so
        // earlier runs are not overwritten.
        FileWriter output = new FileWriter("clusteringResults-"+new Date().getTime()+".csv");
        output.write("# dataset, clustering_method, iteration, dataset_size, clusters_requested, clusters_recieved, runtime \n");

        for (String dataset : datasets){
            File textFolder = new File("/home/user/code/hamlet_data/uncompressed/parsed/" + dataset);
            String xmlFileName = textFolder.getAbsolutePath()+"/graph.xml";
            System.out.println("Loading xml file ...");
            File xmlFile = new File(xmlFileName);
            GraphXml graphXml = (GraphXml) Util.DeserializeXmlFile(xmlFile,"hamlet.parsing.generated");
            if(graphXml == null){
                System.out.println("Could not unmarshall the xml file "+xmlFile.getAbsolutePath());
                output.close();
                return;
            }

            System.out.println("Building tfidfs ...");
            TermMatrix termMat = new TermMatrix();
            for(GraphXml.Vertices.Vertice vert : graphXml.getVertices().getVertice())  {
                for(GraphXml.Vertices.Vertice.Attribute attr : vert.getAttribute())   {
                    // The parsed-file path is rewritten to sit under the dataset folder before the
                    // attribute is handed to the term matrix.
                    attr.setParsedFile(textFolder.getAbsolutePath() + File.separator + attr.getParsedFile());
                    termMat.AddTextFromAttribute(vert.getId(), attr);
                }
            }



            System.out.println("Selecting features ...");
            FeatureSubsetSelector fss = new FSSTfIdf(termMat);
            // Only the 100 top-scoring terms are kept as features.
            int numTerms = 100;
            Dataset.Tfidfs tfidfs = fss.GetReducedData(numTerms);

            //need to convert double[] -> string[]

            ArrayList<double[]> datas = (ArrayList<double[]>) tfidfs.GetDatas().clone();
            // The list was shallow-copied into datas before this, so the double[] rows are still
            // held there after tfidfs drops its reference.
            tfidfs.SetDatas(null);
            ArrayList<String[]> datasStr = new ArrayList<String[]>();
            for (double[] dInstance : datas){
                // Each numeric instance is converted to a String[] because the clusterer is built
                // from string rows.
                datasStr.add(Clusterer.toStringArray(dInstance));
            }

            System.out.println("Clustering ...");
            Clusterer clusterer = null;

            String[] clusteringMethods = new String [2];
            clusteringMethods[0] = "genic";
            clusteringMethods[1] = "kmeans";

            for (String clusteringMethod : clusteringMethods){
                clusterer = Clusterer.BuildNewClusterer(clusteringMethod, datasStr, null);

                int[] clusterSizes = new int[7];
                clusterSizes[0] = 15;
                clusterSizes[1] = 40;
                clusterSizes[2] = 80;
                // The last four sizes depend on the dataset. For 200 instances the sizes are 15,
                // 40, 80, 100, 200, 160 and 200.
                clusterSizes[3] = (int)(.5*datas.size());
                clusterSizes[4] = (datas.size());
                clusterSizes[5] = (int)(.8*datas.size());
                clusterSizes[6] = datas.size();

                // Runs a single iteration, and i is written out as the iteration column.
                for (int i = 0; i < 1; i += 1){
                    for (int k : clusterSizes){
                        long clusteringStartTime =  new Date().getTime();
                        Dataset.Clusters clusters = null;
                        try {
                            // If clustering throws, the stack trace is printed and this size is
                            // skipped.
                            clusters = clusterer.Cluster(k);
                        } catch (Exception ex){
                            ex.printStackTrace();
                            continue;
                        }
                        // Converts elapsed milliseconds to seconds, so 2500 ms becomes 2.5.
                        double clusteringTime = 0.001*(new Date().getTime() - clusteringStartTime);

                        // The cluster that holds each document, by vertex id.
                        HashMap<String, String> clusterOf = new HashMap<String, String>();
                        for (Dataset.Clusters.Cluster cluster : clusters.getCluster()){
                            for (String doc : cluster.getDocuments().split(",")){
                                clusterOf.put(doc.trim(), cluster.getName());
                            }
                        }

                        //Now for the classification, needs to be run multiple times
                        double accuracySum = 0;
                        for (int j = 0; j < 10; j+=1){
                            Dataset.Tfidfs test = new Dataset.Tfidfs();
                            Dataset.Tfidfs train = new Dataset.Tfidfs();
                            // The 90 is the train percentage and is divided by 100 inside the split.
                            splitIntoTrainAndTest(tfidfs, train, test, 90);
                            Classifier clsfr = Classifier.BuildNewClassifier("weka_NaiveBayes", train, clusters);
                            // The share of test documents whose top-ranked class is their own cluster.
                            double right = 0;
                            for (Dataset.Tfidfs.Tfidf tfidf : test.getTfidf()){
                                String[] ranked = clsfr.Classify(Util.StringArrayToDoubleArray(tfidf.getValue().split(",")));
                                if (ranked[0].equals(clusterOf.get(tfidf.getVertId()))){
                                    right++;
                                }
                            }
                            accuracySum += right / test.getTfidf().size();
                        }

                        // Averages over the 10 train/test repetitions above.
                        double accuracy = accuracySum/10.0;

                        output.write(dataset+","+clusteringMethod+","+i+","+datas.size()+","+k+","+clusters.getCluster().size()+","+clusteringTime+","+accuracy+"\n");
                        System.out.println(dataset+","+clusteringMethod+","+i+","+datas.size()+","+k+","+clusters.getCluster().size()+","+clusteringTime+","+accuracy);
                    }
                }
            }
        }

        output.close();

    }





    /**
     * trainSize is the percentage of fullDataset that goes to train; the rest is drawn at random
     * into test. For 50 items and trainSize 90, test gets 5 items and train gets 45.
     */
    public static void splitIntoTrainAndTest(Dataset.Tfidfs fullDataset, Dataset.Tfidfs train, Dataset.Tfidfs test, double trainSize){
        //Given a full test set and an amount (.9), populate a train and test set in a random but balanced way.
        //split the dataset into a random train and test set
        ArrayList<Integer> trainIndicies = new ArrayList<Integer>();
        for (int i = 0; i < fullDataset.getTfidf().size(); i += 1){
            // Builds the index pool 0..n-1, and picks are drawn from it.
            trainIndicies.add(i,i);
        }

        int testSize = fullDataset.getTfidf().size() - (int )((double )fullDataset.getTfidf().size() * (trainSize/100.0d));

        // Seeded from the clock, so each call produces a different split.
        Random rand = new Random((new Date()).getTime());

        for (int i = 0; i < testSize; i += 1){
            int pickIdx = rand.nextInt(trainIndicies.size());
            int pick = trainIndicies.get(pickIdx);
            // Removing the picked index means no item is drawn twice and none lands in both sets.
            trainIndicies.remove(pickIdx);
            test.getTfidf().add(fullDataset.getTfidf().get(pick));
        }

        for (int i = 0; i < trainIndicies.size(); i +=1){
            train.getTfidf().add(fullDataset.getTfidf().get(trainIndicies.get(i)));
        }

    }

}
