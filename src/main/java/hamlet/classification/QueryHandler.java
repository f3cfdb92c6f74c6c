package hamlet.classification;

import hamlet.dataset.DatasetHandler;
import hamlet.dataset.generated.Dataset;
import hamlet.dataset.generated.Dataset.Clusters.Cluster;
import hamlet.user.User;
import hamlet.util.Util;
import hamlet.util.VectorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a text query into a term-weight vector, picks a cluster with the classifier, gathers
 * nearest documents from the top clusters, and projects query, centroid and neighbours together
 * with FastMap. With a user, the vector is first adjusted by the user's likes and dislikes.
 */
public class QueryHandler {

	private String[] _keyTerms = null;
	private double[] _documentFrequency = null;
	private Dataset _dataset = null;
	private DatasetHandler _datasetHandler;
	private HashMap<String,Cluster> _clusterMap = null;
	private Classifier _classifier = null;
    private double[] _storedQuery = null;
    private double[] _originalQuery = null;
	
	public QueryHandler(Dataset ds, DatasetHandler dsHandler)
	{
		_dataset = ds;
		// Term order sets the vector layout: index i of every query and document vector belongs to
		// _keyTerms[i], and _documentFrequency[i] must line up with it.
		_keyTerms = _dataset.getTerms().split(",");
		_datasetHandler = dsHandler;
		_clusterMap = new HashMap<String,Cluster>();
		List<Cluster> clusters = _dataset.getClusters().getCluster();
		for (int i = 0; i < clusters.size(); i++)
		{
			// A repeated cluster name keeps the last cluster here, while GetClusterFromName
			// returns the first case-insensitive match.
			_clusterMap.put(clusters.get(i).getName(), clusters.get(i));
		}
		
		String[] docFreqStr = _dataset.getDocumentFrequencies().split(",");
		_documentFrequency = new double[docFreqStr.length];
		for (int i = 0; i < _documentFrequency.length; i++)
		{
			_documentFrequency[i] = Double.parseDouble(docFreqStr[i]);
		}
		
		_classifier = new ClassifierWeka(_dataset.getTfidfs(), _dataset.getClusters());
		System.out.println("This is a test!-2");
		// Failure here is only printed, so the classifier keeps whatever type it was built with.
		try
		{
			((ClassifierWeka)_classifier).SetClassifierType(Class.forName("weka.classifiers.bayes.NaiveBayes"));
		}
		catch (Exception ex)
		{
			System.out.println("Error creating classifier");
			ex.printStackTrace();
		}
	}
	
	public QueryResult RunQuery(String query, int howManyNeighbors)
	{
		query = TermMatrix.CleanupText(query);
		double[] queryTfIdf = new double[_keyTerms.length];
		for (int i = 0; i < _keyTerms.length; i++)
		{
			int tf = 0;
			// Each key term is compiled as a regular expression, so metacharacters in a term take
			// effect. find() resumes after the previous match, so overlapping occurrences count
			// once.
			Pattern p = Pattern.compile(_keyTerms[i]);
			Matcher m = p.matcher(query);
			while (m.find())
			{
				tf++;
			}
			// Term count divided by document frequency, e.g. 2 hits over a frequency of 4 gives
			// 0.5 before normalising. A frequency of 0 gives Infinity, or NaN when the count is
			// also 0.
			queryTfIdf[i] = tf / _documentFrequency[i];
		}
		queryTfIdf = VectorUtil.Normalize(queryTfIdf);
		
		return RunQuery(queryTfIdf,howManyNeighbors);
	}
	public QueryResult RunQuery(String query, int howManyNeighbors, User currentUser)
	{
		query = TermMatrix.CleanupText(query);
		double[] queryTfIdf = new double[_keyTerms.length];
		for (int i = 0; i < _keyTerms.length; i++)
		{
			int tf = 0;
			Pattern p = Pattern.compile(_keyTerms[i]);
			Matcher m = p.matcher(query);
			while (m.find())
			{
				tf++;
			}
			queryTfIdf[i] = tf / _documentFrequency[i];
		}
		queryTfIdf = VectorUtil.Normalize(queryTfIdf);

//room for optimization
        //test if query has changed from previous
        if(_originalQuery == null){
            _originalQuery = queryTfIdf;
            _storedQuery = queryTfIdf;
        }
        boolean changed = false;
        for (int i = 0; i < queryTfIdf.length; i++)
        {
                if(queryTfIdf[i] != _originalQuery[i])
                    changed = true;
        }
        if(changed){
            _originalQuery = queryTfIdf;
            System.out.println("Changed");
        }
        else
        {
            // An unchanged query reuses the feedback-adjusted vector from the previous call, so
            // feedback builds up over repeated identical queries.
            queryTfIdf = _storedQuery;
            System.out.println("Didn't change.");
        }
//end room for optimization
		double[] newQueryTfIdf = this.incorporateFeedback(queryTfIdf, currentUser, 2.0, 1.0, 1.0);
		newQueryTfIdf = VectorUtil.Normalize(newQueryTfIdf);
        _storedQuery = newQueryTfIdf;
		return RunQuery(newQueryTfIdf,howManyNeighbors);
	}
	
	public QueryResult RunQuery(double[] queryTfIdf, int size)
	{
		String[] clusters = _classifier.Classify(queryTfIdf);
		// Only the top-ranked cluster is used. If its name matches no cluster, cls is null and the
		// next line throws.
		Cluster cls = GetClusterFromName(clusters[0]);
		
		// The first parameter of a cluster holds its centroid as comma-separated numbers.
		double[] closestCentroid = Util.StringArrayToDoubleArray(cls.getParameter().get(0).getValue().split(","));
		
		ArrayList<VertQueryInfo> vertsAndDists = GetVQI(size, queryTfIdf, clusters);

 		return buildQueryResult(clusters[0], vertsAndDists, queryTfIdf,closestCentroid,size);
				
	}
	
	/**
	 * Query must go at index 0 and centroid at index 1, because vertex coordinates are read back
	 * from index 2 onward. vqis must not be null.
	 */
	private QueryResult buildQueryResult(String clusterId, ArrayList<VertQueryInfo> vqis, double[] query, double[] centroid,int size)
	{
		
		ArrayList<double[]> toFastmap = new ArrayList<double[]>();
 		toFastmap.add(query);
 		toFastmap.add(centroid);
 		for (VertQueryInfo vqi : vqis)
 		{
 			toFastmap.add(vqi.getVertTfIdf());
 		}
 		FastMap fm = new FastMap();
 		fm.setData(toFastmap);
 		ArrayList<double[]> fastmappedData = fm.doMap(3);
 		//attach the fastmapped coordinates to the vertex objects (first two entries are query and centroid)
 		for (int i = 2; i < fastmappedData.size(); i++)
 		{
 			vqis.get(i-2).setVertFastmapped(fastmappedData.get(i));
 		}
 		QueryResult qr = new QueryResult();
 		qr.setClassId(clusterId);
 		qr.setFastmappedQuery(fastmappedData.remove(0));
 		// The first remove took the query, so the centroid is now at index 0.
 		qr.setFastmappedClosestCentriod(fastmappedData.remove(0));
 		qr.setClosestCentriod(centroid);
 		qr.setVertsAndDists(vqis);
 		
 		return qr;
	}
	/**
        * incorpoting feedback
        * q new = q old * a + (b * (1/num r)) * sum of liked - (c * (1/numIr)) * sum disliked
        * setup data 
        * 	1) get vector of liked articles and disliked articles, can get from user
            * getDocList() return an ArrayList of the docId
            * getRatingList() return an ArrayList of an integer array, representing likes or dislikes, based on the
            * index of the docId in getDocList()
        */
        public double[] incorporateFeedback(double [] oldQuery, User currentUser, double oldQueryWeight, double likedWeight, double dislikedWeight)
        {
                //a,b,c, weighting
                //a == how much of the old query is based in
                //b == how much weight do we give to the articles liked
                //c == how much weight do we give to the articles disliked

                int numR = currentUser.numLiked();//number of liked articles
                // Divisors come from the user's own counts, not from how many vectors are gathered
                // below.
                int numIr = currentUser.numDisliked();//number of disliked articles

                ArrayList<String> docList;
                ArrayList<int[]> ratings;

                docList = currentUser.getDocList();
                ratings = currentUser.getRatingList();

                double[] sumLiked = new double[oldQuery.length];
                double[] sumDisliked = new double[oldQuery.length];
                double[] newQuery = new double[oldQuery.length];

                for(int i = 0; i < sumLiked.length; i++)
                {
                        sumLiked[i] = 0.0;
                        sumDisliked[i] = 0.0;
                        newQuery[i] = 0.0;
                }

                ArrayList<double[]> liked = new ArrayList<double[]>();
                ArrayList<double[]> disliked = new ArrayList<double[]>();
                int docCounter=0;
                int ratingsCntr=0;
                int[] ratingSet;

                //iterate across the docs
                //check the ratings
                //if liked, add to liked ary
                //if disliked, add to disliked ary
                //if marked as previously rated, look back through the later rating sets
                for(docCounter=0; docCounter < docList.size(); docCounter++)
                {
                        ratingsCntr=0;
                        // Ratings are read from the first set, indexed by the position in docList.
                        // Each set must be at least docList.size() long. Values other than 1, -1
                        // and -2 are ignored.
                        ratingSet = ratings.get(0);//share rating system across all humans??  Looks like ... bad....
                        if(ratingSet[docCounter] == 1)//liked
                        {
                                // Each rated document is normalised before summing, so long
                                // documents do not outweigh short ones.
                                liked.add(VectorUtil.Normalize(_datasetHandler.GetTfIdfVector(docList.get(docCounter))));//normalized
                        }
                        else if(ratingSet[docCounter] == -1)//disliked
                        {
                                disliked.add(VectorUtil.Normalize(_datasetHandler.GetTfIdfVector(docList.get(docCounter))));//normalized
                        }
                        else if(ratingSet[docCounter] == -2)//previous rating ^^^
                        {
                                //look for the most recent set with a rating, from this doc and previous
                                while(ratingSet[docCounter] == -2)
                                {
                                        // A -2 defers to the next set. If every remaining set also
                                        // holds -2, get() runs past the end and throws.
                                        ratingsCntr++;
                                        ratingSet = ratings.get(ratingsCntr);
                                }

                                if(ratingSet[docCounter] == 1)//liked
                                {
                                        liked.add(VectorUtil.Normalize(_datasetHandler.GetTfIdfVector(docList.get(docCounter))));//normalized
                                }
                                else if(ratingSet[docCounter] == -1)//disliked
                                {
                                        disliked.add(VectorUtil.Normalize(_datasetHandler.GetTfIdfVector(docList.get(docCounter))));//normalized
                                }
                        }
                }
                //get the sum of the liked
                for(docCounter = 0; docCounter < liked.size(); docCounter++)
                {
                        double[] current = liked.get(docCounter);
                        for(int termCntr = 0; termCntr < oldQuery.length; termCntr++)
                        {
                                sumLiked[termCntr] += current[termCntr];
                        }
                }

                //get the sum of the disliked
                for(docCounter = 0; docCounter < disliked.size(); docCounter++)
                {
                        double[] current = disliked.get(docCounter);
                        for(int termCntr = 0; termCntr < oldQuery.length; termCntr++)
                        {
                                sumDisliked[termCntr] += current[termCntr];
                        }
                }

                //compute the new query (new query has 'new' in it)
                //for each term
                for(int termCntr = 0; termCntr < oldQuery.length; termCntr++)
                {
                        //multiply old query by weighting of a (alpha) and (likedWeight)/(number of likes) (add the weighted sum of the likes)
                        // - (dislikedWeight/number of dislikes) * the weighted sum of dislikes
                        if(numR == 0 && numIr != 0)
                        {
                                newQuery[termCntr] = oldQuery[termCntr] * oldQueryWeight -
                                sumDisliked[termCntr] * (dislikedWeight / numIr);
                        }
                        else if(numR != 0 && numIr == 0)
                        {
                                newQuery[termCntr] = oldQuery[termCntr] * oldQueryWeight +
                                sumLiked[termCntr] * (likedWeight/numR);
                        }
                        else if(numR == 0 && numIr == 0)
                        {
                                newQuery[termCntr] = oldQuery[termCntr] * oldQueryWeight;
                        }
                        else//there are liked and disliked
                        {
                                newQuery[termCntr] = oldQuery[termCntr] * oldQueryWeight +
                                sumLiked[termCntr] * (likedWeight/numR) - sumDisliked[termCntr] *
                                (dislikedWeight / numIr);
                        }
                }
                return newQuery;
        }

	
	/**
	 * From a query, return X and the appropriate distances between this query and X
	 * @param k how many elements to return
	 * @param query the query we are questioning
	 * @param nearestClusters these are the clusters that are the nearest to the document we are wanting, we only consider these first so we cut down on the data we use
	 * @return returns VQI elements for fast mapping, distance: query to vertics, or a vertic to another vertic; null if an error occurs
	 */
	private ArrayList<VertQueryInfo> GetVQI(int k, double[] query, String[] nearestClusters)
	{
		try{
		//change how many clusters around we want to examine here
		//re-examine this based on performance
		int closestHowMany = 3;
		
		//build the small pool we want to do the nn search on
		ArrayList<double[]> pool = new ArrayList<double[]>();
		ArrayList<String> poolIdxToVertId = new ArrayList<String>();
		for (int i = 0; i < closestHowMany; i++)
		{
			// nearestClusters needs at least closestHowMany entries.
			Cluster current = _clusterMap.get(nearestClusters[i]);
			// Clusters with no document list add nothing to the pool.
			if (current.getDocuments() == null) continue;
			String[] vertIds = current.getDocuments().split(",");
			for (String vertId : vertIds)
			{
				// Ids are trimmed so space after a comma does not change the lookup key.
				vertId = vertId.trim();
				pool.add(_datasetHandler.GetTfIdfVector(vertId));
				// pool and poolIdxToVertId stay parallel: the same index gives a vector and its
				// id.
				poolIdxToVertId.add(vertId);
			}
		}
		//now that we have the pool we can do the nn search
		//return a list of the closest verics to this query
		ArrayList<Double> dists = new ArrayList<Double>(); 
		ArrayList<Integer> nearestVertIds = NearestNeighbor.Go(
					  k
					 ,NearestNeighbor.COSINE
					 ,query
					 ,pool
					 ,dists);

		ArrayList<VertQueryInfo> vqiArry = new ArrayList<VertQueryInfo>();

		for (int i = 0; i < nearestVertIds.size(); i++)
		{
			VertQueryInfo vqi = new VertQueryInfo();
			// dists is read in step with nearestVertIds, one distance per returned pool index.
			vqi.setDistance(dists.get(i));
			//the id of the vertic
			vqi.setVertId(poolIdxToVertId.get(nearestVertIds.get(i)));
			//its own vector
			double[] vertTfIdf = pool.get(nearestVertIds.get(i)); 
			vqi.setVertTfIdf(vertTfIdf);
			//what the vertic has that does not exist in the query, and the other way round
			vqi.setWhatElse(BuildWhatElse(query,vertTfIdf));
			vqi.setWhatNot(BuildWhatNot(query,vertTfIdf));
			// A document in two of the searched clusters enters the pool twice. equals compares
			// ids ignoring case, so only the first copy is kept and the list can be shorter than
			// k.
			if (!vqiArry.contains(vqi))
			{
			vqiArry.add(vqi);	
			}
		}

		return vqiArry;
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * What does the target have that the query does not
	 * @param query the query
	 * @param target the vertic
	 * @return an array of strings representing which words the target has that the query does not 
	 */
	private ArrayList<String> BuildWhatElse(double[] query, double[] target)
	{
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 0; i < query.length; i++)
		{
			// Exact zero tests: any nonzero weight, however small, counts as present. target must
			// be at least as long as query.
			if (query[i] == 0.0 && target[i] != 0.0)
			{
				ret.add(_keyTerms[i]);
			}
		}
		return ret;
	}
	
	/**
	 * What does the query have that the target does not
	 * @param query the query
	 * @param target the vertic
	 * @return an array of strings representing the words missing
	 */
	private ArrayList<String> BuildWhatNot(double[] query, double[] target)
	{
		ArrayList<String> ret = new ArrayList<String>();
		for (int i = 0; i < query.length; i++)
		{
			if (query[i] != 0.0 && target[i] == 0.0)
			{
				ret.add(_keyTerms[i]);
			}
		}
		return ret;
	}
	
	private Cluster GetClusterFromName(String name)
	{
		// Match ignores case. Returns null when no cluster has the name.
		for (int i = 0; i < _dataset.getClusters().getCluster().size(); i++)
		{
			if (_dataset.getClusters().getCluster().get(i).getName().equalsIgnoreCase(name))
			{
				return _dataset.getClusters().getCluster().get(i);
			}
		}
		return null;
	}
	
}
