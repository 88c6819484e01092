/*
 * Feeds a list widget one row per entry of the supplied list: each row inflates item_permission
 * and fills its title and message from the entry's permission, using PermissionUtils text lookups
 * that LocalizeStringUtils then localizes.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.utils.PermissionUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;

import java.util.ArrayList;

public class PermissionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is held by reference, so later changes to it are seen by getCount and
     * getItem.
     */
    private final ArrayList<PermissionUtils.PermissionData> list;
    private final LayoutInflater layoutInflater;

    public PermissionAdapter(Context context, ArrayList<PermissionUtils.PermissionData> list) {
        this.context = context;
        this.list = list;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PermissionUtils.PermissionData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers get no per-row identity from this adapter.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PermissionUtils.PermissionData item = getItem(position);

        // A recycled row view is reused as is, and both texts are set again on every call, so no
        // text from an earlier position survives.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_permission, parent, false);
        }

        TextView title = convertView.findViewById(R.id.title);
        TextView message = convertView.findViewById(R.id.message);

        title.setText(LocalizeStringUtils.getString(context, PermissionUtils.getPermissionText(item.permission, true)));
        message.setText(LocalizeStringUtils.getString(context, PermissionUtils.getPermissionText(item.permission, false)));

        return convertView;
    }
}
