/*
 * Inflates its layout into itself and sends the play, page and close clicks and user seek-bar
 * moves to the single MediaControlImpl set by setMediaControl. The player calls the
 * package-private setters back to update the play label, the page label, the seek bar and the time
 * text. Clicks made before a control is set are ignored.
 */
package com.weldator.dslyinhepension.widgets.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldator.dslyinhepension.R;

import java.util.Locale;

/**
 * 播放器底部的控制条：播放/暂停、进度条、时间、全屏切换和关闭。
 */
public class MediaController extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/** EXPAND: 全屏（横屏）；SHRINK: 小窗（竖屏） */
	public enum PageType {
		EXPAND, SHRINK
	}

	/** 控制条上的操作，由 SuperVideoPlayer 处理 */
	interface MediaControlImpl {
		void onPlayTurn();

		void onPageTurn();

		void onProgressTurn(int positionMs);

		void onClose();
	}

	private TextView mc_play;
	private SeekBar mc_seek;
	private TextView mc_time;
	private TextView mc_page;
	private MediaControlImpl mediaControl;

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.media_controller_layout, this, true);
		mc_play = (TextView) findViewById(R.id.mc_play);
		mc_seek = (SeekBar) findViewById(R.id.mc_seek);
		mc_time = (TextView) findViewById(R.id.mc_time);
		mc_page = (TextView) findViewById(R.id.mc_page);
		mc_play.setOnClickListener(this);
		mc_page.setOnClickListener(this);
		findViewById(R.id.mc_close).setOnClickListener(this);
		mc_seek.setOnSeekBarChangeListener(this);
	}

	void setMediaControl(MediaControlImpl mediaControl) {
		this.mediaControl = mediaControl;
	}

	void setPlayState(boolean playing) {
		// The label names the action a tap will perform, so it shows pause while playing.
		mc_play.setText(playing ? R.string.mc_pause : R.string.mc_play);
	}

	void setPageType(PageType pageType) {
		// Like the play label, this shows the page type a tap would switch to.
		mc_page.setText(pageType == PageType.EXPAND ? R.string.mc_shrink : R.string.mc_expand);
	}

	void setProgress(int positionMs, int durationMs) {
		// A negative duration becomes a max of 0.
		mc_seek.setMax(Math.max(durationMs, 0));
		mc_seek.setProgress(positionMs);
		mc_time.setText(formatTime(positionMs) + "/" + formatTime(durationMs));
	}

	@Override
	public void onClick(View v) {
		if (mediaControl == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.mc_play) {
			mediaControl.onPlayTurn();
		} else if (id == R.id.mc_page) {
			mediaControl.onPageTurn();
		} else if (id == R.id.mc_close) {
			mediaControl.onClose();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The player's own setProgress calls also reach this callback, so without the fromUser
		// check every progress update would seek.
		if (fromUser && mediaControl != null) {
			mediaControl.onProgressTurn(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private static String formatTime(int ms) {
		// 125400 ms gives 125 s, which formats as "02:05"; negative input gives "00:00". Minutes
		// do not roll over into hours, so 3725000 ms formats as "62:05".
		int seconds = Math.max(ms, 0) / 1000;
		// A fixed locale keeps the digits ASCII whatever the device language.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
