/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which the Android API
 * removed and android-all 15 no longer holds. It has only the members the app calls and hands
 * the work on to Apache httpclient, for plain http (all the app's traffic): android-all's own
 * org.apache.http.conn.ssl classes would not fit httpclient's TLS socket factory.
 */
package android.net.http;

import java.io.IOException;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public final class AndroidHttpClient {

    private final CloseableHttpClient m_Client;

    private AndroidHttpClient(String userAgent) {
        m_Client = HttpClients.custom()
                .setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create()
                                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                                .build()))
                .build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return m_Client.execute(request);
    }

    public void close() {
        try {
            m_Client.close();
        } catch (IOException e) {
            // Closing releases the connections; nothing is left to do when that fails.
        }
    }
}
