/*
 * Lists the user's messages. Each row shows the title, the formatted send time, a gift tip for
 * type "2" messages, a dot when isRead is "1", and a divider line. With no messages, one full-size
 * placeholder with an empty-message text and image is shown instead, under its own view type so it
 * is never recycled into a message row. setMessages replaces the list, addMessages appends to it,
 * and updateMessage swaps or drops one message matched by id.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserMessageEntity;
import com.dordatra.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

/**
 * 消息适配器.
 */
public class MessageAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView tip;
        ImageView point;
        ImageView line;
    }

    private Context context;

    private List<UserMessageEntity> messages;

    public MessageAdapter(Context context) {

        this.context = context;

        messages = new ArrayList<>();
    }

    /**
     * Appends to the current list; null input is skipped without a refresh.
     */
    public void addMessages(List<UserMessageEntity> messages) {
        if (messages != null) {
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    public void setMessages(List<UserMessageEntity> messages) {
        this.messages.clear();
        if (messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first stored message with the same id and removes it. The new entity is put back
     * at the same index unless isReadOnly is true, in which case the message simply leaves the
     * list. No match leaves the list untouched, and every stored message needs a non-null getId
     * because it is the receiver of equals.
     */
    public void updateMessage(UserMessageEntity entity, boolean isReadOnly) {
        if (entity != null) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getId().equals(entity.getId())) {
                    messages.remove(i);
                    if (!isReadOnly) {
                        messages.add(i, entity);
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which becomes the placeholder.
        return messages.size() == 0 ? 1 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public UserMessageEntity getMessage(int position) {
        // Maps a position to the message one index earlier: position 3 returns messages.get(2),
        // and position 0 returns null.
        return position - 1 >= 0 && position - 1 < messages.size() ? messages.get(position - 1) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.size() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每个Item中使用的View
        View view;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                // The placeholder is set up only when first inflated; after that its text and
                // image stay as they are.
                convertView = LayoutInflater.from(context).inflate(R.layout.seck_kill_emptyview, null);
                view = convertView;
                convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent
                        .getHeight()));
                TextView text = view.findViewById(R.id.text_message);
                ImageView imageView = view.findViewById(R.id.img_logo);
                text.setText(R.string.message_empty);
                imageView.setImageDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.no_message));
            } else {
                view = convertView;
            }
        } else {
            ViewHolder viewHolder;
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();

            } else {
                view = LayoutInflater.from(context).inflate(R.layout.list_item_message, null);
                viewHolder = new ViewHolder();
                viewHolder.line = view.findViewById(R.id.img_line);
                viewHolder.point = view.findViewById(R.id.img_point);
                viewHolder.title = view.findViewById(R.id.text_title);
                viewHolder.time = view.findViewById(R.id.text_time);
                viewHolder.tip = view.findViewById(R.id.text_tip);

                view.setTag(viewHolder);
            }
            UserMessageEntity entity = messages.get(position);
            viewHolder.title.setText(entity.getMessageTitle());
            viewHolder.time.setText(CommonUtils.formatTime(entity.getSendTime()));
            // Message type "2" gets the give_bi tip and other types clear it, so a recycled row
            // drops an old tip; getMessageType must be non-null.
            if (entity.getMessageType().equals("2")) { // 赠送K币消息
                viewHolder.tip.setText(context.getString(R.string.give_bi));
            } else {
                viewHolder.tip.setText("");
            }
            // The dot shows only when isRead equals "1"; getIsRead must be non-null.
            if (entity.getIsRead().equals("1")) {
                viewHolder.point.setVisibility(View.VISIBLE);
            } else {
                viewHolder.point.setVisibility(View.GONE);
            }
            // The last row's divider runs full width, and every other row's divider is indented
            // 15dp scaled by screen density (15 × 3.0 = 45 px at density 3). Both branches set the
            // margin so a recycled row never keeps the other inset.
            if (position == messages.size() - 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.line
                        .getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                viewHolder.line.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.line
                        .getLayoutParams();
                layoutParams.setMargins((int) (context.getResources().getDisplayMetrics().density * 15.f), 0,
                        0, 0);
                viewHolder.line.setLayoutParams(layoutParams);
            }
        }
        return view;
    }
}
