/*
 * Shows the stored properties of one steel shape from a family of shapes and lets the user
 * bookmark it, share it as text, or open a weight calculator for it. The launching intent picks
 * the family (sectionType) and the starting row (categoryIndex). loadSectionData reads parallel
 * string-array resources, formats each value with formatFieldValue into sectionDetails, and
 * reloads a bundled HTML page; when the page finishes loading, the details go to a page script as
 * a JSON array of hint links. Tapping a link shows that field's text from fieldDescriptions. A
 * searchable grid of shape names, mapped through filteredIndices, picks another row, and the
 * select button, back key and grid clicks all switch the grid and the menu items together.
 */
package activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PreferenceStore;
import app.TheApp;

import utils.TextHighlighter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mbc.tools.engg.aisctables.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current family and row as shared state that loading, the menu actions and grid clicks
 * all read. The menu item fields are assigned only in onCreateOptionsMenu, and the click, back and
 * bookmark code use them without null checks.
 */
public class SectionDetailActivity extends AppCompatActivity {
    Activity activity = null;
    private Button selectButton = null;
    GridView categoryGrid = null;
    String[] categories = null;
    /**
     * Maps a grid position to an index in categories. If only the second shape name matches the
     * search, this holds [1], so tapping grid position 0 selects row 1. filterCategories replaces
     * the list rather than changing it in place.
     */
    List<Integer> filteredIndices = new ArrayList<>();
    WebView webView = null;
    /**
     * Stays -1 when the intent has no ExtraSectionType; loadSectionData then matches no case and
     * loads nothing. Values 0 to 7 each select one family of resource arrays.
     */
    int sectionType = -1;
    /**
     * Row of the current shape. The same index is used in the names array and in every value array
     * of the family, and it is the second half of the bookmark key.
     */
    int categoryIndex = 0;
    CategoryAdapter adapter = null;
    /**
     * One slot per field of the family, holding "label = value unit". A slot stays null when its
     * value is empty or "---", so every reader must skip null or empty entries.
     */
    private String[] sectionDetails;
    /**
     * The formatted mass value sent to the calculator, as formatFieldValue returns it, so it may
     * contain fraction markup.
     */
    private String weightPerFoot;
    private MenuItem bookmarkItem;
    private MenuItem unBookmarkItem;
    private MenuItem shareItem;
    private MenuItem calculatorItem;

    private Resources resources;
    private InterstitialAd interstitialAd;

    private String lastLabel="";
    /**
     * Diagram file name chosen from sectionType in onCreate; it is passed to the page script and
     * prefixed to the calculator's section identifier.
     */
    private String imageName="";
    /**
     * Latest search text, which the adapter uses to highlight matches in each shape name.
     */
    private String searchQuery = "";
    private MenuItem searchItem;

    /**
     * Maps a field caption to a help sentence shown when its hint link is tapped. The lookup is
     * exact and case-sensitive, so "k" and "k1" are separate entries and a caption that is not a
     * key shows nothing.
     */
    static final Map<String, String> fieldDescriptions;
    static {
        Map<String, String> root = new HashMap<String, String>();
        root.put("M","Mass in lb per feet");
        root.put("A","Cross-sectional area of member (in.²)");
        root.put("d","Overall depth of member, parallel to X-axis (in.)");
        root.put("tw","Thickness of web of member (in.)");
        root.put("bf","Width of flange of member (in.)");
        root.put("tf","Thickness of flange of member (in.)");
        root.put("T","Distance between fillets for wide-flange or channel shape (in.) = d-(2*k)");
        root.put("k","Distance from outer face of flange to web toe of fillet (in.)");
        root.put("k1","Distance from web centerline to flange toe of fillet (in.)");
        root.put("gage","Standard gage (bolt spacing) for member (in.)  (Note: gages for angles are available by viewing comment box at cell K18.)");
        root.put("rt","Radius of gyration of compression flange plus 1/3 of compression web area, taken about an axis in plane of web (in.)");
        root.put("d/Af","Ratio of of total depth of member to area of compression flange of member = d/(bf*tf)");
        root.put("Ix","Moment of inertia of member taken about X-axis (in.⁴)");
        root.put("Sx","Elastic section modulus of member taken about X-axis (in.³)");
        root.put("rx","Radius of gyration of member taken about X-axis (in.) = SQRT(Ix/A)");
        root.put("Iy","Moment of inertia of member taken about Y-axis (in.⁴)");
        root.put("Sy","Elastic section modulus of member taken about Y-axis (in.³)");
        root.put("ry","Radius of gyration of member taken about Y-axis (in.) = SQRT(Iy/A)");
        root.put("Zx","Plastic section modulus of member taken about X-axis (in.³)");
        root.put("Zy","Plastic section modulus of member taken about Y-axis (in.³)");
        root.put("J","Torsional constant of member (in.⁴)");
        root.put("Cw","Warping constant (in.⁶)");
        root.put("a","Torsional property, a = SQRT(E*Cw/G*J)");
        root.put("E","Modulus of elasticity of steel = 29,000 ksi");
        root.put("G","Shear modulus of elasticity of steel = 11,200 ksi");
        root.put("Wno","Normalized warping function at a point at the flange edge (in.²)");
        root.put("Sw","Warping statical moment at a point on the cross section (in.⁴)");
        root.put("Qf","Statical moment for a point in the flange directly above the vertical edge of the web (in.³)");
        root.put("Qw","Statical moment at the mid-depth of the section (in.³)");
        root.put("x(bar)","Distance from outside face of web of channel shape to Y-axis (in.)");
        root.put("eo","Horizontal distance from the outer edge of a channel web to its shear center (in.) = (approx.) tf*(d-tf)²*(bf-tw/2)²/(4*Ix)-tw/2");
        root.put("xo","x-coordinate of shear center with respect to the centroid of the section (in.)");
        root.put("yo","y-coordinate of shear center with respect to the centroid of the section (in.)");
        root.put("ro(bar)","Polar radius of gyration about the shear center (in.) = SQRT(xo²+yo²+(Ix+Iy)/A)");
        root.put("H","Flexural constant, H = 1-(xo²+yo²)/ro(bar)²)");
        root.put("LLBB","Long legs back-to-back for double angles");
        root.put("SLBB","Short legs back-to-back for double angles");
        root.put("STD","Standard weight (Schedule 40) pipe section");
        root.put("XS","Extra strong (Schedule 80) pipe section");
        root.put("XXS","Double-extra strong pipe section");
        // Wrapping the filled map makes the shared static table read-only after class loading.
        fieldDescriptions = Collections.unmodifiableMap(root);
    }


    @Override
    public void onBackPressed()
    {
        // Back first closes an open grid and restores the same menu state the select button
        // restores; only when the grid is already hidden does back leave the activity.
        if(categoryGrid.getVisibility()==View.VISIBLE)
        {
            categoryGrid.setVisibility(View.GONE);
            selectButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
            shareItem.setVisible(true);
            calculatorItem.setVisible(true);
            searchItem.setVisible(false);
            updateBookmarkMenu();
        }
        else
        {
            // The interstitial is shown only if it has finished loading; otherwise the activity
            // finishes without waiting for it.
            if(interstitialAd.isLoaded())
            {
                interstitialAd.show();
            }
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts with Bookmark shown, then switches to Unbookmark if the stored JSON has this shape's
     * key. If the preference is empty or fails to parse, Bookmark stays shown.
     */
    private void updateBookmarkMenu()
    {
        String mstrBookmarks = TheApp.getPreferences().getString("pref_bookmarks", "");
        bookmarkItem.setVisible(true);
        unBookmarkItem.setVisible(false);
        if (!mstrBookmarks.isEmpty()) {
            try {
                JSONObject mobjJsonBookmarks = new JSONObject(mstrBookmarks);
                // The key joins family and row; sectionType 3 with categoryIndex 12 gives "3_12".
                // The Bookmark and UnBookmark actions build the same key.
                if (mobjJsonBookmarks.has(sectionType + "_" + categoryIndex)) {
                    bookmarkItem.setVisible(false);
                    unBookmarkItem.setVisible(true);
                } else {
                    bookmarkItem.setVisible(true);
                    unBookmarkItem.setVisible(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * An empty query lists every row in order. Any other query keeps the rows whose names match
     * according to TextHighlighter.containsQuery. categories must already be loaded, or the loop
     * throws.
     */
    private void filterCategories(String query)
    {
        if(query.length()>0)
        {
            filteredIndices =new ArrayList<>();
            for (int i=0; i<categories.length; i++) {
                if(TextHighlighter.containsQuery(categories[i], query))
                {
                    filteredIndices.add(i);
                }
            }
        }
        else
        {
            filteredIndices =new ArrayList<>();
            for (int i=0; i<categories.length; i++) {
                filteredIndices.add(i);
            }
        }
    }
    /**
     * Each change of the search text refilters and redraws the grid at once, so submitting needs
     * no extra work. Returning false leaves the default SearchView handling in place.
     */
    private SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        public boolean onQueryTextChange(String s) {
            searchQuery = s;
            filterCategories(s);
            adapter.notifyDataSetChanged();
            return false;
        }
    };
    /**
     * Keeps references to the menu items so the rest of the activity can switch their visibility.
     * updateBookmarkMenu runs here because the bookmark items do not exist before this point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_section_detail, menu);

        bookmarkItem = menu.findItem(R.id.Bookmark);
        unBookmarkItem = menu.findItem(R.id.UnBookmark);
        shareItem = menu.findItem(R.id.Share);
        calculatorItem = menu.findItem(R.id.Calculator);

        searchItem = menu.findItem(R.id.action_search);
// Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is a SearchView, which gets the activity's searchable
        // configuration and the filtering listener.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(queryTextListener);

        updateBookmarkMenu();

        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //respond to menu item selection
        switch (item.getItemId()) {
            case R.id.Share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, the shape name and then one line for each
                // non-empty detail with its markup undone by formatForShare.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getTitle()+ " " + categories[categoryIndex] + " :\n" +  formatForShare(sectionDetails));
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, categories[categoryIndex]);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Choose Application"));
               break;

            // Reads the whole bookmark object, adds this shape under its key and writes the object
            // back. If the stored string does not parse, the object stays null and nothing is
            // saved.
            case R.id.Bookmark:
                PreferenceStore mobjPreferences = TheApp.getPreferences();
                String mstrBookmarks = mobjPreferences.getString("pref_bookmarks", "");
                JSONObject mobjJsonBookmarks = null;
                if(mstrBookmarks.isEmpty())
                {
                    mobjJsonBookmarks = new JSONObject();
                }
                else
                {
                    try {
                        mobjJsonBookmarks = new JSONObject(mstrBookmarks);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(mobjJsonBookmarks != null)
                {
                    try {
                        JSONObject mobjBookmarkEntry = new JSONObject();
                        mobjBookmarkEntry.put("name", getTitle());
                        mobjBookmarkEntry.put("category", categories[categoryIndex]);
                        mobjBookmarkEntry.put("type", sectionType);
                        mobjBookmarkEntry.put("cindex", categoryIndex);


                        // Putting under an existing key replaces the entry, so bookmarking the
                        // same shape twice keeps one entry.
                        mobjJsonBookmarks.put(sectionType + "_" + categoryIndex, mobjBookmarkEntry);
                        mobjPreferences.putString("pref_bookmarks", mobjJsonBookmarks.toString());

                        Snackbar.make(selectButton, getString(R.string.ThisIsBookmarked), Snackbar.LENGTH_LONG).show();
                        bookmarkItem.setVisible(false);
                        unBookmarkItem.setVisible(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Removes this shape's key and saves the rest. With no stored bookmarks nothing
            // happens; a missing key leaves the object unchanged.
            case R.id.UnBookmark:
                PreferenceStore mobjPreferences2 = TheApp.getPreferences();
                String mstrBookmarks2 = mobjPreferences2.getString("pref_bookmarks", "");
                JSONObject mobjJsonBookmarks2 = null;
                
                if(!mstrBookmarks2.isEmpty())
                {
                    try {
                        mobjJsonBookmarks2 = new JSONObject(mstrBookmarks2);
                        mobjJsonBookmarks2.remove(sectionType + "_" + categoryIndex);

                        mobjPreferences2.putString("pref_bookmarks", mobjJsonBookmarks2.toString());

                        Snackbar.make(selectButton, getString(R.string.BookmarkIsSuccessfullyRemoved), Snackbar.LENGTH_LONG).show();
                        bookmarkItem.setVisible(true);
                        unBookmarkItem.setVisible(false);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                break;

            // The identifier joins the diagram name and the row, so "rec_hss.png" with row 4 gives
            // "rec_hss.png4". The weight extra is added only when the formatted mass value is not
            // empty.
            case R.id.Calculator:
                Intent in = new Intent(this, WeightCalculatorActivity.class);
                in.putExtra("SECTION_IDENTIFIER", imageName + categoryIndex);
                in.putExtra("SECTION_DETAIL", getTitle()+ " " + categories[categoryIndex]);
                if(weightPerFoot.length()>0)
                {
                    in.putExtra("SECTION_WEIGHT_PER_METER",weightPerFoot);
                }
                startActivity(in);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes the markup from formatFieldValue so shared text is plain. For example,
     * "1&nbsp;<sup>1</sup>&frasl;<sub>2</sub>" turns back into "1-1/2".
     */
    private String formatForShare(String[] apstrSectionDetails)
    {
        String mstrFormattedDetail = "";
        for(int i =0; i<apstrSectionDetails.length; i++)
        {
            if(apstrSectionDetails[i] != null && !apstrSectionDetails[i].isEmpty())
            {
                mstrFormattedDetail += apstrSectionDetails[i].replace("<sub>","").replace("</sub>","").replace("<sup>","").replace("</sup>","").replace("&frasl;","/").replace("&nbsp;","-")+"\n";
            }
        }
        return mstrFormattedDetail;
    }

    /**
     * Sets up ads, the web view and the grid, reads the intent, and loads data last.
     * loadSectionData needs resources, webView, selectButton, sectionType and categoryIndex, so it
     * must follow all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_detail_layout);

        AdView adView = (AdView)findViewById(R.id.adViewSectionDetail);
        // The interstitial starts loading here so it may be ready by the time the user presses
        // back.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialAdUnitId));
        interstitialAd.loadAd(new AdRequest.Builder().build());


        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("3B3BCA485FDE2768ED118226E8BEC9B1")
                .build();
        // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no
        // empty space.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                Log.i("Ads", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int error) {
                Log.i("Ads", "onAdFailedToLoad");
            }

            @Override
            public void onAdOpened() {
                Log.i("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.i("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.i("Ads", "onAdClosed");
            }
        });
        adView.loadAd(adRequest);


        activity = this;
        resources = getResources();

        webView = (WebView)findViewById(R.id.WebView01);

        WebSettings settings = webView.getSettings();

        // Scripts must run, because data reaches the page only through javascript: URLs in
        // runJavascript.
        settings.setJavaScriptEnabled(true);

        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);


        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Sends data only after the page has loaded, so setSectionFields exists. Each
            // loadSectionPage reloads the page, so this runs again with the current
            // sectionDetails. The call looks like setSectionFields(["<a href =
            // ...>...</a>"],'w_s_m_hp.png'); the JSON array text is a valid script array literal.
            public void onPageFinished(WebView view, String url) {
                String htmlString = buildHintLinks(sectionDetails);
                runJavascript("setSectionFields(" + htmlString + ",'" + imageName + "');");

                super.onPageFinished(view, url);
            }


            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("hint:")) {

                    return true;
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("hint://")) {  // If our protocol
                    // go look up what to do in the mapping
                    String[] action = url.substring(7).split("=");
                    String strCaption = action[0].trim().replace("<sub>","").replace("</sub>","");
                    String strDescription = fieldDescriptions.get(strCaption);
                    if(strDescription != null) {

                        // An indefinite snackbar stays until its X action is tapped, since
                        // descriptions can be long.
                        final Snackbar snackbar = Snackbar.make(webView, strCaption + ": " + strDescription, Snackbar.LENGTH_INDEFINITE);
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id
                                .snackbar_text);
                        // Lets long descriptions wrap to up to five lines.
                        textView.setMaxLines(5);
                        snackbar.setAction("X", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        snackbar.dismiss();
                                    }
                                })
                                .show();
                    }

                    // Hint links are always consumed, even with no description, so the web view
                    // never tries to open them.
                    return true;
                }

                // Any other URL gets the default handling.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });


        selectButton = (Button)findViewById(R.id.btnSelectWSection);
        categoryGrid = (GridView)findViewById(R.id.gridviewOptionCategory);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped position is translated through the filtered list to the real row
                // before loading; the menu is then restored as when the grid closes.
                categoryIndex = filteredIndices.get(position);
                loadSectionData();
                categoryGrid.setVisibility(View.GONE);
                searchItem.setVisible(false);
                selectButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
                calculatorItem.setVisible(true);
                shareItem.setVisible(true);
                updateBookmarkMenu();

            }
        });
        Intent in = getIntent();
        if (in.hasExtra("ExtraSectionType"))
        {
            // The web view stays hidden until runJavascript first shows it, after data has been
            // sent.
            webView.setVisibility(View.GONE);
            sectionType = in.getIntExtra("ExtraSectionType", 0);
            // Only families 0 to 6 pick a diagram; family 7 keeps the empty name.
            switch (sectionType)
            {
                case 0: imageName = "w_s_m_hp.png"; break;
                case 1: imageName = "cmc_section.png";  break;
                case 2: imageName = "wt_st_mt.png";  break;
                case 3: imageName = "single_angle.png"; break;
                case 4: imageName = "double_angle.png"; break;
                case 5: imageName = "rec_hss.png"; break;
                case 6: imageName = "hss_ro_pipe.png"; break;
            }
        }
        if (in.hasExtra("ExtraSectionName"))
        {
            this.setTitle(in.getStringExtra("ExtraSectionName"));
        }
        // Defaults to the first row; the caller may pass ExtraCategoryIndex, which must be a valid
        // row of the family's arrays.
        categoryIndex =0;
        if (in.hasExtra("ExtraCategoryIndex"))
        {
            categoryIndex = in.getIntExtra("ExtraCategoryIndex", 0);
        }
        // The adapter reads filteredIndices and categories directly, and both are filled by
        // loadSectionData before the grid can be opened.
        adapter = new CategoryAdapter(this);
        categoryGrid.setAdapter(adapter);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("btnSelectWSection click","mintSelectedCategoryIndex = " + categoryIndex);
                // Opening the grid shows search and hides share, calculator and both bookmark
                // items; closing it reverses this and lets updateBookmarkMenu pick the correct
                // bookmark item.
                if(categoryGrid.getVisibility()==View.GONE)
                {
                    categoryGrid.setVisibility(View.VISIBLE);
                    searchItem.setVisible(true);
                    selectButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.up_arrow,0);
                    shareItem.setVisible(false);
                    calculatorItem.setVisible(false);
                    bookmarkItem.setVisible(false);
                    unBookmarkItem.setVisible(false);
                }
                else
                {
                    categoryGrid.setVisibility(View.GONE);
                    searchItem.setVisible(false);
                    selectButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.down_arrow,0);
                    shareItem.setVisible(true);
                    calculatorItem.setVisible(true);
                    updateBookmarkMenu();
                }
            }
        });
        // First load of the shape named by the intent.
        loadSectionData();


    }

    private String buildHintLinks(String[] astrMember)
    {
        JSONArray mobjFeatureArray = new JSONArray();
        for(int i =0; i<astrMember.length; i++)
        {
           if(astrMember[i] != null && !astrMember[i].isEmpty())
           {
               mobjFeatureArray.put("<a href = \"hint://" + astrMember[i] + "\"><span>" + astrMember[i] +  "</span></a>");
           }
        }
        return mobjFeatureArray.toString();
    }

    /**
     * Shows shape names in the grid through filteredIndices. Clicks read filteredIndices directly,
     * so getItem and getItemId are not relied on.
     */
    public class CategoryAdapter extends BaseAdapter {


        public CategoryAdapter(Context context) {

        }

        public int getCount() {

            return filteredIndices==null ? 0 : filteredIndices.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Builds a new row view on every call and highlights searchQuery inside the real shape
         * name.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
           int tintSelectedRealIndex = filteredIndices.get(position);
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout mLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.list_item_category, null);
            TextHighlighter.setHighlightedText((TextView) mLayout.findViewById(R.id.txtCategoryName), categories[tintSelectedRealIndex], searchQuery);
            return mLayout;
        }
    }

    /**
     * For each family: load the shape names, reset the filter, read field labels and units, format
     * each field's value for the current row, then reload the page and label the button. The
     * labels, units and id arrays must line up by position, and each value array must have one
     * entry per shape.
     */
    private void loadSectionData()
    {
        switch (sectionType)
        {
            case 0:
                categories = getResources().getStringArray(R.array.w_s_m_hp_Shape);
                // Resets the grid to every shape of the family in order.
                filterCategories("");
                String[] astrSectionFields = getResources().getStringArray(R.array.w_s_m_hp_fields);

                String[] astrSectionUnits = getResources().getStringArray(R.array.w_s_m_hp_units);

                sectionDetails = new String[astrSectionFields.length];

                // The i-th id must hold the values of the i-th label; the loop runs over the label
                // count, so the id array must be at least that long.
                int[] sectionFieldValueArrayId = new int[]{
                    R.array.w_s_m_hp_M, R.array.w_s_m_hp_A, R.array.w_s_m_hp_d, R.array.w_s_m_hp_tw, R.array.w_s_m_hp_bf, R.array.w_s_m_hp_tf, R.array.w_s_m_hp_T,
                        R.array.w_s_m_hp_k, R.array.w_s_m_hp_k1, R.array.w_s_m_hp_gage, R.array.w_s_m_hp_rt, R.array.w_s_m_hp_dbyAf, R.array.w_s_m_hp_Ix, R.array.w_s_m_hp_Sx,
                        R.array.w_s_m_hp_rx, R.array.w_s_m_hp_Iy, R.array.w_s_m_hp_Sy, R.array.w_s_m_hp_ry, R.array.w_s_m_hp_Zx, R.array.w_s_m_hp_Zy,
                        R.array.w_s_m_hp_J, R.array.w_s_m_hp_Cw, R.array.w_s_m_hp_Wno, R.array.w_s_m_hp_Sw, R.array.w_s_m_hp_Qf, R.array.w_s_m_hp_Qw};
                for(int i =0; i< astrSectionFields.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId[i], categoryIndex);
                    // Empty and "---" values are dropped, leaving that slot null so it produces no
                    // line or link.
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        // A label "A", value "9.85" and unit "in.²" give "A = 9.85 in.²".
                        sectionDetails[i] = astrSectionFields[i] + " = " + mstrFormattedValue + " " + astrSectionUnits[i];
                    }


                }
                weightPerFoot = formatFieldValue(R.array.w_s_m_hp_M, categoryIndex);
                // sectionDetails is complete before the reload, so onPageFinished sends the new
                // row.
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 1:
                categories = getResources().getStringArray(R.array.cmc_section_Shape);
                filterCategories("");

                String[] astrSectionFields1 = getResources().getStringArray(R.array.cmc_section_fields);

                String[] astrSectionUnits1 = getResources().getStringArray(R.array.cmc_section_units);

                sectionDetails = new String[astrSectionFields1.length];

                int[] sectionFieldValueArrayId1 = new int[]{
                        R.array.cmc_section_M, R.array.cmc_section_A, R.array.cmc_section_d, R.array.cmc_section_tw, R.array.cmc_section_bf, R.array.cmc_section_tf, R.array.cmc_section_T,
                        R.array.cmc_section_k, R.array.cmc_section_gage, R.array.cmc_section_xbar, R.array.cmc_section_eo, R.array.cmc_section_dbyAf, R.array.cmc_section_Ix, R.array.cmc_section_Sx,
                        R.array.cmc_section_rx, R.array.cmc_section_Iy, R.array.cmc_section_Sy, R.array.cmc_section_ry,
                        R.array.cmc_section_J, R.array.cmc_section_Cw, R.array.cmc_section_robar, R.array.cmc_section_H};
                for(int i =0; i< astrSectionFields1.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId1[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields1[i] + " = " + mstrFormattedValue + " " + astrSectionUnits1[i];
                    }

                }
                weightPerFoot = formatFieldValue(R.array.cmc_section_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 2:
                categories = getResources().getStringArray(R.array.wt_st_mt_Shape);
                filterCategories("");

                String[] astrSectionFields2 = getResources().getStringArray(R.array.wt_st_mt_fields);

                String[] astrSectionUnits2 = getResources().getStringArray(R.array.wt_st_mt_units);

                sectionDetails = new String[astrSectionFields2.length];

                int[] sectionFieldValueArrayId2 = new int[]{
                        R.array.wt_st_mt_M, R.array.wt_st_mt_A, R.array.wt_st_mt_d, R.array.wt_st_mt_tw, R.array.wt_st_mt_bf, R.array.wt_st_mt_tf, R.array.wt_st_mt_k,
                        R.array.wt_st_mt_Ix, R.array.wt_st_mt_Sx, R.array.wt_st_mt_rx, R.array.wt_st_mt_y, R.array.wt_st_mt_Iy, R.array.wt_st_mt_Sy,
                        R.array.wt_st_mt_ry, R.array.wt_st_mt_J, R.array.wt_st_mt_Cw, R.array.wt_st_mt_robar, R.array.wt_st_mt_H};
                for(int i =0; i< astrSectionFields2.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId2[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields2[i] + " = " + mstrFormattedValue + " " + astrSectionUnits2[i];
                    }
                }
                weightPerFoot = formatFieldValue(R.array.wt_st_mt_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 3:
                categories = getResources().getStringArray(R.array.single_angle_Shape);
                filterCategories("");

                String[] astrSectionFields3 = getResources().getStringArray(R.array.single_angle_fields);

                String[] astrSectionUnits3 = getResources().getStringArray(R.array.single_angle_units);
                sectionDetails = new String[astrSectionFields3.length];

                int[] sectionFieldValueArrayId3 = new int[]{
                        R.array.single_angle_M, R.array.single_angle_A, R.array.single_angle_d, R.array.single_angle_b, R.array.single_angle_t, R.array.single_angle_k,
                        R.array.single_angle_Ix, R.array.single_angle_Sx, R.array.single_angle_rx, R.array.single_angle_y, R.array.single_angle_Iy,
                        R.array.single_angle_Sy, R.array.single_angle_ry, R.array.single_angle_x, R.array.single_angle_rz,
                        R.array.single_angle_Tan_a, R.array.single_angle_J, R.array.single_angle_Cw, R.array.single_angle_robar, R.array.single_angle_H};
                for(int i =0; i< astrSectionFields3.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId3[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields3[i] + " = " + mstrFormattedValue + " " + astrSectionUnits3[i];
                    }
                }
                weightPerFoot = formatFieldValue(R.array.single_angle_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 4:
                categories = getResources().getStringArray(R.array.double_angle_Shape);
                filterCategories("");

                String[] astrSectionFields4 = getResources().getStringArray(R.array.double_angle_fields);

                String[] astrSectionUnits4 = getResources().getStringArray(R.array.double_angle_units);
                sectionDetails = new String[astrSectionFields4.length];

                // This family lists mass fifth, so the alignment comes from the order of its own
                // fields resource and not from the other families.
                int[] sectionFieldValueArrayId4 = new int[]{
                        R.array.double_angle_d, R.array.double_angle_b, R.array.double_angle_t, R.array.double_angle_k, R.array.double_angle_M,
                        R.array.double_angle_A, R.array.double_angle_Ix, R.array.double_angle_Sx, R.array.double_angle_rx, R.array.double_angle_y, R.array.double_angle_ry0,
                        R.array.double_angle_ry3by8, R.array.double_angle_ry3by4, R.array.double_angle_robar,
                        R.array.double_angle_H};
                for(int i =0; i< astrSectionFields4.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId4[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields4[i] + " = " + mstrFormattedValue + " " + astrSectionUnits4[i];
                    }
                }
                weightPerFoot = formatFieldValue(R.array.double_angle_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;

            case 5:
                categories = getResources().getStringArray(R.array.rec_tube_Shape);
                filterCategories("");

                String[] astrSectionFields5 = getResources().getStringArray(R.array.rec_tube_fields);

                String[] astrSectionUnits5 = getResources().getStringArray(R.array.rec_tube_units);
                sectionDetails = new String[astrSectionFields5.length];

                int[] sectionFieldValueArrayId5 = new int[]{
                        R.array.rec_tube_H, R.array.rec_tube_B, R.array.rec_tube_t, R.array.rec_tube_M,
                        R.array.rec_tube_A, R.array.rec_tube_Ix, R.array.rec_tube_Sx, R.array.rec_tube_rx,
                        R.array.rec_tube_Iy, R.array.rec_tube_Sy, R.array.rec_tube_ry, R.array.rec_tube_Zx,
                        R.array.rec_tube_Zy, R.array.rec_tube_J
                       };
                for(int i =0; i< astrSectionFields5.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId5[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields5[i] + " = " + mstrFormattedValue + " " + astrSectionUnits5[i];
                    }
                }

                weightPerFoot = formatFieldValue(R.array.rec_tube_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 6:
                categories = getResources().getStringArray(R.array.hss_ro_pipe_Shape);
                filterCategories("");

                String[] astrSectionFields6 = getResources().getStringArray(R.array.hss_ro_pipe_fields);

                String[] astrSectionUnits6 = getResources().getStringArray(R.array.hss_ro_pipe_units);
                sectionDetails = new String[astrSectionFields6.length];

                int[] sectionFieldValueArrayId6 = new int[]{
                        R.array.hss_ro_pipe_OD, R.array.hss_ro_pipe_ID, R.array.hss_ro_pipe_t, R.array.hss_ro_pipe_M,
                        R.array.hss_ro_pipe_A, R.array.hss_ro_pipe_I, R.array.hss_ro_pipe_S, R.array.hss_ro_pipe_r,
                        R.array.hss_ro_pipe_J };
                for(int i =0; i< astrSectionFields6.length; i++)
                {
                    String mstrFormattedValue = formatFieldValue(sectionFieldValueArrayId6[i], categoryIndex);
                    if(!mstrFormattedValue.isEmpty() && mstrFormattedValue.compareTo("---")!=0)
                    {
                        sectionDetails[i] = astrSectionFields6[i] + " = " + mstrFormattedValue + " " + astrSectionUnits6[i];
                    }
                }

                weightPerFoot = formatFieldValue(R.array.hss_ro_pipe_M, categoryIndex);
                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
            case 7:
                categories = getResources().getStringArray(R.array.plates_Shape);
                filterCategories("");
                getResources().getStringArray(R.array.plates_units);
                String[] astrSectionFields7 = getResources().getStringArray(R.array.plates_fields);
                // For family 7 only names and the mass value are read; sectionDetails stays all
                // null, so the page gets an empty list.
                sectionDetails = new String[astrSectionFields7.length];
                weightPerFoot = formatFieldValue(R.array.plates_M, categoryIndex);

                loadSectionPage();
                selectButton.setText(categories[categoryIndex]);
                break;
        }


    }
    /**
     * Looks up one shape's value for one field and returns it as HTML. A value with a whole part,
     * a dash and a fraction gets fraction markup. For example, "1-1/2" becomes
     * "1&nbsp;<sup>1</sup>&frasl;<sub>2</sub>". A "(3)" or "(2)" marker is removed and then placed
     * on both sides of the result. Only "(3)" is checked if both markers appear. intCategoryIndex
     * must be a valid index into the value array, or the lookup throws.
     */
    private String formatFieldValue(int intFieldValueArrayId, int intCategoryIndex)
    {
        String mstrSectionFieldRawValue = "";
        String mstrFormatValue = "";

        String[] astrSectionFieldValueArray = resources.getStringArray(intFieldValueArrayId);
        // Each call reads the whole value array and picks one row.
        mstrSectionFieldRawValue = astrSectionFieldValueArray[intCategoryIndex];
        String strEnclosingTag = "";
        // Only one marker is handled per value because of the else branch.
        if(mstrSectionFieldRawValue.contains("(3)"))
        {
            mstrSectionFieldRawValue = mstrSectionFieldRawValue.replace("(3)", "");
            strEnclosingTag= strEnclosingTag + "(3)";
        }
        else if(mstrSectionFieldRawValue.contains("(2)"))
        {
            mstrSectionFieldRawValue = mstrSectionFieldRawValue.replace("(2)", "");
            strEnclosingTag= strEnclosingTag + "(2)";
        }
        // Values like "1-1/2" are rendered as a whole number followed by an HTML fraction
        String[] mastrRawValue = mstrSectionFieldRawValue.split("-");

        // No dash means the value is plain, such as "0.25" or "1/2", and it is returned without its marker.
        if (mastrRawValue.length <= 1)
        {
            mstrFormatValue = mstrSectionFieldRawValue;
        }
        else
        {
            String wholeNumValue = mastrRawValue[0];
            // Only the parts before and after the first dash are used; anything after a second
            // dash is not included in the fraction.
            String[] fractionNumValue = mastrRawValue[1].split("/");
            // A leading minus such as "-0.5" splits into "" and "0.5". The second part has no
            // slash, so it lands here and is returned without its marker.
            if (fractionNumValue.length <= 1) {

                mstrFormatValue = mstrSectionFieldRawValue;
            }
            else {
                mstrFormatValue = wholeNumValue + "&nbsp;<sup>" + fractionNumValue[0] + "</sup>&frasl;<sub>" + fractionNumValue[1] + "</sub>";
            }
        }
        // Every path adds the marker on both sides. "0.25(2)" gives "(2)0.25(2)", and a value with
        // no marker is returned unchanged apart from fraction markup.
        return strEnclosingTag + mstrFormatValue + strEnclosingTag;
    }

    /**
     * Reloads the bundled page on each call; the data is sent later by onPageFinished, not here.
     */
    private void loadSectionPage()
    {
        webView.loadUrl("file:///android_asset/steel_scetions.html");
    }

    /**
     * Shows the web view and runs the script against the page that is currently loaded.
     */
    public void runJavascript(String script)
    {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl("javascript:" + script);


    }
}
