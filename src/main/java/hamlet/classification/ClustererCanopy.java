package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.VectorUtil;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Runs k-means on top of canopies: overlapping groups of points that share positive-valued
 * non-nominal attributes (words), with word counts used as a cheap similarity.
 */
public class ClustererCanopy extends Clusterer {

	/**
	 * setT2 sets this and setT1 sets the inner one. Both are shared-word counts, so a larger value
	 * is a stricter requirement, not a wider radius.
	 */
	private int _canopyRadius = 4;
	private int _innerCanopyRadius = 10;
	private int _maxIterations = 500;	
	private int _k = 0;
	
	private int[][] _invertedIndex;
	private boolean[][] _pointsInSameCanopy;
	private ArrayList<Canopy> _canopies;
	
	private Cluster[] _workingClusters;
	private ArrayList<Integer> _clusterIdxsNotInACanopy;
	
	private HashMap<Integer, ArrayList<Integer>> _clustersToCanopies;
	private HashMap<Integer, ArrayList<Integer>> _pointsToCanopies;
	private HashMap<Integer, ArrayList<Integer>> _pointsToWordIdxs;	
	
	private class IntPair{		
		int Key;
		int Value;
		public IntPair(int k, int v){
			Key = k;
			Value = v;
		}
	}
	
	private class IntPairComp implements Comparator<IntPair> {

		@Override
		public int compare(IntPair ip1, IntPair ip2) {
			int val1 = ip1.Value;
			int val2 = ip2.Value;
			if(val1 > val2)
				return 1;
			if (val1 < val2)
				return -1;
			return 0;
		}
		
	}
	
	private class Canopy{
		
		public Integer CenterIndex;
		public ArrayList<Integer> Members;
		public ArrayList<Integer> Centroids;
		
		Canopy(int idx){
			CenterIndex = idx;
			Members = new ArrayList<Integer>();
			Centroids = new ArrayList<Integer>();
		}
		
	}
	
	public void setT1(int t1){
		_innerCanopyRadius = t1;
	}
	
	public void setT2(int t2){
		_canopyRadius = t2;
	}
	
	public ClustererCanopy(ArrayList<String[]> data){		
		super(data);
	}
	
	@Override
	public Dataset.Clusters Cluster(int k) throws Exception {		
		_k = k;
		// This table and _invertedIndex are both n by n, so memory grows with the square of the
		// data size.
		_pointsInSameCanopy = new boolean[_data.size()][_data.size()];
		_workingClusters = new Cluster[k];
		_clustersToCanopies = new HashMap<Integer, ArrayList<Integer>>();
		_clusterIdxsNotInACanopy = new ArrayList<Integer>();
		_pointsToCanopies = new HashMap<Integer, ArrayList<Integer>>();
		_pointsToWordIdxs = new HashMap<Integer, ArrayList<Integer>>();
		
		// Must run first: buildCanopies reads _invertedIndex, and the cheap similarity reads
		// _pointsToWordIdxs, both filled here.
		buildInvertedIndex();
		buildCanopies();		
		
		doKmeansWithCanopies(k);		
		_clusters = finalizeClustering();	
		return _clusters;
	}

	private void doKmeansWithCanopies(int k){
		pickInitialClusters(k);
		
		findCanopiesForClusters();
		
		// The clone shares the seed Cluster objects, whose member lists start empty. Point 0 is
		// never found there, so with any data this first pass reports a change.
		assignPointsToClusters(_workingClusters, _workingClusters.clone());		
		
		boolean converged = false;
		Cluster[] newClusters = null;
		// Stops after _maxIterations passes even without convergence.
		for(int i = 0; i < _maxIterations && converged == false; i++){
			newClusters = updateClusterCentroids();		
			
			findCanopiesForClusters();
			
			converged = assignPointsToClusters(newClusters, _workingClusters);			
		}			
	}
	
	private Dataset.Clusters finalizeClustering(){
		int clusterName = 0;
		Dataset.Clusters clusters = _objFact.createDatasetClusters();
		for(int i = 0; i < _workingClusters.length; i++){			
			Cluster current = _workingClusters[i];			
			if(current.Members.size() == 0)
				continue;
			Dataset.Clusters.Cluster clst = _objFact.createDatasetClustersCluster();
			StringBuilder sb = new StringBuilder();
			ArrayList<double[]>instances = new ArrayList<double[]>();
			try{
				for(Integer doc : current.Members){
					sb.append(doc + ", ");
					instances.add(toDoubleArray(_data.get(doc)));
				}			
				// Drops the trailing ", "; Members is non-empty here, so there is always one to
				// drop.
				sb.replace(sb.length() - 2, sb.length(),"");			
			}
			catch(Exception ex){
				System.out.println("Error writing verts belonging to cluster, number of items in cluster = " + current.Members.size());
			}
			double []mean = VectorUtil.Mean(instances);
			StringBuilder meanSB = new StringBuilder(mean[0] +"");	
			for(int j = 1; j < mean.length; j++)
				meanSB.append(", " + mean[j]);
			Dataset.Clusters.Cluster.Parameter p = new Dataset.Clusters.Cluster.Parameter();
			p.setName("mean");
			p.setValue(meanSB.toString());			
			clst.getParameter().add(p);
			clst.setDocuments(sb.toString());
			// Names are consecutive over non-empty clusters only, so a name need not match the
			// working-cluster index.
			clst.setName(clusterName++ + "");
			// Prior is this cluster's share of all points, e.g. 25 of 200 points gives 0.125.
			double prior = (double)current.Members.size() / _data.size();
			clst.setPrior(prior+"");
			clusters.getCluster().add(clst);
		}
	return clusters;
	}
	
	/**
	 * Randomly picks k items from the population
	 * @param k the number of centroids to pick
	 */
	private void pickInitialClusters(int k){
		// Seeded from the clock, so runs differ. k must not exceed the data size, or nextInt gets
		// 0 and throws IllegalArgumentException.
		Random rand = new Random(new Date().getTime());
		ArrayList<Integer> pointsAvailable = new ArrayList<Integer>();
		for(int i = 0; i < _data.size(); i++){
			pointsAvailable.add(i, i);			
		}
		for(int i = 0; i < k; i++){
			int r = rand.nextInt(pointsAvailable.size());
			Cluster c = new Cluster(_data.get(pointsAvailable.get(r)), new ArrayList<Integer>(), pointsAvailable.get(r));			
			_workingClusters[i] = c;			
			// Removing the pick keeps the k seeds distinct points.
			pointsAvailable.remove(r);
		}				
	}
	
	private Cluster[] updateClusterCentroids(){		
		Cluster[] newClusters = new Cluster[_workingClusters.length];
		// for the ith cluster
		for(int i = 0; i < _workingClusters.length; i++){
			Cluster current = _workingClusters[i];
			// find the mean of its member points
			ArrayList<String[]> dataInCluster = new ArrayList<String[]>();
			for(Integer pointInClusterIdx : current.Members){
				dataInCluster.add(_data.get(pointInClusterIdx));
			}
			if(dataInCluster.size() == 0){
				// An empty cluster keeps its previous centroid, so there are still k clusters.
				newClusters[i] = new Cluster(current.Centroid, new ArrayList<Integer>());
			}
			else{
				String[] mean = VectorUtil.Mean(dataInCluster, _nominalAttrsIdx);
				// and create a new cluster around the mean
				newClusters[i] = new Cluster(mean, new ArrayList<Integer>());
			}	
		}		
		return newClusters;		
	}

	/**
	 * @param newClusters - clusters with empty member lists to assign point to
	 * @param oldClusters -clusters to compare old assignments against
	 * @return true if the re-assignment has not changed the assignment for any points
	 */
	private boolean assignPointsToClusters(Cluster[] newClusters, Cluster[] oldClusters){		
		boolean converges = true;
		// for each point
		for(int i = 0; i < _data.size(); i++){
			double minDist = Double.MAX_VALUE;
			int minCentroid = -1;
			int maxCheapD = -1;
			int maxCheapCent = -1;
			// compare the point against each centroid and assign it to the one with min dist
			for(int j = 0; j < newClusters.length; j++){				
				int cheapD = pointToCentroidCheapDist(newClusters[j].Centroid, i);
				if (cheapD > maxCheapD){
					maxCheapD = cheapD;
					maxCheapCent = j;
				}
				if(cheapD > _canopyRadius){
					double d = DistanceMeasures.Cosine(newClusters[j].Centroid, _data.get(i), _nominalAttrsIdx);
					if(d < minDist){
						minDist = d;
						minCentroid = j;					
					}
				}
			}
			// Falls back to the cluster whose centroid shares the most words with the point, so
			// every point is assigned while k is at least 1.
			if(minCentroid == -1)
				minCentroid = maxCheapCent;
			// convergence check to see if the assignment has changed
			if(oldClusters[minCentroid].Members.contains(i) == false){
				converges = false;
			}
			newClusters[minCentroid].Members.add(i);
		}
		// update working clusters to newly generated list of clusters
		_workingClusters = newClusters;		
		return converges;
	}
	
	/**
	 * Counts the words of the point for which the centroid has a non-zero numeric value
	 */
	private int pointToCentroidCheapDist(String[] centroid, int pointIdx) {
		int sim =0;
		// Every point index needs an entry from buildInvertedIndex, or get returns null here.
		for(int k : _pointsToWordIdxs.get(pointIdx)){
			double val = 0;
			try{			
				// Nominal or unparsable centroid values are skipped rather than counted.
				val = Double.parseDouble(centroid[k]);
			}
			catch(Exception e){
				continue;
			}
			if(val != 0)
				sim++;
		}		
		return sim;
	}

	/**
	 * Finds, for each cluster, the canopies whose centers share at least T2 words with the
	 * cluster's centroid. 
	 */
	private void findCanopiesForClusters(){	
		for(Canopy canopy : _canopies)
			canopy.Centroids.clear();
		// for each cluster 
		for(int i = 0; i < _workingClusters.length; i++){
			Cluster clst = _workingClusters[i];
			int maxSim = -1;
			int maxCanopy = -1;
			ArrayList<Integer> clustersCanopies = new ArrayList<Integer>();
			// for each canopy
			for(int j = 0; j < _canopies.size(); j++){
				int sim = pointToCentroidCheapDist(clst.Centroid, _canopies.get(j).CenterIndex);				
				// Here _canopyRadius is a minimum shared-word count between centroid and canopy
				// center.
				if(sim >= _canopyRadius){
					clustersCanopies.add(j);
					_canopies.get(j).Centroids.add(i);
				}				
				// keep track of the canopy whose center is most similar to the centroid to fall back on in case no canopies are within T2 of the centroid
				if(sim > maxSim){
					maxSim = sim;
					maxCanopy = j;
				}
			}	
			// if no canopies are within the T2 radius of the centroid, use maxCanopy
			if(clustersCanopies.size() == 0)
				clustersCanopies.add(maxCanopy);
			
			_clustersToCanopies.put(i, clustersCanopies);
		}
		
	}
	
	public void printInvertedIndex(){
		try{
			// Overwrites invertedIdx.tmp in the working directory, one comma-separated row per
			// point. Errors are only printed.
			FileWriter fw = new FileWriter("invertedIdx.tmp", false);
			for(int i = 0; i < _data.size(); i++){
				fw.write(_invertedIndex[i][0] + "");
				for(int j = 1; j < _data.size(); j++){					
					fw.write(", " + _invertedIndex[i][j]);
				}
					fw.write("\r\n");
			}	
			fw.close();
		}
		catch(Exception ex){
			System.out.println("error has been caught");
		}
	}
	
	private void buildCanopies(){
		_canopies = new ArrayList<Canopy>();
		ArrayList<Integer> availableCenters = new ArrayList<Integer>();
		ArrayList<Integer> unavailableCenters = new ArrayList<Integer>();
		// every point starts out available as a center; the algorithm ends when none are still available for selection as a center
		for(int i = 0; i < _data.size(); i++){				
			availableCenters.add(i);					
		}				
		Random r = new Random(new Date().getTime());
		// while there exists points eligible to become new centers
		while(availableCenters.size() > 0){
			// select a random member of the set from which to select candidates from 
			int newCenterIdx = availableCenters.get(r.nextInt(availableCenters.size()));
			// set that as member as unavailable for selection as a canopy center
			unavailableCenters.add(newCenterIdx);
			// create a new canopy
			Canopy newCanopy = new Canopy(newCenterIdx);
			// find points within its nearest neighborhood
			for(int i = 0; i < _data.size(); i++){				
				ArrayList<Integer> canopiesForPoint = _pointsToCanopies.get(i);
				if(canopiesForPoint == null){
					canopiesForPoint = new ArrayList<Integer>();
				}
				// if the point is withing the canopy radius, add it to the canopy									
				if(_invertedIndex[i][newCenterIdx] > _canopyRadius || i == newCenterIdx){
					newCanopy.Members.add(i);	
					// The new canopy's index is the list size before it is added below.
					canopiesForPoint.add(_canopies.size());
				}
				// if the point is within the inner canopy radius, set it to unavailable to be selected as a canopy center
				if(_invertedIndex[i][newCenterIdx] > _innerCanopyRadius){					
					unavailableCenters.add(i);					
				}
				_pointsToCanopies.put(i, canopiesForPoint);
			}
			// and add the newly constructed canopy to the list of canopies
			_canopies.add(newCanopy);
			
			// then remove all previously but now unavailable centers from the set of available centers 
			availableCenters.clear();
			// contains on a list makes this rebuild O(n^2) for each canopy.
			for(int i = 0; i < _data.size(); i++){				
				if(unavailableCenters.contains(i) == false){					
					availableCenters.add(i);					
				}				
			}
		}
		double sum = 0;
		String elemCountStr = "";
		for(int i = 0; i < _canopies.size(); i++){			
			sum += _canopies.get(i).Members.size();
			elemCountStr = elemCountStr + "," + _canopies.get(i).Members.size();
			for(int j = 0; j < _canopies.get(i).Members.size(); j++){
				for(int k = 0; k < _canopies.get(i).Members.size(); k++){
					// Marks every pair within a canopy, including each point with itself.
					_pointsInSameCanopy[_canopies.get(i).Members.get(j)][_canopies.get(i).Members.get(k)] = true;
				}
			}
		}		
		// Appends one line per run: canopy count, mean canopy size, then each size. Write failures
		// are ignored.
		try{FileWriter fw = new FileWriter("canopy_info_"+"t1="+_innerCanopyRadius+".t2="+_canopyRadius+".k="+_k+".dat", true);
		fw.write("," + _canopies.size() + "," + (sum / _canopies.size())+ elemCountStr +"\n");
		fw.close();
		}catch(Exception e){}
		
	}
	
	
	/**
	 * Finds the number of shared (positive valued) non-nominal attributes between any two pairs
	 * of elements in the data
	 */
	private void buildInvertedIndex(){
		_invertedIndex = new int[_data.size()][_data.size()];		
		// go through every element, non-nominal attribite by non-nominal attribute		
		for(int i = 0; i < _data.get(0).length; i++){
			// if the attribute is not a nominal attribute
			if(!_nominalAttrsIdx.contains(i)){
				ArrayList<Integer> docs = new ArrayList<Integer>();
				for(int j = 0; j < _data.size(); j++){
					
					ArrayList<Integer> wordList = _pointsToWordIdxs.get(j);
					if(wordList == null){
						wordList = new ArrayList<Integer>();
					}					
					double tfIdf = 0;
					try{
						tfIdf = Double.parseDouble(_data.get(j)[i].trim());						
					}
					catch(Exception ex){
						// An unparsable cell skips this word and also skips storing this point's
						// list.
						continue;					
					}
					// Only strictly positive values count as words. Zero and negative values are
					// ignored.
					if(tfIdf > 0){
						docs.add(j);		
						wordList.add(i);
					}
					_pointsToWordIdxs.put(j, wordList);
				}
				// count the word as shared for every pair of documents that contain a positive value for it
				for(Integer docI : docs){
					for(Integer docK: docs){
						// Counts shared words per pair, e.g. points 2 and 5 both positive in 3
						// columns give [2][5] = [5][2] = 3. The diagonal holds each point's own
						// word count.
						_invertedIndex[docI][docK]++;
					}										
				}				
			}						
		}		
	}	

}
