/*
 * Registers this device's Firebase instance ID token with a notification service each time the
 * token is refreshed. onTokenRefresh builds an ApiService at the domain base URL plus
 * "NotificationService/" and passes the token to sendTokenToServer, which posts it with the
 * username, password and package name from resources. Failed requests, including non-success HTTP
 * statuses, are retried on the main looper by enqueuing a clone of the call with the same
 * callback.
 */
package com.albevia.eightclassdatesheet.FirebaseServices;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Rebuilt on every refresh; sendTokenToServer reads it, so it must be assigned before that
     * call.
     */
    private ApiService apiService;

    @Override
    public void onTokenRefresh() {
        // Get updated Instance ID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        String baseUrl = getApplicationContext().getResources().getString(R.string.domain_base_url) + "NotificationService/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Create the API service for the notification endpoint.
        apiService = retrofit.create(ApiService.class);

        // Send the token to the server.
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        apiService.addRegistration(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(), token).enqueue(new Callback<String>() {
            // Lives in the single callback instance that every retry reuses, so the count spans
            // all attempts.
            private int attempts = 1;

            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Non-2xx replies are routed into onFailure so they are retried like network
                // errors.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                Log.d("MyFirebaseIIDService", response.body());
            }

            @Override
            public void onFailure(final Call<String> call, Throwable t) {
                // Like the notification images, the registration is tried up to five times, a second apart.
                if (attempts++ < 5) {
                    // Passing this same callback keeps the attempt counter shared across clones.
                    final Callback<String> callback = this;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A Retrofit Call can be executed only once, so each retry enqueues a
                            // fresh clone.
                            call.clone().enqueue(callback);
                        }
                    }, 1000);
                }
            }
        });
    }
}
