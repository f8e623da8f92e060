/*
 * The caller configures the request and then calls execute. The work runs on a shared pool of
 * three threads, and the completion is posted back through a main-looper handler. response is set
 * on the worker thread before that post, so getResponse holds it by the time the listener runs.
 * Every instance shares one NetCache, which is read before any network call and written after
 * every result.
 */
package com.lanvotec.net;

import android.os.Handler;
import android.os.Looper;

import com.lanvotec.util.KTLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request and its pipeline: start callback, cache lookup (a hit skips the network), the
 * request itself, MIME parsing, model parsing and the success check, cache store, and the complete
 * callback on the main thread.
 */
public class KTNetRequest {

	public static final String GET = "GET";
	public static final String POST = "POST";

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final NetCache cache = new NetCache();

	private String url;
	private String method = GET;
	/**
	 * The query string and the POST body follow insertion order. Re-adding a key keeps its first
	 * position but takes the new value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private KTNetRequestListener listener;
	private KTNetMIMEDataParser mimeDataParser = KTNetJSONParser.getInstance();
	private KTNetModelParser modelParser;
	private KTNetResponse response;

	public KTNetRequest() {
	}

	public KTNetRequest(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/** A null value leaves the parameter out. */
	public void addParam(String key, Object value) {
		if (key != null && value != null) {
			// A value becomes text through String.valueOf, so 5 is sent as "5".
			params.put(key, String.valueOf(value));
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setListener(KTNetRequestListener listener) {
		this.listener = listener;
	}

	public void setMIMEDataParser(KTNetMIMEDataParser parser) {
		this.mimeDataParser = parser;
	}

	public void setModelParser(KTNetModelParser parser) {
		this.modelParser = parser;
	}

	public KTNetResponse getResponse() {
		return response;
	}

	/**
	 * The URL with the query of every parameter but the ignored ones; the "?" stays even when no
	 * parameter is left.
	 */
	public String buildFullURL(List<String> ignoredParams) {
		return getURL() + "?" + buildQuery(ignoredParams);
	}

	private String buildQuery(List<String> ignoredParams) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (ignoredParams == null || !ignoredParams.contains(param.getKey())) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// URLEncoder form-encodes, so a space becomes + and & becomes %26.
					sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// If encoding fails, the part of the query built before the failure is returned.
			KTLog.e("KTNetRequest", "", e);
		}
		return sb.toString();
	}

	/** Calls onNetRequestStart here, then runs the rest of the pipeline on a worker thread. */
	public void execute() {
		if (listener != null) {
			// onNetRequestStart runs on the caller's thread, before the work is queued.
			listener.onNetRequestStart(this);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				perform();
			}
		});
	}

	private void perform() {
		// A cache hit replaces the network call entirely, but it still goes through parsing and
		// the success check below.
		KTNetResponse cached = cache.loadResponse(this);
		response = cached != null ? cached : send();
		Object data = mimeDataParser != null ? mimeDataParser.parseMIMEData(this, response) : null;
		Object successModel = data;
		Object failureModel = null;
		boolean ok;
		if (modelParser != null) {
			successModel = modelParser.parseSuccessModel(this, response, data);
			failureModel = modelParser.parseFailureModel(this, response, data);
			// With a model parser, success needs no transport exception and the parser's own
			// verdict on the parsed success model.
			ok = response.exception == null && modelParser.checkSuccess(this, response, successModel);
		} else {
			// Without a model parser, a cache hit counts as success whatever status it stored,
			// while a fresh response needs a 2xx status. For example, 204 / 100 = 2 passes and 304
			// / 100 = 3 fails.
			ok = response.exception == null && (cached != null || response.statusCode / 100 == 2);
		}
		// The cache receives every result, failed ones included, along with the ok flag and both
		// models.
		cache.saveResponse(this, response, data, ok, successModel, failureModel);
		final boolean isSuccess = ok;
		final Object success = successModel;
		final Object failure = failureModel;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNetRequestComplete(KTNetRequest.this, isSuccess, success, failure);
				}
			}
		});
	}

	private KTNetResponse send() {
		KTNetResponse result = new KTNetResponse();
		HttpURLConnection conn = null;
		try {
			boolean post = POST.equals(method);
			// POST sends the encoded query as a form body. Every other method appends it to the
			// URL.
			String target = post ? getURL() : buildFullURL(null);
			KTLog.v("KTNetRequest", method + " " + target);
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(buildQuery(null).getBytes("UTF-8"));
				}
			}
			result.statusCode = conn.getResponseCode();
			result.headers = conn.getHeaderFields();
			// For codes of 400 and above, the body comes from the error stream, which may be null;
			// getInputStream would throw for these codes.
			InputStream in = result.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				result.setRawData(body.toByteArray());
			}
		} catch (Exception e) {
			KTLog.d("KTNetRequest", "request failed: " + url, e);
			// After a failure the status and headers already read are kept but no body is, and
			// perform treats the exception as a failed request.
			result.exception = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}
}
