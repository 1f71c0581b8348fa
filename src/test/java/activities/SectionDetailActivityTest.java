/*
 * Drives SectionDetailActivity as a user reaches it from the home screen, with a Robolectric
 * WebView whose page load is finished by hand. The tests cover what the activity pushes into the
 * page through a javascript: URL, the selection grid with its search filter and highlights, and
 * the back key. They also cover hint links, bookmarks written to TheApp's preferences, and the
 * intents for sharing and for WeightCalculatorActivity. setUp must run first, since every helper
 * reads the activity, webView and menu it stores.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.TheApp;

import java.util.Map;

import mbc.tools.engg.aisctables.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SectionDetailActivityTest {
    private SectionDetailActivity activity;
    private WebView webView;
    private Menu menu;

    /** Opens the W shapes as the home screen's first button does. */
    @Before
    public void setUp() {
        // Going through the home screen's button gives the intent the same extras a real tap
        // sends.
        SectionListActivity home = Robolectric.setupActivity(SectionListActivity.class);
        // Despite its id, this button opens type 0, the WShapes string, as SectionListActivityTest
        // also checks.
        home.findViewById(R.id.btnEqualAngle).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(SectionDetailActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.WebView01);
        // Menu items are read and triggered through this toolbar's menu in every test.
        menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    /** Finishes the page load and returns the lines that setSectionFields received. */
    private String finishPage() throws Exception {
        // The shadow never loads pages, so onPageFinished is called directly with the last URL.
        // The activity answers by loading a javascript: URL, which then becomes the last loaded
        // URL read below.
        web().getWebViewClient().onPageFinished(webView, web().getLastLoadedUrl());
        String script = web().getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:setSectionFields(["));
        assertTrue(script.endsWith(",'w_s_m_hp.png');"));
        // Cuts out the array between the call's opening parenthesis and the last ",'", where the
        // image name argument starts. For example,
        // "javascript:setSectionFields(["a","b"],'w_s_m_hp.png');" yields ["a","b"].
        JSONArray fields = new JSONArray(script.substring("javascript:setSectionFields(".length(), script.lastIndexOf(",'")));
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < fields.length(); i++) {
            lines.append(fields.getString(i)).append('\n');
        }
        return lines.toString();
    }

    private String snackbarText() {
        // Idles first so a posted snackbar gets shown. When no snackbar_text view exists, no
        // snackbar is up, and this returns null.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent startedBy(int menuItemId) {
        menu.performIdentifierAction(menuItemId, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pageShowsTheShapesProperties() throws Exception {
        // The page is a bundled asset. The values only arrive later, through finishPage.
        assertEquals("file:///android_asset/steel_scetions.html", web().getLastLoadedUrl());
        assertEquals("W8X31", ((Button) activity.findViewById(R.id.btnSelectWSection)).getText().toString());
        String fields = finishPage();
        assertTrue(fields.contains("<a href = \"hint://M = 31 lb/ft\"><span>M = 31 lb/ft</span></a>"));
        // Fractions are HTML: "5-3/4" shows as a superscript 3 over a subscript 4.
        assertTrue(fields.contains("T = 5&nbsp;<sup>3</sup>&frasl;<sub>4</sub> in."));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void searchFiltersHighlightsAndLoadsTheTappedShape() throws Exception {
        // Opening the grid shows the search item and hides Share while the grid is up.
        activity.findViewById(R.id.btnSelectWSection).performClick();
        GridView grid = activity.findViewById(R.id.gridviewOptionCategory);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(menu.findItem(R.id.action_search).isVisible());
        assertFalse(menu.findItem(R.id.Share).isVisible());

        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("s10", false);
        assertEquals(1, grid.getAdapter().getCount());
        TextView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.txtCategoryName);
        Spanned text = (Spanned) cell.getText();
        assertEquals("S10X35", text.toString());
        // There is a single span over "S10", at 0..3: the query "s10" is found at index 0 of
        // "s10x35", and its length gives the end.
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(3, text.getSpanEnd(spans[0]));

        // Tapping the cell hides the grid, puts the name on the button and loads the page for that
        // shape.
        grid.performItemClick(cell, 0, 0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("S10X35", ((Button) activity.findViewById(R.id.btnSelectWSection)).getText().toString());
        String fields = finishPage();
        assertTrue(fields.contains("M = 35 lb/ft"));
        // For this shape no "k1 =" line is sent, so which lines appear depends on the shape
        // chosen.
        assertFalse(fields.contains("k1 ="));
    }

    @Test
    public void backClosesAnOpenGridBeforeLeaving() {
        activity.findViewById(R.id.btnSelectWSection).performClick();
        // The first back only closes the grid and brings Share back. The second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.gridviewOptionCategory).getVisibility());
        assertTrue(menu.findItem(R.id.Share).isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintLinkShowsTheCaptionsDescription() {
        // Both links are consumed. "Zz" has no entry in fieldDescriptions, so no snackbar appears.
        // For "d/Af" the snackbar shows the caption before " = ", then ": ", then its description.
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, request("hint://Zz = 1 in.")));
        assertNull(snackbarText());
        assertTrue(web().getWebViewClient().shouldOverrideUrlLoading(webView, request("hint://d/Af = 2.3 in.")));
        assertEquals("d/Af: " + SectionDetailActivity.fieldDescriptions.get("d/Af"), snackbarText());
    }

    @Test
    public void bookmarkThenUnbookmark() throws Exception {
        menu.performIdentifierAction(R.id.Bookmark, 0);
        // The key is the type and category index joined by "_", here "0_0" for the first W shape,
        // W8X31.
        JSONObject entry = new JSONObject(TheApp.getPreferences().getString("pref_bookmarks", "")).getJSONObject("0_0");
        assertEquals("W8X31", entry.getString("category"));
        assertEquals(activity.getString(R.string.WShapes), entry.getString("name"));
        assertEquals(0, entry.getInt("type"));
        assertEquals(0, entry.getInt("cindex"));
        assertEquals(activity.getString(R.string.ThisIsBookmarked), snackbarText());
        // Bookmark and UnBookmark swap visibility, so only the one that fits the current state is
        // shown.
        assertTrue(menu.findItem(R.id.UnBookmark).isVisible());

        menu.performIdentifierAction(R.id.UnBookmark, 0);
        // Unbookmarking removes the key but leaves readable JSON behind, even if the object is now
        // empty.
        assertFalse(new JSONObject(TheApp.getPreferences().getString("pref_bookmarks", "")).has("0_0"));
        assertTrue(menu.findItem(R.id.Bookmark).isVisible());
    }

    @Test
    public void shareSendsThePlainLines() {
        // Share goes through a chooser, so the text sits in the wrapped EXTRA_INTENT.
        Intent send = startedBy(R.id.Share).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The header is the type name, the shape and " :". Then comes one plain line per field,
        // with the HTML fraction turned back into "5-3/4".
        assertTrue(text.startsWith(activity.getString(R.string.WShapes) + " W8X31 :\nM = 31 lb/ft\n"));
        assertTrue(text.contains("\nT = 5-3/4 in.\n"));
    }

    @Test
    public void calculatorGetsTheShapeAndItsWeight() {
        Intent intent = startedBy(R.id.Calculator);
        assertEquals(WeightCalculatorActivity.class.getName(), intent.getComponent().getClassName());
        // The identifier is the image name followed by the category index, 0 here.
        // WeightCalculatorActivityTest shows that inputs are kept per identifier.
        assertEquals("w_s_m_hp.png0", intent.getStringExtra("SECTION_IDENTIFIER"));
        assertEquals(activity.getString(R.string.WShapes) + " W8X31", intent.getStringExtra("SECTION_DETAIL"));
        // The weight extra is the M value, 31 from "M = 31 lb/ft", as text without its unit.
        assertEquals("31", intent.getStringExtra("SECTION_WEIGHT_PER_METER"));
    }

    /** Plates are reached by a bookmark of type 7. */
    @Test
    public void platesListTheirShapesAndWeighFromThePlateTable() {
        // None of the home screen's seven buttons opens type 7, so the intent is built with only
        // the type and index extras.
        Intent open = new Intent().putExtra("ExtraSectionType", 7).putExtra("ExtraCategoryIndex", 1);
        // The helpers read activity and menu, so both are replaced here. webView still belongs to
        // the activity from setUp.
        activity = Robolectric.buildActivity(SectionDetailActivity.class, open).setup().get();
        menu = ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
        assertEquals("10.2", startedBy(R.id.Calculator).getStringExtra("SECTION_WEIGHT_PER_METER"));
        activity.findViewById(R.id.btnSelectWSection).performClick();
        // Category index 1 weighs 10.2 in the plate table, and the grid lists three plate shapes.
        assertEquals(3, ((GridView) activity.findViewById(R.id.gridviewOptionCategory)).getAdapter().getCount());
    }

    /**
     * Builds a main-frame GET request with a user gesture for the given URL. That is enough to
     * call shouldOverrideUrlLoading by hand.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
