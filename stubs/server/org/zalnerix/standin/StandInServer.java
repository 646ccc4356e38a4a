// Stand-in server for the app's web services, which can't be had here. One HTTPS server on
// 127.0.0.1:443 answers for every host name the app calls (stubs/hosts points them here), from the
// data files in stubs/data:
//   narrations.service.example   /api/getnarrator/{id}, /api/gettafseer/{hadith}/{type}
//   pages.service.example        /api/getpage/{book}/{page}
//   mobileservices.example       /api/mobiledevice/Getappinfo, /api/moneybox/RevisedUpdateDeviceToken
//   portal.donations.example     the donation SOAP service (billing: a plain stand-in, nothing is paid)
// An unknown id or page gets 404. Its key is made by the build (target/standin.jks).
package org.zalnerix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final Gson GSON = new Gson();
    private static HttpsServer server;

    /** What the server was sent, newest last: "host path" and, for the SOAP call, its body. */
    public static final List<String> REQUESTS = new ArrayList<>();

    private final JsonObject narrators, tafseer, tafseerLists, services;
    private final AtomicInteger baskets = new AtomicInteger();

    private StandInServer(String dataDir) throws IOException {
        narrators = read(dataDir, "narrators.json");
        tafseer = read(dataDir, "tafseer.json");
        tafseerLists = read(dataDir, "tafseer_lists.json");
        services = read(dataDir, "services.json");
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        StandInServer handler = new StandInServer(System.getProperty("standin.data", "stubs/data"));
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler::handle);
        https.start();
        server = https;
    }

    private static JsonObject read(String dir, String name) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(Paths.get(dir, name).toFile()), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonObject.class);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (REQUESTS) {
            REQUESTS.add(host + " " + path + (body.isEmpty() ? "" : " " + body));
        }
        Matcher m;
        if (host.equals("narrations.service.example") && (m = match("/api/getnarrator/(\\d+)", path)) != null) {
            answerJson(exchange, narrators.get(m.group(1)));
        } else if (host.equals("narrations.service.example") && (m = match("/api/gettafseer/(\\d+)/(\\d+)", path)) != null) {
            answerJson(exchange, tafseerLists.get(m.group(1) + "/" + m.group(2)));
        } else if (host.equals("pages.service.example") && (m = match("/api/getpage/(\\d+)/(\\d+)", path)) != null) {
            answerJson(exchange, page(m.group(1), Integer.parseInt(m.group(2))));
        } else if (host.equals("mobileservices.example") && path.equals("/api/mobiledevice/Getappinfo")) {
            // the token of the app the query names; the caller proves the time with a SHA-256 hex of "t=<minutes>"
            String query = exchange.getRequestURI().getQuery();
            // Only the form of the Auth header is tested here (64 lowercase hex digits), and its
            // value is never compared with any time. A query with no appId, or with an appId
            // missing from appinfo_tokens, gets 404 whatever its header.
            m = Pattern.compile("(?:^|&)appId=([^&]*)").matcher(query == null ? "" : query);
            JsonElement token = m.find() ? services.getAsJsonObject("appinfo_tokens").get(m.group(1)) : null;
            String auth = exchange.getRequestHeaders().getFirst("Auth");
            JsonObject answer = new JsonObject();
            answer.add("Data", token);
            if (token != null && (auth == null || !auth.matches("[0-9a-f]{64}")))
                answer(exchange, 401, "application/json", "{}");
            else
                answerJson(exchange, token == null ? null : answer);
        } else if (host.equals("mobileservices.example") && path.equals("/api/moneybox/RevisedUpdateDeviceToken")) {
            // Only whether the Key and KTH headers are present is tested, not their values.
            // Success mirrors that test: true with status 200, or false with 401.
            boolean signed = exchange.getRequestHeaders().containsKey("Key") && exchange.getRequestHeaders().containsKey("KTH");
            answer(exchange, signed ? 200 : 401, "application/json", "{\"Success\":" + signed + "}");
        } else if (host.equals("portal.donations.example") && path.equals("/ExternalDonationService/ExternalDonationServices.svc")) {
            donation(exchange, body);
        } else {
            answer(exchange, 404, "text/plain", "not found");
        }
    }

    private static Matcher match(String pattern, String path) {
        Matcher m = Pattern.compile(pattern).matcher(path);
        return m.matches() ? m : null;
    }

    /** One page of a tafseer book with the numbers of its first, previous, next and last pages. */
    private JsonObject page(String book, int number) {
        JsonObject tafseerBook = tafseer.getAsJsonObject(book);
        if (tafseerBook == null || !tafseerBook.getAsJsonObject("pages").has(String.valueOf(number)))
            return null;
        TreeSet<Integer> numbers = new TreeSet<>();
        tafseerBook.getAsJsonObject("pages").keySet().forEach(k -> numbers.add(Integer.parseInt(k)));
        JsonObject page = new JsonObject();
        page.add("page", tafseerBook.getAsJsonObject("pages").get(String.valueOf(number)));
        page.addProperty("pageid", number);
        page.add("partnumber", tafseerBook.get("part"));
        page.addProperty("pagenumber", number);
        page.addProperty("firstpagenumber", numbers.first());
        // At either end a page links to itself. For pages 3, 5 and 9, page 9 gets previous 5 and
        // next 9, and page 3 gets previous 3.
        page.addProperty("previouspagenumber", numbers.lower(number) == null ? number : numbers.lower(number));
        page.addProperty("nextpagenumber", numbers.higher(number) == null ? number : numbers.higher(number));
        page.addProperty("lastpagenumber", numbers.last());
        return page;
    }

    /** AddGeneralDonationToBasket: a basket reference for an amount the portal accepts, else a fault. */
    private void donation(HttpExchange exchange, String body) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        Matcher amount = Pattern.compile("<_totalAmount>(-?\\d+)</_totalAmount>").matcher(body);
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>%s</s:Body></s:Envelope>";
        if (action == null || !action.endsWith("/AddGeneralDonationToBasket\"") || !amount.find()) {
            answer(exchange, 500, "text/xml", String.format(envelope, fault("unknown call")));
            return;
        }
        int value = Integer.parseInt(amount.group(1));
        // Accepted amounts run from 1 up to services.json's max_donation, inclusive. Zero,
        // negative or larger amounts get a SOAP fault with status 500.
        if (value <= 0 || value > services.get("max_donation").getAsInt()) {
            answer(exchange, 500, "text/xml", String.format(envelope, fault("amount not accepted: " + value)));
            return;
        }
        // The counter starts at zero each time the server runs, so the first accepted amount of 50
        // gets BASKET-1-50.
        String basket = "BASKET-" + baskets.incrementAndGet() + "-" + value;
        answer(exchange, 200, "text/xml", String.format(envelope,
                "<AddGeneralDonationToBasketResponse xmlns=\"https://tempuri.org/\"><AddGeneralDonationToBasketResult>"
                        + basket + "</AddGeneralDonationToBasketResult></AddGeneralDonationToBasketResponse>"));
    }

    private static String fault(String reason) {
        return "<s:Fault><faultcode>s:Client</faultcode><faultstring>" + reason + "</faultstring></s:Fault>";
    }

    private static void answerJson(HttpExchange exchange, Object json) throws IOException {
        if (json == null)
            answer(exchange, 404, "text/plain", "not found");
        else
            answer(exchange, 200, "application/json; charset=utf-8", GSON.toJson(json));
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
