/*
 * Shows a RecyclerView of themed checkboxes backed by a list of CheckBoxButtonModel, keeping each
 * model's isSelected in step with its checkbox. onBindViewHolder copies the model's text and state
 * into the row, then attaches a listener that writes user changes back into that same model and
 * hands the whole list to the Callback. Row taps are reported separately with the bound position
 * and model. The list is shared with the caller, so the caller sees selections without a copy
 * step.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;

import java.util.ArrayList;

public class CheckBoxButtonListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater layoutInflater;
    private final IThemeColorCallback colorCallback;
    private final ArrayList<CheckBoxButtonModel> list;
    private final Callback callback;

    public CheckBoxButtonListAdapter(Context context, IThemeColorCallback colorCallback, ArrayList<CheckBoxButtonModel> list, Callback callback) {
        layoutInflater = LayoutInflater.from(context);
        this.colorCallback = colorCallback;

        this.list = list;
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CheckBoxButtonViewHolder(layoutInflater.inflate(R.layout.layout_checkbox_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckBoxButtonModel checkBoxButtonModel = list.get(position);

        if (holder instanceof CheckBoxButtonViewHolder) {
            CheckBoxButtonViewHolder checkBoxButtonViewHolder = ((CheckBoxButtonViewHolder) holder);
            // The theme background colour becomes the checkbox text colour; the text colour value
            // is fetched but not applied.
            int bgColor = colorCallback.getThemeBGColor();
            colorCallback.getThemeTextColor();

            checkBoxButtonViewHolder.cbTitle.setTextColor(bgColor);
            checkBoxButtonViewHolder.cbTitle.setText(checkBoxButtonModel.text);
            // The recycled row's listener is removed first, so setting this row's state does not
            // write it into the previous row's model.
            checkBoxButtonViewHolder.cbTitle.setOnCheckedChangeListener(null);
            checkBoxButtonViewHolder.cbTitle.setChecked(checkBoxButtonModel.isSelected);
            // Each change mutates the bound model first and then passes the entire list, so the
            // callback always sees the full current selection.
            checkBoxButtonViewHolder.cbTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkBoxButtonModel.isSelected = isChecked;
                    if(callback != null){
                        callback.onUpdateItemList(list);
                    }
                }
            });

            // Reports the adapter position as it was when this row was bound.
            checkBoxButtonViewHolder.itemView.setOnClickListener(view -> {
                if (callback != null) {
                    callback.onItemClick(position, checkBoxButtonModel);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached for it.
        return list == null ? 0 : list.size();
    }

    /**
     * Holds the checkbox that serves as both the row's label and its selection state.
     */
    private static class CheckBoxButtonViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox cbTitle;

        public CheckBoxButtonViewHolder(View itemView) {
            super(itemView);
            cbTitle = itemView.findViewById(R.id.title);
        }
    }

    public interface Callback {
        void onItemClick(int position, CheckBoxButtonModel checkBoxButtonModel);
        void onUpdateItemList(ArrayList<CheckBoxButtonModel> checkBoxButtonModelArrayList);
    }
}
