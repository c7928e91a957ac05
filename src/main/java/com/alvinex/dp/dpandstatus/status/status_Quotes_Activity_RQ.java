/*
 * Shows quotes grouped by language and category, and returns the picked quote's text to the
 * calling activity as the "quote_path" extra of a RESULT_OK intent. onCreate loads the English
 * categories and an initial quote list from StatusDbHelper. The nine language buttons replace the
 * shared categories list. Tapping a category logo reloads the shared statuses list and attaches a
 * fresh QuotesAdapter. Both inner adapters read the outer fields directly, so whoever replaces a
 * list must also notify or swap the matching adapter, and a quote tap may first run an
 * interstitial ad behind a progress dialog before the result is delivered.
 */
package com.alvinex.dp.dpandstatus.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alvinex.dp.dpandstatus.status.library.Category;
import com.alvinex.dp.dpandstatus.status.library.StatusItem;
import com.alvinex.dp.dpandstatus.status.library.StatusDbHelper;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class status_Quotes_Activity_RQ extends AppCompatActivity {
    RecyclerView quotesRecyclerView;
    RecyclerView categoryRecyclerView;
    /**
     * Holds StatusItem objects for the current category; QuotesAdapter casts each entry by
     * position. The list is replaced as a whole on a category tap, never edited in place.
     */
    private List<Object> statuses;
    /**
     * Holds Category objects for the current language; CategoryAdapter reads size and items
     * straight from this field, so every reassignment is followed by notifyDataSetChanged.
     */
    List<Object> categories;
    /**
     * Progress dialog shown while an interstitial loads; it is created anew on each quote tap and
     * also dismissed by onBackPressed.
     */
    ProgressDialog pd;
    QuotesAdapter quotesAdapter;
    CategoryAdapter categoryAdapter;
    /**
     * Layout manager for the horizontal-free category list; see MyCustomLayoutManager for how it
     * handles scroll requests.
     */
    MyCustomLayoutManager layoutManager;


    //ad
    InterstitialAd interstitialAd;
    /**
     * Display name of the last tapped category, used only to build the toolbar title.
     */
    String category;
    /**
     * Lowercase language key: it is appended with "_status" to form the quote table name and
     * capitalised for the toolbar title.
     */
    String language;
    private StatusDbHelper dbHelper;

    /**
     * Dismisses a visible progress dialog before finishing, so the dialog is not left attached to
     * a finishing window; no result is set, so the caller receives the Activity default
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //for hide the notification bar of smaller screens
        if (getResources().getDisplayMetrics().density <= 2) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dp_maker));

        }
        setContentView(R.layout.status_quotes);
        //set Toolbar and show up navigation
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Matches the initial language value set below.
        getSupportActionBar().setTitle("English");

        Volley.newRequestQueue(getApplicationContext());
        layoutManager = new MyCustomLayoutManager(getApplicationContext());
        quotesRecyclerView = findViewById(R.id.quotes_recycleview_RQ);
        // A grid with one span lays quotes out as a single column.
        GridLayoutManager layoutManager1 = new GridLayoutManager(this, 1);
        quotesRecyclerView.setLayoutManager(layoutManager1);
        // With spacing dpToPx(0) every offset GridSpacingDecoration computes is 0, so no gaps are
        // added whatever the span count.
        quotesRecyclerView.addItemDecoration(new GridSpacingDecoration(3, dpToPx(0), true));

        quotesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView = findViewById(R.id.quotesLanguage_recycleview_RQ);
        categoryRecyclerView.setLayoutManager(layoutManager);
        dbHelper = new StatusDbHelper(this, "databseapp1.db");
        language = "english";
        // Categories must be loaded before the adapter is attached, because getItemCount reads
        // categories.size() directly.
        categories = dbHelper.getCategories(language);
        categoryAdapter = new CategoryAdapter();
        categoryRecyclerView.setAdapter(categoryAdapter);
        // Initial quotes come from table "english_status" with name id "1" and name "love", using
        // the same call shape as a category tap.
        statuses = dbHelper.getStatuses(language + "_status", "1", "love");
        quotesAdapter = new QuotesAdapter();
        quotesRecyclerView.setAdapter(quotesAdapter);
        ImageView btn1 = findViewById(R.id.btn1);
        ImageView btn2 = findViewById(R.id.btn2);
        ImageView btn3 = findViewById(R.id.btn3);
        ImageView btn4 = findViewById(R.id.btn4);
        ImageView btn5 = findViewById(R.id.btn5);
        ImageView btn6 = findViewById(R.id.btn6);
        ImageView btn7 = findViewById(R.id.btn7);
        ImageView btn8 = findViewById(R.id.btn8);
        ImageView btn9 = findViewById(R.id.btn9);
        // Each of the nine buttons follows the same steps for its own language: swap categories,
        // notify the adapter, store the key, retitle and scroll both lists to the top. The quote
        // list keeps its current contents until a category is tapped.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("english");
                categoryAdapter.notifyDataSetChanged();
                language = "english";
                // Capitalises only the first letter, e.g. "hindi" becomes "H" + "indi" = "Hindi".
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);


            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("hindi");
                categoryAdapter.notifyDataSetChanged();
                language = "hindi";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("gujarati");
                categoryAdapter.notifyDataSetChanged();
                language = "gujarati";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("marathi");
                categoryAdapter.notifyDataSetChanged();
                language = "marathi";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("tamil");
                categoryAdapter.notifyDataSetChanged();
                language = "tamil";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("punjabi");
                categoryAdapter.notifyDataSetChanged();
                language = "punjabi";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("kannad");
                categoryAdapter.notifyDataSetChanged();
                language = "kannad";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("telugu");
                categoryAdapter.notifyDataSetChanged();
                language = "telugu";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categories = dbHelper.getCategories("bangla");
                categoryAdapter.notifyDataSetChanged();
                language = "bangla";
                getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1));
                categoryRecyclerView.scrollToPosition(0);
                quotesRecyclerView.scrollToPosition(0);

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.status_menu_rate, menu);
        return true;
    }

    /**
     * Rate and share are handled and consume the event; any other id, including the toolbar up
     * arrow, finishes the screen without a result and then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; any other item closes the screen.
        int id = item.getItemId();

        if (id == R.id.action_rate) {
            statusAppUtils.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            statusAppUtils.shareApp(this);
            return true;
        } else {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts density-independent pixels to rounded pixels, e.g. 8 dp at density 2.0 gives 16 px;
     * 0 dp gives 0 at any density.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Binds the outer categories list; each cell shows the category name and a remotely loaded
     * thumbnail whose click switches the quote list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ImageView logoView;

            public CategoryViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.title);
                logoView = v.findViewById(R.id.logo);
            }
        }


        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_cat_quotes_cell, viewGroup, false);
            return new CategoryViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            // Reads the item through getAdapterPosition instead of the position argument, so the
            // current index is used.
            final Category category = (Category) categories.get(holder.getAdapterPosition());
            holder.titleView.setText(category.getName());

            // The thumb drawable stands in while loading, for an empty URI and on failure; images
            // are cached both in memory and on disk.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.thumb);
            builder.showImageForEmptyUri(R.drawable.thumb);
            builder.showImageOnFail(R.drawable.thumb);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            DisplayImageOptions options = builder.build();
            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(status_Quotes_Activity_RQ.this);
            configBuilder.defaultDisplayImageOptions(options);
            configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // Disk cache limit in bytes: 104857600 = 100 × 1024 × 1024, i.e. 100 MiB, with MD5
            // hashes of the URLs as file names.
            configBuilder.diskCacheSize(104857600);
            ImageLoaderConfiguration config = configBuilder.build();
            // Hands this configuration to the shared ImageLoader singleton before any displayImage
            // call below.
            ImageLoader.getInstance().init(config);

            // The thumbnail name is the text before " /" with spaces removed, e.g. "Good Morning /
            // Hindi" splits into "Good Morning" and " Hindi", giving baseUrl +
            // "catthumb/GoodMorning.png". A name without " /" is used whole.
            final String[] separated = category.getName().split(" /");
            String holderImgName = separated[0].replace(" ", "");
            // loadingListener adds a fade-in the first time each URL finishes loading.
            ImageLoader.getInstance().displayImage(statusAppUtils.baseUrl + "catthumb/" + holderImgName +
                    ".png", holder.logoView, options, loadingListener);
            // Tapping the logo stores the category, retitles the toolbar as "Language/Category"
            // (e.g. "Hindi/Love"), reloads quotes from the current language's table and attaches a
            // new QuotesAdapter so the list rebinds from the new statuses.
            holder.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    status_Quotes_Activity_RQ.this.category = category.getName();
                    getSupportActionBar().setTitle(language.substring(0, 1).toUpperCase() + language.substring(1) + "/" + status_Quotes_Activity_RQ.this.category);

                    statuses = dbHelper.getStatuses(language + "_status", category.getNameId(), category.getName());
                    quotesAdapter = new QuotesAdapter();
                    quotesRecyclerView.setAdapter(quotesAdapter);
                    categoryAdapter.notifyDataSetChanged();
                }
            });
        }


    }

    /**
     * Binds the outer statuses list; tapping a quote's text or its copy icon ends the screen with
     * that text as the result, possibly after an interstitial.
     */
    public class QuotesAdapter extends RecyclerView.Adapter<QuotesAdapter.QuoteViewHolder> {
        String text;
        int count;

        public QuotesAdapter() {
            this.text = text;
            this.count = count;


        }

        public class QuoteViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ImageView copyView;

            public QuoteViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.thumbnail_cat);
                copyView = v.findViewById(R.id.copy);

            }

        }

        @Override
        public int getItemCount() {
            // Reads the outer list on every call, which is why a new statuses list only shows
            // after an adapter swap or notify.
            return statuses.size();
        }

        @Override
        public QuoteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quotes_cell, viewGroup, false);
            return new QuoteViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(QuoteViewHolder holder, int position) {

            // Held final so the ad listener callbacks below can still reach the tapped quote after
            // the bind returns.
            final StatusItem statusItem = (StatusItem) statuses.get(position);
            holder.titleView.setText(statusItem.getText());
            holder.titleView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // statusAppUtils.shouldShowAd decides per tap whether an interstitial runs
                    // before the result is returned.
                    if(statusAppUtils.shouldShowAd(status_Quotes_Activity_RQ.this))
                    {

                        // The dialog cannot be cancelled by back or an outside touch, so the user
                        // waits until the ad loads or fails.
                        pd = new ProgressDialog(status_Quotes_Activity_RQ.this);
                        pd.setMessage(status_Quotes_Activity_RQ.this.getResources().getString(R.string.ad_showing));
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();

                        interstitialAd = new InterstitialAd(status_Quotes_Activity_RQ.this);
                        // adMode 0 selects the test ad unit id; any other value selects the AppIN
                        // unit.
                        if(statusAppUtils.adMode == 0)
                            interstitialAd.setAdUnitId(status_Quotes_Activity_RQ.this.getResources().getString(R.string.interstitial_test));
                        else
                            interstitialAd.setAdUnitId(status_Quotes_Activity_RQ.this.getResources().getString(R.string.AppIN));
                        AdRequest adRequestnew = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequestnew);
                        // The result is never returned on load; it waits for the ad to close or
                        // fail, so the selected quote is delivered in both outcomes.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                pd.dismiss();
                                interstitialAd.show();
                            }

                            // On a load failure the dialog is closed and the quote is returned at
                            // once, so a failed ad does not lose the selection.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                pd.dismiss();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("quote_path",statusItem.getText());
                                status_Quotes_Activity_RQ.this.setResult(Activity.RESULT_OK, returnIntent);
                                status_Quotes_Activity_RQ.this.finish();

                            }

                            // The dialog was already dismissed in onAdLoaded, so closing the ad
                            // only has to deliver the result and finish.
                            @Override
                            public void onAdClosed() {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("quote_path",statusItem.getText());
                                status_Quotes_Activity_RQ.this.setResult(Activity.RESULT_OK, returnIntent);
                                status_Quotes_Activity_RQ.this.finish();
                            }
                        });


                    }
                    else
                    {

                        // No ad this time: the quote text is returned and the screen closes
                        // immediately.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("quote_path", statusItem.getText());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });

            // The copy icon runs the same flow as tapping the text and returns the same
            // "quote_path" extra to the caller.
            holder.copyView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    if(statusAppUtils.shouldShowAd(status_Quotes_Activity_RQ.this))
                    {

                        pd = new ProgressDialog(status_Quotes_Activity_RQ.this);
                        pd.setMessage(status_Quotes_Activity_RQ.this.getResources().getString(R.string.ad_showing));
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();

                        interstitialAd = new InterstitialAd(status_Quotes_Activity_RQ.this);
                        if(statusAppUtils.adMode == 0)
                            interstitialAd.setAdUnitId(status_Quotes_Activity_RQ.this.getResources().getString(R.string.interstitial_test));
                        else
                            interstitialAd.setAdUnitId(status_Quotes_Activity_RQ.this.getResources().getString(R.string.AppIN));
                        AdRequest adRequestnew = new AdRequest.Builder().build();
                        interstitialAd.loadAd(adRequestnew);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                pd.dismiss();
                                interstitialAd.show();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                pd.dismiss();
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("quote_path",statusItem.getText());
                                status_Quotes_Activity_RQ.this.setResult(Activity.RESULT_OK, returnIntent);
                                status_Quotes_Activity_RQ.this.finish();

                            }

                            @Override
                            public void onAdClosed() {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("quote_path",statusItem.getText());
                                status_Quotes_Activity_RQ.this.setResult(Activity.RESULT_OK, returnIntent);
                                status_Quotes_Activity_RQ.this.finish();
                            }
                        });


                    }
                    else
                    {

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("quote_path", statusItem.getText());
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            });

        }


    }

    /**
     * Splits a fixed spacing across the columns of a grid so that every column ends up with the
     * same total horizontal inset.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {


        private int spanCount;
        private int spacing;
        private boolean includeEdge;


        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Adapter position of this child; the column and the first-row test are derived from
            // it.
            int position = parent.getChildAdapterPosition(view); // item position

            // With spanCount 3, positions 0, 1, 2, 3 fall in columns 0, 1, 2, 0.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges included, spanCount 3 and spacing 12, the left/right insets are 12/4,
                // 8/8 and 4/12 for columns 0, 1 and 2. That is 16 per column, and each gap between
                // neighbours is 4 + 8 = 12. Integer division truncates.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset; every item gets a bottom one, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 12 give left/right insets of 0/8, 4/4 and
                // 8/0. That is 8 per column, with outer edges flush and inner gaps of 12.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Top inset starts from the second row, so the first row sits flush with the list
                // top.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Linear layout manager for the category list that replaces scrolling with immediate jumps.
     */
    public class MyCustomLayoutManager extends LinearLayoutManager {

        public MyCustomLayoutManager(Context context) {
            super(context);
        }

        /**
         * Instead of animating, this asks the RecyclerView to jump, which routes back into this
         * class's scrollToPosition.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // jump straight to the position instead of animating
            recyclerView.scrollToPosition(position);
        }

        /**
         * Ignores the requested index and scrolls to 0, so every jump on the category list, smooth
         * or not, lands on the first item.
         */
        @Override
        public void scrollToPosition(int position) {
            super.scrollToPosition(0);
        }
    }

    /**
     * Image loading listener that fades a thumbnail in only the first time its URL is displayed in
     * the process.
     */
    private static class FadeInListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record is shared by all instances and across the
         * loader's callback threads; it only grows, one entry per distinct URI.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            // A null bitmap gets no animation and the URI is not recorded, so a later successful
            // load can still fade in.
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade-in; later binds of the same URI, for example after scrolling
                    // back, appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }

    /**
     * One listener instance is passed to every thumbnail request in CategoryAdapter.
     */
    private ImageLoadingListener loadingListener = new FadeInListener();

}
