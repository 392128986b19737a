/*
 * Declares a minimal BaseSettingActivity titled "setting" that supplies a null item list and an
 * empty row callback. After super.onCreate it sets activity_test as the content view, and any
 * options item finishes it.
 */
package com.dh.smart.defender.at.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity.AppSetItem;
import com.dh.smart.defender.R;

import java.util.List;

import org.zennolix.BaseSettingActivity;

public class TestActivity extends BaseSettingActivity {

    @Override
    public String getTitleText() {
        return "setting";
    }

    @Override
    public List<AppSetItem> getSetItem() {
        // The base class receives null here, not an empty list.
        return null;
    }

    @Override
    public void initContentView() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces any content view the base class set there.
        setContentView(R.layout.activity_test);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setItemAction(LinearLayout layout, AppSetItem item) {

    }
}
