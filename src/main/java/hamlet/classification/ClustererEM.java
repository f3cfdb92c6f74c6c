/*
 * Runs an external clustering script on a TF-IDF ARFF file and turns each non-comment, non-empty
 * output line into a Dataset cluster with a name, a prior, and joined mean and variance
 * parameters. A script launch failure returns null; a parse failure returns the clusters built so
 * far.
 */
package hamlet.classification;

import hamlet.dataset.generated.Dataset;
import hamlet.util.Util;

import java.io.BufferedReader;
import java.util.ArrayList;

public class ClustererEM extends Clusterer
{

	public ClustererEM(ArrayList<String[]> datas)
	{
		super(datas);
	}

	@Override
	public Dataset.Clusters Cluster(int numClusters)
	{
		BufferedReader clusterBuffer = null;
		String tfIdfFileName = "tfidf.arff";
		
		System.out.println("Clustering ...");
		try
		{
			// The cluster count is passed as the script's second argument.
			clusterBuffer = Util.System("./cluster.sh " + tfIdfFileName + " " + numClusters);
		}
		catch (Exception ex)
		{
			System.out.println("Error running clustering script");
			ex.printStackTrace();
			return null;
		}

		Dataset.Clusters clusters = _objFact.createDatasetClusters();

		try
		{
			String line = "";
			while((line = clusterBuffer.readLine()) != null)
			{
				if(!line.startsWith("#") && !line.equalsIgnoreCase(""))
				{
					String[] vals = line.split(",");
					// Columns: name, prior, then alternating mean / variance values
					String means = vals[2];
					String vars = vals[3];
					// Even indexes are means and odd ones variances: for "c,0.5,m1,v1,m2,v2",
					// means becomes "m1, m2" and vars becomes "v1, v2".
					for(int i = 4; i < vals.length; i++)
					{
						if(i % 2 == 0)
							means += ", " + vals[i];
						else
							vars += ", " + vals[i];
					}

					Dataset.Clusters.Cluster cls = _objFact.createDatasetClustersCluster();
					cls.setName(vals[0]);
					cls.setPrior(vals[1]);
					Dataset.Clusters.Cluster.Parameter mean = new Dataset.Clusters.Cluster.Parameter();
					mean.setName("mean");
					mean.setValue(means);
					cls.getParameter().add(mean);
					Dataset.Clusters.Cluster.Parameter var = new Dataset.Clusters.Cluster.Parameter();
					var.setName("varience");
					var.setValue(vars);
					cls.getParameter().add(var);
					clusters.getCluster().add(cls);
				}
			}	
			clusterBuffer.close();
		}
		catch (Exception ex)
		{
			System.out.println("Error parsing output from weka EM clustering");
			ex.printStackTrace();
		}
	
		return clusters;
	}
}
