// Stand-in for the framework library's ApacheHttpClient, on Apache HttpClient 4.5: JSON posts and gets.
package com.lc.ibps.components.httpclient.http;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class ApacheHttpClient {
	private static final int DEFAULT_TIMEOUT = 10000;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String doPost(String url, Object params, Integer connectTimeout, Integer socketTimeout, Header[] headers) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(MAPPER.writeValueAsString(params), ContentType.APPLICATION_JSON));
		return execute(post, connectTimeout, socketTimeout, headers);
	}

	public static String doGet(String url, Map<String, String> params, Integer connectTimeout, Integer socketTimeout, Header[] headers) throws Exception {
		URIBuilder uri = new URIBuilder(url);
		if (params != null) {
			params.forEach(uri::addParameter);
		}
		return execute(new HttpGet(uri.build()), connectTimeout, socketTimeout, headers);
	}

	private static String execute(HttpRequestBase request, Integer connectTimeout, Integer socketTimeout, Header[] headers) throws Exception {
		request.setConfig(RequestConfig.custom()
				.setConnectTimeout(connectTimeout == null ? DEFAULT_TIMEOUT : connectTimeout)
				.setSocketTimeout(socketTimeout == null ? DEFAULT_TIMEOUT : socketTimeout).build());
		request.setHeaders(headers);
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			return client.execute(request, response -> EntityUtils.toString(response.getEntity()));
		}
	}

	public static class HearderBuilder {
		private final List<Header> headers = new ArrayList<>();

		public static HearderBuilder create() {
			return new HearderBuilder();
		}

		public HearderBuilder a(String name, String value) {
			headers.add(new BasicHeader(name, value));
			return this;
		}

		public Header[] build() {
			return headers.toArray(new Header[0]);
		}
	}
}
