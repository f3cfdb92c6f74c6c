/*
 * Base type for classifiers built from a dataset's tfidf vectors and its clusters, plus a factory
 * that picks a concrete classifier by name. BuildNewClassifier builds a ClassifierWeka for names
 * beginning with weka_, then swaps in the Weka algorithm the name matches and retrains it; a name
 * that matches nothing ends in an exception. The two protected fields hold the training data for
 * subclasses, and Classify is the call subclasses override to rank cluster names for a vector.
 */
package hamlet.classification;

import hamlet.dataset.generated.Dataset;

public class Classifier
{
	/**
	 * Cluster list whose names become class labels and whose document ids pick training rows; null
	 * after the no-argument constructor.
	 */
	protected Dataset.Clusters _clusters = null;
	/**
	 * Tfidf vectors keyed by vertex id, read by subclasses to build training rows; null after the
	 * no-argument constructor.
	 */
	protected Dataset.Tfidfs _tfidfs = null;
	
	/**
	 * Leaves both data fields null.
	 */
	public Classifier(){}
	
	
	/**
	 * Any type beginning with weka_, in any letter case, first builds a ClassifierWeka, which
	 * trains a NaiveBayes model in its constructor. The matching below ignores case and retrains
	 * on the same instances with the named Weka class. Class.forName throws if that class cannot be
	 * loaded.
	 */
	public static Classifier BuildNewClassifier(String type, Dataset.Tfidfs tfidfs, Dataset.Clusters clusters) throws Exception
	{
		// Stays null for a name without the weka_ prefix, but such a name matches no branch below
		// and reaches the exception, so null is never returned.
		Classifier newClassifier = null;
		
		// Lower-casing makes the prefix test ignore case, as the equalsIgnoreCase tests below do:
		// "WEKA_j48" passes here and later matches the J48 branch.
		if(type.toLowerCase().startsWith("weka_"))
		{
			newClassifier = new ClassifierWeka(tfidfs,clusters);
		}
		
		// Each branch names a Weka class that also appears in ClassifierWeka.GetCompatibleClasses;
		// SetClassifierType ignores a class outside that list, so a new branch needs a matching
		// list entry or the NaiveBayes model stays in place.
		if(type.equalsIgnoreCase("weka_BayesNet"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.bayes.BayesNet"));
		}
		else if(type.equalsIgnoreCase("weka_DMNBtext"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.bayes.DMNBtext"));
		}
		else if(type.equalsIgnoreCase("weka_NaiveBayes"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.bayes.NaiveBayes"));
		}
		else if(type.equalsIgnoreCase("weka_NaiveBayesMultinomial"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.bayes.NaiveBayesMultinomial"));
		}
		else if(type.equalsIgnoreCase("weka_NaiveBayesMultinomialUpdateable"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.bayes.NaiveBayesMultinomialUpdateable"));
		}
		else if(type.equalsIgnoreCase("weka_IBk"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.lazy.IBk"));
		}	
		else if(type.equalsIgnoreCase("weka_KStar"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.lazy.KStar"));
		}
		else if(type.equalsIgnoreCase("weka_LWL"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.lazy.LWL"));
		}	
		else if(type.equalsIgnoreCase("weka_HyperPipes"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.misc.HyperPipes"));
		}
		else if(type.equalsIgnoreCase("weka_VFI"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.misc.VFI"));
		}
		else if(type.equalsIgnoreCase("weka_ConjunctiveRule"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.rules.ConjunctiveRule"));
		}
		else if(type.equalsIgnoreCase("weka_DecisionTable"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.rules.DecisionTable"));
		}
		else if(type.equalsIgnoreCase("weka_JRip"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.rules.JRip"));
		}
		else if(type.equalsIgnoreCase("weka_PART"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.rules.PART"));
		}
		else if(type.equalsIgnoreCase("weka_ZeroR"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.rules.ZeroR"));
		}
		else if(type.equalsIgnoreCase("weka_DecisionStump"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.DecisionStump"));
		}
		else if(type.equalsIgnoreCase("weka_J48"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.J48"));
		}
		else if(type.equalsIgnoreCase("weka_J48graft"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.J48graft"));
		}
		else if(type.equalsIgnoreCase("weka_RandomForest"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.RandomForest"));
		}
		else if(type.equalsIgnoreCase("weka_RandomTree"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.RandomTree"));
		}
		else if(type.equalsIgnoreCase("weka_REPTree"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.REPTree"));
		}
		else if(type.equalsIgnoreCase("weka_SimpleCart"))
		{
			((ClassifierWeka)newClassifier).SetClassifierType(Class.forName("weka.classifiers.trees.SimpleCart"));
		}
		else
		{
			// Reached for any unknown name, including one with the weka_ prefix, in which case a
			// NaiveBayes model has already been trained and is dropped.
			throw new Exception("Classifier.BuildNewClassifier - Invalid Classifier type given");
		}
		
		return newClassifier;
	}

	/**
	 * Keeps references to the caller's objects; the ClassifierWeka constructor reads both, so both
	 * must be non-null there.
	 */
	public Classifier(Dataset.Tfidfs tfidfs, Dataset.Clusters clusters)
	{
		_clusters = clusters;
		_tfidfs = tfidfs;	
	}
	
	/**
	 * Default for the base type: no ranking, always null. ClassifierWeka overrides it to return
	 * every cluster name ordered from most to least probable.
	 */
	public String[] Classify(double[] instance){return null;}

}
