/*
 * Lists language names from a string array and marks the one that matches the stored language
 * setting with a check image. Rows are reused through a holder kept in the view's tag.
 */
package org.zennolix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * 语言列表适配器
 */
public class LanguageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] languages;

	public LanguageAdapter(Context context, String[] languages) {
		this.context = context;
		this.languages = languages;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return languages.length;
	}

	@Override
	public Object getItem(int position) {
		return languages[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are the array positions.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LanguageViewHolder holder = null;
		if (convertView == null) {
			holder = new LanguageViewHolder();
			convertView = inflater.inflate(R.layout.list_item_language, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvLanguage);
			holder.checkView = (ImageView) convertView.findViewById(R.id.ivLanguage);
			convertView.setTag(holder);
		} else {
			holder = (LanguageViewHolder) convertView.getTag();
		}

		String currentLang = languages[position];
		holder.nameView.setText(currentLang);
		
		// Read on every bind, so the check follows the current setting after the list is
		// refreshed.
		String lang = AppSettings.getInstance().getLanguage(context);
		// A setting of AUTO marks the first row; otherwise the row whose text equals the setting
		// is checked, so a setting equal to languages[3] checks row 3.
		if ("AUTO".equals(lang) && position == 0) {
			holder.checkView.setImageResource(R.drawable.language_green_check);
		} else if (lang.equals(currentLang)) {
			holder.checkView.setImageResource(R.drawable.language_green_check);
		} else {
			// A transparent color resource clears the check without hiding the view, so the row
			// keeps its layout.
			holder.checkView.setImageResource(R.color.transparent);
		}

		return convertView;
	}

	public final class LanguageViewHolder {
		public TextView nameView;
		public ImageView checkView;
	}
}
