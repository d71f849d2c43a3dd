/*
 * Backs the list of the user's saved addresses, showing receiver, phone, city plus detail and a
 * default marker on each row, and passing delete and set-default taps to an
 * OnAddressActionListener. The default address carries the string "0" and every other address
 * carries "1". setDefaultIndex, moveToTop and removeAddress rewrite those flags before each
 * refresh. The constructor registers a callback on MyInfoUpdateAddressActivity, so that screen can
 * push added, edited and deleted addresses back into this same list. The action listener must be
 * set before rows are tapped, because the click handlers call it without a null check.
 */
package com.dordatra.android.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.MyInfoUpdateAddressActivity;
import com.dordatra.android.model.entity.UserAddress;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class AddressAdapter extends BaseAdapter {
    private Context context;

    private List<UserAddress> addresses;

    private OnAddressActionListener listener;

    /**
     * These are the compound drawables for the default label: a tick for the default row and an
     * empty marker for the others. Their bounds are set once in the constructor because
     * setCompoundDrawables draws with each drawable's own bounds.
     */
    private Drawable tickDrawable;
    private Drawable unselectedDrawable;

    public AddressAdapter(Context context) {
        this.context = context;
        addresses = new ArrayList<>();
        // Hooks this adapter into the update screen's static listener, so changes made on that
        // screen land in this list.
        registerCallback();
        tickDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.add_tick);
        tickDrawable.setBounds(0, 0, tickDrawable.getIntrinsicWidth(), tickDrawable.getIntrinsicHeight());
        unselectedDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.add_unselected);
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getIntrinsicWidth(),
                unselectedDrawable.getIntrinsicHeight());
    }

    /**
     * Copies the given addresses into the adapter's own list, so later changes to the caller's
     * list do not affect the rows; a null argument just empties the list.
     */
    public void setAddresses(List<UserAddress> addresses) {
        this.addresses.clear();
        if (addresses != null) {
            this.addresses.addAll(addresses);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, so edits made through it skip notifyDataSetChanged.
     */
    public List<UserAddress> getAddresses() {
        return addresses;
    }

    /**
     * After the removal, whichever address is now at the top is flagged default ("0"). For
     * example, deleting index 2 of three rows leaves row 0 as the default.
     */
    public void removeAddress(int position) {
        addresses.remove(position);
        if (addresses.size() > 0) {  // When delete address
            UserAddress address = addresses.get(0);
            address.setDefaultAddress("0");
        }
        notifyDataSetChanged();
    }

    /**
     * set a address as default one
     *
     * @param index the index to be set default
     */
    public void setDefaultIndex(int index) {
        // Only the given index gets "0" and every other row gets "1"; an index outside 0..size-1
        // leaves no row marked default.
        for (int i = 0; i < addresses.size(); i++) {
            UserAddress address = addresses.get(i);
            if (index == i) {
                address.setDefaultAddress("0");
            } else {
                address.setDefaultAddress("1");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @param index The item index which will be moved to top
     */
    public void moveToTop(int index) {
        // Swaps row 0 with the row at index and carries the default flag along. For index 3, the
        // old row 0 moves to 3 with "1" and the old row 3 becomes row 0 with "0". For index 0, the
        // row is set to "1" and then back to "0", so it stays default.
        UserAddress first = addresses.get(0);
        first.setDefaultAddress("1");
        UserAddress add = addresses.get(index);
        add.setDefaultAddress("0");
        addresses.set(0, add);
        addresses.set(index, first);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    public UserAddress getAddress(int position) {
        // A position at or past the end gives null instead of throwing, while a negative position
        // still reaches List.get.
        return position < addresses.size() ? addresses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings its holder as the tag, so the findViewById lookups run only when a
        // row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_myinfo_address, null);
            holder.name = (TextView) convertView.findViewById(R.id.address_name);
            holder.phone = (TextView) convertView.findViewById(R.id.address_phone);
            holder.address = (TextView) convertView.findViewById(R.id.user_address);
            holder.edit = (TextView) convertView.findViewById(R.id.address_edit);
            holder.delete = (TextView) convertView.findViewById(R.id.textDelete);
            holder.defaultLabel = (TextView) convertView.findViewById(R.id.default_address);
            holder.option = convertView.findViewById(R.id.option);
            convertView.setTag(holder);
        }
        final UserAddress address = addresses.get(position);
        holder.name.setText(address.getReceiver());
        holder.phone.setText(address.getPhoneNum());
        String temp = address.getCityName() + " " + address.getAddrDetail();
        holder.address.setText(temp);
        // Only the last row hides the option area.
        if (position == addresses.size() - 1) {
            holder.option.setVisibility(View.GONE);
        } else {
            holder.option.setVisibility(View.VISIBLE);
        }

        holder.defaultLabel.setText(context.getString(R.string.default_address));
        holder.defaultLabel.setTextColor(SkinCompatResources.getInstance().getColor(R.color.phone_font));

        // Default rows ("0") show the tick and all other rows show the empty marker.
        if (TextUtils.equals("0", address.getDefaultAddress())) {
            holder.defaultLabel.setCompoundDrawables(tickDrawable, null, null, null);
        } else {
            holder.defaultLabel.setCompoundDrawables(unselectedDrawable, null, null, null);
        }

        // Only non-default rows can be tapped to become default, and the tap reaches the listener
        // with delete=false. Other rows have their listener cleared and clickability turned off,
        // since a recycled view may still hold a listener from an earlier row.
        if (TextUtils.equals("1", address.getDefaultAddress())) {
            holder.defaultLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddressAction(false, position);
                }
            });
        } else {
            holder.defaultLabel.setOnClickListener(null);
            holder.defaultLabel.setClickable(false);
        }

        // Opens the edit screen with this row's position and address as the "position" and
        // "userAddress" extras.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑地址
                Intent intent = new Intent(context, MyInfoUpdateAddressActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("userAddress", address);
                context.startActivity(intent);
            }
        });
        // A tap on the delete button reaches the listener with delete=true and this row's
        // position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddressAction(true, position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        TextView edit;
        TextView delete;
        TextView defaultLabel;
        View option;
    }

    private void registerCallback() {
        MyInfoUpdateAddressActivity.setListener(new MyInfoUpdateAddressActivity.AddressListener() {
            @Override
            public void onAddressUpdated(UserAddress addInfo, int type) {
                // The type value is used as the list index here. Index 0 is forced to "0", so
                // editing the top address keeps it default.
                if (type == 0) {
                    addInfo.setDefaultAddress("0");
                }
                addresses.set(type, addInfo);
                notifyDataSetChanged();
            }

            @Override
            public void onAddressDeleted(int pos) {
                removeAddress(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onAddressAdded(UserAddress addInfo, int type) {
                // The first address added to an empty list becomes default. A type of 0 with
                // existing rows inserts the address at the top and makes it the only default
                // through setDefaultIndex(0). Any other case appends the address and keeps its own
                // flag.
                if (addresses.size() == 0) {
                    addInfo.setDefaultAddress("0");
                }
                if (type == 0 && addresses.size() > 0) {
                    addresses.add(0, addInfo);
                    setDefaultIndex(0);
                } else {
                    addresses.add(addInfo);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setListener(OnAddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * Clears both marker drawables, so rows bound after this get no marker image.
     */
    public void releaseDrawables() {
        tickDrawable = null;
        unselectedDrawable = null;
    }

    /**
     * delete is true for the delete button and false for a request to make the row at position the
     * default.
     */
    public interface OnAddressActionListener {
        void onAddressAction(boolean delete, int position);
    }
}
