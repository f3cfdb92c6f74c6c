/*
 * Turns a text directory into a clustered dataset directory. It copies the texts, reads the
 * graph.xml vertex list, and feeds each vertex attribute's parsed file into a term matrix. It then
 * reduces the matrix to key terms by tf-idf, clusters the reduced vectors, and builds a NaiveBayes
 * classifier over tf-idfs and clusters. Finally it writes per-vertex tf-idf files and dataset.xml.
 * Configuration values are read with fixed fallbacks, and stage timings go to a statistics file
 * through Logger, which is opened before any WriteLine and closed at the end.
 */
package hamlet.preprocessor;

import hamlet.classification.Classifier;
import hamlet.classification.ClassifierWeka;
import hamlet.classification.Clusterer;
import hamlet.classification.FSSTfIdf;
import hamlet.classification.FeatureSubsetSelector;
import hamlet.classification.TermMatrix;
import hamlet.dataset.generated.Dataset;
import hamlet.dataset.generated.ObjectFactory;
import hamlet.parsing.generated.GraphXml;
import hamlet.util.Configuration;
import hamlet.util.Logger;
import hamlet.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

public class Preprocessor {

	private TermMatrix _termMat = null;
	private Classifier _classifier = null;

	private int _numClusters = 3;
	private int _numTerms = 100;

	/**
	 * Arguments are the text directory and the number of terms. setNumTerms is called before Start
	 * because the output directory name and the term fallback depend on it.
	 */
	public static void main(String[] args) {
		Preprocessor preproc = new Preprocessor();

		String name = args[0].substring(args[0].lastIndexOf(File.separator) + 1);
		preproc.setNumTerms(Integer.parseInt(args[1]));

		preproc.Start(args[0], name);
	}

	/**
	 * If the config file fails to load, the error is printed and construction continues. Each
	 * later lookup then throws and falls back to its default.
	 */
	public Preprocessor() {
		_termMat = new TermMatrix();

		try {
			Configuration.Load("preproc.config");
		} catch (Exception ex) {
			System.out.println("Error loading config file");
			ex.printStackTrace();
		}
	}

	public void Start(String textDir, String name) {
		// The dataset name is the last path segment plus "_" and the term count. For example,
		// "/data/docs" with 100 terms gives "docs_100".
		String datasetName = textDir.split(Pattern.quote(File.separator))[textDir.split(Pattern.quote(File.separator)).length - 1]
				+ "_" + _numTerms;
		Util.MakeDir(datasetName);
		File textFolder = new File(datasetName + File.separator + "text");

		Util.MakeDir(textFolder.getAbsolutePath());
		Util.CopyDirectory(textDir, textFolder.getAbsolutePath());

		long startTime = (new Date()).getTime();
		Logger.Init(new File(datasetName + File.separator + datasetName + "_statistics"
				+ startTime + ".txt"));
		System.out.println("Loading xml file ...");
		File xmlFile = new File(textFolder, "graph.xml");
		GraphXml graphXml = (GraphXml) Util.DeserializeXmlFile(xmlFile,
				"hamlet.parsing.generated");

		if (graphXml == null) {
			System.out.println("Could not unmarshall the xml file "
					+ xmlFile.getAbsolutePath());
			return;
		}
		System.out.println("Building tfidfs ...");
		for (GraphXml.Vertices.Vertice vert : graphXml.getVertices().getVertice()) {
			for (GraphXml.Vertices.Vertice.Attribute attr : vert.getAttribute()) {
				// Points the parsed-file path into the copied text folder before the term matrix
				// reads it.
				attr.setParsedFile(textFolder.getAbsolutePath() + File.separator
						+ attr.getParsedFile());
				_termMat.AddTextFromAttribute(vert.getId(), attr);
			}
		}
		_termMat.PrintStatistics();

		Logger.WriteLine("\n# All times represented in seconds \n");

		System.out.println("Selecting features ...");
		long fssStartTime = (new Date()).getTime();
		FeatureSubsetSelector fss = new FSSTfIdf(_termMat);
		int numTerms;
		try {
			// A numKeyTerms config value overrides the term count. Without it, _numTerms is used.
			numTerms = Configuration.GetIntConfigValue("numKeyTerms");
		} catch (Exception ex) {
			numTerms = _numTerms;
		}
		Dataset.Tfidfs tfidfs = fss.GetReducedData(numTerms);
		Logger.WriteLine("featureSubsetSelectionRunTime: " + ((new Date()).getTime() - fssStartTime) * 0.001D);

		// A shallow copy of the vector list is kept for clustering, while the tfidfs object's list
		// is cleared before it goes to the classifier and is written.
		ArrayList<double[]> datas = (ArrayList<double[]>) tfidfs.GetDatas().clone();
		tfidfs.SetDatas(null);
		ArrayList<String[]> datasStr = new ArrayList<String[]>();

		for (double[] dInstance : datas) {
			datasStr.add(Clusterer.toStringArray(dInstance));
		}

		System.out.println("Clustering ...");
		long clusteringStartTime = (new Date()).getTime();
		Clusterer clusterer = null;
		String clustererType;
		try {
			clustererType = Configuration.GetStringConfigValue("clusterer");
		} catch (Exception ex) {
			clustererType = "kmeans";
		}
		clusterer = Clusterer.BuildNewClusterer(clustererType, datasStr, null);

		int numClusters;
		try {
			// The cluster count is a fraction of the instance count, truncated. For example, 50
			// instances with 0.8 give 40; with fewer than two instances at 0.8 it becomes 0.
			numClusters = (int) (datas.size() * Configuration
					.GetDoubleConfigValue("clusterPercent"));
		} catch (Exception ex) {
			numClusters = (int) (datas.size() * 0.80D);
		}

		Dataset.Clusters clusters = null;
		try {
			// If clustering throws, no dataset is written.
			clusters = clusterer.Cluster(numClusters);
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.Close();
			return;
		}
		double clusteringTime = ((new Date()).getTime() - clusteringStartTime) * 0.001D;

		Logger.WriteLine("");
		Logger.WriteLine("Clustering algorithm: " + clustererType);
		Logger.WriteLine("Clusters requested: " + numClusters);
		Logger.WriteLine("Clusters returned: " + clusters.getCluster().size());

		Logger.WriteLine("clusteringRunTime: " + clusteringTime);
		
		try {
			// If building the classifier fails, the error is printed and output writing still
			// runs.
			_classifier = new ClassifierWeka(tfidfs, clusters);
			((ClassifierWeka) _classifier).SetClassifierType(Class
					.forName("weka.classifiers.bayes.NaiveBayes"));
		} catch (Exception ex) {
			System.out.println("Error creating classifier");
			ex.printStackTrace();
		}

		System.out.println("Writing output files ...");
		// Key terms come from _numTerms rather than the numKeyTerms config value used for feature
		// selection, so the two counts can differ.
		ArrayList<String> keyTerms = _termMat.GetKeyTerms(getNumTerms());
		WriteDataset(datasetName, keyTerms, clusters, tfidfs);

		Logger.WriteLine("");
		Logger.WriteLine("totalTime: " + ((new Date()).getTime() - startTime) * 0.001D);
		Logger.Close();
	}

	/**
	 * Terms and their document frequencies are written as two comma-joined strings in the same
	 * order. For example, terms a and b with frequencies 3 and 5 give "a,b" and "3,5". keyTerms
	 * must be non-empty, because element 0 seeds both strings.
	 */
	public static Dataset buildDataset(String name, ArrayList<String> keyTerms,
			Dataset.Clusters clusters, Dataset.Tfidfs tfidfs, TermMatrix tm) {
		ObjectFactory objFact = new ObjectFactory();
		Dataset ds = objFact.createDataset();
		ds.setClusters(clusters);
		ds.setTfidfs(tfidfs);
		ds.setName(name);
		StringBuilder terms = new StringBuilder(keyTerms.get(0));
		for (int i = 1; i < keyTerms.size(); i++) {
			terms.append("," + keyTerms.get(i));
		}
		ds.setTerms(terms.toString());

		StringBuilder docFreqs = new StringBuilder(tm.GetDocumentFrequency(
				keyTerms.get(0)).toString());
		for (int i = 1; i < keyTerms.size(); i++) {
			docFreqs.append("," + tm.GetDocumentFrequency(keyTerms.get(i)).toString());
		}
		ds.setDocumentFrequencies(docFreqs.toString());
		ds.setAssumedDistribution("none");
		return ds;
	}

	/**
	 * Writes one file per vertex under name/tfidfs, named by vertex id, then marshals the dataset
	 * to name/dataset.xml using the JAXB context for hamlet.dataset.generated. If marshalling
	 * fails, the error is printed and the tf-idf files already written remain.
	 */
	public void WriteDataset(String name, ArrayList<String> keyTerms,
			Dataset.Clusters clusters, Dataset.Tfidfs tfidfs) {
		Dataset ds = buildDataset(name, keyTerms, clusters, tfidfs, _termMat);

		Util.MakeDir(name + File.separator + "tfidfs");
		for (Dataset.Tfidfs.Tfidf tfidf : tfidfs.getTfidf()) {
			String tfIdfFileName = name + File.separator + "tfidfs" + File.separator
					+ tfidf.getVertId();
			Util.WriteStringToFile(tfIdfFileName, tfidf.getValue());
		}
		try {
			JAXBContext jaxbContext = JAXBContext.newInstance("hamlet.dataset.generated");
			Marshaller marshaller = jaxbContext.createMarshaller();
			FileOutputStream out = new FileOutputStream(name + File.separator + "dataset.xml");
			marshaller.marshal(ds, out);
			out.close();
		} catch (Exception ex) {
			System.out.println("Error writing dataset xml file. ");
			ex.printStackTrace();
		}
	}

	public int getNumClusters() {
		return _numClusters;
	}

	public void setNumClusters(int numClusters) {
		_numClusters = numClusters;
	}

	public int getNumTerms() {
		return _numTerms;
	}

	public void setNumTerms(int numTerms) {
		_numTerms = numTerms;
	}

}
