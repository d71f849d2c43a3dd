/*
 * Shows a list of user addresses and marks one of them as selected. setData swaps in the list and
 * the selected entry together and refreshes. getView reuses rows through a holder kept in the view
 * tag, then picks the icon and text color by checking whether the row's address is the selected
 * object.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.UserAddress;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    private List<UserAddress> addresses;
    /**
     * Compared by reference in getView, so only the very object held in the list gets highlighted;
     * an equal but separate instance does not.
     */
    private UserAddress selectedAddress;

    public AddressListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UserAddress> list, UserAddress selectedAddress) {
        addresses = list;
        this.selectedAddress = selectedAddress;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData call, shows as empty.
        return addresses == null ? 0 : addresses.size();
    }

    public UserAddress getAddress(int i) {
        // Needs setData to have supplied a non-null list, and i must be within its size.
        return addresses.get(i);
    }

    @Override
    public Object getItem(int i) {
        return getAddress(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        AddressHolder holder;
        if (convertView != null) {
            holder = (AddressHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_address_list, null);
            holder = new AddressHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        }

        UserAddress address = addresses.get(i);
        // Reference check; a null selectedAddress highlights no row.
        if (address == selectedAddress) {
            holder.icon.setImageResource(R.drawable.address_goods_info);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.color_price));
        } else {
            holder.icon.setImageResource(R.drawable.goods_detail_address);
            holder.addressText.setTextColor(context.getResources().getColor(R.color.color_text_primary));
        }
        holder.addressText.setText(address.getCityName() + " " + address.getAddrDetail());

        return convertView;
    }

    class AddressHolder {
        ImageView icon;
        TextView addressText;
    }
}
