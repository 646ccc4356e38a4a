/*
 * Fetches narrator details, tafseer book lists and tafseer pages from two web services and turns
 * the JSON replies into model objects. Each public method builds a URL from its IDs and passes it
 * to a private parser. The parser sends an HTTP POST with a new client, reads the body with Gson
 * only on status 200, and otherwise logs the problem. Failures never reach the caller as
 * exceptions; it gets an empty NaretorInfo, an empty list or an empty Tafseer instead. Each call
 * blocks until the server answers.
 */
package org.zalnerix.gameaelhadith.utilities;

import android.util.Log;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.zalnerix.gameaelhadith.model.NaretorInfo;
import org.zalnerix.gameaelhadith.model.Tafseer;
import org.zalnerix.gameaelhadith.model.TafseerBooks;

public class ApiService {
    /**
     * Page requests go to BOOKS_API_DOMAIN; narrator and tafseer-book requests go to API_DOMAIN.
     */
    private static final String BOOKS_API_DOMAIN = "https://pages.service.example/api/";
    private static final String API_DOMAIN = "https://narrations.service.example/api/";

    private static final String NARRETOR_METHOD = "getnarrator/";
    private static final String TAFSSER_BOOKS_METHODS = "gettafseer/";

    /**
     * Appends the ID to the narrator path, so ID 42 ends in getnarrator/42.
     */
    private static String getNarretorMethod(int narratorID) {
        return API_DOMAIN.concat(NARRETOR_METHOD).concat(String.valueOf(narratorID));
    }

    /**
     * The path puts the hadith ID before the type, so hadith 12 with type 3 ends in
     * gettafseer/12/3. getTafseerAuthors passes these two values in the reverse order of its own
     * parameters.
     */
    private static String getTafsserBooksMethods(int hadithID, int tafsserType) {
        return API_DOMAIN.concat(TAFSSER_BOOKS_METHODS)
                .concat(String.valueOf(hadithID) + "/").concat(String.valueOf(tafsserType));
    }

    private static final String BOOK_PAGE_METHOD = "getpage/";

    /**
     * Book 2 with hadith 7 ends in getpage/2/7 on the books domain.
     */
    private static String getPageMethod(int bookID, int hadithID) {
        return BOOKS_API_DOMAIN.concat(BOOK_PAGE_METHOD)
                .concat(String.valueOf(bookID) + "/").concat(String.valueOf(hadithID));
    }

    public static NaretorInfo getNarretorInfo(int narratorID) {
        return ParseNarretorInfoJson(getNarretorMethod(narratorID));
    }

    /**
     * The empty NaretorInfo made first is returned on a network error, a non-200 status or
     * unparseable JSON. A 200 reply with an empty body makes Gson return null, and that null is
     * returned unchanged.
     */
    private static NaretorInfo ParseNarretorInfoJson(String url) {
        NaretorInfo information = new NaretorInfo();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    final GsonBuilder builder = new GsonBuilder();
                    // The pattern applies only to Date fields that Gson fills while parsing.
                    builder.setDateFormat("M/d/yy hh:mm a");
                    final Gson gson = builder.create();
                    information = gson.fromJson(inputStreamReader, NaretorInfo.class);
                    inputStream.close();
                } catch (Exception readerException) {
                    Log.e("error", "Failed to parse JSON due to: " + readerException);
                }
            } else Log.e("error", "Server responded with status code: " + statusLine.getStatusCode());
        } catch (Exception clientExeption) {
            Log.e("error", "Failed to send HTTP POST request due to: " + clientExeption);
        }
        return information;
    }

    public static List<TafseerBooks> getTafseerAuthors(int tafsserType, int hadithID) {
        return ParseTafseerBooksInfoJson(getTafsserBooksMethods(hadithID, tafsserType));
    }

    private static List<TafseerBooks> ParseTafseerBooksInfoJson(String url) {
        // This empty LinkedList is returned on any failure. A successful reply is instead wrapped
        // by Arrays.asList, a fixed-size list whose add and remove throw.
        List<TafseerBooks> tafseerBooks = new LinkedList<>();
        Log.i("BOOKSNAMETAG", "url " + url);
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    final GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("M/d/yy hh:mm a");
                    final Gson gson = builder.create();
                    TafseerBooks[] booksArray = gson.fromJson(inputStreamReader,
                            TafseerBooks[].class);
                    // An empty body gives a null array, which makes Arrays.asList throw; the catch
                    // below then leaves the empty list in place.
                    tafseerBooks = Arrays.asList(booksArray);
                    inputStream.close();
                } catch (Exception readerException) {
                    Log.e("error", "Failed to parse JSON due to: " + readerException);
                }
            } else Log.e("error", "Server responded with status code: " + statusLine.getStatusCode());
        } catch (Exception clientExeption) {
            Log.e("error", "Failed to send HTTP POST request due to: " + clientExeption);
        }
        return tafseerBooks;
    }

    public static Tafseer getTafseerInfo(int bookID, int hadithID) {
        return ParseTafseerInfoJson(getPageMethod(bookID, hadithID));
    }

    /**
     * Uses the same request and parse steps as the other parsers, for a single Tafseer page, and
     * returns the empty Tafseer on failure.
     */
    private static Tafseer ParseTafseerInfoJson(String url) {
        Log.i("TAFSEER_URL", "url : " + url);
        Tafseer tafseerObject = new Tafseer();
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = httpResponse.getEntity().getContent();
                try {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    final GsonBuilder builder = new GsonBuilder();
                    builder.setDateFormat("M/d/yy hh:mm a");
                    final Gson gson = builder.create();
                    tafseerObject = gson.fromJson(inputStreamReader, Tafseer.class);
                    inputStream.close();
                } catch (Exception readerException) {
                    Log.e("error", "Failed to parse JSON due to: " + readerException);
                }
            } else Log.e("error", "Server responded with status code: " + statusLine.getStatusCode());
        } catch (Exception clientExeption) {
            Log.e("error", "Failed to send HTTP POST request due to: " + clientExeption);
        }
        return tafseerObject;
    }
}
