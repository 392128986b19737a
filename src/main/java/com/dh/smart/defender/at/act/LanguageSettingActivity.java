/*
 * Shows the language list from a string-array resource and saves the tapped entry as the app
 * language. The first row is saved as "AUTO" and every other row as its visible name, after which
 * the locale is updated and applied to this screen.
 */
package com.dh.smart.defender.at.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dh.smart.defender.R;

import org.zennolix.AppSettings;
import org.zennolix.BaseCheckActivity;
import org.zennolix.LanguageAdapter;
import org.zennolix.LocaleHelper;

public class LanguageSettingActivity extends BaseCheckActivity {
    private ListView languageList;
    private LanguageAdapter adapter;
    @Override
    protected boolean useStatusBarPadding(){
        return true;
    }

    /**
     * Title text shown in the toolbar by `initToolbar`.
     */
    public String getTitleText(){
        return getResources().getText(R.string.setting_language).toString();
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleText());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
    }

    private void initLanguageList(){
        languageList = (ListView)findViewById(R.id.lv_language);
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The language name is read back from the row's view holder, so the saved
                    // value is the displayed text.
                    LanguageAdapter.LanguageViewHolder holder = (LanguageAdapter.LanguageViewHolder)view.getTag();
                    String language = holder.nameView.getText().toString();
                    // Row 0 is the automatic choice and is stored under a fixed key rather than
                    // its label.
                    if(position == 0) {
                        AppSettings.getInstance().setLanguage(LanguageSettingActivity.this, "AUTO");
                    }else{
                        AppSettings.getInstance().setLanguage(LanguageSettingActivity.this, language);
                    }
                    // The new setting is saved first, then the locale is updated and applied to
                    // this activity; any exception here is caught and ignored.
                    LocaleHelper.updateLocale(LanguageSettingActivity.this);
                    LocaleHelper.applyLocale(LanguageSettingActivity.this);

                } catch (Exception e){}
            }
        });

        loadLanguages();
    }

    private void loadLanguages(){
        String[] languages = getResources().getStringArray(R.array.language);
        adapter = new LanguageAdapter(this, languages);
        languageList.setAdapter(adapter);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lauguage);
        initToolbar();
        initLanguageList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen, and the item is still passed on to the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
