/*
 * Shows every ISO country in a scrolling list, narrows it as the user types in a search box, and
 * hands the chosen country's Locale to the presenter. updateCountryList rebuilds the list from
 * scratch on each text change: it filters, sorts and replaces the adapter's items in one pass.
 */
package com.mitetix.hbring.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mitetix.hbring.android.R;
import com.mitetix.hbring.android.presenter.AbstractPresenter;
import com.mitetix.hbring.android.presenter.view.SelectNumberPrefixViewPresenter;
import com.mitetix.hbring.android.view.view.adapter.LocaleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SelectNumberPrefixFragment extends BaseFragment implements SelectNumberPrefixViewPresenter.SelectNumberPrefixViewPresenterListener {

	private SelectNumberPrefixViewPresenter presenter;
	@BindView(R.id.recyclerview)
	RecyclerView recyclerView;

	@BindView(R.id.edittext_search)
	EditText searchEditText;

	private FastItemAdapter<LocaleItem> fastAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_select_number_prefix, container, false);
		bindViews(rootView);

		// The adapter must exist before updateCountryList runs below, since that method writes
		// straight into it.
		fastAdapter = new FastItemAdapter<>();
		fastAdapter.withOnClickListener(new FastAdapter.OnClickListener<LocaleItem>() {
			@Override
			public boolean onClick(View v, IAdapter<LocaleItem> adapter, LocaleItem item, int position) {
				// Returning true marks the click as handled.
				presenter.onLocaleClick(item.getLocale());
				return true;
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(fastAdapter);

		// An empty filter matches every country, so the list starts full before any text is typed.
		updateCountryList("");
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The query is lowercased here and the country names are lowercased inside
				// updateCountryList, so matching ignores case.
				updateCountryList(s.toString().toLowerCase());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		searchEditText.setHint("");
		setToolbarTitle("Country code");
		isLowerLevel(true);
		return rootView;
	}

	/**
	 * Builds a country-only Locale for each ISO code and keeps those whose display name, in the
	 * device's default language, contains filterName; for example, with English names "ger" keeps
	 * Germany and Niger among others. Sorting uses String.compareTo, so the order follows
	 * character codes rather than language-aware collation.
	 */
	private void updateCountryList(String filterName){
		String[] isoCountryCodes = Locale.getISOCountries();
		List<LocaleItem> isoContryCodeList = new ArrayList<>();
		for (String iso : isoCountryCodes) {
			Locale tmpLocale = new Locale("", iso);
			if(tmpLocale.getDisplayCountry().toLowerCase().contains(filterName)){
				isoContryCodeList.add(new LocaleItem(tmpLocale));
			}
		}

		Collections.sort(isoContryCodeList, new Comparator<LocaleItem>() {
			@Override
			public int compare(LocaleItem lhs, LocaleItem rhs) {
				return lhs.getLocale().getDisplayCountry().compareTo(rhs.getLocale().getDisplayCountry());
			}
		});

		// set replaces the whole item list, so earlier results never linger after the filter
		// narrows.
		fastAdapter.set(isoContryCodeList);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreatePresenters(List<AbstractPresenter> gList) {
		presenter = new SelectNumberPrefixViewPresenter(this);
		gList.add(presenter);
	}

	public static SelectNumberPrefixFragment newInstance() {
		SelectNumberPrefixFragment fragment = new SelectNumberPrefixFragment();
		return fragment;
	}
}
