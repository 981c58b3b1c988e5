package com.mitetix.hbring.android.view.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mitetix.hbring.android.R;

import java.util.List;
import java.util.Locale;

/**
 * One country of the prefix list: its name and its calling code, e.g. "Czechia" and "+420".
 */
public class LocaleItem extends AbstractItem<LocaleItem, LocaleItem.ViewHolder> {

    private Locale locale;

    public LocaleItem(Locale gLocale) {
        locale = gLocale;
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public int getType() {
        return R.id.tv_country_name;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_locale;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        holder.tvName.setText(locale.getDisplayCountry());
        holder.tvCode.setText("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(locale.getCountry()));
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvCode;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_country_name);
            tvCode = view.findViewById(R.id.tv_country_code);
        }
    }
}
