/*
 * Shows a list of ShareItem titles in a focusable popup and reports the tapped row to an optional
 * listener. The constructor inflates the layout, wires a CarAdapter to the ListView and, after the
 * first layout pass, copies the list's measured width into the adapter so each row's text is
 * stretched to it. Callers fill adapter.items and set listener. A tap dismisses the popup before
 * the listener hears of it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

// 选择列表弹层
public final class CarSelectPopup extends PopupWindow
        implements
        AdapterView.OnItemClickListener {
    public final ListView listView;
    public final CarAdapter adapter;
    /**
     * May stay null; onItemClick then only dismisses.
     */
    public OnCarSelectListener listener;

    public interface OnCarSelectListener {
        void onCarSelected(
                // 选中的项
                ShareItem item,
                // position
                int position);
    }

    public CarSelectPopup(
            final Context context
    ) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_car_select, null);
        setContentView(root);
        // 提取LIstView
        listView = (ListView) root.findViewById(R.id.listView);
        // 组装Adapter
        adapter = new CarAdapter(inflater);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 让item宽度和listview一样
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes this run once, on the first layout; later
                // layouts leave adapter.width as it is.
                listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = listView.getWidth();
                // Until this runs, width is 0 and getView leaves the row text at its layout width.
                // notifyDataSetChanged rebinds the rows so they pick up the measured width.
                adapter.width = width;
                adapter.notifyDataSetChanged();

            }
        });

        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    // 当listview的item被选中了
    @Override
    public final void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // The popup is already closed when the listener runs. The item is read from adapter.items
        // at the tapped position, the same value getItemId returns.
        dismiss();
        if (listener != null) {
            listener.onCarSelected(
                    (ShareItem) adapter.getItem(position),
                    position);
        }
    }

    public static final class CarAdapter extends BaseAdapter {

        /**
         * Read directly by getCount, getItem and getView; the list only refreshes after
         * notifyDataSetChanged.
         */
        public ArrayList<ShareItem> items = new ArrayList<ShareItem>();
        private LayoutInflater inflater;
        /**
         * Package-private; 0 means the list width has not been measured yet.
         */
        int width;

        public CarAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        // 如果是最后一个的话,没有分割线
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // 加载convertView
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_item_car_select, parent, false);
                // Recycled rows keep their ViewHolder as the tag, so the findViewById lookups run
                // only when a row is first inflated.
                convertView.setTag(new ViewHolder(convertView));
            }
            // 加载ViewHolder
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // 加载内容到viewHolder上
            ShareItem item = items.get(position);

            if (width > 0) {
                holder.text.setWidth(width);
            }

            holder.text.setText(item.title);
            // Only the last row hides its divider; e.g. with 3 items, position 2 is GONE while 0
            // and 1 are VISIBLE. Both states are set every time because recycled views keep the
            // previous row's visibility.
            holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        final class ViewHolder {
            public ViewHolder(View view) {
                // text1 is the platform id and divider is the app's; both must exist in
                // listview_item_car_select.
                text = (TextView) view.findViewById(android.R.id.text1);
                divider = view.findViewById(R.id.divider);
            }

            public View divider;
            public TextView text;
        }
    }
}
