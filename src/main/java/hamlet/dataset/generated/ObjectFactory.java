/*
 * Registry through which JAXB obtains the dataset root and each nested element class; every method
 * returns a new, empty instance, and list fields on those objects are created lazily by their
 * getters.
 */
package hamlet.dataset.generated;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public Dataset.Clusters.Cluster.Parameter createDatasetClustersClusterParameter() {
		return new Dataset.Clusters.Cluster.Parameter();
	}

	public Dataset.Clusters.Cluster createDatasetClustersCluster() {
		return new Dataset.Clusters.Cluster();
	}

	public Dataset.Clusters createDatasetClusters() {
		return new Dataset.Clusters();
	}

	public Dataset.Tfidfs.Tfidf createDatasetTfidfsTfidf() {
		return new Dataset.Tfidfs.Tfidf();
	}

	public Dataset.Tfidfs createDatasetTfidfs() {
		return new Dataset.Tfidfs();
	}

	public Dataset createDataset() {
		return new Dataset();
	}

}
