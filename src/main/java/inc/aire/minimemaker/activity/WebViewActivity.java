/*
 * Shows a single URL, passed in through start() under "targetUrl", in a CustomWebView. The chrome
 * client reports page titles back, and these are written into the title bar. In onCreate, the
 * layout is set, ButterKnife.bind fills webView, initViews sets up the title bar and chrome
 * client, and only then is the URL loaded, since each step uses what the one before it prepared.
 */
package inc.aire.minimemaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.widget.customview.CustomWebChromeClient;
import inc.aire.minimemaker.widget.customview.CustomWebView;

/**
 * 일반적인 webview용 activity
 */
public class WebViewActivity extends BaseActivity implements CustomWebChromeClient.TitleChangeListener {
	
	@BindView(R.id.webView)
	CustomWebView webView;
	private CustomWebChromeClient webChromeClient;

	public static void start(Context context, String targetUrl) {
		Intent targetIntent = new Intent(context, WebViewActivity.class);
		targetIntent.putExtra("targetUrl", targetUrl);
		context.startActivity(targetIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		ButterKnife.bind(this);
		initViews();
		loadTargetUrl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The title listener is cleared so that the chrome client no longer calls back into this
		// destroyed activity.
		webChromeClient.setTitleChangeListener(null);
	}

	private void initViews() {

		getTitleBar().setMode(TitleBar.MODE_SELECT_MACHATHON_ID);
		getTitleBar().getLeftImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webChromeClient = new CustomWebChromeClient(this);
		webView.setWebChromeClient(webChromeClient);
	}

	private void loadTargetUrl() {
		final Intent prevIntent = getIntent();
		final String targetUrl = prevIntent.getStringExtra("targetUrl");

		// A null or empty URL loads nothing and leaves a blank page.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(targetUrl)) {
			webView.loadUrl(targetUrl);
		}
	}

	@Override
	public void onTitleChanged(String title) {
		getTitleBar().setTitle(title);
	}

	@Override
	public void onBackPressed() {

		// Back steps through the web history first and closes the screen only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
