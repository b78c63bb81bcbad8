// Stand-in for the maker's S3 search library (com.eltevel.s3Interface), which no registry serves.
package com.eltevel.s3Interface.query;

import com.eltevel.s3Interface.mode.AppMode;
import com.eltevel.s3Interface.mode.SecurityCheckTypeMode;
import com.eltevel.s3Interface.query.criterion.Criterion;
import com.eltevel.s3Interface.query.criterion.Order;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * An S3 query. toJson() posts it as JSON to the service named by the system property
 * s3.search.url and returns the reply.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Criteria {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private AppMode app;
	private int firstResult;
	private int maxResults;
	private final List<String> fields = new ArrayList<String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Criterion> criterions = new ArrayList<Criterion>();
	private SecurityCheckTypeMode securityCheck;

	public Criteria setApp(AppMode app) {
		this.app = app;
		return this;
	}

	public Criteria setFirstResult(int firstResult) {
		this.firstResult = firstResult;
		return this;
	}

	public Criteria setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	public Criteria addFieldList(String[] fieldList) {
		fields.addAll(Arrays.asList(fieldList));
		return this;
	}

	public Criteria addOrder(Order order) {
		orders.add(order);
		return this;
	}

	public Criteria add(Criterion criterion) {
		criterions.add(criterion);
		return this;
	}

	public Criteria giveSecurityCheck(SecurityCheckTypeMode securityCheck) {
		this.securityCheck = securityCheck;
		return this;
	}

	public AppMode getApp() {
		return app;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public List<String> getFields() {
		return fields;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public List<Criterion> getCriterions() {
		return criterions;
	}

	public SecurityCheckTypeMode getSecurityCheck() {
		return securityCheck;
	}

	public String toJson() throws IOException {
		String url = System.getProperty("s3.search.url");
		if (url == null || url.trim().length() == 0) {
			throw new IllegalStateException("system property s3.search.url (the S3 search service URL) is not set");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(MAPPER.writeValueAsBytes(this));
			}
			String charset = "UTF-8";
			String type = conn.getContentType();
			int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
			if (i != -1) {
				charset = type.substring(i + 8).split(";")[0].replace("\"", "").trim();
			}
			try (InputStream in = conn.getInputStream()) {
				return IOUtils.toString(in, charset);
			}
		} finally {
			conn.disconnect();
		}
	}
}
