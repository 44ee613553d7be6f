/*
 * Lets the user pick up to eight launchable apps as shortcuts. onCreate asks for a native ad and
 * starts a worker thread that loads the app list and the package names saved earlier; a Handler
 * message then builds the list on the main thread, with the ad row first if the ad is already
 * ready. Taps toggle package names in selectedPackages, and the adapter reads that list to check
 * each row. onStop writes the list back as a count plus indexed keys, and back or up is refused
 * while nothing is selected. onDestroy advances a shared visit counter and shows an interstitial
 * every few visits.
 */
package lordavia.com.quicktoucher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.core.service.NativeAdLoader;
import com.lordavia.core.service.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lordavia.com.quicktoucher.apps.AppLoader;
import lordavia.com.quicktoucher.config.SettingKeys;
import lordavia.com.quicktoucher.util.DisplayUtil;
import lordavia.com.quicktoucher.util.StringResources;
import lordavia.com.quicktoucher.model.AppItem;
import lordavia.com.quicktoucher.service.InterstitialAdController;
import lordavia.com.quicktoucher.service.MenuAdManager;
import lordavia.com.quicktoucher.service.NativeAdManager;

public class SelectActivity extends BaseActivity {
	
    private ListView listView;
    private List<AppItem> apps;
    private TextView tipsView;
    private SelectAdapter adapter;
    private View adView;
    private SharedPreferences prefs;
    private Map<Integer, String> savedShortcuts;
    /**
     * Mixed rows: AppItem objects and ad View objects, shared by the adapter through the outer
     * instance.
     */
    private List displayItems=new ArrayList<>();

    /**
     * Package names in selection order; the index becomes the preference key suffix in onStop. The
     * worker thread fills it first, and clicks change it later.
     */
    private List selectedPackages = new ArrayList();


    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler handler =new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new adapter is built once the worker's data is ready.
			adapter= new SelectAdapter();
			List items=new ArrayList();
			// An ad that arrived before the apps goes at index 0; a later ad is prepended through
			// the callback instead.
			if (adView!=null) {
				items.add(adView);
			}
			items.addAll(apps);
			adapter.setItems(items);
            tipsView.setVisibility(View.GONE);
			listView.setAdapter(adapter);
		}
	};


	@Override
	protected void onStart() {
		super.onStart();
        Tracker.getInstance().trackPage(UiLabels.AUDIO_LIST_SCREEN);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        setContentView(R.layout.activity_select);

		listView= (ListView) findViewById(R.id.select_list);
		tipsView= (TextView) findViewById(R.id.tv_tips);
		// If the ad is ready now, it is returned here; otherwise onLoadAdView supplies it later.
		adView = NativeAdManager.getInstance().createAdView( NativeAdManager.secondAd, new NativeAdLoader.Callback() {

			@Override
			public boolean onLoadAdView(View nativeExpressADView) {
				// Once destroyed is set, the view is refused.
				if (destroyed) return false;

				// Before the worker's message has built the adapter, adapter is null and the view
				// is not inserted here.
				if (nativeExpressADView != null && adapter != null) {
					adapter.prependItem(nativeExpressADView);
				}
				return true;
			}

			@Override
			public void onLoadFailedAdView() {

			}

			@Override
			public void onLoadAdViews(View... views) {

			}
		});


        // App discovery and preference reads run off the main thread; the result reaches the UI
        // only through the handler message.
        new Thread(new Runnable() {

			@Override
			public void run() {
				apps = AppLoader.getLaunchableApps(getApplicationContext());
                // loadSelectedCount also sets prefs, which loadSavedShortcuts reads, so this order
                // is required.
                int selectedCount = loadSelectedCount();
                Map<Integer, String> startSelectedPackages = loadSavedShortcuts(selectedCount);

                // The map is null when the count is 0, so it is read only under this guard.
                // Example: a count of 3 yields keys with suffixes 0 to 2, added here as three
                // names in that order.
                if (selectedCount > 0) {
                    for (int i = 0; i < selectedCount; i++) {
                        selectedPackages.add(startSelectedPackages.get(i));
                    }
                }
				// The message's content is unused; its arrival alone triggers the list build.
				Message msg=Message.obtain();
                handler.sendMessage(msg);
			}

		}).start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ad row at position 0 is no app, so a tap on it picks nothing.
				if (!(adapter.getItem(position) instanceof AppItem)) return;
                // The package name is the selection key, not the label.
                String appName = ((AppItem) adapter.getItem(position)).getPackageName();
				// At the cap of eight, tapping a selected app removes it, while tapping an
				// unselected one shows the limit toast and leaves the list at eight.
				if (selectedPackages.size()==8) {
					if (selectedPackages.contains(appName)) {
                        selectedPackages.remove(appName);
					} else {
						Toast.makeText(SelectActivity.this, StringResources.getString(R.string.try_again_beyond), Toast.LENGTH_SHORT).show();
                        selectedPackages.remove(appName);
					}
					adapter.notifyDataSetChanged();
					return;
				}


                // Below the cap a tap toggles the app, and adding it shows the success toast.
                if (selectedPackages.contains(appName)) {
                    selectedPackages.remove(appName);
                } else {
                    selectedPackages.add(appName);
                    DisplayUtil.showToast(MyApplication.getAppContext(), StringResources.getString(R.string.set_cuccess));
                }


                // If the add pushed the list past eight (possible when more were loaded from
                // storage), it is undone and the limit toast is shown.
                if (selectedPackages.size()>8) {
					Toast.makeText(SelectActivity.this, StringResources.getString(R.string.try_again_beyond), Toast.LENGTH_SHORT).show();
                    selectedPackages.remove(appName);
					adapter.notifyDataSetChanged();
					return;
				}
				
				// Redraw so the checkboxes match selectedPackages.
				adapter.notifyDataSetChanged();
			}
		});
    }

    /**
     * Reads the stored count, 0 when none is stored, and keeps prefs for the next step.
     */
    private int loadSelectedCount() {
        prefs = getSharedPreferences(
                SettingKeys.PREF_APP_SELECTED, Context.MODE_PRIVATE);
        int selectedCount = prefs.getInt(SettingKeys.PREF_APP_SELECT_COUNT, 0);//"0" is the default value.
        return selectedCount;
    }

    /**
     * Returns index to package name for indices 0 to count-1, or null when the count is 0. A
     * missing key reads as an empty string.
     */
    private Map<Integer, String> loadSavedShortcuts(int selectedCount) {
        savedShortcuts = new HashMap<Integer, String>();

        if (selectedCount != 0) {
            for (int i = 0; i < selectedCount; i++) {
                StringBuffer keyShortcutPref = new StringBuffer();
                keyShortcutPref.append(SettingKeys.PREF_APP_SELECTED).append(i);
                String appPackageName = prefs.getString(keyShortcutPref.toString(), "");

                savedShortcuts.put(i, appPackageName);
            }
        } else {
            return null;
        }

        return savedShortcuts;
    }

    @Override
    protected void onStop() {
        // With an empty selection nothing is written, so the stored selection stays as it was.
        if (selectedPackages.size() > 0) {
            String pkgNameNext = null;
            for (int i = 0; i < selectedPackages.size(); i++) {
                pkgNameNext = (String) selectedPackages.get(i);

                StringBuffer keyShortcutPref = new StringBuffer();
                keyShortcutPref.append(SettingKeys.PREF_APP_SELECTED).append(i);
                // A separate editor is applied on each pass. The first pass also stores the count
                // and the changed flag. Example: [a, b] writes count 2, changed true, key0 a and
                // key1 b; loadSavedShortcuts reads only indices below the stored count.
                SharedPreferences.Editor editor = this.getSharedPreferences
                        (SettingKeys.PREF_APP_SELECTED, MODE_PRIVATE).edit();
                if (i == 0) {//Save selected apps' amount.
                    editor.putInt(SettingKeys.PREF_APP_SELECT_COUNT, selectedPackages.size());
                    editor.putBoolean(SettingKeys.PREF_APP_SELECT_CHANGED, true);
                }
                editor.putString(keyShortcutPref.toString(), pkgNameNext);
                editor.apply();
            }
        }

        super.onStop();
    }


    /**
     * Shows the up arrow, which onOptionsItemSelected handles, and the screen title.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.getString(R.string.select_custom_shortcuts));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_menu, menu);

        // The menu's floatAd item hosts an ad.
        MenuAdManager.getInstance().attachMenuSplashAd(menu.findItem( R.id.floatAd), this,null);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starting from 0, the first four destroys only increment launchCount; the fifth shows the
        // interstitial and resets it. MainActivity owns the counter, so other screens may change
        // it too.
        if(MainActivity.launchCount > 3){
            InterstitialAdController.getInstance().showAdIfAllowed(this);
            MainActivity.launchCount = 0;
        }else{
            MainActivity.launchCount++;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up leaves only when at least one app is selected; otherwise a toast explains why. The
        // event is consumed either way.
        if(id == android.R.id.home){
            if (selectedPackages.size() > 0) this.finish();
            else  Toast.makeText(this, StringResources.getString(R.string.try_again_none), Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back follows the same rule as up.
            if (selectedPackages.size() > 0) this.finish();
            else  Toast.makeText(this, StringResources.getString(R.string.try_again_none), Toast.LENGTH_LONG).show();
            // Back is consumed; every other key goes on to the system.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Renders the two row kinds in displayItems: app rows with a checkbox and ad rows that host an
     * ad view.
     */
    class SelectAdapter extends BaseAdapter {

        public SelectAdapter(){
			super();
        }
        /**
         * Copies the items into the shared displayItems and redraws.
         */
        public void setItems(List items){
        	displayItems.clear();
        	displayItems.addAll(items);
        	notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return displayItems.size();
        }

        @Override
        public Object getItem(int position) {
            return displayItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id.
            return position;
        }
        

        @Override
        public int getViewTypeCount() {
        	// Two kinds to match getItemViewType: 0 for apps and 1 for ads.
        	return 2;
        }
        
        @Override
        public int getItemViewType(int position) {
			Object obj=displayItems.get(position);
			if (obj instanceof AppItem){
				return 0;
			}else {
				return 1;
			}
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object holder;
			Object obj=displayItems.get(position);
			// Holders are tagged under the row's layout id, so a recycled view is reused only if
			// it carries a holder for the same row kind; otherwise a new row is inflated.
			if (convertView != null && convertView.getTag(getLayoutResId(obj)) != null) {
				 holder = convertView.getTag(getLayoutResId(obj));
			} else {
				if (obj instanceof AppItem){
					ItemHolder itemHolder = new ItemHolder();
					convertView = View.inflate(SelectActivity.this,R.layout.activity_select_item,null);
                    itemHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                    itemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
					itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_isadd);
					convertView.setTag(getLayoutResId(obj),itemHolder);
					holder = itemHolder;
				}else {
					convertView = View.inflate(SelectActivity.this,getLayoutResId(obj),null);
					AdHolder adHolder = new AdHolder();
					adHolder.root= (LinearLayout) convertView.findViewById(R.id.root);
					convertView.setTag(getLayoutResId(obj), adHolder);
					holder=adHolder;
				}
			}

			
			if (obj instanceof AppItem) {
				ItemHolder ihder =(ItemHolder) holder;
				AppItem appItem=(AppItem) obj;
                ihder.iconView.setImageDrawable(appItem.getIcon());
                ihder.nameView.setText(appItem.getLabel());
                // Both states are set because a recycled row keeps its old check state.
                if (selectedPackages.contains(appItem.getPackageName())){
                	ihder.checkBox.setChecked(true);
                }else{
                	ihder.checkBox.setChecked(false);
                }
			}else {
				((AdHolder)holder).root.removeAllViews();
				((AdHolder)holder).root.addView((View) obj);
			}


			 return convertView;
		}
		
		/**
		 * Returns the layout for the row kind; the same value is the tag key for the holder.
		 */
		private int getLayoutResId(Object obj){
			if (obj instanceof AppItem)	return R.layout.activity_select_item;
			else	return R.layout.activity_select_item_ad;
		}
		
		/**
		 * Inserts the view at index 0 and shifts every other row down by one, then redraws.
		 */
		public void prependItem(View view){
	    	List tempData=new ArrayList();
	    	tempData.addAll(displayItems);
	    	displayItems.clear();
	    	displayItems.add(view);
	    	displayItems.addAll(tempData);
	    	tempData.clear();
	    	notifyDataSetChanged();
	    }
    }
    
    /**
     * Cached views of an app row.
     */
    class ItemHolder {
        private ImageView iconView;
        private TextView  nameView;
		private CheckBox checkBox;
    }
    
    /**
     * Container in an ad row that receives the ad view.
     */
    class AdHolder {
        LinearLayout root;
    }

}
