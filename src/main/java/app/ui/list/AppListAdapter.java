/*
 * Backs a list of installed apps where each row shows an icon, a name and a size text, plus a
 * checkbox. Clicking a checkbox sets that item's checked flag, moves a shared running count and
 * passes the count to the SelectionListener. AppFilter swaps the visible list for the matches
 * taken from the full list, while uncheckAll clears every item in the full list and resets the
 * count to zero. Selection lives on the items and in checkedCount, not in the row views, so
 * getView takes a recycled row's state from its item each time.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetia.appsremover.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of installed apps with a checkbox each; appItems holds the rows shown now, which AppFilter
 * narrows by name from the full list.
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter instance shares this one count. Only a checkbox click (+1 or -1) or
     * uncheckAll (back to 0) changes it; for example, ticking two rows and then unticking one
     * leaves 1.
     */
    public static int checkedCount = 0;
    public List<AppItem> appItems;
    /**
     * Same list object as appItems at construction. Filtering always searches this list, and
     * uncheckAll walks it so that rows hidden by a filter are cleared too.
     */
    private final List<AppItem> allItems;
    private final Activity activity;
    private final Locale locale;
    private final SelectionListener selectionListener;

    public AppListAdapter(Context context, Activity activity, List<AppItem> appItems, SelectionListener selectionListener) {
        this.activity = activity;
        // First of the device's configured locales; AppFilter lower-cases both the query and the
        // names with it.
        this.locale = context.getResources().getConfiguration().getLocales().get(0);
        this.appItems = appItems;
        this.allItems = appItems;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return appItems.size();
    }

    @Override
    public Object getItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.app_item, parent, false);
        }
        final AppItem item = appItems.get(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(item.icon);
        ((TextView) row.findViewById(R.id.app_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.app_size)).setText(item.sizeText);
        CheckBox checkBox = row.findViewById(R.id.app_checked);
        // A recycled row still shows the previous item's state, so the box is reset from this
        // item. setChecked does not fire the click listener, so the count is left alone.
        checkBox.setChecked(item.checked);
        // Replaces the listener the recycled row held for an earlier item, so a click always
        // updates the item now at this position.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View box) {
                item.checked = ((CheckBox) box).isChecked();
                // Each click toggles the box, so checking adds one and unchecking takes one away.
                checkedCount += item.checked ? 1 : -1;
                selectionListener.updateDeleteButton(checkedCount);
            }
        });
        return row;
    }

    public void uncheckAll() {
        for (AppItem item : allItems) {
            item.checked = false;
        }
        // Reset here because clearing the flags alone would leave the shared count stale for the
        // next click.
        checkedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Keeps the apps whose name holds the query, case ignored, always out of the full list.
     */
    public class AppFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            // An empty query is contained in every name, so "" brings back the whole list.
            String text = query.toString().toLowerCase(locale);
            List<AppItem> found = new ArrayList<AppItem>();
            for (AppItem item : allItems) {
                if (item.name.toLowerCase(locale).contains(text)) {
                    found.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence query, FilterResults results) {
            // Runs on the UI thread after filtering, so getCount and getView see the new list only
            // from here on.
            appItems = (List<AppItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
