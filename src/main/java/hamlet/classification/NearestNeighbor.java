/*
 * Finds the k pool vectors nearest a query by repeated selection: each of k passes scans the whole
 * pool for the smallest distance among indices not yet picked, so indices come out nearest first,
 * with matching distances optionally written to the caller's list.
 */
package hamlet.classification;

import java.util.ArrayList;

public class NearestNeighbor
{
    public static final int COSINE          = 0;

    public static ArrayList<Integer> Go(int k, int distMeasure, double[] query, ArrayList<double[]> pool, ArrayList<Double> dists) throws Exception
    //max of k IDs of nearest neighbors will be returned
    {
        if(dists != null)
            dists.clear();
        // Caps k at the pool size, so a pool of 3 with k=5 yields 3 indices.
        if (pool.size() < k)
            k = pool.size();
        ArrayList<Integer> ret = new ArrayList<Integer>();

        for (Integer i = 0 ; i < k ; i++)
        {
            double smallestDist = 999999999;
            int idx = 0;
            for (Integer j = 0 ; j < pool.size() ; j++) //scan every candidate in the pool
            {
                if (!ret.contains(j)) //skip neighbors already chosen
                {
                    // Cosine distance is the negated cosine, so closer vectors score lower, down
                    // to -1.
                    double d = Dist(query, pool.get(j), distMeasure);
                    if (d < smallestDist)
                    {
                        smallestDist = d;
                        idx = j;
                    }
                }
            }
            ret.add(idx);
            if(dists != null)
                dists.add(smallestDist);
        }

        return ret;
    }

    private static double Dist(double[] a, double[] b, int distanceMethod) throws Exception
    {
        // Cosine is the only supported measure; any other code throws.
        if(distanceMethod == COSINE)
            return DistanceMeasures.Cosine(a, b);
        else
            throw new Exception("Invalid distance method");
    }
}
