package com.mellabex.webservices;

import android.content.Context;

import com.mellabex.utils.AesCipher;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared HTTP client of the JSON calls. The request body and the "param" key header go out
 * encrypted; the answer comes back encrypted with ",," for "/" and "~" for "+".
 */
public class ServiceClient {
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Static, and built by the constructor; until one is built, post fails and returns null. Each
     * new ServiceClient replaces it.
     */
    private static OkHttpClient httpClient;

    public ServiceClient(Context context) {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Returns the decrypted answer, or null when the server can't be reached or answers an error
     * status.
     */
    public static String post(String url, String userId, String body) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("param", AesCipher.encrypt(ApiConstants.KEY_PREFIX + userId + ApiConstants.KEY_SUFFIX))
                    .post(RequestBody.create(TEXT_TYPE, AesCipher.encrypt(body)))
                    .build();
            Response response = httpClient.newCall(request).execute();
            // Closing releases the connection. On success, string() reads the body and closes it.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            String encrypted = response.body().string();
            // Neither ",," nor "~" is special in a regex, so replaceAll matches them literally.
            return AesCipher.decrypt(encrypted.replaceAll(",,", "/").replaceAll("~", "+"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
