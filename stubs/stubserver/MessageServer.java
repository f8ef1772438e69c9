// Stand-in for the app's server: an HTTP server at Api.BaseUrl answering messageList, messageRead
// and delMessage in the AES envelope that AesCallBack reads. It keeps the messages in memory by
// list type ("1" messages, "2" notices), starting from messages.json; run from the project root.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sybeto.huozhu.core.net.Api;

public class MessageServer {
    public static JsonObject messages;
    /** While set, every request fails with this message. */
    public static volatile String failure;
    private static HttpServer server;

    /** Puts back the messages of messages.json, and starts the server once. */
    public static synchronized void start() throws IOException {
        messages = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/stubserver/messages.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        failure = null;
        if (server != null) return;
        URI uri = URI.create(Api.BaseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                for (String pair : body.hasNext() ? body.next().split("&") : new String[0]) {
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
                String path = exchange.getRequestURI().getPath();
                JsonObject envelope = new JsonObject();
                try {
                    envelope.add("data", answer(path.substring(path.lastIndexOf('/') + 1), form));
                    envelope.addProperty("code", 200);
                } catch (IllegalArgumentException e) {
                    envelope.addProperty("code", 500);
                    envelope.addProperty("msg", e.getMessage());
                }
                byte[] reply = encrypt(envelope.toString());
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        server.start();
    }

    private static synchronized JsonElement answer(String action, Map<String, String> form) {
        if (failure != null) throw new IllegalArgumentException(failure);
        if (action.equals("messageList")) {
            JsonArray all = messages.getAsJsonArray(form.get("type"));
            int size = Integer.parseInt(form.get("pageSize"));
            int from = (Integer.parseInt(form.get("page")) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) page.add(all.get(i));
            JsonObject data = new JsonObject();
            data.add("list", page);
            return data;
        }
        String mid = form.get("mid");
        if (action.equals("messageRead") && mid.isEmpty()) {
            for (JsonElement message : messages.getAsJsonArray("1")) message.getAsJsonObject().addProperty("status", "2");
            return new JsonArray();
        }
        for (JsonElement list : messages.asMap().values()) {
            JsonArray array = list.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject message = array.get(i).getAsJsonObject();
                if (!message.get("mid").getAsString().equals(mid)) continue;
                if (action.equals("delMessage")) array.remove(i);
                else message.addProperty("status", "2");
                return new JsonArray();
            }
        }
        throw new IllegalArgumentException("消息不存在");
    }

    private static byte[] encrypt(String json) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Api.AesKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encode(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
