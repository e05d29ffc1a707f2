/*
 * ArrayAdapter of section items that also keeps the list it was built with in a public field.
 */
package com.wellebex.android.fundproduct.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellebex.android.fundproduct.section.FundProductSectionItem;

import java.util.ArrayList;

public class FundProductSectionArrayAdapter extends ArrayAdapter<FundProductSectionItem>
{
	/**
	 * The same list passed to the super constructor, readable directly by callers.
	 */
	public final ArrayList<FundProductSectionItem> items;

	public FundProductSectionArrayAdapter(Context context, int textViewResourceId,
			ArrayList<FundProductSectionItem> items)
	{
		super(context, textViewResourceId, items);
		this.items=items;
	}

}
