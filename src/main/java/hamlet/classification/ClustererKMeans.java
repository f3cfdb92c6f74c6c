package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.Configuration;
import hamlet.util.VectorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Performs clustering using K-Means
 */
public class ClustererKMeans extends Clusterer
{
    /**
     * Current cluster set. Each loop round replaces it with a freshly built array, so the previous
     * round's memberships stay reachable only through the old array.
     */
    private Cluster[] _workingClusters;
    private int _maxIterations;
    private int _numIterations;

    /**
     * Default Constructor
     * @param datas the data set to cluster
     */
    public ClustererKMeans(ArrayList<String[]> datas)
    {
        super(datas);
        try
        {
            //for now, just load kmeans max iterations
            _maxIterations = Configuration.GetIntConfigValue("maxKMeansIterations");
        }
        catch(Exception ex)
        {
            // Any failure to read the setting falls back to this cap on re-centroiding rounds.
            _maxIterations = 500;
        }
    }

    /**
     * Does the actual clustering, classes describing the clusters will be
     * inserted into a new Clusters object that is returned to the caller.
     * NOTE: For the sake of consistency, if an ArrayList is used to describe the
     * members of a cluster, that ArrayList will define a distinct subset of the
     * _data ArrayList of objects.  Any ArrayLists used to define a data object
     * will contain the indexes of all the data in the parent cluster.
     * @param k the desired number of clusters
     * @return the outputted clusters
     */
    @Override
    public Dataset.Clusters Cluster(int k)
    {
        // Only warns; the run continues, and seeding below draws one distinct point per cluster
        // from the remaining pool.
        if (k > _data.size())
        {
            System.out.println("ERROR!!!! trying to build more clusters than there is data instances");
        }
        _clusters = _objFact.createDatasetClusters();
        _workingClusters = new Cluster[k];
        // Seeded from the clock, so starting centroids and results can differ between runs on the
        // same data.
        Random rand = new Random(new Date().getTime());
        // Indexes not yet used as seeds. Removing each drawn index means the k starting centroids
        // come from k distinct data rows.
        ArrayList<Integer> pointsAvailable = new ArrayList<Integer>();
        for(int i = 0; i < _data.size(); i++)
        {
            pointsAvailable.add(i, i);
        }
        for(int i = 0; i < k; i++)
        {
            //roll the magic kmeans dice to pick this start point
            int r = rand.nextInt(pointsAvailable.size());
            //create a cluster initialized with a randomly selected point:
            Cluster c = new Cluster(_data.get(pointsAvailable.get(r)), new ArrayList<Integer>());//pick one at random
            _workingClusters[i] = c;
            pointsAvailable.remove(r);
        }
        _numIterations = 0;
        // Fills _clusters, which is returned below.
        ClusterSub(k, _clusters);
        return _clusters;
    }

    /**
     * assigns clusters given the centroids of the working clusters
     * @param k number of clusters to generate
     * @param newClusters points to the new clusters
     * @param oldClusters points to the old cluster array
     * @return boolean indicating whether the new and old clusters are the same
     */
    private boolean assignClusters(int k, Cluster[] newClusters, Cluster[] oldClusters)
    {
        boolean converge = true;
        for(int i = 0; i < _data.size(); i++)
        {
            int minClusterIdx = 0;
            // Starting from cluster 0 and replacing only on a strictly smaller distance means ties
            // go to the lowest cluster index.
            double min = DistanceMeasures.Cosine(_data.get(i), newClusters[minClusterIdx].Centroid, _nominalAttrsIdx);
            for(int j = 0; j < k; j++)
            {
                try
                {
                    double d = DistanceMeasures.Cosine(_data.get(i), newClusters[j].Centroid, _nominalAttrsIdx);   //can speed this up: if _data.size() is 100, and k is 5, that is 400 distance computations per cycle,
                    if(d < min)                                           //should be able to do it with 200
                    {
                        min = d;
                        minClusterIdx = j;
                    }
                }
                    //This catch is for debugging only
                catch(Exception ex)
                {
                    System.out.println(ex.getMessage());
                }

            }
            newClusters[minClusterIdx].Members.add(i);
            // A point counts as unchanged only if it sits in the same cluster index as last round;
            // one moved point keeps the loop running.
            if(!oldClusters[minClusterIdx].Members.contains(i))//newClusters points to the same ArrayList<Integer> objects as oldClusters
            {
                converge = false;
            }
        }  //end instance
        return converge;
    }

    /**
     * Sub routine for doing part of the clustering, can be used for sub-clustering
     *  within a parent cluster
     * @param k number of clusters
     * @param clusters ArrayList of clusters
     */
    public void ClusterSub(int k, Dataset.Clusters clusters)
    {
        // clone() copies only the array, so both arguments hold the same Cluster objects. The
        // contains check then always succeeds, and this first pass just fills the seed
        // memberships; its result is ignored.
        assignClusters(k, _workingClusters, _workingClusters.clone());
        boolean converged = false;
        //do all the re-centroiding etc
        while(!converged)
        {
            // Rebuilt every round with empty member lists; centroids come from the previous
            // round's members.
            Cluster[] newClusters = new Cluster[k];
            for(int i = 0; i < k; i++)      //for each cluster
            {
                Cluster current = _workingClusters[i];//cluster
                ArrayList<String[]> dataInCluster = new ArrayList<String[]>();
                for(Integer pointInClusterIdx : current.Members)//for each instance in a cluster
                {
                    dataInCluster.add(_data.get(pointInClusterIdx));
                }
                if(dataInCluster.size()==0)
                {
                    // An empty cluster keeps its old centroid so it can still win points in the
                    // next assignment.
                    newClusters[i] = new Cluster(current.Centroid, new ArrayList<Integer>());
                    //Should a one off part of some other cluster, cause to get the centroid of this cluster to move from its old centroid this cluster could then be empty this time around, see if this actually happens
                }
                else
                {
                    String[] mean = VectorUtil.Mean(dataInCluster, _nominalAttrsIdx);
                    newClusters[i] = new Cluster(mean, new ArrayList<Integer>());
                }
            }

            //time to assign clusters
            converged = assignClusters(k, newClusters, _workingClusters);
            _numIterations++;
            //since the clustering did not converge, to another iteration
            _workingClusters = newClusters;// so code that comes before (compare old and new clusters) is meaningful
            // Hitting the cap ends the loop even without convergence; the last assignment is what
            // gets written.
            if(_numIterations >= _maxIterations)
                converged = true;
        }

        //if we have gotten here, we have clustered the data.  All that is left is to get our outputs in order
        int clusterName = 0;
        // Empty clusters are skipped and names count written clusters only, so with cluster 1
        // empty, clusters 0 and 2 are named "0" and "1".
        for(int i = 0; i < k; i++)
        {
            Cluster current = _workingClusters[i]; //all that matters is the ArrayList<Integer> of members
            if(current.Members.size()==0)
                continue;//if the cluster had no members in it, don't write it to the output
            Dataset.Clusters.Cluster clst = _objFact.createDatasetClustersCluster();
            StringBuilder sb = new StringBuilder();
            ArrayList<double[]> instances = new ArrayList<double[]>();
            //turn the mem int -> Cluster array list, into a string of comma seperated indices
            try
            {
                for(Integer doc : current.Members)
                {
                    sb.append(doc + ", ");
                    instances.add(toDoubleArray(_data.get(doc))); /*constructs a ArrayList<double[]> (instances) with the doubles in _data and
                                     the corresponding locations */
                }
                // Drops the trailing ", ", e.g. "3, 7, " becomes "3, 7".
                sb.replace(sb.length() - 2, sb.length(), "");
            }
            catch(Exception ex)
            {
                System.out.println("Error writing verts belonging to cluster, number of items in cluster = " + current.Members.size());
            }
            //write the mean into the cluster object
            double[] mean = VectorUtil.Mean(instances);  //if there is only one instance, the centroid will simply be that instance
            StringBuilder meanSB = new StringBuilder(mean[0] + "");
            for(int j = 1; j < mean.length; j++)
            {
                meanSB.append(", " + mean[j]);
            }
            Dataset.Clusters.Cluster.Parameter p = new Dataset.Clusters.Cluster.Parameter();
            p.setName("mean");
            p.setValue(meanSB.toString());
            clst.getParameter().add(p);
            clst.setDocuments(sb.toString());
            clst.setName(clusterName++ + "");
            // Every point is assigned to exactly one cluster per round, so the written priors sum
            // to 1; 25 members out of 100 rows gives 0.25.
            double prior = (double) current.Members.size() / _data.size();
            clst.setPrior(prior + "");
            clusters.getCluster().add(clst);
        }
    }


    /**
     * Finds the number of non-overlapping elements between two sets (one-side to other side)
     * @param setA one set
     * @param setB the other set
     * @return number of non-overlapping elements
     */
    private int compareSets(ArrayList<Integer> setA, ArrayList<Integer> setB)
    {
        int count = 0;
        for(Integer a : setA)
        {
            boolean found = false;
            for(Integer b : setB)
            {
                if(b.intValue() == a.intValue())
                    found = true;
            }
            if(!found)
                count++;
        }
        for(Integer b : setB)
        {
            boolean found = false;
            for(Integer a : setA)
            {
                if(b.intValue() == a.intValue())
                    found = true;
            }
            if(!found)
                count++;
        }
        return count;
    }
}
