package np.com.softwel.rmsr;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader {

    /**
     * Upload callback whose two results run on the main thread: the server's {"success":1} is a
     * success, any other answer or a network error is a failure.
     */
    public abstract static class UploadFileToServerListener implements Callback {

        public abstract void onFileUploadedSuccessfully(String message);

        public abstract void onUploadFailed(String message);

        public void handleResponse(String body) {
            String message = body;
            try {
                JSONObject object = new JSONObject(body);
                message = object.optString("message", "File uploaded successfully");
                if (object.optInt("success", 0) == 1) {
                    onFileUploadedSuccessfully(message);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onUploadFailed(message);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            new Handler(Looper.getMainLooper()).post(() -> onUploadFailed(e.toString()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String body = response.body().string();
            new Handler(Looper.getMainLooper()).post(() -> handleResponse(body));
        }
    }


    // Method to upload the file to the server
    public boolean uploadFile(String url, String username, File file, Callback callback) {
        // Initialize HttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(300, TimeUnit.SECONDS)   // Set connection timeout
                .writeTimeout(300, TimeUnit.SECONDS)     // Set write timeout
                .readTimeout(300, TimeUnit.SECONDS)      // Set read timeout
                .build();

        try {
            // Create the file part for the request
            MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("db_file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .addFormDataPart("username", username);

            RequestBody requestBody = requestBodyBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // Enqueue the request for async execution
            client.newCall(request).enqueue(callback);
            return true; // Request queued successfully
        } catch (Exception e) {
            e.printStackTrace();
            return false; // Return false if something goes wrong
        }
    }
}
