/*
 * Shows a list of ButtonModel items as tappable cards in a vertical or horizontal item layout,
 * coloured from the theme callback according to each item's selection. Tapping a card clears
 * isSelected on every item, marks the tapped one, reports it to the Callback and rebinds the whole
 * list, which keeps at most one item selected. The Callback also supplies the icon size and, in
 * horizontal mode, the card width, which each view holder applies once when it is created.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.ui.ButtonModel;
import com.tortalio.kiosk.ui.helper.CircleIconHelper;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.utils.ImageUtils;

import java.util.ArrayList;

public class ButtonListAdapter extends RecyclerView.Adapter {

    /**
     * Host-provided click handler and sizes; the sizes are read only while view holders are being
     * created.
     */
    public interface Callback {
        void onItemClick(int position, ButtonModel model);

        int getWidth();

        int getHeight();

        int getIconWidth();

        int getIconHeight();
    }

    private final boolean isVertical;
    private final Context context;
    private final ArrayList<ButtonModel> list;
    private final LayoutInflater layoutInflater;
    private final Callback callback;
    private final IThemeColorCallback colorCallback;

    public ButtonListAdapter(Context context,
                             IThemeColorCallback colorCallback,
                             boolean isVertical,
                             ArrayList<ButtonModel> list,
                             Callback callback) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.colorCallback = colorCallback;
        this.isVertical = isVertical;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ButtonViewHolder(layoutInflater.inflate(
                isVertical ? R.layout.layout_button_item : R.layout.layout_button_item_horizontal,
                parent, false), callback, isVertical);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ButtonModel model = list.get(position);

        if (holder instanceof ButtonViewHolder) {
            // setting view
            ((ButtonViewHolder) holder).cardView.setCardBackgroundColor(
                    model.isSelected ? colorCallback.getThemeBGColor() : colorCallback.getScreenColor());
            ((ButtonViewHolder) holder).tvTitle.setTextColor(
                    model.isSelected ? colorCallback.getThemeTextColor() : colorCallback.getThemeBGColor());
            ((ButtonViewHolder) holder).tvTitle.setText(model.text);

            ((ButtonViewHolder) holder).circleIconHelper.setHasBadge(model.badgeCount > 0);
            // Each branch below sets every icon property it relies on, because a recycled holder
            // keeps the state of its previous item.
            ImageView ivIcon = ((ButtonViewHolder) holder).circleIconHelper.getIvIcon();
            // -1 means no icon resource; fall back to the model image
            if (model.icon == -1) {
                // An icon value of -1 hides the icon unless the model has an image; that image is
                // then shown untinted on a gray background.
                ivIcon.setVisibility(View.GONE);

                if (!DBImageModel.isEmpty(model.image)) {
                    ivIcon.setBackgroundColor(Color.GRAY);
                    ivIcon.setVisibility(View.VISIBLE);
                    ivIcon.clearColorFilter();
                    ImageUtils.setImage(context, ivIcon, model.image);
                }
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                // Removes any gray background left from an earlier image item before showing the
                // resource icon, tinted by selection state.
                ivIcon.setBackground(null);
                ivIcon.setImageResource(model.icon);
                ivIcon.setColorFilter(
                        model.isSelected ? colorCallback.getThemeTextColor() : colorCallback.getThemeBGColor());
            }

            ((ButtonViewHolder) holder).circleIconHelper.configViewBadgeCount();
            // The badge count is set only for positive counts; setHasBadge above has already
            // turned the badge off otherwise.
            if (model.badgeCount > 0) {
                ((ButtonViewHolder) holder).circleIconHelper.setBadgeCount(model.badgeCount);
            }

            ((ButtonViewHolder) holder).itemView.setOnClickListener(v -> {
                // Clearing every item before marking this one keeps a single selection.
                for (ButtonModel item : list) {
                    item.isSelected = false;
                }

                model.isSelected = true;
                if (callback != null) {
                    // The position passed here is the one captured when this row was bound.
                    callback.onItemClick(position, model);
                }

                // Rebinds all rows so that both the old and the new selection repaint.
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (list == null) ? 0 : list.size();
    }

    private static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardView;
        private final TextView tvTitle;
        private final CircleIconHelper circleIconHelper;

        public ButtonViewHolder(View view, Callback callback, boolean isVertical) {
            super(view);

            cardView = view.findViewById(R.id.card_view);

            circleIconHelper = new CircleIconHelper();

            View circleIconLayout = view.findViewById(R.id.circle_icon_layout);
            // The icon container is optional; when it is absent no size is applied, but findView
            // still receives the null.
            if (circleIconLayout != null) {
                // set icon width & height
                circleIconLayout.getLayoutParams().width = callback.getIconWidth();
                circleIconLayout.getLayoutParams().height = callback.getIconHeight();
                circleIconLayout.postInvalidate();
            }
            circleIconHelper.findView(circleIconLayout);

            tvTitle = view.findViewById(R.id.title);

            // Only horizontal items get the callback width, and only when it is positive;
            // otherwise the layout's own width stays.
            if (!isVertical) {
                // set width for scroll mode
                int width = callback.getWidth();
                if (width > 0) {
                    view.getLayoutParams().width = width;
                }
            }
        }
    }
}
