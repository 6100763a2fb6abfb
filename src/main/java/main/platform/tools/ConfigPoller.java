/*
 * Polls an HTTP endpoint for a remote switch. Each pass reads RequestState.requestUrl and sends a
 * GET with a 3000 ms connect timeout. On a 200 reply whose body starts with '0', it sets
 * RemoteSwitch.enabled to false. Callers set requestUrl and polling before start. The pass then
 * clears polling itself, so one start normally makes one request.
 */
package main.platform.tools;

import app.game.config.RemoteSwitch;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * The thread to send a http GET request and parse
 * a response from server.
 *
 */
public final class ConfigPoller extends Thread {

    /**
     * Constructor.
     */
    public ConfigPoller() {
        super();
    }

    @Override
    public void run() {
        while (RequestState.polling) {

            try {
                String strURL = RequestState.requestUrl;
                System.out.println("请求地址：" + strURL);
                HttpGet httpRequest = new HttpGet(strURL);

                HttpParams httpParams = new BasicHttpParams();
                // Only the connect phase gets the 3000 ms limit, and a new client is built on
                // every pass.
                HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
                HttpClient httpClient = new DefaultHttpClient(httpParams);

                try {
                    System.out.println("执行请求参数项!!!!!!!!");

                    HttpResponse httpResponse = httpClient
                    .execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode()
                            == HttpStatus.SC_OK) {
                        System.out.println("成功!  获得响应信息!!!!!!");
                        String strResult = EntityUtils.toString(
                                httpResponse.getEntity());
                        System.out.println("响应信息 content  = " + strResult);

                        // a leading '0' in the response switches the feature off
                        if (strResult.charAt(0) == '0') {
                            // An empty body makes charAt(0) throw, which the inner catch logs,
                            // leaving the switch as it was. Nothing here ever sets it back to
                            // true.
                            RemoteSwitch.enabled = false;
                        }
                    } else {
                        System.out.println("链接失败！！！！！！！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("连接异常！！！！！！！");
                } finally {
                    // Runs in finally, so the client's connections are released after a 200, a
                    // non-200 reply or an exception alike.
                    httpClient.getConnectionManager().shutdown();
                }
                // Reached after success and after a caught failure, so the loop stops after this
                // attempt.
                RequestState.polling = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
