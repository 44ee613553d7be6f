/*
 * A dialog that loads a fixed layout holding a title, OK and Cancel buttons and a star image, and
 * routes both button clicks through its own onClick. Callers set the title and each button's text
 * and optional listener, and setting a button also makes it visible. Clicking either button first
 * dismisses the dialog and then calls that button's stored listener, if there is one.
 */
package lordavia.com.quicktoucher.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import lordavia.com.quicktoucher.R;

/**
 * 默认的对话框
 */
public class DefaultDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private Button okButton, cancelButton;
	/**
	 * These are filled by setOkButton and setCancelButton and may stay null, in which case a click
	 * only dismisses the dialog.
	 */
	private View.OnClickListener okListener, cancelListener;
	private ImageView starImage;

	public DefaultDialog(Context context) {
		this(context, R.style.default_dialog);
	}

	public DefaultDialog(Context context, @StyleRes int style) {
		super(context, style);
		// The findViewById lookups below depend on this layout being set first.
		setContentView(R.layout.dialog_default_layout);
		titleView = (TextView) findViewById(R.id.tvTitle);
		okButton = (Button) findViewById(R.id.butOK);
		cancelButton = (Button) findViewById(R.id.butCancel);
		starImage = (ImageView) findViewById(R.id.dlgIvFiveStar);
		// Both buttons report to this dialog rather than to the caller's listeners, so onClick can
		// dismiss before it delegates.
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void setTitle(@StringRes int titleId) {
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void showFiveStar() {
		starImage.setVisibility(View.VISIBLE);
	}

	public void setOkButton(@StringRes int textId, View.OnClickListener okListener) {
		okButton.setText(textId);
		okButton.setVisibility(View.VISIBLE);
		// This replaces any earlier listener, and passing null leaves a button that only
		// dismisses.
		this.okListener = okListener;
	}

	public void setOkButton(CharSequence text, View.OnClickListener okListener) {
		okButton.setText(text);
		okButton.setVisibility(View.VISIBLE);
		this.okListener = okListener;
	}

	public void setCancelButton(@StringRes int textId, View.OnClickListener cancelListener) {
		cancelButton.setText(textId);
		cancelButton.setVisibility(View.VISIBLE);
		this.cancelListener = cancelListener;
	}

	public void setCancelButton(CharSequence text, View.OnClickListener cancelListener) {
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
		this.cancelListener = cancelListener;
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so only the two layout buttons are handled and any other view is
		// ignored.
		if (v.getId() == R.id.butOK) {
			// The dialog is dismissed before the listener runs, so the listener sees it already
			// closed.
			dismiss();
			if (okListener != null) {
				okListener.onClick(v);
			}
		} else if (v.getId() == R.id.butCancel) {
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	}
}
