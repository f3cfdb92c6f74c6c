/*
 * Trains a Weka classifier on tfidf vectors labeled by cluster membership and ranks cluster names
 * for a new vector. The constructor writes the training set as ARFF text, with one real attribute
 * per term and a nominal class attribute of cluster names, parses it into Instances and fits
 * NaiveBayes. SetClassifierType can then replace that model with another class from
 * GetCompatibleClasses, retrained on the same Instances. Classify builds an Instance against that
 * stored header and orders the class labels by predicted probability, while GetTfidfFromId lazily
 * builds the id-to-vector map used to assemble rows.
 */
package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.Util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import weka.classifiers.bayes.NaiveBayes;
import weka.core.Instance;
import weka.core.Instances;

public class ClassifierWeka extends Classifier
{
	/**
	 * Current model; replaced, not updated, when SetClassifierType accepts a class.
	 */
	private weka.classifiers.Classifier _wekaClassifier = null;
	/**
	 * Parsed training set; its header fixes attribute order and class labels for Classify, and it
	 * is reused for retraining.
	 */
	private weka.core.Instances _wekaInstances = null;
	/**
	 * Vertex id to comma-separated tfidf string, filled on first lookup.
	 */
	private HashMap<String, String> _map = null;
	/**
	 * Shared by all instances and built once by GetCompatibleClasses.
	 */
	private static ArrayList<Class<?>> _compatibleClasses = null;
	
	
	/**
	 * Only loads the compatible class list, so running it shows whether each listed Weka class can
	 * be found; load failures are printed, not thrown.
	 */
	public static void main(String[] args)
	{
		GetCompatibleClasses();
	}
	
	public ClassifierWeka(Dataset.Tfidfs tfidfs, Dataset.Clusters clusters)
	{
		super(tfidfs, clusters);
		
		StringBuilder sb = new StringBuilder();
		sb.append("@relation tfidf \n");
		
		// The term count comes from the first vector alone: a value of "0.1,0,0.3" gives term0,
		// term1 and term2, and every other vector is read against that header. An empty tfidf list
		// throws here.
		int numTerms = tfidfs.getTfidf().get(0).getValue().split(",").length;
		for (int i = 0; i < numTerms; i++) {
			sb.append("@attribute term" + i + " real\n");
		}
		
		sb.append("@attribute class {");
		for (Dataset.Clusters.Cluster clust : clusters.getCluster())
		{
			sb.append(clust.getName() + ", ");
		}
		// Replaces the last ", " with the closing brace, so clusters a and b give {a, b}.
		sb.replace(sb.length() - 2, sb.length(), "}\n");
		
		sb.append("@data \n");
		for (Dataset.Clusters.Cluster clust : clusters.getCluster())
		{
			for (String id : clust.getDocuments().split(",")) {
				// A document without a tfidf, such as one held out of a training split, is left out.
				String tfidf = GetTfidfFromId(id.trim());
				if (tfidf != null)
					sb.append(tfidf + ", " + clust.getName() + "\n");
			}
		}
		sb.append("\n");
		
		// Writes a copy to tmp.arff in the working directory; the model is trained from the
		// in-memory string, not from that file.
		Util.WriteStringToFile("tmp.arff", sb.toString());
		StringReader reader = new StringReader(sb.toString());
		
		
		try
		{
			_wekaClassifier = new NaiveBayes();
			_wekaInstances = new Instances(reader);
			// The class attribute was appended last, so it is the final index.
			_wekaInstances.setClassIndex(_wekaInstances.numAttributes() - 1);
			_wekaClassifier.buildClassifier(_wekaInstances);
		}
		catch (Exception ex)
		{
			System.out.println("*** Error creating weka naive bayes classifer");
			ex.printStackTrace();
			// Any parse or training failure is rethrown unchecked, so the constructor never
			// returns an untrained object.
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * A class absent from the compatible list is ignored and the current model stays. Otherwise a
	 * fresh instance is made through its no-argument constructor and trained on the stored
	 * Instances, and either step may throw.
	 */
	public void SetClassifierType(Class classifierClass) throws Exception
	{
		if(GetCompatibleClasses().contains(classifierClass))
		{
			_wekaClassifier = (weka.classifiers.Classifier)classifierClass.newInstance();
			_wekaClassifier.buildClassifier(_wekaInstances);
		}
	}
	
	/**
	 * Builds the list on the first call and returns the same list afterward. If a class fails to
	 * load, the error is printed and that call returns null.
	 */
	public static ArrayList<Class<?>> GetCompatibleClasses()
	{
		try
		{
			if(_compatibleClasses==null)
			{
				_compatibleClasses = new ArrayList<Class<?>>();
				
				_compatibleClasses.add(Class.forName("weka.classifiers.bayes.BayesNet"));
				_compatibleClasses.add(Class.forName("weka.classifiers.bayes.DMNBtext"));
				_compatibleClasses.add(Class.forName("weka.classifiers.bayes.NaiveBayes"));
				_compatibleClasses.add(Class.forName("weka.classifiers.bayes.NaiveBayesMultinomial"));
				_compatibleClasses.add(Class.forName("weka.classifiers.bayes.NaiveBayesMultinomialUpdateable"));
				_compatibleClasses.add(Class.forName("weka.classifiers.lazy.IBk"));
				_compatibleClasses.add(Class.forName("weka.classifiers.lazy.KStar"));
				_compatibleClasses.add(Class.forName("weka.classifiers.lazy.LWL"));
				_compatibleClasses.add(Class.forName("weka.classifiers.misc.HyperPipes"));
				_compatibleClasses.add(Class.forName("weka.classifiers.misc.VFI"));
				_compatibleClasses.add(Class.forName("weka.classifiers.rules.ConjunctiveRule"));
				_compatibleClasses.add(Class.forName("weka.classifiers.rules.DecisionTable"));
				_compatibleClasses.add(Class.forName("weka.classifiers.rules.JRip"));
				_compatibleClasses.add(Class.forName("weka.classifiers.rules.PART"));
				_compatibleClasses.add(Class.forName("weka.classifiers.rules.ZeroR"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.DecisionStump"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.J48"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.J48graft"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.RandomForest"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.RandomTree"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.REPTree"));
				_compatibleClasses.add(Class.forName("weka.classifiers.trees.SimpleCart"));
				
				return _compatibleClasses;
			}
			else
			{
				return _compatibleClasses;
			}
		}
		catch(Exception ex)
		{
			System.out.println("*** Error in ClassifierWeka.GetCompatibleClasses");
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Only the first call builds the map from _tfidfs; for a repeated vertex id the later entry
	 * wins. Returns null for an unknown id.
	 */
	private String GetTfidfFromId(String id)
	{
		if (_map == null)
		{
			_map = new HashMap<String, String>();
			for (Dataset.Tfidfs.Tfidf tfidf : _tfidfs.getTfidf()) {
				_map.put(tfidf.getVertId(), tfidf.getValue());
			}
		}
		
		return _map.get(id);	
	}

	@Override
	public String[] Classify(double[] instance)
	{
		if (_wekaClassifier == null) return null;
		
		double[] probs;
		// Sized from the training header, so the class slot stays missing and the given values
		// fill the term attributes in ARFF column order. Attaching the dataset supplies the header
		// and class index.
		Instance wekaInstance = new Instance(_wekaInstances.numAttributes());
		for (int i = 0; i < instance.length; i++) wekaInstance.setValue(i, instance[i]);
		wekaInstance.setDataset(_wekaInstances);
		
		
		try
		{
			probs = _wekaClassifier.distributionForInstance(wekaInstance);
		}
		catch (Exception ex)
		{
			System.out.println("*** Error classifiying using weka's naive bayes");
			ex.printStackTrace();
			return null;
		}
		
		// One slot per class label, so the result ranks every label, not just the best one.
		String[] rets = new String[_wekaInstances.classAttribute().numValues()];
		
		for (int i = 0; i < rets.length; i++)
		{
			// Repeated maximum search: after each pick the chosen probability is set to -1 so it
			// is not picked again. With probabilities {0.2, 0.5, 0.3} for labels a, b, c the
			// result is b, c, a; ties go to the lower index because only a strictly greater value
			// moves the pick.
			double maxVal = probs[0];
			int maxIdx = 0;
			for (int j = 1; j < probs.length; j++)
			{
				if (probs[j] > maxVal)
				{
					maxIdx = j;
					maxVal = probs[j];
				}
			}
			
			probs[maxIdx] = -1;
			
			rets[i] = _wekaInstances.classAttribute().value(maxIdx);
		}
		
		return rets;
	}
}
