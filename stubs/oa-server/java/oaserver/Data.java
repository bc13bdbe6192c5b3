// Part of the office web service stand-in (stubs/oa-server): the real service can't be had.
package oaserver;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The office service stand-in's state, in memory: tables of rows. Each element under the root
 * of data.xml is one row of the table named like the element; its attributes are the row's
 * fields and its text, if any, the field "text".
 */
public class Data {

	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

	public Data(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		in.close();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Map<String, String> row = new LinkedHashMap<>();
				NamedNodeMap attrs = n.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					row.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
				}
				if (!n.getTextContent().trim().isEmpty()) {
					row.put("text", n.getTextContent().trim());
				}
				rows(n.getNodeName()).add(row);
			}
		}
	}

	/** The rows of a table, in file and insertion order (empty if none yet). */
	public List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** The first row whose field equals the value, or null. */
	public Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	/** All rows whose field equals the value. */
	public List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) {
				list.add(row);
			}
		}
		return list;
	}

	/** Adds a row made of name, value pairs and returns it. */
	public Map<String, String> add(String table, String... nameValues) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < nameValues.length; i += 2) {
			row.put(nameValues[i], nameValues[i + 1]);
		}
		rows(table).add(row);
		return row;
	}

	public static String newGuid() {
		return UUID.randomUUID().toString();
	}

	/** The time now as the service writes it: yyyy-MM-dd HH:mm:ss */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
