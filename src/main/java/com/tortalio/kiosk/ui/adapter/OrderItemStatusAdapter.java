/*
 * Draws a vertical status timeline in which each row has a line above, a dot, a line below, a
 * title and a spinner. Lines and title use textColor, while the dot fill and spinner tint use
 * bgColor, both fixed at construction. Each row's content comes from one Data step. The first and
 * last rows hide their outer line, so the timeline starts and ends at a dot.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.List;

public class OrderItemStatusAdapter extends RecyclerView.Adapter
{
    private Context context;
    private int bgColor;
    private int textColor;
    private List<Data> list;

    /**
     * Padding and margins are derived from dimension resources and applied once when the row is
     * inflated, not on each bind.
     */
    private static class StatusViewHolder extends RecyclerView.ViewHolder
    {
        private final View vUpperLine;
        private final View vDot;
        private final View vLowerLine;
        private final TextView tvTitle;
        private final ProgressBar pb;

        public StatusViewHolder(View itemView)
        {
            super(itemView);
            vUpperLine = itemView.findViewById(R.id.upper_line);
            vDot = itemView.findViewById(R.id.dot);
            vLowerLine = itemView.findViewById(R.id.lower_line);
            tvTitle = itemView.findViewById(R.id.title);
            pb = itemView.findViewById(R.id.progress_bar);

            int innerPadding = Math.round(itemView.getResources().getDimension(R.dimen.space_4));
            int lineWidth = Math.round(itemView.getResources().getDimension(R.dimen.space_5));
            int titleMarginHorizontal = Math.round(itemView.getResources().getDimension(R.dimen.space_8));
            int horizontalPadding = Math.round(itemView.getResources().getDimension(R.dimen.activity_horizontal_margin));
            int titleMarginVertical = Math.round(itemView.getResources().getDimension(R.dimen.activity_vertical_margin));

            ViewUtils.applyPadding(itemView, new BoxSpace(horizontalPadding, 0));
            ViewUtils.applyMargin(vDot, new BoxSpace(0, lineWidth));

            View titleLayout = itemView.findViewById(R.id.title_layout);
            ViewUtils.applyMargin(titleLayout, new BoxSpace(titleMarginHorizontal, titleMarginVertical));

            ViewUtils.applyMargin(pb, new BoxSpace(innerPadding));
        }
    }

    /**
     * One timeline step: its text, whether it is done, and how the title is truncated. By default
     * the title is one line ending in an ellipsis.
     */
    public static class Data
    {
        public Data(String text, boolean isDone)
        {
            this.text = text;
            this.isDone = isDone;
            maxLine = 1;
            ellipsizeWhere = TextUtils.TruncateAt.END;
        }

        public String text;
        public boolean isDone;
        /**
         * A value of 0 or below means no line limit when the row is bound.
         */
        public int maxLine;
        public TextUtils.TruncateAt ellipsizeWhere;
    }


    public OrderItemStatusAdapter(Context context, List<Data> list, int bgColor, int textColor)
    {
        this.context = context;
        this.list = list;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_order_status, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos)
    {
        Object obj = getItem(pos);

        if (holder instanceof StatusViewHolder)
        {
            StatusViewHolder viewHolder = (StatusViewHolder) holder;
            Data data = (Data) obj;

            // INVISIBLE rather than GONE keeps the line's space, so the dots stay aligned. With a
            // single item both lines are hidden, because position 0 is also the last position.
            viewHolder.vUpperLine.setVisibility(pos == 0 ? View.INVISIBLE : View.VISIBLE);
            viewHolder.vLowerLine.setVisibility(pos == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);

            viewHolder.vUpperLine.setBackgroundColor(textColor);
            ViewUtils.setThemeColor(viewHolder.vDot, bgColor, textColor);
            viewHolder.vLowerLine.setBackgroundColor(textColor);

            // For example, maxLine 2 allows two lines, while maxLine 0 sets Integer.MAX_VALUE so
            // the full text wraps.
            if (data.maxLine > 0)
            {
                viewHolder.tvTitle.setMaxLines(data.maxLine);
            }
            else
            {
                viewHolder.tvTitle.setMaxLines(Integer.MAX_VALUE);
            }
            viewHolder.tvTitle.setEllipsize(data.ellipsizeWhere);
            viewHolder.tvTitle.setText(StringUtils.capitalizeFirstLetter(data.text));
            viewHolder.tvTitle.setTextColor(textColor);

            // The spinner's drawable is tinted with bgColor when it has one; a null drawable is
            // skipped.
            Drawable indeterminateDrawable = viewHolder.pb.getIndeterminateDrawable();
            if (indeterminateDrawable != null)
            {
                indeterminateDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
            }
            // The spinner shows only for steps not yet done. INVISIBLE keeps the row height the
            // same for finished steps.
            viewHolder.pb.setVisibility(data.isDone ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Returns the raw element, which onBindViewHolder casts to Data.
     */
    private Object getItem(int pos)
    {
        return this.list.get(pos);
    }

    @Override
    public int getItemCount()
    {
        return this.list.size();
    }


}
