/*
 * Feeds the instrument list from a list of TuningItem held by the caller, reusing row views and
 * marking one row as selected. setSelectedPosition only records the index, so the caller must call
 * notifyDataSetChanged for the mark to move.
 */
package g.m.a.a.q;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsarix.q8x.zqv.R;

import g.m.a.a.s.TuningItem;

import java.util.List;

/**
 * The rows of the instrument list: each shows the head icon and the title, and the selected row
 * shows its mark.
 */
public class TuningListAdapter extends BaseAdapter {
    private Context context;
    private List<TuningItem> items;
    /**
     * Defaults to 0, so the first row shows the mark until a position is set; an index outside the
     * list marks no row.
     */
    private int selectedPosition;

    public TuningListAdapter(Context context, List<TuningItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow rows only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old contents until the lines below set the icon, the title and
        // the mark; all three are set on every call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tuning, null);
        }
        TuningItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(item.headIcon);
        ((TextView) convertView.findViewById(R.id.tv_tuning_title)).setText(item.title);
        // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows lay out
        // the same way.
        convertView.findViewById(R.id.tv_selected).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
