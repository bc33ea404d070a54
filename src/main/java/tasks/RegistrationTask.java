/*
 * Builds the registration URL from the install_url string resource, with app_name taken from
 * params[0] and app_id from the package name, and fetches it on the AsyncTask's background thread.
 */
package tasks;

import android.app.Application;
import android.os.AsyncTask;

import com.dalvodex.music.downloader.mp3songdownload.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Registers the install once in the background: GET install_url with the app name and package.
 * Only spaces are escaped; the answer is read and dropped, failures are logged.
 */
public class RegistrationTask extends AsyncTask<String, Void, Void> {
    public Application application;

    public RegistrationTask(Application application) {
        this.application = application;
    }

    @Override
    public Void doInBackground(String... params) {
        try {
            String req = application.getString(R.string.install_url) + "app_name=" + params[0]
                    + "&app_id=" + application.getPackageName();
            // Only spaces are replaced, so the name Mp3 Music Downloader yields
            // app_name=Mp3%20Music%20Downloader; other reserved characters pass through unchanged.
            URL url = new URL(req.replace(" ", "%20"));
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
            // Reading one line is enough to complete the request; its content is not used.
            in.readLine();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
