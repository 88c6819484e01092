/*
 * Lists nutrition key/value pairs, replacing each key with a display name and unit when the
 * account configuration defines one for it. The definitions map is parsed once in the constructor
 * and looked up by key on every bind.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.KeyValueModel;
import com.tortalio.kiosk.model.ui.AccountConfigModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NutritionAdapter extends RecyclerView.Adapter
{
    private final ArrayList<KeyValueModel> list;
    private final LayoutInflater inflater;
    private final Context mContext;
    private HashMap<String, AccountConfigModel.Nutrition> mapNutritionData;

    /**
     * Applies a space_4 margin and padding to both text views once, when the row is inflated.
     */
    private static class NutritionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvKey;
        private TextView tvValue;

        public NutritionViewHolder(View itemView)
        {
            super(itemView);
            LinearLayout vgContent = itemView.findViewById(R.id.layout_content);
            tvKey = itemView.findViewById(R.id.key);
            tvValue = itemView.findViewById(R.id.value);
            int padding = Math.round(itemView.getResources().getDimension(R.dimen.space_4));
            BoxSpace boxSpace = new BoxSpace(padding);
            ViewUtils.applyMarginAndPadding(tvKey, boxSpace, boxSpace);
            ViewUtils.applyMarginAndPadding(tvValue, boxSpace, boxSpace);
        }
    }

    public NutritionAdapter(Context context, ArrayList<KeyValueModel> list)
    {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        // Parsed only here, so configuration changes made later appear only in a newly created
        // adapter.
        mapNutritionData = AccountConfigModel.parse(mContext).definitions.nutrition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new NutritionViewHolder(inflater.inflate(R.layout.layout_nutrition_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        KeyValueModel model = list.get(position);
        if (holder instanceof NutritionViewHolder)
        {
            NutritionViewHolder viewHolder = (NutritionViewHolder) holder;
            // The raw key and value are set first, so keys without a definition still show. For
            // example, key "fat" with value "12" and a definition named "Fat" with unit "g"
            // becomes "Fat" and "12 g".
            viewHolder.tvKey.setText(model.key);
            viewHolder.tvValue.setText(model.value);

            if (mapNutritionData != null)
            {
                AccountConfigModel.Nutrition nutrition = mapNutritionData.get(model.key);
                if (nutrition != null)
                {
                    viewHolder.tvKey.setText(nutrition.name);
                    viewHolder.tvValue.setText(model.value+" "+nutrition.unit);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }
}
