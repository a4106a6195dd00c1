package com.albevia.eightclassdatesheet.FirebaseServices;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.albevia.eightclassdatesheet.R;
import com.albevia.eightclassdatesheet.api.ApiService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private ApiService apiService;

    @Override
    public void onTokenRefresh() {
        // Get updated Instance ID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        String baseUrl = getApplicationContext().getResources().getString(R.string.domain_base_url) + "NotificationService/";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(c.a.a.a_2.a())
                .build();

        // Create the API service for the notification endpoint.
        apiService = retrofit.create(ApiService.class);

        // Send the token to the server.
        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String token) {
        apiService.addRegistration(getApplicationContext().getResources().getString(R.string.username), getApplicationContext().getResources().getString(R.string.password), getPackageName(), token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                Log.d("MyFirebaseIIDService", response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
