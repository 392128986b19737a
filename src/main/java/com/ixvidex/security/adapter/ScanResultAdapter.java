/*
 * Drives the scan-result list: each KeyValue entry's key picks one of three card layouts, and the
 * card is filled from the entry's value and from ScanManager and LockManager. onBindViewHolder
 * first stores the current holder in a shared field (dangerHolder, privacyHolder or resultHolder),
 * then calls a bind helper that reads that field, so the field must be set before the helper runs.
 * Danger cards share a single layout and show one of their sub-layouts by toggling visibility.
 * Clicks on a whole card go to ClickListener with the card's key; button and ignore taps go to
 * ActionListener. The privacy and app-lock cards hold small two-column icon grids whose adapters
 * and decorations read the outer trojanApps and applockApps lists.
 */
package com.ixvidex.security.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dr.avl.entity.info.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zennolix.AppUtils;
import org.zennolix.ColorUtils;
import org.zennolix.KeyValue;
import org.zennolix.LockManager;

/**
 * The adapter is its own click handler for every card's root view, and onClick reads the key that
 * onBindViewHolder stored in the view's tag.
 */
public class ScanResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {


    /**
     * The most recently inflated root view for each type; nothing in this adapter reads these
     * again after onCreateViewHolder returns.
     */
    private View resultView;
    private final LayoutInflater inflater;
    /**
     * Entries in display order. The key selects the card type and the value's runtime type depends
     * on the key: an AppInfo for TROJAN/TROJAN_FILE, a Map for PRIVACY, a List for BROWSING/SEARCH
     * and a Long for GARBAGE.
     */
    private List<KeyValue> items = null;
    /**
     * Both listeners are used without null checks, so they must be set before the user taps a card
     * or a button.
     */
    private ClickListener clickListener = null;
    private ActionListener actionListener = null;
    private Context context;
    /**
     * Holders of the item currently being bound; the bind helpers below read these fields rather
     * than taking the holder as a parameter.
     */
    private ResultViewHolder resultHolder;
    private DangerViewHolder dangerHolder;
    /**
     * The ordinal of each constant is the view type number RecyclerView passes back to
     * onCreateViewHolder (DANGER 0, PRIVACY 1, OTHER 2).
     */
    enum ITEM_TYPE {
        DANGER,
        PRIVACY,
        OTHER
    }
    private View dangerView;
    private View privacyView;
    /**
     * Up to four apps taken from the privacy entry's map; TrojanAdapter and TrojanGridDecoration
     * read it, and bindPrivacyItem refills it on each bind.
     */
    private List<AppInfo> trojanApps = new ArrayList<>();
    private PrivacyViewHolder privacyHolder;
    /**
     * Gates the trojan ignore button: one accepted tap sets it false, and later taps do nothing
     * until setClickable(true) is called.
     */
    private boolean clickable = true;
    /**
     * Up to four recommended apps from LockManager, refilled by bindAppLockItem and read by
     * AppLockAdapter and AppLockGridDecoration.
     */
    private List<com.lorbevik.applock.entity.AppInfo> applockApps = new ArrayList<>();
    /**
     * Chooses the wording of the VIRUS, PERMISSION and PRIVACY cards; the first two only handle
     * SECURITY_SCAN and DEEP_SCAN.
     */
    private AppEntity.ProcessType processType;


    /**
     * Resolves a string resource through the adapter's context, so the strings follow the
     * context's current locale.
     */
    private String getString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * The list is kept by reference, not copied, so any change the caller makes to it must be
     * followed by a notify call on the adapter.
     */
    public ScanResultAdapter(Context context, List<KeyValue> result, AppEntity.ProcessType type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = result;
        this.processType = type;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Formats epoch milliseconds as year-month-day using the default locale and time zone. A new
     * formatter is built on each call, so no formatter state is shared between calls.
     */
    private String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time);
        return formatter.format(date);
    }

    /**
     * Maps each key to a view type by exact, case-sensitive match; any key not listed here falls
     * to OTHER, including BROWSING, SEARCH, CLIPBOARD, GARBAGE, VIRUS and PERMISSION.
     */
    @Override
    public int getItemViewType(int position) {
        final String key = items.get(position).getKey();
        // These seven keys share the danger layout, and onBindViewHolder later casts the holder to
        // DangerViewHolder for them, so a key added here needs a matching branch there.
        if (key.equals("PROTECTION")
                || key.equals("TROJAN")
                || key.equals("TROJAN_FILE")
                || key.equals("USEAGE")
                || key.equals("APPLOCK_ONE")
                || key.equals("APPLOCK_TWO")
                || key.equals("VULNERABILITY")) {
            return ITEM_TYPE.DANGER.ordinal();
        } else if (key.equals("PRIVACY")) {
            return ITEM_TYPE.PRIVACY.ordinal();
        }else {
            return ITEM_TYPE.OTHER.ordinal();
        }
    }


    /**
     * Inflates the layout for the view type chosen by getItemViewType and attaches this adapter as
     * the root view's click handler.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == ITEM_TYPE.DANGER.ordinal()) {
            dangerView = inflater.inflate(R.layout.item_scan_protection, parent, false);
            dangerView.setOnClickListener(this);
            return new DangerViewHolder(dangerView);
        } else if (viewType == ITEM_TYPE.PRIVACY.ordinal()) {
            privacyView = inflater.inflate(R.layout.item_scan_privacy, parent, false);
            privacyView.setOnClickListener(this);
            return new PrivacyViewHolder(privacyView);
        } else {
            resultView = inflater.inflate(R.layout.item_scan_result, parent, false);
            resultView.setOnClickListener(this);
            return new ResultViewHolder(resultView);
        }
    }

    /**
     * Sets margins, tags the view with its key, stores the typed holder in its shared field, then
     * branches on the key to fill the card and wire its buttons.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the last position gets a bottom margin. Every other card is reset to a zero bottom
        // margin, because a recycled view may still carry the last-item margins.
        if (position == items.size() - 1) {
            applyItemMargins(holder.itemView);
        } else {
            applyBottomlessMargins(holder.itemView);
        }

        // The tag is what onClick hands to ClickListener, so it has to be reset on every bind,
        // since views are reused across keys.
        final String clickType = items.get(position).getKey();
        holder.itemView.setTag(clickType);

        // Read once per bind, even though only the VIRUS branch uses it.
        long virusNum = ScanManager.getInstance().getVirusSize();
        // Any holder that is neither a result holder nor a privacy holder is cast to
        // DangerViewHolder, which matches the three layouts created in onCreateViewHolder.
        if (holder instanceof ScanResultAdapter.ResultViewHolder) {
            resultHolder = (ScanResultAdapter.ResultViewHolder) holder;
        } else if (holder instanceof PrivacyViewHolder) {
            privacyHolder = (PrivacyViewHolder) holder;
        } else {
            dangerHolder = (ScanResultAdapter.DangerViewHolder)holder;
        }
        // Every danger branch replaces the button listener on each bind, so a recycled card never
        // keeps a previous key's action. Most pass -1 as the position because their action does
        // not need a row.
        if (clickType.equals("APPLOCK_ONE")) {
            bindAppLockItem();
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, -1);
                }
            });
        } else if (clickType.equals("VULNERABILITY")) {
            bindVulnerabilityItem();
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, -1);
                }
            });
        } else if (clickType.equals("APPLOCK_TWO")) {
            bindAppLockPromoItem();
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, -1);
                }
            });
            // Only APPLOCK_TWO wires the usage ignore area, and it reports the real position so
            // the listener can drop that row.
            dangerHolder.usageIgnoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onIgnore(clickType, position);
                }
            });
        } else if (clickType.equals("USEAGE")) {
            bindUsageItem();
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, -1);
                }
            });
        } else if (clickType.equals("PROTECTION")) {
            bindProtectionItem();
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, -1);
                }
            });
        } else if (clickType.equals("TROJAN") || clickType.equals("TROJAN_FILE")) {
            // Trojan actions pass the real position so the listener can find the app entry in
            // items at that index.
            bindTrojanItem(clickType, position);
            dangerHolder.protectionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(clickType, position);
                }
            });
            // Unlike the app-lock ignore, this one is single-shot through the clickable flag. For
            // example, a double tap sends one onIgnore, and the second tap is dropped.
            dangerHolder.trojanIgnoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickable) {
                        actionListener.onIgnore(clickType, position);
                        clickable = false;
                    }
                }
            });
        } else if (clickType.equals("PRIVACY")) {
            // Unchecked cast: the PRIVACY entry's value must be a HashMap from a string key to
            // AppInfo, or a ClassCastException is thrown here.
            bindPrivacyItem((HashMap<String, AppInfo>) items.get(position).getValue(), position);
        } else if (clickType.equals("BROWSING")) {
            // The number shown is the size of the value list, e.g. a list of 3 entries shows "3".
            bindResultItem(R.drawable.icon_browsing_finish, "" + ((List)(items.get(position).getValue())).size(), getString(R.string.result_browsing_num), getString(R.string.result_browsing_desc), R.color.result_icon_browsing_color);
        } else if (clickType.equals("SEARCH")) {
            bindResultItem(R.drawable.icon_search_finish, "" + ((List)(items.get(position).getValue())).size(), getString(R.string.result_search_num), getString(R.string.result_search_desc), R.color.result_icon_search_color);
        } else if (clickType.equals("CLIPBOARD")) {
            // The clipboard card always shows a count of 1, whatever the entry's value is.
            bindResultItem(R.drawable.icon_clipboard_finish, "1", getString(R.string.result_clipboard_num), getString(R.string.result_clipboard_desc), R.color.result_icon_clipboard_color);
        } else if (clickType.equals("GARBAGE")) {
            // The value must be a boxed Long; the displayed text joins AppUtils' formatted size
            // with its unit suffix.
            long value = (Long) items.get(position).getValue();
            bindResultItem(R.drawable.icon_rubbish_finish, AppUtils.formatSizeText(value) + AppUtils.getUnitSuffix(value), getString(R.string.result_garbage_num), getString(R.string.result_garbage_desc), R.color.result_icon_garbage_color);
        } else if (clickType.equals("VIRUS")) {
            // Titles depend on the scan kind: app wording for SECURITY_SCAN and file wording for
            // DEEP_SCAN.
            String titleMain = null;
            String descMain = null;
            if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                titleMain = getString(R.string.result_virus_num);
                descMain = " " + getString(R.string.result_apps) + " ";
            } else if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                titleMain = getString(R.string.result_files_num);
                descMain = " " + getString(R.string.result_files) + " ";
            }
            // The headline count is fixed at "0" and the scanned total goes in the description:
            // with virusNum 120, the text is "120", the apps or files word padded by spaces, then
            // the scanned label.
            bindResultItem(R.drawable.icon_virus_finish, "0", titleMain, virusNum + descMain + getString(R.string.result_scanned_num), R.color.result_icon_virus_color);
            // The progress bar is hidden only for VIRUS and PERMISSION; the other result cards
            // leave it as the layout or a previous bind left it.
            resultHolder.progress.setVisibility(View.GONE);
        } else if (clickType.equals("PERMISSION")) {
            String titleMain = null;
            String descMain = null;
            if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
                titleMain = getString(R.string.result_perimission_num);
                descMain = getString(R.string.result_perimission_desc);
            } else if (processType.equals(AppEntity.ProcessType.DEEP_SCAN)) {
                titleMain = getString(R.string.result_perimission_file_num);
                descMain = getString(R.string.result_perimission_file_desc);
            }
            bindResultItem(R.drawable.icon_risky_finish, "0", titleMain, descMain, R.color.result_icon_permission_color);
            resultHolder.progress.setVisibility(View.GONE);
        }
    }

    /**
     * Holds every sub-layout of the shared danger card. The bind helpers show one section
     * (protection, trojan, usage, app lock or vulnerability) and hide the rest.
     */
    public class DangerViewHolder extends RecyclerView.ViewHolder {

        private final Button protectionButton;
        private final LinearLayout protectionLayout;
        private final LinearLayout trojanLayout;
        private final ImageView dangerIcon;
        private final TextView trojanName;
        private final TextView trojanDesc;
        private final TextView installTime;
        private final RelativeLayout trojanIgnoreLayout;
        private final TextView trojanIgnoreText;
        private final LinearLayout usageLayout;
        private final RelativeLayout usageIgnoreLayout;
        private final TextView usageTitle;
        private final TextView usageIgnoreText;
        private final ImageView usageIcon;
        private final TextView usageHeading;
        private final TextView usageDescOne;
        private final TextView usageDescTwo;
        private final LinearLayout applockLayout;
        private final RecyclerView applockRecycler;
        private final ImageView applockIcon;
        private final TextView applockNum;
        private final RelativeLayout vulnerabilityLayout;
        public final ProgressBar progressBar;


        public DangerViewHolder(View itemView) {
            super(itemView);
            protectionButton = (Button) itemView.findViewById(R.id.open_protection);
            protectionLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_prtection);
            trojanLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_trojan);
            dangerIcon = (ImageView) itemView.findViewById(R.id.danger_icon);
            trojanName = (TextView) itemView.findViewById(R.id.tv_trojan_name);
            trojanDesc = (TextView) itemView.findViewById(R.id.tv_desc_name);
            installTime = (TextView) itemView.findViewById(R.id.tv_install_time);
            trojanIgnoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ignore);
            trojanIgnoreText = (TextView) itemView.findViewById(R.id.tv_ignore);
            usageLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_usage);
            usageIgnoreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_usage_ignore);
            usageTitle = (TextView) itemView.findViewById(R.id.tv_title);
            usageIgnoreText = (TextView) itemView.findViewById(R.id.tv_usage_ignore);
            usageIcon = (ImageView) itemView.findViewById(R.id.usage_icon);
            usageHeading = (TextView) itemView.findViewById(R.id.tv_title);
            usageDescOne = (TextView) itemView.findViewById(R.id.tv_desc_one);
            usageDescTwo = (TextView) itemView.findViewById(R.id.tv_desc_two);
            applockLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_applock);
            applockRecycler = (RecyclerView) itemView.findViewById(R.id.applock_recycler);
            applockIcon = (ImageView) itemView.findViewById(R.id.applock_icon);
            applockNum = (TextView) itemView.findViewById(R.id.applock_num);
            vulnerabilityLayout = (RelativeLayout) itemView.findViewById(R.id.ll_item_vulnerability);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            // Applies per-language text sizes and widths once, when the holder is created, so they
            // persist through every later rebind of this holder.
            adjustTextWidths(trojanIgnoreText, usageTitle, usageIgnoreText);
        }
    }


    /**
     * Holder for the simple result card: an icon, a coloured number, a caption under the number, a
     * description and a progress bar.
     */
    public class ResultViewHolder extends RecyclerView.ViewHolder {

        private final ImageView resultIcon;
        public final TextView resultNum;
        private final TextView resultDesc;
        public final ProgressBar progress;
        private final TextView resultNumDesc;

        public ResultViewHolder(View itemView) {
            super(itemView);
            resultIcon = (ImageView) itemView.findViewById(R.id.result_icon);
            resultNum = (TextView) itemView.findViewById(R.id.result_num);
            resultDesc = (TextView) itemView.findViewById(R.id.result_desc);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            resultNumDesc = (TextView) itemView.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * Checks the context's language code: "ru" shrinks both ignore labels and caps the usage title
     * width; a group of seven other languages caps only the title width; "tl" caps only the usage
     * ignore label width. Any other language keeps the layout's sizes. The language is also logged
     * on each call.
     */
    private void adjustTextWidths(TextView trojanIgnoreText, TextView usageTitle, TextView usageIgnoreText) {
        Log.e("Language", AppUtils.getLanguage(context));
        if ("ru".equals(AppUtils.getLanguage(context))) {
            trojanIgnoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            usageIgnoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.scan_result_ignore_ru));
            usageTitle.setMaxWidth((int) context.getResources().getDimension(R.dimen.usage_card_title_max_width));
        } else if ("bg".equals(AppUtils.getLanguage(context)) || "cs".equals(AppUtils.getLanguage(context))
                || "ro".equals(AppUtils.getLanguage(context)) || "pt".equals(AppUtils.getLanguage(context))
                || "sv".equals(AppUtils.getLanguage(context)) || "sk".equals(AppUtils.getLanguage(context))
                || "es".equals(AppUtils.getLanguage(context))
        ) {
            usageTitle.setMaxWidth((int) context.getResources().getDimension(R.dimen.usage_card_title_max_width_bg));
        } else if ("tl".equals(AppUtils.getLanguage(context))) {
            usageIgnoreText.setMaxWidth((int) context.getResources().getDimension(R.dimen.usage_card_ignore_max_width_tl));
        }
    }

    /**
     * Shows only the trojan section; both TROJAN and TROJAN_FILE come through here and differ in
     * the ignore button, the action label and the second detail line.
     */
    private void bindTrojanItem(String clickType, int position) {
        dangerHolder.usageLayout.setVisibility(View.GONE);
        dangerHolder.trojanLayout.setVisibility(View.VISIBLE);
        dangerHolder.protectionLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.GONE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        dangerHolder.progressBar.setVisibility(View.GONE);
        // Unchecked cast: a TROJAN or TROJAN_FILE entry must carry an AppInfo value.
        AppInfo appInfo = (AppInfo) items.get(position).getValue();
        dangerHolder.trojanName.setText(appInfo.getAppName());
        // An installed app (TROJAN) shows its install date from getCreateTime and can be ignored;
        // a file (TROJAN_FILE) shows its version name instead.
        if (clickType.equals("TROJAN")) {
            dangerHolder.trojanIgnoreLayout.setVisibility(View.VISIBLE);
            dangerHolder.protectionButton.setText(context.getResources().getString(R.string.result_trojan_unistall));
            dangerHolder.trojanDesc.setText(getString(R.string.result_trojan_time));
            dangerHolder.installTime.setText(formatDate(appInfo.getCreateTime()));
        } else {
            // INVISIBLE rather than GONE keeps the ignore area's space, so the card layout keeps
            // the same shape for file entries.
            dangerHolder.trojanIgnoreLayout.setVisibility(View.INVISIBLE);
            dangerHolder.protectionButton.setText(context.getResources().getString(R.string.result_trojan_delete));
            dangerHolder.trojanDesc.setText(getString(R.string.result_trojan_version));
            dangerHolder.installTime.setText(appInfo.getAppVersionName());
        }
        // If there is no icon, the default trojan icon is shown.
        if (appInfo.getAppIcon(context) != null) {
            dangerHolder.dangerIcon.setImageDrawable(appInfo.getAppIcon(context));
        } else {
            dangerHolder.dangerIcon.setImageResource(R.drawable.default_trojan_icon);
        }
    }

    /* Margins of the last item; on a Nexus 5X its bottom margin is the recycler height */
    private void applyItemMargins(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemMargin = (int)context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        if ( Build.MODEL.equals("Nexus 5X") ) {
            layoutParams.setMargins(itemMargin,itemMargin,itemMargin,(int)context.getResources().getDimension(R.dimen.recyclerview_height));
        } else {
            layoutParams.setMargins(itemMargin,itemMargin,itemMargin,itemMargin);
        }
        view.setLayoutParams(layoutParams);
    }

    /* Margins of every other item, without a bottom margin */
    private void applyBottomlessMargins(View itemView) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        int itemMargin = (int)context.getResources().getDimension(R.dimen.result_last_item_margin_top);
        layoutParams.setMargins(itemMargin,itemMargin,itemMargin,0);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the vulnerability section with its progress bar stretched to the card's own height.
     */
    private void bindVulnerabilityItem() {
        dangerHolder.usageLayout.setVisibility(View.GONE);
        dangerHolder.protectionLayout.setVisibility(View.GONE);
        dangerHolder.trojanLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.GONE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.VISIBLE);
        dangerHolder.progressBar.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED specs gives the card's natural height before layout, and that
        // height is then copied to the progress bar's layout params.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dangerHolder.itemView.measure(width, height);
        int dimension = dangerHolder.itemView.getMeasuredHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dangerHolder.progressBar.getLayoutParams();
        params.height = dimension;
        dangerHolder.progressBar.setLayoutParams(params);
        dangerHolder.protectionButton.setText(context.getResources().getString(R.string.result_vulnerability_btn));
    }

    /**
     * Shows the usage section with the ignore area hidden, so this card offers only the grant
     * button.
     */
    private void bindUsageItem() {
        dangerHolder.usageLayout.setVisibility(View.VISIBLE);
        dangerHolder.trojanLayout.setVisibility(View.GONE);
        dangerHolder.protectionLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.GONE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        dangerHolder.progressBar.setVisibility(View.GONE);
        // The usage section is shared with APPLOCK_TWO, which shows this ignore area, so it has to
        // be hidden again on a recycled view.
        dangerHolder.usageIgnoreLayout.setVisibility(View.GONE);
        dangerHolder.usageIcon.setImageResource(R.drawable.icon_securitygrant_finish);
        dangerHolder.protectionButton.setText(getString(R.string.scan_result_grant_btn));
    }

    /**
     * Shows only the protection section and labels the button to turn protection on.
     */
    private void bindProtectionItem() {
        dangerHolder.protectionLayout.setVisibility(View.VISIBLE);
        dangerHolder.usageLayout.setVisibility(View.GONE);
        dangerHolder.trojanLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.GONE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        dangerHolder.progressBar.setVisibility(View.GONE);
        dangerHolder.protectionButton.setText(context.getResources().getString(R.string.result_prtection_open));
    }

    /**
     * Fills the privacy card: the count is the full map size, but at most four apps are kept for
     * icons, in the map's iteration order.
     */
    public void bindPrivacyItem(Map<String, AppInfo> privacys, final int position) {
        // Clears the previous bind's apps so each bind starts from an empty list before the
        // up-to-four rule is applied.
        if (trojanApps.size() > 0) {
            trojanApps.clear();
        }
        privacyHolder.countView.setText("" + privacys.size());
        String titleSub = null;
        String descMain = null;
        if (processType.equals(AppEntity.ProcessType.SECURITY_SCAN)) {
            titleSub = getString(R.string.result_privacy_num);
            descMain = getString(R.string.result_privacy_desc);
        } else {
            titleSub = getString(R.string.result_privacy_file_num);
            descMain = getString(R.string.result_privacy_file_desc);
        }
        privacyHolder.countDescView.setText(titleSub);
        privacyHolder.descView.setText(descMain);
        // With a map of 6 apps the count text reads "6", but the loop keeps only the first 4
        // visited keys.
        for (String key : privacys.keySet()) {
            if (trojanApps.size() < 4) {
                trojanApps.add(privacys.get(key));
            }
        }
        // Exactly one app shows a single large icon. Any other count, including zero, shows the
        // two-column grid, which for zero apps is empty.
        if (trojanApps.size() == 1) {
            privacyHolder.privacyIcon.setVisibility(View.VISIBLE);
            privacyHolder.appRecycler.setVisibility(View.GONE);
            if (trojanApps.get(0).getAppIcon(context) != null) {
                privacyHolder.privacyIcon.setImageDrawable(trojanApps.get(0).getAppIcon(context));
            } else {
                privacyHolder.privacyIcon.setImageResource(R.drawable.default_trojan_icon);
            }
        } else {
            privacyHolder.privacyIcon.setVisibility(View.GONE);
            privacyHolder.appRecycler.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are set on each bind; the adapter reads trojanApps,
            // which was just refilled.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            privacyHolder.appRecycler.setAdapter(new TrojanAdapter());
            privacyHolder.appRecycler.setLayoutManager(gridLayoutManager);
            // Routes through replaceGridDecoration so repeated binds swap the decoration instead
            // of adding another one each time.
            replaceGridDecoration(privacyHolder.appRecycler, new TrojanGridDecoration((int)context.getResources().getDimension(R.dimen.gridview_item_gap), (int)context.getResources().getDimension(R.dimen.gridview_item_gap_top)));
        }
    }

    /**
     * Keeps the decoration currently on the recycler in the recycler's own tag, so the next call
     * can remove it before adding the new one. This keeps at most one decoration from this method
     * on each recycler.
     */
    private void replaceGridDecoration(RecyclerView recycler, RecyclerView.ItemDecoration decoration) {
        Object previous = recycler.getTag();
        if (previous instanceof RecyclerView.ItemDecoration) {
            recycler.removeItemDecoration((RecyclerView.ItemDecoration) previous);
        }
        recycler.addItemDecoration(decoration);
        recycler.setTag(decoration);
    }

    /**
     * Grid adapter for the app-lock card; each cell shows an app icon from applockApps, or the
     * default icon when the app has none.
     */
    class AppLockAdapter extends RecyclerView.Adapter {
        class AppLockViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;

            public AppLockViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }

        @Override
        public int getItemCount() {
            return applockApps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AppLockViewHolder) {
                if (applockApps.get(position).getAppIcon(context) != null) {
                    ((AppLockViewHolder) holder).icon.setImageDrawable(applockApps.get(position).getAppIcon(context));
                } else {
                    ((AppLockViewHolder) holder).icon.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(R.layout.item_gridview, parent, false);
            return new AppLockViewHolder(inflate);
        }
    }

    /**
     * Sets gaps for the 2×2 icon grid by layout position: 0 top-left, 1 top-right, 2 bottom-left,
     * and any later position is treated like the bottom-right cell.
     */
    class AppLockGridDecoration extends RecyclerView.ItemDecoration {
        /**
         * Counts offset requests; once it reaches the size of applockApps, further requests leave
         * outRect untouched, so it is zero unless another decoration sets it.
         */
        private int itemsDecorated = 0;
        private int startGap, endGap;

        private AppLockGridDecoration(int leftGap, int rightGap) {
            startGap = leftGap;
            endGap = rightGap;
        }

        /**
         * Position 0 gets startGap on the left and top, position 1 endGap on the left, and
         * positions 2 and up endGap on top. For example, with gaps 8 and 4, position 1 gets left 4
         * and top 8.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (itemsDecorated < applockApps.size()) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = startGap;
                    outRect.top = startGap;
                } else if (parent.getChildLayoutPosition(view) == 1 ) {
                    outRect.left = endGap;
                    outRect.top = startGap;
                } else if (parent.getChildLayoutPosition(view) == 2 ) {
                    outRect.left = startGap;
                    outRect.top = endGap;
                } else {
                    outRect.left = endGap;
                    outRect.top = endGap;
                }
                itemsDecorated+=1;
            }
        }
    }

    /**
     * Re-arms the trojan ignore button after the owner has handled an onIgnore call.
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * onAction passes the row's key and either its position (trojan and file entries) or -1;
     * onIgnore passes the key and the position to be dismissed.
     */
    public interface ActionListener {
        void onAction(String key, int position);
        void onIgnore(String key, int position);
    }

    /**
     * Called for a tap anywhere on a card, with the key taken from the card's tag.
     */
    public interface ClickListener {
        void onItemClick(View v, String key);
    }

    /**
     * The tag is a String because onBindViewHolder always stores the entry's key there before the
     * view can be clicked.
     */
    @Override
    public void onClick(View v) {
        clickListener.onItemClick(v, (String) v.getTag());
    }

    /**
     * Grid adapter for the privacy card; each cell shows the icon of one app in trojanApps, or the
     * default icon when getAppIcon returns null.
     */
    class TrojanAdapter extends RecyclerView.Adapter {
        class TrojanViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;

            public TrojanViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }

        @Override
        public int getItemCount() {
            return trojanApps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ScanResultAdapter.TrojanAdapter.TrojanViewHolder) {
                if (trojanApps.get(position).getAppIcon(context) != null) {
                    ((TrojanViewHolder) holder).icon.setImageDrawable(trojanApps.get(position).getAppIcon(context));
                } else {
                    ((TrojanViewHolder) holder).icon.setImageResource(R.drawable.default_trojan_icon);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = inflater.inflate(R.layout.item_gridview, parent, false);
            return new ScanResultAdapter.TrojanAdapter.TrojanViewHolder(inflate);
        }
    }

    /**
     * Holder for the privacy card: a count, its caption, a description, and either a single icon
     * or a small icon grid.
     */
    public class PrivacyViewHolder extends RecyclerView.ViewHolder {


        private final ImageView privacyIcon;
        public final RecyclerView appRecycler;
        public final TextView countView;
        private final TextView descView;
        private final TextView countDescView;

        public PrivacyViewHolder(View itemView) {
            super(itemView);
            privacyIcon = (ImageView) itemView.findViewById(R.id.iv_privacy_icon);
            // The grid recycler uses the result_icon id, which this layout gives to a RecyclerView
            // rather than an image view.
            appRecycler = (RecyclerView) itemView.findViewById(R.id.result_icon);
            countView = (TextView) itemView.findViewById(R.id.result_num);
            descView = (TextView) itemView.findViewById(R.id.result_desc);
            countDescView = (TextView) itemView.findViewById(R.id.result_num_desc);
        }
    }

    /**
     * Same 2×2 gap rules as AppLockGridDecoration, but its call limit follows the size of
     * trojanApps.
     */
    class TrojanGridDecoration extends RecyclerView.ItemDecoration {
        private int itemsDecorated = 0;
        private int startGap, endGap;

        private TrojanGridDecoration(int leftGap, int rightGap) {
            startGap = leftGap;
            endGap = rightGap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The counter is per decoration instance, and replaceGridDecoration installs a fresh
            // instance on every bind, so each bind starts from zero.
            if (itemsDecorated < trojanApps.size()) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = startGap;
                    outRect.top = startGap;
                } else if (parent.getChildLayoutPosition(view) == 1 ) {
                    outRect.left = endGap;
                    outRect.top = startGap;
                } else if (parent.getChildLayoutPosition(view) == 2 ) {
                    outRect.left = startGap;
                    outRect.top = endGap;
                } else {
                    outRect.left = endGap;
                    outRect.top = endGap;
                }
                itemsDecorated+=1;
            }
        }
    }

    /**
     * Fills the result card: desc is the big number, coloured with colorId, desc1 its caption and
     * desc2 the description.
     */
    private void bindResultItem(int picId, String desc, String desc1, String desc2, int colorId) {
        resultHolder.resultNum.setText(desc);
        resultHolder.resultNum.setTextColor(ColorUtils.getColor(context, colorId));
        resultHolder.resultNumDesc.setText(desc1);
        resultHolder.resultDesc.setText(desc2);
        // A zero picId leaves whatever icon the view already shows.
        if (picId != 0) {
            resultHolder.resultIcon.setImageResource(picId);
        }
    }

    /**
     * Shows the app-lock section: the label counts all recommended apps, while at most four are
     * copied for icons.
     */
    private void bindAppLockItem() {
        dangerHolder.usageLayout.setVisibility(View.GONE);
        dangerHolder.trojanLayout.setVisibility(View.GONE);
        dangerHolder.protectionLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.VISIBLE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        dangerHolder.progressBar.setVisibility(View.GONE);
        dangerHolder.protectionButton.setText(getString(R.string.result_applock_btn));
        // Clears the previous bind's apps so the list never grows past four across rebinds.
        if (applockApps.size() > 0) {
            applockApps.clear();
        }
        // Raw List: its elements are added to applockApps through a raw cast, and AppLockAdapter
        // reads them back as the applock AppInfo type.
        List applockRecommendApps = LockManager.getInstance().getRecommendApps();
        dangerHolder.applockNum.setText(applockRecommendApps.size() + " " + getString(R.string.result_applock_apps));
        // Copies the first four entries only; with 7 recommended apps the label shows 7 and the
        // grid gets 4.
        for (int i=0;i<applockRecommendApps.size();i++) {
            if (i < 4) {
                ((List) applockApps).add(applockRecommendApps.get(i));
            }
        }
        // Unlike the privacy card, the grid appears only when all four slots are filled; with 0 to
        // 3 apps a fixed app-lock icon is shown.
        if (applockApps.size() < 4) {
            dangerHolder.applockIcon.setVisibility(View.VISIBLE);
            dangerHolder.applockRecycler.setVisibility(View.GONE);
            dangerHolder.applockIcon.setImageResource(R.drawable.result_icon_applock);
        } else {
            dangerHolder.applockIcon.setVisibility(View.GONE);
            dangerHolder.applockRecycler.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            dangerHolder.applockRecycler.setAdapter(new ScanResultAdapter.AppLockAdapter());
            dangerHolder.applockRecycler.setLayoutManager(gridLayoutManager);
            // The decoration is stored in the recycler's tag, so rebinding this card replaces it
            // rather than adding another.
            replaceGridDecoration(dangerHolder.applockRecycler, new AppLockGridDecoration((int)context.getResources().getDimension(R.dimen.gridview_item_gap), (int)context.getResources().getDimension(R.dimen.gridview_item_gap_top)));
        }
    }

    /**
     * Reuses the usage section as an app-lock prompt, with its own texts and icon and a visible
     * ignore area.
     */
    private void bindAppLockPromoItem() {
        dangerHolder.usageLayout.setVisibility(View.VISIBLE);
        dangerHolder.trojanLayout.setVisibility(View.GONE);
        dangerHolder.protectionLayout.setVisibility(View.GONE);
        dangerHolder.applockLayout.setVisibility(View.GONE);
        dangerHolder.vulnerabilityLayout.setVisibility(View.GONE);
        dangerHolder.progressBar.setVisibility(View.GONE);
        // Shown here and hidden in bindUsageItem, so the two keys can share a recycled view
        // without keeping each other's state.
        dangerHolder.usageIgnoreLayout.setVisibility(View.VISIBLE);
        dangerHolder.usageDescOne.setText(getString(R.string.result_applock_title_one));
        dangerHolder.usageDescTwo.setText(getString(R.string.result_applock_desc_two));
        dangerHolder.usageIcon.setImageResource(R.drawable.result_icon_applock);
        dangerHolder.usageHeading.setText(R.string.result_applock_title_two);
        dangerHolder.protectionButton.setText(getString(R.string.scan_result_usage_btn));
    }
}
