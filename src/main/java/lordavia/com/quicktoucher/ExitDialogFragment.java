/*
 * Shows an exit confirmation as a bottom sheet whose content depends on the KEY_COMMENTED
 * preference. When that flag is unset, a rate button opens the rating flow and a cancel button
 * closes the host activity, with no ad shown. When it is set, a single button confirms the exit
 * and a native ad fills the ad container. onCreateView builds the content, onStart stretches the
 * window across the bottom of the screen, and getTheme supplies the sheet style.
 */
package lordavia.com.quicktoucher;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.common.rate.RateHelper;
import com.lordavia.core.service.NativeAdLoader;
import com.lordavia.core.service.analytics.Tracker;

import lordavia.com.quicktoucher.service.NativeAdManager;

public class ExitDialogFragment extends DialogFragment {
    /**
     * Kept as a field so the ad callback can add a late ad view after onCreateView has returned.
     */
    LinearLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        adContainer = (LinearLayout) view.findViewById(R.id.lvAds);

        // 给按钮设置点击事件
        SharedPreferences defaultPreferences = getActivity().getSharedPreferences(PrefKeys.PREF_NAME_DEFAULT, Context.MODE_PRIVATE);
        // Unset flag: the user is offered rating before leaving.
        if (!defaultPreferences.getBoolean(PrefKeys.KEY_COMMENTED, false)){
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rating only dismisses the dialog; the host activity stays open.
                    RateHelper.goRate(getActivity());
                    Tracker.getInstance().trackEvent(UiLabels.CLICK, UiLabels.COMMENT_EXIT, "");
                    dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Dismiss first, then end the host activity so the exit completes.
                    getActivity().finish();
                }
            });
            // No ad space in the rating layout.
            adContainer.setVisibility(View.GONE);
        } else {
            // The remaining button is relabelled and becomes the only exit action.
            btn_sure.setVisibility(View.GONE);
            btn_cancel.setText(R.string.sure_exit_app);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });

            // The rating prompt is hidden because the user has already rated.
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);

            // createAdView can hand back a ready view now or null; in the null case onLoadAdView
            // delivers the view later and adds it the same way.
            final View adView = NativeAdManager.getInstance().createAdView(NativeAdManager.fifthAd, new NativeAdLoader.Callback() {
                @Override
                public void onLoadAdViews(View... views) {

                }

                @Override
                public void onLoadFailedAdView() {

                }

                @Override
                public boolean onLoadAdView(View nativeExpressADView) {
                    // A late ad is not added once the fragment is dismissed or detached.
                    if (!isAdded()) return false;
                    adContainer.addView(nativeExpressADView);
                    adContainer.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            // An ad that is ready now is added at once and the container is made visible.
            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // 把diaolog显示在底部
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            // Full width and content height make the bottom-anchored window act as a sheet; this
            // is done in onStart, after the dialog exists.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getTheme() {
        // The style is applied to the dialog that the fragment creates.
        return R.style.ActionSheetDialogStyle;
    }
}
