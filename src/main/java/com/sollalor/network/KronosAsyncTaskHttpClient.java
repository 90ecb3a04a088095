/*
 * Runs one HTTP GET or POST off the main thread and hands the response text to a listener. The
 * constructor stores the request, and execute() runs doInBackground, which picks the GET or POST
 * helper by the method type. onPostExecute then passes the resulting string to the listener on the
 * main thread. Both helpers create a fresh client per call, apply the two timeouts to the request,
 * read the body of a 200 response through getInputStreamData and close the client on each path
 * they catch. Each instance can run once, as an AsyncTask can be executed only once.
 */
package com.sollalor.network;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.sollalor.cmddata.protocol.def.HttpTypeEnum;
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

public class KronosAsyncTaskHttpClient extends AsyncTask<Void, Void, String> {

	private HttpTypeEnum m_HttpMethodType;
	/**
	 * Socket read timeout in milliseconds, passed to setSoTimeout; m_nConnectTimeOut is the
	 * connection timeout in the same unit.
	 */
	private int m_nDataTimeout;
	private int m_nConnectTimeOut;
	private String m_strCmdURL;
	private Map<String, String> m_mapArgs;
	private OnHttpEventListener m_listener;

	public KronosAsyncTaskHttpClient(HttpTypeEnum type, int nTimeOut, int nConnectTimeOut,
			String strCmdURL, Map<String, String> mapArgs,
			OnHttpEventListener listner) {
		m_HttpMethodType = type;
		m_nDataTimeout = nTimeOut;
		m_nConnectTimeOut = nConnectTimeOut;
		m_strCmdURL = strCmdURL;
		m_mapArgs = mapArgs;
		m_listener = listner;
	}

	@Override
	protected String doInBackground(Void... params) {
		// A type other than GET or POST runs no request, and the listener receives this empty
		// string.
		String result = new String();
		KRSLog.getInstance().d("doInBackground", "doInBackground: " + m_strCmdURL);
		if (HttpTypeEnum.GET == m_HttpMethodType) {
			result = sendKronosHttpClientGet(m_strCmdURL, "utf-8");
		} else if (HttpTypeEnum.POST == m_HttpMethodType) {
			result = sendKronosHttpClientPost(m_strCmdURL, m_mapArgs, "utf-8");
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String strResult) {
		// A null listener drops the result. It is delivered only after doInBackground returns, and
		// not at all if the task was cancelled.
		if (null != m_listener) {
			m_listener.onHttpResult(strResult);
		}
	}

	/**
	 * Returns the body of a 200 response, an empty string for any other status, and the literal
	 * "error" when one of the caught exceptions ends the request.
	 */
	private String sendKronosHttpClientGet(String strURL, String encode) {
		String strRet = new String();
		AndroidHttpClient client = AndroidHttpClient.newInstance("");

		try {
			HttpGet httpGet = new HttpGet(strURL);
			// The timeouts are set on this request's own parameters; for example, 5000 gives a
			// five-second limit on connecting and on waiting for data.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, m_nDataTimeout);
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					m_nConnectTimeOut);
			httpGet.setParams(httpParameters);
			HttpResponse httpResponse = client.execute(httpGet);

			if (HttpStatus.SC_OK == httpResponse
					.getStatusLine().getStatusCode()) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				strRet = new String(getInputStreamData(inputStream, encode));
				client.close();
			} else {
				if (null != client) {
					client.close();
				}
			}
		} catch (HttpHostConnectException e) {
			if (null != client) {
				client.close();
			}
			e.toString();
			e.printStackTrace();
			strRet = "error";
		} catch (UnsupportedEncodingException e) {
			if (null != client) {
				client.close();
			}
			e.toString();
			e.printStackTrace();
			strRet = "error";
		} catch (ClientProtocolException e) {
			if (null != client) {
				client.close();
			}
			e.toString();
			e.printStackTrace();
			strRet = "error";
		} catch (IOException e) {
			if (null != client) {
				client.close();
			}
			e.toString();
			e.printStackTrace();
			strRet = "error";
		}

		return strRet;
	}

	/**
	 * Sends mapArgs URL-encoded as the form body in map order, e.g. {a=1, b=x y} becomes
	 * a=1&b=x+y; a null or empty map sends an empty body. Returns the 200 body, an empty string on
	 * other statuses, or the caught exception's toString text.
	 */
	private String sendKronosHttpClientPost(String strURL,
			Map<String, String> mapArgs, String encode) {
		String strRet = new String();
		AndroidHttpClient client = AndroidHttpClient.newInstance("");
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		if (null != mapArgs && (false == mapArgs.isEmpty())) {
			for (Map.Entry<String, String> entry : mapArgs.entrySet()) {
				list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}

		try {
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(list,
					encode);
			HttpPost httpPost = new HttpPost(strURL);
			httpPost.setEntity(urlEntity);
			HttpParams httpParameters = new BasicHttpParams();
			// The first pair of logs shows what a fresh BasicHttpParams reports before the
			// timeouts are applied, the second pair the applied values.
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
			HttpResponse httpResponse = client.execute(httpPost);

			if (HttpStatus.SC_OK == httpResponse
					.getStatusLine().getStatusCode()) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				strRet = new String(getInputStreamData(inputStream, encode));
				client.close();
			} else {
				if (null != client) {
					client.close();
				}
			}
		} catch (HttpHostConnectException e) {
			if (null != client) {
				client.close();
			}
			strRet = e.toString();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			if (null != client) {
				client.close();
			}
			strRet = e.toString();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			if (null != client) {
				client.close();
			}
			strRet = e.toString();
			e.printStackTrace();
		} catch (IOException e) {
			if (null != client) {
				client.close();
			}
			strRet = e.toString();
			e.printStackTrace();
		}

		return strRet;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes at once
	 * with encode, so a multibyte character split across chunks still decodes whole. A null stream
	 * or a read error gives an empty string, dropping any bytes already read.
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
