/*
 * Compound view that inflates a download alert layout into itself and exposes setters for the
 * alert text, the state text and a progress string. Every constructor calls initData before
 * initView, because initView needs the inflater that initData stores. setProgressRate parses its
 * string either as a failure message or as a percentage, then updates the label and the bar.
 */
package com.lz.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.smart.music.R;
import com.steel.tools.data.SteelDataType;

public class XiriDownloadView extends RelativeLayout {

	private View parentView = null;
	private View progressView = null;
	private TextView rateView = null;
	private TextView numberView = null;
	private TextView stateView;
	private TextView alertView;
	private ProgressBar mProgressBar;
	private LayoutInflater inflater;
	private Context mContext;

	public XiriDownloadView(Context context) {
		super(context);
		initData(context);
		initView();
	}

	public XiriDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
		initView();
	}

	public XiriDownloadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
		initView();
	}

	/**
	 * Must run before initView, which uses the inflater stored here.
	 */
	public void initData(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	// 设置提示消息
	public void setAlertInfo(String info) {
		this.alertView.setText(info);
	}

	// 设置下载状态
	public void setDownloadState(String info) {
		this.stateView.setText(info);
	}

	// 设置进度
	public void setProgressRate(String rateInfo) {
		if (!SteelDataType.isEmpty(rateInfo)) {
			String mInfo = "";
			if (rateInfo.startsWith("fail")) {
				mInfo = rateInfo.substring(4);
				if (rateView != null) {
					rateView.setText(mInfo);
				}
			} else {
				int resultRate = 0;
				int index = rateInfo.indexOf("%");
				if (index > 0) {
					mInfo = rateInfo.substring(0, index);
					resultRate = SteelDataType.getInteger(mInfo);
					if (resultRate <= 100 && resultRate >= 0) {
						if (rateView != null && resultRate != 100) {
							rateView.setText(rateInfo);
						} else {
							rateView.setText("已下载完");
						}
						mProgressBar.setProgress(resultRate);
					} else {
						rateView.setText("下载异常");
					}
				}
			}
		}
	}

	// 初始化View对象
	public void initView() {
		// Inflated with no parent, then added as the single child of this layout; the setters
		// depend on the view references looked up here.
		this.parentView = this.inflater.inflate(R.layout.apk_download_alert_view, null);
		progressView = parentView.findViewById(R.id.apk_download_alert_progress_view);
		stateView = (TextView) parentView.findViewById(R.id.apk_download_progress_state_desc);
		rateView = (TextView) parentView.findViewById(R.id.apk_download_alert_progress_rate_view);
		mProgressBar = (ProgressBar) parentView.findViewById(R.id.pb_download_alert_progress_original_view);
		alertView = (TextView) parentView.findViewById(R.id.apk_download_alert_version);
		addView(parentView);
	}
}
