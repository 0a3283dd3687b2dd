package np.com.softwel.rmsr;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploader {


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
