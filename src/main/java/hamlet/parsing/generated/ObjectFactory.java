package hamlet.parsing.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package; the nested types are reached through GraphXml's fields.
 */
@XmlRegistry
public class ObjectFactory {

	public GraphXml createGraphXml() {
		return new GraphXml();
	}

}
