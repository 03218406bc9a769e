/*
 * Sends form-encoded POST requests described by SCRequest objects through one shared Apache
 * HttpClient and reports each outcome to the request's callback. getInstance lazily creates the
 * single instance, whose constructor registers an https scheme on port 8084 with 30-second
 * timeouts. post marks the request failed, builds a UTF-8 form body with encapPostParams, executes
 * it against server plus address, then getData stores the body and reports success on status 200
 * or reports the code otherwise. Exceptions along the way become onError calls carrying the
 * exception text. The methods synchronize on the instance, so requests run one at a time.
 */
package com.rentarix.icall.consult.http;

import android.util.Log;

import com.rentarix.icall.consult.bean.SCRequest;
import com.rentarix.icall.consult.cb.HttpResponse;


import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpsClient {
	/**
	 * Created only by getInstance; the synchronized getter keeps two threads from building two
	 * clients.
	 */
	private static HttpsClient instance = null;

	private final String TAG = "HttpsClient";

	private HttpClient httpsClient = null;

	private static final String SCHEME = "https";
	/**
	 * Becomes the default port for https URLs that name no port of their own.
	 */
	private static final int PORT = 8084;
	/**
	 * Milliseconds, used for both the connection and the socket read timeout.
	 */
	private static final int CLIENT_TIME_OUT = 30000;

	private HttpsClient() {
		registerSSL(PORT, SCHEME);
	}

	public static synchronized HttpsClient getInstance() {
		if (instance == null) {
			instance = new HttpsClient();
		}

		return instance;
	}

	private void registerSSL(int port, String scheme) {
		httpsClient = new DefaultHttpClient();
		httpsClient.getParams().setParameter("http.connection.timeout",
				CLIENT_TIME_OUT);
		httpsClient.getParams().setParameter("http.socket.timeout",
				CLIENT_TIME_OUT);

		// Registering under the "https" name replaces any scheme of that name already in the
		// client's registry.
		Scheme sch = new Scheme(scheme, SSLSocketFactory.getSocketFactory(), port);
		httpsClient.getConnectionManager().getSchemeRegistry().register(sch);
	}

	public synchronized void post(final SCRequest request) {
		// Set first so the request reads as failed unless getData reaches its 200 branch; every
		// exception path leaves it this way.
		request.setError(SCRequest.RESULT.FAIL);
		HttpResponse cb = request.getCb();
		try {
			UrlEncodedFormEntity entity = encapPostParams(request);
			HttpPost post = new HttpPost(request.getServer()
					+ request.getAddress());
			Log.d(TAG, request.getServer() + request.getAddress());
			post.setEntity(entity);
			post.setHeader("Accept", "application/json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			// Blocks the calling thread for up to the timeouts, and because the method is
			// synchronized, other calls wait meanwhile.
			org.apache.http.HttpResponse response = httpsClient.execute(post);
			getData(response, request);
		} catch (UnsupportedEncodingException e) {
			if (cb != null) {
				cb.onError(e.toString());
			}
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			if (cb != null) {
				cb.onError(e.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (cb != null) {
				cb.onError(e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cb != null) {
				cb.onError(e.toString());
			}
		}
	}

	// Builds the GET request only; it is never executed.
	public synchronized void get(final SCRequest request) {
		request.setError(SCRequest.RESULT.FAIL);
		try {
			String url = encapGetParams(request);
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Accept", "application/xml");
			httpget.setHeader("Content-Type", "application/xml;charset=utf-8");
			httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void getData(org.apache.http.HttpResponse response,
			final SCRequest task) throws ParseException, IOException {
		// Only exactly 200 counts as success; 201 or 204 take the error branch.
		final int code = response.getStatusLine().getStatusCode();
		Log.e("http", "code->" + code + "-->" + task.getAddress());
		if (code == 200) {
			task.setError(SCRequest.RESULT.SUCCESS);
			// Uses the charset named in the response's Content-Type if present, otherwise UTF-8.
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			task.setContent(result);
			// 这里的回调函数应该放到请求队列的handler中执行，目前先这样吧
			if (task.getCb() != null) {
				task.getCb().onSuccess(task);
			}
		} else {
			// Reads the unused body to the end so the shared client's connection is released for
			// the next request.
			EntityUtils.consume(response.getEntity());
			// 这里的回调函数应该放到请求队列的handler中执行，目前先这样吧
			if (task.getCb() != null) {
				task.getCb().onError("获取数据失败,error code:" + code);
			}
		}
	}

	private synchronized String encapGetParams(SCRequest request)
			throws Exception {
		// Unlike post, the URL starts from the address alone with no server prefix; e.g. address
		// "/q" with {a="x y"} gives "/q?a=x+y", as names are not encoded.
		StringBuilder result = new StringBuilder(request.getAddress());
		HashMap<String, String> params = request.getParams();
		if (params != null && params.size() > 0) {
			result.append("?");
			boolean firstParam = true;
			// HashMap iteration order, so parameter order in the URL is not fixed.
			for (String name : params.keySet()) {
				if (params.get(name) == null
						|| params.get(name).length() == 0) {
					// A null or empty value aborts the whole build.
					throw new Exception("get:param is null,please check");
				}
				if (firstParam) {
					firstParam = false;
					result.append(name + "=" + URLEncoder.encode(params.get(name),
							"utf-8"));
				} else {
					result.append("&" + name + "="
							+ URLEncoder.encode(params.get(name), "utf-8"));
				}
			}
		}
		return result.toString();
	}

	private synchronized UrlEncodedFormEntity encapPostParams(SCRequest request)
			throws Exception {
		UrlEncodedFormEntity entity = null;
		ArrayList<NameValuePair> listParams = new ArrayList<NameValuePair>();
		// Used only for the log line; values are not encoded and a trailing '&' remains, e.g.
		// {a=1} logs "addr?a=1&".
		StringBuffer tmp = new StringBuffer(request.getAddress());
		if (request != null) {
			tmp.append("?");
			HashMap<String, String> params = request.getParams();
			for (String name : params.keySet()) {
				// Only null aborts here; empty strings are sent, unlike in encapGetParams.
				if (params.get(name) == null) {
					throw new Exception("POST:params is null,please check"
							+ request.getAddress());
				}
				tmp.append(name).append("=").append(params.get(name))
						.append("&");
				listParams.add(new BasicNameValuePair(name, params.get(name)));
			}
			Log.e(TAG, "request url=" + request.getAddress() + ": params ="
					+ tmp.toString());
		}
		// Encodes the pairs as a UTF-8 form body such as "a=1&b=x+y"; an empty map gives an empty
		// body.
		entity = new UrlEncodedFormEntity(listParams, "utf-8");
		return entity;

	}

	class myX509TrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
			System.out.println("cert: " + chain[0].toString() + ", authType: "
					+ authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	class myHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			System.out.println("Warning: URL Host: " + hostname + " vs. "
					+ session.getPeerHost());
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	}

}
