/*
 * Lists downloadable fonts in a two-column grid and applies the one the user taps. onCreateView
 * sets up an empty fontLists shared with FontAdapter and, when Constants reports a connection,
 * runs HttpGetRequest, whose onPostExecute fills the list from the server's JSON and refreshes the
 * grid. Tapping a thumbnail runs DownloadFont, which copies the font file into the app cache and
 * then opens ApplyChangesActivity. The singleTap flag lets only one download run at a time across
 * all items: a tap clears it and DownloadFont.onPostExecute sets it back.
 */
package com.elneren.settings.customize;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elneren.launcher.ApplyChangesActivity;
import com.elneren.launcher.Constants;
import com.elneren.launcher.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FontFragment extends Fragment {

    /**
     * Shared by reference with fontAdapter; HttpGetRequest appends to it on the main thread and
     * then notifies the adapter.
     */
    ArrayList<FontList> fontLists;

    FontAdapter fontAdapter;

    Context context;
    RecyclerView recyclerView;
    ProgressBar circleProgress;

    /**
     * Endpoint whose JSON reply holds the all_fonts array.
     */
    String FONT_URL = "http://fontserver.example/alpha/al/a1/index.php/app/all_fonts";

    /**
     * Prefix joined to each entry's relative font and img paths to form full URLs.
     */
    String FONT_DLOAD_URL = "http://fontserver.example/alpha/al/a1/";
    /**
     * True while no download is running; one flag for every grid item.
     */
    boolean singleTap=true;


    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};



     @Override
    public void onAttach(Context cntxt) {
        super.onAttach(cntxt);
        // Used for Glide, toasts and file paths; onAttach runs before onCreateView, so it is set
        // by the time the view is built.
        context = cntxt;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.font_fragment, container, false);


        recyclerView = view.findViewById(R.id.recyler_view);
        circleProgress = view.findViewById(R.id.progressBar3);

        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        fontLists = new ArrayList<>();

        fontAdapter = new FontAdapter(fontLists);
        recyclerView.setAdapter(fontAdapter);


        // Offline, no request starts and the grid stays empty.
        if (Constants.haveNetworkConnection(context)){
            new HttpGetRequest().execute(FONT_URL);
        }

        return view;
    }




    /**
     * Binds each FontList to a thumbnail cell; the list it holds is the fragment's own, so entries
     * added there appear after notifyDataSetChanged.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewHolder> {
        private List<FontList> fontLists;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView font_thumbnail;

            public MyViewHolder(View view) {
                super(view);
                font_thumbnail = view.findViewById(R.id.font_thumbnail);
            }
        }


        public FontAdapter(List<FontList> fontLists) {
            this.fontLists = fontLists;
        }

        @Override
        public FontAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.font_single, parent, false);

            return new FontAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FontAdapter.MyViewHolder holder, int position) {
            final FontList fontList = fontLists.get(position);


            // Loads the thumbnail URL with loading_icon shown meanwhile; both listener methods
            // return false, so Glide still handles success and failure itself.
            Glide.with(context)
                    .load(fontList.getFont_thumbnail())
                    .placeholder(R.drawable.loading_icon)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                            return false;
                        }
                    }).into(holder.font_thumbnail);

            holder.font_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                // The first tap starts a download and blocks further taps until DownloadFont
                // finishes; taps in between only show a please-wait message.
                if (singleTap) {
                    singleTap=false;
                    Constants.createAppFolder(getActivity());
                    new DownloadFont(fontList.getFont_url()).execute();
                }
                else {
                    // getString needs an attached fragment, so the message is skipped otherwise.
                    if (isAdded()){
                        Constants.makeText(context, getString(R.string.please_wait));
                    }

                }
                }
            });
        }

        @Override
        public int getItemCount() {
            return fontLists.size();
        }
    }

    /**
     * Fetches the body of the given URL as a string off the main thread and, on the main thread,
     * parses it into fontLists.
     */
    public class HttpGetRequest extends AsyncTask<String, Void, String> {

        /**
         * Each task instance creates its own client.
         */
        OkHttpClient client = new OkHttpClient();

        @Override
        protected String doInBackground(String... params) {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
            builder.url(params[0]);
            okhttp3.Request requestOk = builder.build();

            String response = null;
            // Any failure, such as a network error or a missing body, is caught and leaves the
            // result null.
            try {
                Response responses = client.newCall(requestOk).execute();
                response = responses.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            circleProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            circleProgress.setVisibility(View.GONE);
            // Null means the request failed; the spinner is already hidden and the list stays as
            // it was.
            if (s == null){
                return;
            }
            try {
                JSONObject jsonRootObject = new JSONObject(s);

                // getJSONArray throws when all_fonts is absent, so that case ends in the catch
                // below.
                JSONArray jsonArray = jsonRootObject.getJSONArray("all_fonts");
                if (jsonArray!=null){
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each entry needs both font and img; a missing key throws, keeping the
                        // entries added before it but skipping notifyDataSetChanged.
                        String font_url = FONT_DLOAD_URL + jsonObject.getString("font");
                        String font_thumnail = FONT_DLOAD_URL + jsonObject.getString("img");
                        FontList fontList = new FontList();
                        fontList.setFont_thumbnail(font_thumnail);
                        fontList.setFont_url(font_url);
                        fontLists.add(fontList);
                    }
                }
                fontAdapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies one font from fontUrl into a fixed cache file, then opens the apply screen; the
     * Bitmap result is never filled and is always null.
     */
    private class DownloadFont extends AsyncTask<String, Integer, Bitmap> {

        String fontUrl;
        // set when the download fails, so no font is applied
        boolean failed;

        /**
         * The URL comes in through the constructor, so execute() is called with no arguments and
         * sUrl is not read.
         */
        public DownloadFont(String fontUrl) {
            this.fontUrl = fontUrl;
        }


        @Override
        protected Bitmap doInBackground(String... sUrl) {
            int fileLength;
            // Each download writes the same my_font.ttf in the cache's .CompLauncher folder;
            // FileOutputStream truncates it, so the previous font is replaced.
            try {
                // This connection is used only to read the length; the bytes come from a second
                // connection opened by url.openStream().
                URL url = new URL(fontUrl);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                fileLength = connection.getContentLength();

                // input stream to read file - with 8k buffer, and the output stream to write
                // file; both are closed when the copy ends or fails
                try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                     OutputStream output = new FileOutputStream(context.getCacheDir()+"/.CompLauncher"+"/my_font.ttf")) {

                    // Reads in chunks of up to 1024 bytes; count can be smaller, so only count
                    // bytes are written each time.
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        // total is a long so total * 100 cannot overflow int on large files; after
                        // 300 of 1200 bytes the published value is 300 * 100 / 1200 = 25.
                        total += count;
                        // Publishing the progress....
                        publishProgress((int) (total * 100 / fileLength));

                        // Writing data to file
                        output.write(data, 0, count);
                    }

                    // Flushing output
                    output.flush();
                }

            } catch (Exception e) {
                // Any failure, including a missing folder for the output file, ends here, and
                // failed makes onPostExecute skip the apply step.
                failed = true;
                Log.e("Error: ", String.valueOf(e.getMessage()));
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs after success and failure alike: the spinner is hidden and singleTap is reset
            // so another font can be tapped.
            circleProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            singleTap=true;
            if (failed) {
                Constants.makeText(context, context.getString(R.string.something_went_wrong));
                return;
            }
            Toast.makeText(context, "Apply Font", Toast.LENGTH_SHORT).show();
            // Set right before the apply screen opens, as IconPackFragment also does.
            Constants.showAd = true;
            Intent intent = new Intent(context, ApplyChangesActivity.class);
            // the fragment may be gone by now; its activity still starts the apply screen
            context.startActivity(intent);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The spinner shows over a still-visible grid for the whole download.
            circleProgress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
