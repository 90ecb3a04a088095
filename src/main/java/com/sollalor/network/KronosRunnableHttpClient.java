/*
 * Performs one HTTP GET or POST synchronously on whatever thread calls run, then passes the
 * response text to a listener on that same thread. The constructor logs and stores the request.
 * run picks the helper by the integer type, 1 for GET and 2 for POST, and hands its string to the
 * listener. Each helper opens its own client, applies the two timeouts, reads a 200 body through
 * getInputStreamData and closes the client. Failures mostly surface as an empty string.
 */
package com.sollalor.network;

import android.net.http.AndroidHttpClient;

import com.sollalor.interfaces.OnHttpEventListener;
import com.sollalor.krslog.KRSLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class KronosRunnableHttpClient implements Runnable {

	/**
	 * Request type codes compared with m_nType; any other value runs no request, and the listener
	 * gets an empty string.
	 */
	private final int GET = 1;
	private final int POST = 2;
	private int m_nType;
	private int m_nDataTimeout;
	private int m_nConnectTimeOut;
	private String m_strCmdURL;
	private Map<String, String> m_mapArgs;
	private OnHttpEventListener m_listener;

	public KronosRunnableHttpClient(int nType, int nTimeOut, int nConnectTimeOut,
			String strCmdURL, Map<String, String> mapArgs,
			OnHttpEventListener listner) {
		KRSLog.getInstance().d("KronosHttpClient", Integer.toString(nType));
		KRSLog.getInstance().d("KronosHttpClient", strCmdURL);
		m_nType = nType;
		m_nDataTimeout = nTimeOut;
		m_nConnectTimeOut = nConnectTimeOut;
		m_strCmdURL = strCmdURL;
		m_mapArgs = mapArgs;
		m_listener = listner;
	}

	@Override
	public void run() {
		String result = new String();
		KRSLog.getInstance().d("run", "Run" + m_strCmdURL);
		if (GET == m_nType) {
			result = sendKronosHttpClientGet(m_strCmdURL, "utf-8");
		} else if (POST == m_nType) {
			result = sendKronosHttpClientPost(m_strCmdURL, m_mapArgs, "utf-8");
		}
		// The listener is called here even for failed requests, with the empty string the helpers
		// return.
		if (null != m_listener) {
			m_listener.onHttpResult(result);
		}
	}

	/**
	 * Returns the decoded body only for status 200; other statuses and caught exceptions fall
	 * through to the empty string at the end.
	 */
	private String sendKronosHttpClientGet(String strURL, String encode) {
		AndroidHttpClient client = AndroidHttpClient.newInstance("");

		try {
			HttpGet httpGet = new HttpGet(strURL);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, m_nDataTimeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					m_nConnectTimeOut);
			httpGet.setParams(httpParameters);
			HttpResponse httpResponse = client.execute(httpGet);
			if (HttpStatus.SC_OK == httpResponse
					.getStatusLine().getStatusCode()) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				String strRet = new String(
						getInputStreamData(inputStream, encode));
				client.close();
				return strRet;
			} else {
				if (null != client) {
					client.close();
				}
			}
		} catch (HttpHostConnectException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();

			if (null != m_listener) {
				m_listener.onHttpResult("{\"Error Code\":\"1\"}");
			}
		} catch (UnsupportedEncodingException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		}

		return "";
	}

	private String sendKronosHttpClientPost(String strURL,
			Map<String, String> mapArgs, String encode) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// A null or empty map posts an empty form; otherwise each entry becomes one name=value
		// pair, URL-encoded with encode, e.g. {id=7} sends id=7.
		if (null != mapArgs && (false == mapArgs.isEmpty())) {
			for (Map.Entry<String, String> entry : mapArgs.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		// The client is created only after the form entity and request are built, so an
		// UnsupportedEncodingException leaves it null; that is why each catch checks for null
		// before closing.
		AndroidHttpClient client = null;
		try {
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(list,
					encode);
			HttpPost httpPost = new HttpPost(strURL);
			httpPost.setEntity(urlEntity);
			HttpParams httpParameters = new BasicHttpParams();
			// The first two logs report the fresh parameters before the timeouts are set, and the
			// last two report the values in force for this request.
			KRSLog.getInstance().d("Timout ",
					"connection timeout:"
							+ HttpConnectionParams.getConnectionTimeout(httpParameters)
							+ " ms");
			KRSLog.getInstance().d("Timout ",
					"data timeout: "
							+ HttpConnectionParams.getSoTimeout(httpParameters)
							+ " ms");
			HttpConnectionParams.setSoTimeout(httpParameters, m_nDataTimeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					m_nConnectTimeOut);
			httpPost.setParams(httpParameters);
			KRSLog.getInstance().d("Timout ",
					"connection timeout:"
							+ HttpConnectionParams.getConnectionTimeout(httpParameters)
							+ " ms");
			KRSLog.getInstance().d("Timout ",
					"data timeout: "
							+ HttpConnectionParams.getSoTimeout(httpParameters)
							+ " ms");
			client = AndroidHttpClient.newInstance("");
			HttpResponse httpResponse = client.execute(httpPost);

			if (HttpStatus.SC_OK == httpResponse
					.getStatusLine().getStatusCode()) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				String strRet = new String(
						getInputStreamData(inputStream, encode));
				client.close();
				return strRet;
			} else {
				if (null != client) {
					client.close();
				}
			}
		} catch (HttpHostConnectException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
			if (null != m_listener) {
				m_listener.onHttpResult("{\"Error Code\":\"1\"}");
			}
		} catch (UnsupportedEncodingException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (null != client) {
				client.close();
			}
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the whole stream in 1024-byte chunks before decoding, so characters split between
	 * chunks decode correctly; a null stream or a read error yields an empty string.
	 */
	private String getInputStreamData(InputStream inputStream, String encode) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		String strResult = "";

		if (null != inputStream) {
			int nLen = 0;
			try {
				while ((nLen = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, nLen);
				}
				strResult = new String(outputStream.toByteArray(), encode);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return strResult;
	}
}
