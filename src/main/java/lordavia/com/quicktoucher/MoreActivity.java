/*
 * Shows a screen with three text entries that open the market's rating page, pro page or developer
 * page, with a banner ad at the bottom and a menu ad in the action bar. onCreate inflates the
 * layout, fills the view fields, sets their texts and loads the banner, and only then registers
 * this activity as click listener, so onClick dispatches by view id. The banner kept in bannerAd
 * is driven by onResume, onPause and onDestroy. Each of these checks it for null, because
 * BannerAdManager may return no ad.
 */
package lordavia.com.quicktoucher;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.common.market.MarketHelper;
import com.lordavia.core.service.AdSpec;
import com.lordavia.core.service.ILordaViaBannerAdView;
import com.lordavia.core.service.tracking.PageTracker;

import lordavia.com.quicktoucher.service.BannerAdManager;
import lordavia.com.quicktoucher.service.MenuAdManager;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    //评论
    private TextView commentView;
    //获取pro
    private TextView getProView;
    //更多应用
    private TextView moreAppView;
    private RelativeLayout adContainer;
    /**
     * Stays null when BannerAdManager returns no ad; every lifecycle method below then skips the
     * ad calls.
     */
    private ILordaViaBannerAdView bannerAd;

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the same page label as MoreSettingActivity, so tracking counts both screens under
        // one name.
        PageTracker.getInstance().trackPage(UiLabels.SETTINGS_SCREEN);
    }

    /*
    *Activity生命周期
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_get_more);
        // 设置Action Bar
        setupActionBar();
        // 初始化view
        findViews();
        //显示底端广告条
        setTextsAndShowBanner();
        // Listeners are attached after findViews has filled the fields; attaching them earlier
        // would dereference null views.
        commentView.setOnClickListener(this);
        getProView.setOnClickListener(this);
        moreAppView.setOnClickListener(this);
    }

    /**
     * 设置Action Bar
     */
    private void setupActionBar() {
        // The up arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * 创建 actionBar 菜单选项
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 利用 xml 文件创建选项菜单
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.actionbar_menu, menu);
        //显示悬浮广告
        final MenuItem item = menu.findItem(R.id.floatAd);
        // The floatAd item gets a random ad from MenuAdManager; returning true is what makes the
        // inflated menu appear.
        MenuAdManager.getInstance().attachMenuRandomAd(item, this, null);
        return true;
    }

    //设置文字并显示底端广告条
    private void setTextsAndShowBanner() {
        commentView.setText(R.string.go_to_rate);
        getProView.setText(R.string.menu_goto_no_ads);
        moreAppView.setText(R.string.menu_goto_developer);
        // The container is looked up even when no ad arrives, but it is only made visible below
        // when one does.
        adContainer = (RelativeLayout) findViewById(R.id.more_lvAds);
        AdSpec.Size batSize = AdSpec.Size.BANNER;
        // For these two editions only, the banner size takes its width and height from dimension
        // resources, converted to pixels by getDimensionPixelSize.
        if (MyApplication.isXiaomi() || MyApplication.is360Free()) {
            batSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            batSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        bannerAd = BannerAdManager.getInstance().loadBannerAd(this, batSize, "YOUR_BANNER_AD_UNIT_ID");
        // Without an ad the container keeps whatever visibility the layout gives it and nothing is
        // added to it.
        if (bannerAd != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
        }

        if ("lordavia.com.quicktoucher.cn".equals("lordavia.com.quicktoucher.pro")) {
            // Pro版不需要获取pro
            findViewById(R.id.hide_pro).setVisibility(View.GONE);
        }
        //非Google Play版本，两项全部隐藏
        if (MyApplication.isPlainEdition()) {
            // For the plain edition the pro row and the more-apps text are both set to GONE, so
            // they take no space and only the rating entry remains.
            findViewById(R.id.hide_pro).setVisibility(View.GONE);
            findViewById(R.id.tv_moreapp).setVisibility(View.GONE);
        }
    }

    //定义控件
    private void findViews() {
        commentView = (TextView) findViewById(R.id.tv_comment);
        getProView = (TextView) findViewById(R.id.tv_getpro);
        moreAppView = (TextView) findViewById(R.id.tv_moreapp);
    }

    /**
     * 获取更多监听器
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any id other than the three text views falls to
        // default and does nothing.
        switch (view.getId()) {
            case R.id.tv_comment:
                MarketHelper.openRatePage(this);
                break;
            case R.id.tv_getpro:
                MarketHelper.openProPage(this);
                break;
            case R.id.tv_moreapp:
                MarketHelper.openDeveloperPage(this);
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 动作栏
        if (item.getItemId() == android.R.id.home) {
            // Closes the screen on the up arrow, and the call still falls through to the
            // superclass handler for its return value.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            // Releases the banner once the activity is torn down; it is not reused after this.
            bannerAd.destroy();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // 必须要显式地调用父类的 onResume()
        if (bannerAd != null) {
            // Resumes the ad in step with the activity; onPause below pauses it again.
            bannerAd.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 必须要显式地调用父类的 onPause()
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }
}
