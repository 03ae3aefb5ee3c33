/*
 * Fetches news articles with one Volley POST and shows them as large cards in a RecyclerView.
 * onCreateView sizes views as percentages of the screen, hides both lock overlays, wires the
 * adapter to newsCustomLists and starts getNews. getNews sends the country and
 * NewsFragment.newsCat. The response handler turns each article into a NewsCustomList, appends it
 * to the adapter's list and appends its title to HomeFragment.newsArray, then refreshes the home
 * news and the cards. Tapping a card opens the article URL, and onDestroy stops the request queue.
 */
package com.elneren.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigNewsFragment extends Fragment {

    RecyclerView news_recycler;
    /**
     * The adapter gets this same list object, so items getNews appends show up after
     * notifyDataSetChanged.
     */
    ArrayList<NewsCustomList> newsCustomLists;
    NewsAdapter newsAdapter;
    Context context;
    RelativeLayout locklay;
    Typeface typeface;
    ProgressBar progressBar;
    /**
     * Screen size in pixels; the sizes below are integer percentages of it, e.g. w=1080 gives
     * w*2/100 = 21 px.
     */
    int w,h;
    /**
     * Keys read from each article object in the response.
     */
    static final String KEY_AUTHOR="author";
    static final String KEY_TITLE = "title";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_URL = "url";
    static final String KEY_URLTOIMAGE = "urlToImage";
    static final String KEY_PUBLISHEDAT = "publishedAt";
    ImageView lockImage;
    LinearLayout proLay;
    TextView proText;
    ImageView lock_icon;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Kept for the typeface, the Volley queue, Glide and the toasts.
        context=c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.news_fragment,container,false);

        w=getResources().getDisplayMetrics().widthPixels;
        h= getResources().getDisplayMetrics().heightPixels;

        proLay=view.findViewById(R.id.lockLay);
        proText=view.findViewById(R.id.pro_feature);
        lockImage=view.findViewById(R.id.lockImage);

        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Side and bottom margins are 2% of the width; the top margin is a fixed 2 px.
        layoutParams.setMargins(w*2/100,2,w*2/100,w*2/100);
        proLay.setLayoutParams(layoutParams);
        proLay.setPadding(0,0,w/100,0);
        proText.setTypeface(Constants.getTypeface(context));

        // Square lock image at 4% of the width, e.g. 43 px when w=1080.
        LinearLayout.LayoutParams lockImageParams=new LinearLayout.LayoutParams(w*4/100,w*4/100);
        lockImageParams.setMargins(w*1/100,w*1/100,w*1/100,w*1/100);
        lockImage.setLayoutParams(lockImageParams);
        lockImage.setImageResource(R.drawable.lock_icon);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(Constants.WINDOW_DULL_WHITE));
        shape.setCornerRadius(20);
        proLay.setBackground(shape);
        proLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        proLay.setVisibility(View.GONE);

        typeface=Constants.getTypeface(context);
        newsCustomLists=new ArrayList<>();
        news_recycler=view.findViewById(R.id.news_recycler);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        news_recycler.setLayoutManager(linearLayoutManager);

        locklay=view.findViewById(R.id.locklay);

        progressBar=view.findViewById(R.id.prBar);

        news_recycler.setVisibility(View.VISIBLE);
        newsAdapter=new NewsAdapter(newsCustomLists);
        news_recycler.setAdapter(newsAdapter);
        // Bottom padding is 10% of the screen height, e.g. 192 px when h=1920.
        news_recycler.setPadding(0,0,0,h*10/100);
        news_recycler.setVerticalScrollBarEnabled(true);

        lock_icon=view.findViewById(R.id.lock_icon);
        lock_icon.setImageDrawable(getResources().getDrawable(R.drawable.lock_icon,null));
        // Lock icon is a centred square at 20% of the width.
        RelativeLayout.LayoutParams layoutParams_icon=new RelativeLayout.LayoutParams(w*20/100,w*20/100);
        layoutParams_icon.addRule(RelativeLayout.CENTER_IN_PARENT);
        lock_icon.setLayoutParams(layoutParams_icon);


        proLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        locklay.setVisibility(View.GONE);
        proLay.setVisibility(View.GONE);
        // Every new view starts a fresh fetch.
        createUrlAndCallNews();
        return view;
    }

    private void createUrlAndCallNews() {
        getNews();
    }

    /**
     * The body is {"country", "type":"top-headlines"} for top headlines, or {"country",
     * "type":"mm", "category":newsCat} for any other category. NewsFragment.newsCat must not be
     * null, or equalsIgnoreCase throws.
     */
    void getNews(){

        String country=Constants.getNewsCountry(context);

        // The queue is kept in a field so that onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(context);

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("country",country);
            if(NewsFragment.newsCat.equalsIgnoreCase("top-headlines")){
                jsonObject.put("type","top-headlines");
                Log.e("news_call",country);
            }else{
                jsonObject.put("type","mm");
                jsonObject.put("category",NewsFragment.newsCat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressBar.setVisibility(View.VISIBLE);
        // The spinner is tinted white.
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // The JSON body goes out as a POST, and the reply must be a JSON object.
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.POST,"http://news.example/apps/index.php/app/newsapi",jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsObject) {
                        if(jsObject != null) {

                            Log.e("wholeresponse",""+jsObject);

                            try {
                                // If "articles" is missing or is not an array, this throws and
                                // control jumps to the catch, so HomeFragment.newsArray keeps its
                                // old titles.
                                JSONArray articlesJSON = jsObject.getJSONArray("articles");
                                if(articlesJSON!=null){
                                    // Only the home titles are cleared here; newsCustomLists is
                                    // not cleared, so new cards are appended after whatever it
                                    // already holds.
                                    HomeFragment.newsArray.clear();
                                }

                                for (int i = 0; i < articlesJSON.length(); i++){

                                    String id="";
                                    String name="";
                                    JSONObject post = articlesJSON.getJSONObject(i);

                                    // An article without a "source" object throws here and ends
                                    // the loop; articles added before it stay in both lists.
                                    JSONObject source =post.getJSONObject("source");

                                    // optString gives "" for a missing key and the text "null" for
                                    // a JSON null, which is why the adapter compares against
                                    // "null".
                                    id=source.optString("id");
                                    name=source.optString("name");

                                    NewsCustomList newsCustomList=new NewsCustomList();
                                    newsCustomList.setAuthor(post.optString(KEY_AUTHOR));
                                    newsCustomList.setTitle(post.optString(KEY_TITLE));
                                    newsCustomList.setDesc(post.optString(KEY_DESCRIPTION));
                                    newsCustomList.setUrl(post.optString(KEY_URL));
                                    newsCustomList.setUrtToImg(post.optString(KEY_URLTOIMAGE));
                                    newsCustomList.setPublishDate(post.optString(KEY_PUBLISHEDAT));
                                    newsCustomList.setSourceId(id);
                                    newsCustomList.setSourceName(name);


                                    HomeFragment.newsArray.add(newsCustomList.getTitle());
                                    Log.e("here_news",newsCustomList.getTitle());
                                    newsCustomLists.add(newsCustomList);
                                }

                                // HomeFragment's news is refreshed from the rebuilt title list
                                // before the cards are redrawn and the spinner is hidden.
                                HomeFragment.updateHomeNews();
                                newsAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Articles parsed before the failure are still shown.
                                newsAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(context,"Unable to fetch news",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // The reply may arrive after the fragment has been detached, so the views and the
                // toast are used only while it is still added.
                if(context!=null && isAdded()){
                    progressBar.setVisibility(View.GONE);
                    Log.e("local_mess",""+volleyError.getLocalizedMessage());
                    Toast.makeText(context,"Unable to fetch news",Toast.LENGTH_SHORT).show();
                }
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    // stopped with the fragment, so its threads end
    RequestQueue requestQueue;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Binds NewsCustomList items to cards. It reads the list it was given by reference and uses
     * the outer fragment's typeface, w, h and context.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.MyViewHolder> {

        private List<NewsCustomList> newsCustomLists;

        /**
         * Styling is applied once when a holder is created; binding only sets the text and the
         * image.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView newsTitle,news_desc;
            public TextView source_text,publishedTitle;
            public ImageView newsImage;
            public LinearLayout singleList;

            public MyViewHolder(View view) {
                super(view);
                newsTitle = view.findViewById(R.id.news_title);
                news_desc=view.findViewById(R.id.news_desc);
                source_text = view.findViewById(R.id.source_text);
                publishedTitle=view.findViewById(R.id.puslished_title);
                newsImage = view.findViewById(R.id.news_image);
                singleList=view.findViewById(R.id.singlelist);


                newsTitle.setTypeface(typeface);


                // Image spans the full width at 20% of the screen height, with 2% margins.
                LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h*20/100);
                imageParams.setMargins(w*2/100,w*2/100,w*2/100,w*2/100);
                newsImage.setLayoutParams(imageParams);

                newsTitle.setTextColor(Color.WHITE);
                newsTitle.setShadowLayer(1,1,1, Color.parseColor("#333333"));
                newsTitle.setPadding(w*5/100,0,w*5/100,w*2/100);

                news_desc.setTextColor(Color.WHITE);
                news_desc.setShadowLayer(1,1,1, Color.parseColor("#333333"));
                news_desc.setPadding(w*5/100,0,w*5/100,w*2/100);

                source_text.setTextColor(Color.WHITE);
                source_text.setShadowLayer(1,1,1, Color.parseColor("#333333"));
                source_text.setPadding(w*5/100,0,w*5/100,w*3/100);

                publishedTitle.setTextColor(Color.WHITE);
                publishedTitle.setShadowLayer(1,1,1, Color.parseColor("#333333"));
                // The date label gets a top padding of 10% of the width.
                publishedTitle.setPadding(w*5/100,w*10/100,w*5/100,w*1/100);
                // Lets the source text handle taps on any link spans it shows.
                source_text.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        public NewsAdapter(List<NewsCustomList> newsCustomList) {
            this.newsCustomLists = newsCustomList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_single_big, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            final NewsCustomList newsCustomList = newsCustomLists.get(position);
            // Glide decodes the URL to a bitmap, and setResource swaps it for a drawable with
            // rounded 30 px corners.
            Glide.with(context).load(newsCustomList.getUrtToImg()).asBitmap().into(new BitmapImageViewTarget(holder.newsImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable roundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    roundedBitmapDrawable.setCornerRadius(30);
                    holder.newsImage.setImageDrawable(roundedBitmapDrawable);
                }
            });

            holder.newsTitle.setText(newsCustomList.getTitle());
            String desc=newsCustomList.getDesc();
            // The text "null" stands for a JSON null description and shows as blank.
            if(!desc.equalsIgnoreCase("null")){
                holder.news_desc.setText(newsCustomList.getDesc());
            }else{
                holder.news_desc.setText("");
            }

            String sourceId=newsCustomList.getSourceId();
            String sourceName=newsCustomList.getSourceName();

            // The source id is preferred. When it was JSON null, the source name is shown instead;
            // a missing id gives "" and shows as blank.
            if(!sourceId.equalsIgnoreCase("null")){
                holder.source_text.setText(sourceId);
            }else{
                holder.source_text.setText(sourceName);
            }
            String date=newsCustomList.getPublishDate();
            // Holders are recycled, so the label is cleared first; otherwise a card whose date
            // cannot be parsed would keep the previous card's date.
            holder.publishedTitle.setText("");
            if(!date.equalsIgnoreCase("null")){
                // The code expects year-month-day at the start: characters 5–6 are the month and
                // 8–9 the day. A month of "03" maps to months[2], the third month name in the
                // default locale. A string of exactly 10 characters is skipped.
                if(date.length()>10){
                    String date_only=date.substring(8,10);
                    String date_month=date.substring(5,7);
                    // A non-numeric month or "00" (index -1) throws here and is ignored, so the
                    // label stays blank.
                    try{
                        int monthNumber = Integer.parseInt(date_month);
                        DateFormatSymbols dfs = new DateFormatSymbols();
                        String[] months = dfs.getMonths();
                        String monthText = months[monthNumber - 1];
                        holder.publishedTitle.setText(getString(R.string.published_str) + " : " + date_only + "  " + monthText);
                    }catch (Exception e){
                    }
                }
            }

            holder.singleList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A press shrinks the card to 98%; after 100 ms it is restored and the article
                    // URL opens in whatever app handles ACTION_VIEW.
                    v.setScaleX(0.98f);
                    v.setScaleY(0.98f);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.setScaleX(1);
                            v.setScaleY(1);

                            String url=newsCustomList.getUrl();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        }
                    },100);

                }
            });
        }

        @Override
        public int getItemCount() {
            return newsCustomLists.size();
        }
    }
}
