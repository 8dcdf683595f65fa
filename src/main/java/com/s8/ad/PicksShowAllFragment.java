/*
 * Shows a list of picks: offer entries parsed from MobiOfferService data, items returned by
 * PickAdMerger.toPickItems for a BatNativeAd, and TYPE_FACEBOOK entries that carry a
 * com.facebook.ads.y. onCreateView creates pickList and requests an ad through PickAdMerger with
 * this fragment as the listener. When the Bat SDK is off, it also fills the list with offers at
 * once. onAdLoadFinish and the Bat onAdError rebuild pickList in place and refresh the adapter,
 * through a posted PicksRefreshHandler or directly. Each rebuild passes the list through
 * removeInstalledPackages, and PicksAdapter renders pickList using one ViewHolder per row.
 */
package com.s8.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.charging.model.MobiOfferService;
import com.charging.model.PickAdMerger;
import com.charging.model.PickItem;
import com.charging.views.FacebookAdRecommendView;
import com.crash.reporter.CrashReporter;
import com.launcher.gsl.R;
import com.lib.ch.ChargingVersionService;
import com.s8.launcher.AppInfo;
import com.s8.launcher.Launcher;
import com.s8.launcher.LauncherAppState;
import com.s8.launcher.LauncherModel;
import com.s8.launcher.util.FileUtil;
import com.s8.launcher.util.OsUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class PicksShowAllFragment extends Fragment implements
        IAdListener, com.facebook.ads.ai.a_2 {
    private ListView listView;
    private LinearLayout headerView;
    private LayoutInflater inflater;
    PicksAdapter adapter;
    /**
     * The list that PicksAdapter shows. It is created in onCreateView, so the adapter and the ad
     * callbacks depend on that method having run.
     */
    private ArrayList<PickItem> pickList;
    /**
     * The offers now in pickList, kept so that a later rebuild can remove exactly these before it
     * inserts fresh ones.
     */
    private ArrayList<PickItem> recommendItems;
    private BatNativeAd batAd;
    private String adSource;
    private boolean showAds;

    private BroadcastReceiver receiver;
    Context context;
    private boolean mainProcess;
    private ArrayList<PickItem> cachedPicks = new ArrayList<PickItem>();
    /**
     * The Bat items now in pickList, kept for the same remove-then-insert rebuild.
     */
    private ArrayList<PickItem> batAdItems = new ArrayList<PickItem>();

    private ArrayList<PickItem> extraPicks = new ArrayList<PickItem>();

    public final void setShowAds(boolean show) {
        showAds = show;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context, not the Activity, is used for all later work, including the
        // adapter, the offer parsing and removeInstalledPackages.
        context = getActivity().getApplicationContext();
        inflater = LayoutInflater.from(context);
        adSource = AdPrefs.getAdSource(context);
        // mainProcess is true only when this process's name equals the app's package name, which
        // is the name of the app's default process.
        String pPkg = OsUtil.getProcessName(getActivity(), android.os.Process.myPid());
        if (getActivity().getPackageName().equals(pPkg)) {
            mainProcess = true;
        } else {
            mainProcess = false;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_picks_showall,
                container, false);
        listView = (ListView) view.findViewById(R.id.picks_list);

        headerView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.app_pick_headview, null);
        // The adapter is created before pickList exists, but nothing reads pickList until
        // setAdapter below.
        adapter = new PicksAdapter(context);
        pickList = new ArrayList<>();
        // Requested only after pickList exists, because onAdLoadFinish and onAdError modify that
        // list.
        PickAdMerger.loadAd(context, PickAdMerger.PICKS_AD_TYPE, this);
        // Without the Bat SDK the offers are shown at once; with it, offers are added only in the
        // ad callbacks.
        if (!ChargingVersionService.isUseBatSDK(context)) {
            try {
                recommendItems = AdAppRecommendActivity
                        .parseOffers(MobiOfferService.getOfferData(context));
            } catch (JSONException e) {
            }
            if (recommendItems != null) {
                pickList.addAll(0, recommendItems);
            }
            try {
                // A failure while filtering is reported to CrashReporter, and the list keeps
                // whatever was not yet removed.
                removeInstalledPackages(context, pickList);
            } catch (Exception e) {
                CrashReporter.report(context, e);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public final void onDestroy() {
        // Any exception from unregisterReceiver is ignored, for example when the receiver is not
        // registered.
        if (receiver != null) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
        super.onDestroy();
    }

    /** Removes the items whose package is already installed on the device. */
    public static void removeInstalledPackages(Context context,
            List<PickItem> listAds) {
        // Installed package names are joined as ";pkg;pkg;", and each item's packageName is looked
        // up in that string as a whole name between semicolons.
        PackageManager mPackageManager = context.getPackageManager();
        // When context is a Launcher, the installed packages come from the launcher's all-apps
        // model. Otherwise they come from activities that answer MAIN with CATEGORY_LAUNCHER, so
        // in that case apps without a launcher activity are not counted.
        if (mPackageManager != null) {
            // Starting with ";" places the first name between semicolons too.
            StringBuffer pkgStringBuffer = new StringBuffer(";");
            if (context instanceof Launcher) {
                LauncherAppState appState = LauncherAppState.getInstance();
                LauncherModel appModel = appState.getModel();
                ArrayList<AppInfo> appInfos = null;
                if (appModel != null && appModel.mBgAllAppsList != null) {
                    appInfos = appModel.mBgAllAppsList.data;
                    if (appInfos != null) {
                        for (int i = 0; i < appInfos.size(); i++) {
                            AppInfo appInfoTmp = appInfos.get(i);
                            if (appInfoTmp.componentName != null
                                    && appInfoTmp.componentName
                                            .getPackageName() != null) {
                                pkgStringBuffer.append(
                                        appInfoTmp.componentName
                                                .getPackageName())
                                        .append(";");
                            }
                        }
                    }
                }
            } else {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> mInstalledApps = mPackageManager
                        .queryIntentActivities(mainIntent, 0);
                for (ResolveInfo appResolveInfo : mInstalledApps) {
                    if (appResolveInfo.activityInfo != null
                            && appResolveInfo.activityInfo.packageName != null) {
                        pkgStringBuffer.append(
                                appResolveInfo.activityInfo.packageName)
                                .append(";");
                    }
                }
            }
            String pkgNameStr = new String(pkgStringBuffer);
            // Walks backwards so that removals do not shift the items still to be checked.
            // Example: installed a.b and c.d give ";a.b;c.d;"; an item c.d matches ";c.d;", while
            // an item c does not, since ";c;" is absent.
            for (int idx = listAds.size() - 1; idx >= 0; idx--) {
                PickItem itemTmp = listAds.get(idx);
                if (pkgNameStr.contains(";" + itemTmp.packageName + ";")) {
                    listAds.remove(itemTmp);
                }
            }
        }
    }

    /**
     * Reads pickList directly, so changes to that list appear only after notifyDataSetChanged or a
     * refresh.
     */
    public final class PicksAdapter extends BaseAdapter {
        private PickItem currentItem;

        public PicksAdapter(Context context) {
            // Overwrites the fragment's inflater field with the system inflater, and getView
            // inflates rows with it.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public final int getCount() {
            return pickList.size();
        }

        @Override
        public final Object getItem(int position) {
            return pickList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            currentItem = pickList.get(position);
            ViewHolder holder;
            // Rows are recycled: a new row inflates pick_listview_row and stores its views in a
            // ViewHolder tag, and a recycled row takes them back. Each branch below therefore sets
            // the visibilities it relies on.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pick_listview_row, parent,
                        false);
                holder = new ViewHolder();

                holder.fbView = (FacebookAdRecommendView) convertView
                        .findViewById(R.id.fb_recommend_parent);
                holder.container = convertView.findViewById(R.id.pick_item);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.iconId);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.titleId);
                holder.summaryView = (TextView) convertView
                        .findViewById(R.id.summaryId);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item = currentItem;
            // type 3: Facebook native ad entry
            if (holder.item.type == PickItem.TYPE_FACEBOOK) {
                holder.fbView.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.GONE);
                com.facebook.ads.y mNativeAd = currentItem.nativeAd;
                // When nativeAd is null, only the visibilities set above change for this row.
                if (mNativeAd != null) {
                    mNativeAd.w();
                    ArrayList<View> clickableViews = new ArrayList<>();
                    // The whole row is passed as the only clickable view.
                    clickableViews.add(convertView);
                    mNativeAd.a(convertView, clickableViews);
                    mNativeAd.a(new AdEventWrapper(new AdActionCallback(this)));
                    holder.fbView.bindNativeAd(mNativeAd);
                    holder.fbView.showAdContent();
                    holder.fbView.setAdMargins(0, 0);
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                if (holder.iconView != null) {
                    // A local icon file is preferred; the URL is used only when no such file
                    // exists or the path is empty.
                    if (FileUtil.isExistsFile(currentItem.iconPath)
                            && !TextUtils.isEmpty(currentItem.iconPath)) {
                        Picasso.with(context)
                                .load(new File(currentItem.iconPath))
                                .placeholder(R.mipmap.ic_launcher_application)
                                .into(holder.iconView);
                    } else if (!TextUtils.isEmpty(currentItem.iconUrl)) {
                        Picasso.with(context)
                                .load(currentItem.iconUrl)
                                .placeholder(R.mipmap.ic_launcher_application)
                                .into(holder.iconView);
                    }
                }
                holder.titleView.setText(currentItem.title);
                holder.summaryView.setText(currentItem.summary);
                holder.fbView.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Rows backed by a Bat ad are registered with batAd; all other rows get an
                // ItemClickListener built with this adapter.
                if (batAd != null && currentItem.batmobiAd != null) {
                    batAd.registerView(convertView, currentItem.batmobiAd);
                } else {
                    convertView.setOnClickListener(new ItemClickListener(this));
                }
            }
            return convertView;
        }

        final class ViewHolder {
            PickItem item;
            FacebookAdRecommendView fbView;
            View container;
            ImageView iconView;
            TextView titleView;
            TextView summaryView;
            View divider;
        }
    }

    /**
     * Handles only a BatNativeAd and ignores other objects. The rebuild runs in this order: old
     * Bat items out, new Bat items at the front, old offers out, fresh offers (when
     * isOtherAllowKKAd) right after the Bat items, then installed packages filtered. Example: two
     * Bat items and three offers give Bat items at 0–1, offers at 2–4, and earlier entries after
     * them.
     */
    @Override
    public final void onAdLoadFinish(Object object) {
        if (object instanceof BatNativeAd) {
            batAd = (BatNativeAd) object;
            pickList.removeAll(batAdItems);
            // toPickItems receives the previous list as well, and its result replaces batAdItems.
            batAdItems = PickAdMerger.toPickItems(batAd, batAdItems);
            pickList.addAll(0, batAdItems);
            if (recommendItems != null) {
                pickList.removeAll(recommendItems);
            }
            if (ChargingVersionService.isOtherAllowKKAd(context)) {
                try {
                    recommendItems = AdAppRecommendActivity
                            .parseOffers(MobiOfferService.getOfferData(context));
                } catch (JSONException e) {
                }
                if (recommendItems != null) {
                    pickList.addAll(batAdItems.size(), recommendItems);
                }
            }
            try {
                removeInstalledPackages(context, pickList);
            } catch (Exception e) {
                CrashReporter.report(context, e);
            }
            if (adapter != null && listView.getAdapter() != null) {
                // The refresh is posted on the list view to run 300 ms later, and only once the
                // adapter has been set on the list.
                listView.postDelayed(new PicksRefreshHandler(this), 300);
            }
        }
    }

    /**
     * The com.facebook.ads.ai.a_2 callbacks are accepted here but do nothing.
     */
    @Override
    public final void onAdsLoaded() {
    }

    /**
     * On a Bat load failure, when isOtherAllowKKAd allows it, the old offers are replaced at the
     * front by freshly parsed ones, installed packages are dropped and the adapter is refreshed
     * directly; otherwise the list stays as it is.
     */
    @Override
    public final void onAdError(AdError adError) {
        if (ChargingVersionService.isOtherAllowKKAd(context)) {
            if (recommendItems != null) {
                pickList.removeAll(recommendItems);
            }
            try {
                recommendItems = AdAppRecommendActivity
                        .parseOffers(MobiOfferService.getOfferData(context));
            } catch (JSONException e) {
            }
            if (recommendItems != null) {
                pickList.addAll(0, recommendItems);
            }
            try {
                removeInstalledPackages(context, pickList);
            } catch (Exception e) {
                CrashReporter.report(context, e);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The remaining IAdListener callbacks do nothing.
     */
    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdShowed() {
    }

    @Override
    public final void onAdError(com.facebook.ads.h adError) {
    }
}
