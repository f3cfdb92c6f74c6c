/*
 * Clusters the data in a single pass. Cluster seeds _m centers with distinct random points, then
 * takes points in order and moves the nearest center toward each one. Numeric attributes move by a
 * weighted mean, and nominal ones through updateNominalValsForCenter. Every _n points it reseeds
 * centers whose weight share is low. BuildClusters then gives every point to its nearest final
 * center. _centers and _centerWeights are shared by these steps and are rebuilt on each Cluster
 * call.
 */
package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.VectorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Online clustering: seeds m centers, folds each point into its nearest center by Cosine as a
 * weighted running mean, and reseeds low-weight centers each generation.
 */
public class ClustererGenIc extends Clusterer {

	private int _k;
	private int _m;
	private int _n;
	
	private int _numIterations = 15;
	private boolean _generationSizeSet = false;
	
	private String[][] _centers;
	private double[] _centerWeights;
	
	public ClustererGenIc(ArrayList<String[]> datas) {
		super(datas);		
		
		if(_data != null)
			_n = (int)((double)_data.size() / _numIterations);
	}

	/**
	 * Pins _n, so Cluster stops deriving it from the point count and _numIterations.
	 */
	public void setGenerationSize(int n){
		_n = n;
		_generationSizeSet = true;
	}
	
	/**
	 * Used only to derive _n; no loop runs this many times.
	 */
	public void setNumIterations(int numItr){
		_numIterations = numItr;
	}
	
	@Override
	public Dataset.Clusters Cluster(int k) {

		// A k of -1 gives one center per point.
		if(k == -1){
			k = _data.size();
		}
		
		_m = k;
		// Unless setGenerationSize gave it, recomputed on every call; e.g. 300 points and 15
		// iterations give 20. Fewer points than _numIterations give 1.
		if(!_generationSizeSet)
			_n = Math.max(1, (int)((double)_data.size() / _numIterations));
		_centers = new String[_m][_data.get(0).length];
		_centerWeights = new double[_m];
		
		Random r = new Random(new Date().getTime());
		
		ArrayList<Integer> availableCenters = new ArrayList<Integer>();
		
		for(int i = 0; i < _data.size(); i++){
			availableCenters.add(i);
		}
		
		// choose m points from X, set a weight for each of those points to 1
		for(int i = 0; i < _m; i++){
			// Picks without replacement, so the seeds are distinct rows. A k larger than the data
			// size empties the list, and nextInt then throws.
			int pick = r.nextInt(availableCenters.size());
			_centers[i] = _data.get(availableCenters.get(pick));
			_centerWeights[i] = 1;
			availableCenters.remove(pick);
		}
		
		// for each point in X
		for(int i = 0; i < _data.size(); i++){
			String[] p = _data.get(i);
			
			int c = 0;
			while(_centers[c] == null) c++;
			
			int minIdx = c;
			double minDist = DistanceMeasures.Cosine(p, _centers[c], _nominalAttrsIdx);
			
			for(int j = 1 ; j < _centers.length; j++){
				if(_centers[j] == null) continue;
				
				double d = DistanceMeasures.Cosine(p, _centers[j], _nominalAttrsIdx);
				
				if(d < minDist){
					minDist = d;
					minIdx = j;
				}
			}
			
			double[] ci = toDoubleArray(_centers[minIdx]);
			double[] pNumeric = toDoubleArray(p);
			
			// Computes (p + w*c)/(w+1) with the old weight w. For example, w=3, c=2 and p=6 give
			// (6+6)/4 = 3.
			double[] numericCenter = VectorUtil.MultByScalar(
										VectorUtil.Add(pNumeric, VectorUtil.MultByScalar(ci, _centerWeights[minIdx])), 
											(1.0 / (_centerWeights[minIdx] + 1.0)));
			
			// Returns a new array before the numeric writes below, so the data row that seeded
			// this center is not overwritten.
			_centers[minIdx] = updateNominalValsForCenter(_centers[minIdx], p, _centerWeights[minIdx]);
			
			// The weight rises only after both updates, so both use the same old weight.
			_centerWeights[minIdx] += 1;
			
			for(int j = 0; j < _centers[minIdx].length; j++){
				if(!_nominalAttrsIdx.contains(j))
					_centers[minIdx][j] = numericCenter[j] + "";
			}
			
			// every generation, replace centers whose share of the total weight falls below a random threshold
			if((i % _n) == 0){				
				double weightSum = 0;				
				for(int cwIdx = 0; cwIdx < _centerWeights.length; cwIdx++){
					if(_centers[cwIdx] != null)
						weightSum += _centerWeights[cwIdx];
				}
				
				// One threshold serves every center in this generation. For example, weights 5, 3
				// and 2 give shares 0.5, 0.3 and 0.2; a delta of 0.25 reseeds only the third
				// center. A reseeded center gets weight 1 and may repeat an existing row.
				double littleDelta = r.nextDouble();
				for(int j = 0; j < _centers.length; j++){
					if(_centerWeights[j] == -1)
						continue;
					
					double survivalProb = _centerWeights[j] / weightSum;
					
					if(survivalProb < littleDelta){
						int idx = r.nextInt(_data.size());
						_centers[j] = _data.get(idx);
						_centerWeights[j] = 1;
					}
				}				
			}						
		}
		_clusters = BuildClusters(_centers);		
		return _clusters;
	}

	private String[] updateNominalValsForCenter(String[] ci, String[] p, double wi){
		
		String[] newCenter = new String[ci.length];
		// Integer truncation makes the count shrink as weight grows. With 4 nominal attributes,
		// weight 1 copies 4 values, weight 4 copies 1 and weight 5 copies none.
		int numValuesToFlip = (int)(1.0 / wi * _nominalAttrsIdx.size());
		ArrayList<Integer> availableNoms = (ArrayList<Integer>)_nominalAttrsIdx.clone();
	
		Random r = new Random(new Date().getTime());
		int pick;
		
		for(int numLeft = numValuesToFlip; numLeft > 0; numLeft--){
			pick = availableNoms.remove(r.nextInt(availableNoms.size()));
			newCenter[pick] = p[pick];			
		}
		
		// Numeric slots and nominal ones not picked keep the center's value. So does a picked
		// nominal whose value in p is empty.
		for(int i = 0; i < newCenter.length; i++){
			if(newCenter[i] == null || newCenter[i].isEmpty())
				newCenter[i] = ci[i];			
		}
		
		return newCenter;
	}
	
	private Dataset.Clusters BuildClusters(String[][] centers){
		
		Dataset.Clusters clusters = _objFact.createDatasetClusters();
		
		HashMap<Integer, ArrayList<Integer>> pointsInCluster = new HashMap<Integer, ArrayList<Integer>>();
		
		for(int i = 0; i < _m; i++){		
			pointsInCluster.put(i, new ArrayList<Integer>());
		}
		
		for(int i = 0; i < _data.size(); i++){
			String[] p = _data.get(i);
			
			double minDist = DistanceMeasures.Cosine(p, centers[0], _nominalAttrsIdx);
			int minIdx = 0;
			
			for(int j = 1 ; j < centers.length; j++){
				double d = DistanceMeasures.Cosine(p, centers[j], _nominalAttrsIdx);
				
				if(d < minDist){
					minDist = d;
					minIdx = j;
				}
			}			
			
			pointsInCluster.get(minIdx).add(i);
		}
	
		for(int i = 0; i < centers.length; i++){
			// A cluster holding a single point hands it to the nearest other center.
			if(pointsInCluster.get(i).size() == 1){
				String[] p = _data.get(pointsInCluster.get(i).get(0));
				double minDist = Double.MAX_VALUE;
				int nearestCenterIdx = 0;
				
				for(int j = 0; j < centers.length; j++){
					if(j == i)
						continue;
					
					double d = DistanceMeasures.Cosine(centers[j], p, _nominalAttrsIdx);
					if(d < minDist){
						minDist = d;
						nearestCenterIdx = j;
					}
				}
				
				pointsInCluster.get(nearestCenterIdx).add( pointsInCluster.get(i).get(0));
				// The emptied cluster is then skipped when output is built.
				pointsInCluster.get(i).remove(0);
			}
		}
		
		for(int i = 0; i < centers.length; i++){
			if(pointsInCluster.get(i).size() != 0){
				Cluster clst = new Cluster(centers[i], pointsInCluster.get(i));
				// Names come from center indexes, so empty centers leave gaps in the names. Prior
				// is the member count over all points.
				clusters.getCluster().add(clst.convertToDatasetCluster(i + "", ((double)pointsInCluster.get(i).size()) / _data.size() ));
			}
		}		
		
		return clusters;		
	}
}
