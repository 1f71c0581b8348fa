/*
 * Shows the saved bookmarks as a grid and opens a section's detail screen when one is tapped. All
 * bookmarks are stored as one JSON object string under the "pref_bookmarks" preference.
 * loadBookmarks flattens that object's values into bookmarkList, which both the adapter and the
 * click handler index by the same grid position. A preference listener is registered in onCreate
 * and removed in onDestroy. It reloads the list and redraws the grid whenever that key changes, so
 * bookmarks changed elsewhere appear while this screen is open.
 */
package activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.PreferenceStore;
import app.TheApp;

import java.util.Iterator;

import mbc.tools.engg.aisctables.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookmarksListActivity extends AppCompatActivity {

    private PreferenceStore preferences;
    /**
     * Parsed from the full preference value on each load; bookmarkList is rebuilt from its values.
     */
    private JSONObject bookmarks;
    private JSONArray bookmarkList;
    private BookmarkAdapter adapter = null;
    private GridView gridView = null;
    private String currentText = "";

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Changes to other keys are ignored; a bookmarks change rebuilds bookmarkList and then
            // tells the grid to redraw.
            if ("pref_bookmarks".equals(key)) {
                loadBookmarks();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onDestroy() {
        preferences.unregisterListener(preferenceListener);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        preferences = TheApp.getPreferences();
        // Paired with the unregister in onDestroy, so the listener is removed when this screen is
        // destroyed.
        preferences.registerListener(preferenceListener);

        gridView = (GridView) findViewById(R.id.gridBookmarks);
        adapter = new BookmarkAdapter(getApplicationContext());
        try {
            gridView.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Loads after the adapter is attached; until a load succeeds, bookmarkList is null and
        // getCount reports 0 rows.
        loadBookmarks();
        adapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The clicked position indexes bookmarkList directly, matching the row order
                    // the adapter showed.
                    JSONObject jsonObject = bookmarkList.getJSONObject(i);
                    openSection(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadBookmarks() {
        // With no saved value, the empty default makes new JSONObject throw a JSONException, which
        // is caught below, so bookmarkList keeps its earlier value (null on the first load, giving
        // an empty grid).
        String bookmarksString = preferences.getString("pref_bookmarks", "");

        try {
            bookmarks = new JSONObject(bookmarksString);
            Iterator keys = bookmarks.keys();
            // The new array is assigned before the loop, so if one value is not a JSON object, the
            // rows read before it are kept and the rest are dropped.
            bookmarkList = new JSONArray();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                JSONObject jsonObject = bookmarks.getJSONObject(key);
                bookmarkList.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openSection(JSONObject bookMark) {
        try {
            Intent intent = new Intent(BookmarksListActivity.this, SectionDetailActivity.class);
            // Each bookmark must hold name, type, category and cindex; if any of them is missing,
            // a JSONException is thrown and no screen is opened.
            String sectionName = bookMark.getString("name");
            int sectionType = bookMark.getInt("type");
            String categoryName = bookMark.getString("category");
            int categoryIndex = bookMark.getInt("cindex");

            intent.putExtra("ExtraSectionName", sectionName);
            intent.putExtra("ExtraSectionType", sectionType);
            intent.putExtra("ExtraCategoryIndex", categoryIndex);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class BookmarkAdapter extends BaseAdapter {
        private Context context;

        public BookmarkAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The null guard covers the time before the first successful load.
            return bookmarkList == null ? 0 : bookmarkList.length();
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on each call, and the recycled view argument is not
            // reused.
            BookmarkItemView itemView = new BookmarkItemView(context, null);
            try {
                JSONObject jsonObject = bookmarkList.getJSONObject(i);
                String name = jsonObject.getString("name");
                String category = jsonObject.getString("category");
                // Row text joins the name and the category with one space, e.g. name "A" and
                // category "B" give "A B".
                itemView.titleView.setText(name + " " + category);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }

    /**
     * Row view that inflates list_item_bookmark into itself and keeps its txtTitle view for the
     * adapter to fill.
     */
    private class BookmarkItemView extends LinearLayout {
        TextView titleView;

        public BookmarkItemView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.list_item_bookmark, this);
            titleView = (TextView) findViewById(R.id.txtTitle);
        }
    }
}
