/*
 * PopMenu builds its view, adapter and PopupWindow once, in the constructor. Later calls only
 * change the shared item list or checked index and then notify the adapter, which recolors the
 * rows on the next layout. Items and the listener may be set before or after showAsDropDown. The
 * window's focus and outside-touch settings let a tap elsewhere, or the back key, close it.
 */
package com.belsavex.media.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsavex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A drop-down list of texts in a PopupWindow, used by the player for its definitions. The checked
 * entry is highlighted; picking an entry checks it, closes the menu and reports its index.
 */
public class PopMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context mContext;
    private List<String> mItems = new ArrayList<>();
    /**
     * Not range-checked: an index outside the list, for example -1, leaves every row in the normal
     * color.
     */
    private int mCheckedPosition;
    private OnItemClickListener mOnItemClickListener;
    private PopupWindow mPopupWindow;
    private ItemAdapter mAdapter;

    /**
     * @param bgRes           background drawable of the list
     * @param checkedPosition the entry shown as checked at first
     */
    public PopMenu(Context context, int bgRes, int checkedPosition) {
        mContext = context;
        mCheckedPosition = checkedPosition;

        // Inflated with a null parent, so the root layout params from popmenu are not applied; the
        // PopupWindow size below sets the width instead.
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        view.setBackgroundResource(bgRes);
        ListView listView = (ListView) view.findViewById(R.id.lv_popmenu);
        mAdapter = new ItemAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row is checked before the menu is dismissed and the listener is told, so the
                // listener and a reopened menu both see the new choice.
                setCheckedPosition(position);
                mPopupWindow.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        // The width is fixed from a dimension resource and the height wraps the list.
        mPopupWindow = new PopupWindow(view,
                context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to close the window.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // Focusable lets the window take key events, so back closes the menu before it reaches the
        // screen below.
        mPopupWindow.setFocusable(true);
    }

    public void addItems(String[] items) {
        // Appends to the items already present and never clears them, so calling it twice with the
        // same array shows every entry twice.
        Collections.addAll(mItems, items);
        mAdapter.notifyDataSetChanged();
    }

    public void setCheckedPosition(int position) {
        mCheckedPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
    }

    final class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is recycled, so the color is set on every call: a recycled row may still
            // carry the checked color of another position.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.popmenu_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.tv_popmenu_item);
            text.setText(mItems.get(position));
            text.setTextColor(mContext.getResources().getColor(
                    position == mCheckedPosition ? R.color.popmenu_checked : R.color.popmenu_normal));
            return convertView;
        }
    }
}
