/* Stand-in for the SDK operator's sign server (not to be had here): on 127.0.0.1 at a free port, it answers
 * a POST to /portal/token/sign with {"result": a query string built from the posted JSON fields}.
 * Point the SDK at it with EsscSDK.init(application, "http://127.0.0.1:" + port). */
package signserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class SignServer {
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/portal/token/sign", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> field : new TreeMap<>(JSON.parseObject(body)).entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(field.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                }
                byte[] answer = JSON.toJSONString(Collections.singletonMap("result", query.toString())).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
        return server;
    }
}
