package hamlet.parsing.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binding for the root "graph" element of graph.xml: one "vertices" element holding the
 * "vertice" entries, each with an id and its attributes. File paths are relative to the folder
 * that holds graph.xml.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "vertices" })
@XmlRootElement(name = "graph")
public class GraphXml {

	@XmlElement(required = true)
	protected GraphXml.Vertices vertices;

	public Vertices getVertices() {
		return vertices;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "vertice" })
	public static class Vertices {

		@XmlElement(required = true)
		protected List<GraphXml.Vertices.Vertice> vertice;

		// Lazily created, so a graph with no vertices still yields an empty list.
		public List<GraphXml.Vertices.Vertice> getVertice() {
			if (vertice == null) {
				vertice = new ArrayList<GraphXml.Vertices.Vertice>();
			}
			return this.vertice;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "id", "attribute" })
		public static class Vertice {

			@XmlElement(required = true)
			protected String id;
			// DatasetHandler.GetAttributes casts this list to ArrayList.
			@XmlElement(required = true)
			protected ArrayList<GraphXml.Vertices.Vertice.Attribute> attribute;

			public String getId() {
				return id;
			}

			public List<GraphXml.Vertices.Vertice.Attribute> getAttribute() {
				if (attribute == null) {
					attribute = new ArrayList<GraphXml.Vertices.Vertice.Attribute>();
				}
				return this.attribute;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "id", "name", "type", "sourceFile",
					"parsedFile" })
			public static class Attribute {

				@XmlElement(required = true)
				protected String id;
				@XmlElement(required = true)
				protected String name;
				@XmlElement(required = true)
				protected String type;
				@XmlElement(required = true)
				protected String sourceFile;
				@XmlElement(required = true)
				protected String parsedFile;

				public String getId() {
					return id;
				}

				public String getName() {
					return name;
				}

				public String getType() {
					return type;
				}

				public String getSourceFile() {
					return sourceFile;
				}

				public String getParsedFile() {
					return parsedFile;
				}

				public void setParsedFile(String value) {
					this.parsedFile = value;
				}

			}

		}

	}

}
