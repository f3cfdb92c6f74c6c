package hamlet.dataset.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the root "dataset" element; propOrder fixes element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "terms", "documentFrequencies",
		"assumedDistribution", "clusters", "tfidfs" })
@XmlRootElement(name = "dataset")
public class Dataset {

	// Each field marked required = true must appear in the xml as an element of the same name.
	@XmlElement(required = true)
	protected String name;
	// Comma-separated term list; DatasetHandler.GetTerms splits and trims it.
	@XmlElement(required = true)
	protected String terms;
	// Kept as unparsed text; nothing in this class interprets it.
	@XmlElement(required = true)
	protected String documentFrequencies;
	// Kept as unparsed text; nothing in this class interprets it.
	@XmlElement(required = true)
	protected String assumedDistribution;
	// Holds the clusters element, which wraps one or more cluster entries.
	@XmlElement(required = true)
	protected Dataset.Clusters clusters;
	// Holds the tfidfs element, which wraps one or more tfidf entries.
	@XmlElement(required = true)
	protected Dataset.Tfidfs tfidfs;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the terms property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTerms() {
		return terms;
	}

	/**
	 * Sets the value of the terms property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTerms(String value) {
		this.terms = value;
	}

	/**
	 * Gets the value of the documentFrequencies property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDocumentFrequencies() {
		return documentFrequencies;
	}

	/**
	 * Sets the value of the documentFrequencies property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDocumentFrequencies(String value) {
		this.documentFrequencies = value;
	}

	/**
	 * Gets the value of the assumedDistribution property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAssumedDistribution() {
		return assumedDistribution;
	}

	/**
	 * Sets the value of the assumedDistribution property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAssumedDistribution(String value) {
		this.assumedDistribution = value;
	}

	/**
	 * Gets the value of the clusters property.
	 * 
	 * @return possible object is {@link Dataset.Clusters }
	 * 
	 */
	public Clusters getClusters() {
		return clusters;
	}

	/**
	 * Sets the value of the clusters property.
	 * 
	 * @param value
	 *            allowed object is {@link Dataset.Clusters }
	 * 
	 */
	public void setClusters(Clusters value) {
		this.clusters = value;
	}

	/**
	 * Gets the value of the tfidfs property.
	 * 
	 * @return possible object is {@link Dataset.Tfidfs }
	 * 
	 */
	public Tfidfs getTfidfs() {
		return tfidfs;
	}

	/**
	 * Sets the value of the tfidfs property.
	 * 
	 * @param value
	 *            allowed object is {@link Dataset.Tfidfs }
	 * 
	 */
	public void setTfidfs(Tfidfs value) {
		this.tfidfs = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}cluster" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "cluster" })
	public static class Clusters {

		// Lazily created by getCluster, so callers never see null through the getter.
		@XmlElement(required = true)
		protected List<Dataset.Clusters.Cluster> cluster;

		/**
		 * Gets the value of the cluster property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the cluster property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getCluster().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Dataset.Clusters.Cluster }
		 * 
		 * 
		 */
		public List<Dataset.Clusters.Cluster> getCluster() {
			// Creating an empty list here means an xml with no cluster entries still yields a
			// usable, empty list.
			if (cluster == null) {
				cluster = new ArrayList<Dataset.Clusters.Cluster>();
			}
			return this.cluster;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}name"/>
		 *         &lt;element ref="{}prior"/>
		 *         &lt;element ref="{}parameter" maxOccurs="unbounded"/>
		 *         &lt;element ref="{}documents"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "name", "prior", "parameter",
				"documents" })
		public static class Cluster {

			// Name, prior and documents are stored as raw strings; nothing here parses them into
			// numbers or lists.
			@XmlElement(required = true)
			protected String name;
			@XmlElement(required = true)
			protected String prior;
			// One or more name/value pairs per cluster; getParameter creates the list lazily.
			@XmlElement(required = true)
			protected List<Dataset.Clusters.Cluster.Parameter> parameter;
			@XmlElement(required = true)
			protected String documents;

			/**
			 * Gets the value of the name property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getName() {
				return name;
			}

			/**
			 * Sets the value of the name property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setName(String value) {
				this.name = value;
			}

			/**
			 * Gets the value of the prior property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getPrior() {
				return prior;
			}

			/**
			 * Sets the value of the prior property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setPrior(String value) {
				this.prior = value;
			}

			/**
			 * Gets the value of the parameter property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list, not a
			 * snapshot. Therefore any modification you make to the returned
			 * list will be present inside the JAXB object. This is why there is
			 * not a <CODE>set</CODE> method for the parameter property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * 
			 * <pre>
			 * getParameter().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link Dataset.Clusters.Cluster.Parameter }
			 * 
			 * 
			 */
			public List<Dataset.Clusters.Cluster.Parameter> getParameter() {
				// Same lazy creation as getCluster, so callers never see null.
				if (parameter == null) {
					parameter = new ArrayList<Dataset.Clusters.Cluster.Parameter>();
				}
				return this.parameter;
			}

			/**
			 * Gets the value of the documents property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getDocuments() {
				return documents;
			}

			/**
			 * Sets the value of the documents property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setDocuments(String value) {
				this.documents = value;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content
			 * contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}name"/>
			 *         &lt;element ref="{}value"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "name", "value" })
			public static class Parameter {

				// Both name and value are plain strings; any numeric meaning is left to the
				// caller.
				@XmlElement(required = true)
				protected String name;
				@XmlElement(required = true)
				protected String value;

				/**
				 * Gets the value of the name property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getName() {
					return name;
				}

				/**
				 * Sets the value of the name property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setName(String value) {
					this.name = value;
				}

				/**
				 * Gets the value of the value property.
				 * 
				 * @return possible object is {@link String }
				 * 
				 */
				public String getValue() {
					return value;
				}

				/**
				 * Sets the value of the value property.
				 * 
				 * @param value
				 *            allowed object is {@link String }
				 * 
				 */
				public void setValue(String value) {
					this.value = value;
				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}tfidf" maxOccurs="unbounded"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "tfidf", "_datas" })
	public static class Tfidfs {

		@XmlElement(required = true)
		protected List<Dataset.Tfidfs.Tfidf> tfidf;
		// Optional in the xml. In this class it is set only through SetDatas and stays null when
		// neither the xml nor a caller supplies it.
		@XmlElement(required = false)
		protected ArrayList<double[]> _datas;

		/**
		 * Gets the value of the tfidf property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the tfidf property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getTfidf().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list {@link Dataset.Tfidfs.Tfidf }
		 * 
		 * 
		 */
		public List<Dataset.Tfidfs.Tfidf> getTfidf() {
			// Lazily created like the other list getters, so callers never see null.
			if (tfidf == null) {
				tfidf = new ArrayList<Dataset.Tfidfs.Tfidf>();
			}
			return this.tfidf;
		}
		
		// Stores the given list itself; later changes by the caller show through GetDatas.
		public void SetDatas(ArrayList<double[]> datas)
		{
			_datas = datas;
		}
		
		// Returns the stored list itself, or null if it was never set.
		public ArrayList<double[]> GetDatas()
		{
			return _datas;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content
		 * contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}vertId"/>
		 *         &lt;element ref="{}value"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "vertId", "value" })
		public static class Tfidf {

			// vertId and value are stored as raw strings; value is not parsed here.
			@XmlElement(required = true)
			protected String vertId;
			@XmlElement(required = true)
			protected String value;

			/**
			 * Gets the value of the vertId property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getVertId() {
				return vertId;
			}

			/**
			 * Sets the value of the vertId property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setVertId(String value) {
				this.vertId = value;
			}

			/**
			 * Gets the value of the value property.
			 * 
			 * @return possible object is {@link String }
			 * 
			 */
			public String getValue() {
				return value;
			}

			/**
			 * Sets the value of the value property.
			 * 
			 * @param value
			 *            allowed object is {@link String }
			 * 
			 */
			public void setValue(String value) {
				this.value = value;
			}

		}

	}

}
