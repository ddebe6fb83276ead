// Stand-in for the plug-in host's SDK: the result of a findAll query.
package ch.dunes.vso.sdk.api;

import java.util.List;

public class QueryResult {
	private final List<?> elements;

	public QueryResult(List<?> elements) {
		this.elements = elements;
	}

	public List<?> getElements() {
		return elements;
	}
}
