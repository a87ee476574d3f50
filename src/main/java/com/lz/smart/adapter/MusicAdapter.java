/*
 * A RecyclerView adapter that shows a song list and tracks two rows: the highlighted row
 * (currtIndex) and the playing row (currtPlayIndex). onBindViewHolder and the focus listener style
 * each row from these two indices and from mediaState. While isUpDown is true, key navigation
 * moves the highlight, and when auto-play is enabled mHandler plays the row where focus rests
 * after a delay. A click reports the row to the activity through OnPlayItemClickListener, and a
 * long press posts a message to the handler given to the constructor. setMusicInfos must run
 * before rows appear, since it supplies the list and the default row height.
 */
package com.lz.smart.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.smart.activity.MusicActivity;
import com.lz.smart.music.ConfigInfos;
import com.lz.smart.music.MediaState;
import com.lz.smart.music.R;
import com.lz.smart.music.bean.ValvilinMusicInfo;
import com.lz.smart.ring.RingParseUtil;
import com.lz.smart.util.CacheData;
import com.steel.tools.data.SteelDataType;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MVH>{
	private List<ValvilinMusicInfo> mlist;// 存放歌曲信息
	private int resLayoutId;// 布局文件id
	private int itemHeight;// item高度
	/**
	 * When true, focus changes come from key navigation; they then move currtIndex and restyle
	 * rows. A click, the delayed focus runnable and the auto-play message clear it.
	 */
	private boolean isUpDown;// 键盘控制左侧栏

	private MediaState mediaState;// 播放器的状态

	private OnPlayItemClickListener listener;

	private boolean isSinger;// 是否歌手列表
	/**
	 * Set to true by the constructor only when the resource string built there matches an entry of
	 * ConfigInfos.COMPANYS_NAME.
	 */
	private boolean isAutoPlay = false;
	private final int SENDAUTOPLAY = 1;
	
	private Handler handler;
	private RingParseUtil mParseUtil;

	private int currtIndex = 0;// 当前新显示索引
	private int currtPlayIndex = 0;// 当前正在播放索引

	/**
	 * The value -10 stops onBindViewHolder from restoring focus to the highlighted row. A click or
	 * gaining focus sets 1, and the ring button listener sets 2.
	 */
	private int isFocus = 1;// 焦点控制
	
	/**
	 * Created with the no-argument Handler, so it uses the looper of the thread that builds the
	 * adapter. Message 1 plays the index in arg1, and message 100 rebinds the playing row.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 处理定时播放音乐
			switch (msg.what) {

			case SENDAUTOPLAY:
				isUpDown = false;
				listener.onPlay(msg.arg1);
				break;
			case 100:
				notifyItemChanged(currtPlayIndex);
				break;
			}
		}
	};

	int count = 0;

	/**
	 * ViewHolder
	 */
	public static class MVH extends RecyclerView.ViewHolder {

		public TextView tvRedDot, tvPosition;
		public Button btnSong;
		public ImageView ivStatus, ivLoading;
		public View itemView;

		public MVH(View itemView) {
			super(itemView);
			this.itemView = itemView;

			tvPosition = (TextView) itemView.findViewById(R.id.item_position);
			btnSong = (Button) itemView.findViewById(R.id.item_song_btn);
			ivStatus = (ImageView) itemView.findViewById(R.id.item_play_iv);
			ivLoading = (ImageView) itemView.findViewById(R.id.item_play_loading);
			ivLoading.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.i("hy", "==ivLoading onKey=="+keyCode);
					return false;
				}
			});
		}
	}

	/**
	 * listener is the activity itself, so MusicActivity must implement OnPlayItemClickListener.
	 * handle receives the collect messages sent on long press.
	 */
	public MusicAdapter(int resourceId, Handler handle, MusicActivity mActivity) {
		// Joins two string resources with an underscore; any equal entry in the loop enables
		// auto-play.
		String loading = mActivity.getResources().getString(R.string.company) + "_" + mActivity.getResources().getString(R.string.coversion);
		for (int i = 0; i < ConfigInfos.COMPANYS_NAME.length; i++) {
			if(ConfigInfos.COMPANYS_NAME[i].equals(loading)){
				isAutoPlay = true;
			}
		}
		this.resLayoutId = resourceId;
		listener = mActivity;
		mParseUtil = new RingParseUtil(null);
		this.handler = handle;
	}

	@Override
	public int getItemCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public void onBindViewHolder(final MVH holder, int position) {
		if (position < getItemCount() && mlist != null
				&& position <= (mlist.size() - 1)) {
			final ValvilinMusicInfo lzMusicInfo = mlist.get(position);
			setMusicInfo(holder, position, lzMusicInfo);// 设置歌曲信息
			// Focus or plain styling runs first. The play styles below then replace the
			// background, so the playing row keeps its playing look even when it is not
			// highlighted.
			if (currtIndex == position && isFocus != -10) {
				dealFocusOnMusicList(holder);
			} else {
				focusMissItem(holder);
			}
			// The playing row gets focusplay when it is not the highlighted row, and the overlap
			// style when it is.
			if (currtPlayIndex == position && currtPlayIndex != currtIndex) {
				focusplay(holder, lzMusicInfo);
			} else if (currtPlayIndex == position) {
				focusSongOverlap(holder, lzMusicInfo);
			}

			// Listeners are replaced on every bind with the current position, so a recycled holder
			// acts on its new row.
			holder.btnSong.setOnClickListener(songItemClickListener(position));
			holder.btnSong.setOnLongClickListener(songItemLongClickListener(position));
			holder.btnSong.setOnFocusChangeListener(new MyFocusChangeListener(holder, position));
		}
	}

	private void setMusicInfo(final MVH holder, int position,
			ValvilinMusicInfo lzMusicInfo) {
		if (lzMusicInfo != null) {
			// 设置序号
			String strPos = String.valueOf(position + 1);
			// Example: position 0 shows "01", position 11 shows "12", and position 99 shows "100".
			holder.tvPosition.setText(strPos.length() == 1 ? "0"+strPos : strPos);
			String title = "";
			// Numbers of one or two digits get two spaces of padding and three digits get four;
			// longer numbers get none.
			if (strPos.length() == 1 || strPos.length() == 2) {
				title += "  ";
			} else if (strPos.length() == 3) {
				title += "    ";
			}
			title += lzMusicInfo.getSongName();
			// The singer suffix is added only for non-singer lists.
			if (!isSinger)
				title += getTitle(lzMusicInfo.getSingerList());
			holder.btnSong.setText(title != null ? title : "");
		}
	}

	private OnClickListener songItemClickListener(final int pos) {
		return new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Makes the clicked row the highlighted one and clears isUpDown before requesting
				// focus. The resulting focus change then skips the key-navigation branch.
				isFocus = 1;
				isUpDown = false;
				currtIndex = pos;
				view.requestFocus();
				listener.onPlay(pos);
			}
		};
	}

	private OnLongClickListener songItemLongClickListener(final int pos) {
		return new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// This reads the row's own position, as the click listener does. The long press
				// therefore acts on the pressed song. 134
				// is sent when the song is already collected, and 135 when it is not.
				ValvilinMusicInfo mLzMusicInfo = mlist.get(pos);
				if (mLzMusicInfo.isCollected() != 0) {
					// 该歌曲已经收藏了、点击就删除该歌曲
					handler.obtainMessage(134, mLzMusicInfo).sendToTarget();
				}
				else {
					// 收藏
					handler.obtainMessage(135, mLzMusicInfo).sendToTarget();
				}
				return true;
			}
		};
	}

	/**
	 * Before opening the ring view, moves the highlight to the playing row and marks isFocus as 2
	 * if the two rows differ.
	 */
	private OnClickListener ringBtnClickListener(final ValvilinMusicInfo lzMusicInfo) {
		return new OnClickListener() {
			public void onClick(View v) {
				if (!SteelDataType.isEmpty(lzMusicInfo)) {
					if (currtIndex!=currtPlayIndex) {
						setIsFocus(2);
						setCurrtIndex(currtPlayIndex);
					}
					listener.onToRing(lzMusicInfo);
				}
			}
		};
	}

	private void dealFocusOnMusicList(final MVH holder) {
		focusItem(holder);
		// The 100 ms delay gives the bound view time to attach before requesting focus. Focus is
		// only requested when isFocus is 1 or the highlighted row is not the playing row.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isUpDown = false;
				if (isFocus == 1 || currtIndex != currtPlayIndex) {
					holder.btnSong.requestFocus();
				}
			}
		},100);
	}

	@Override
	public MVH onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(resLayoutId,
				parent, false);
		// The height is applied only at inflation, so holders already created keep the height they
		// were built with.
		v.getLayoutParams().height = itemHeight;
		v.setTag(viewType);
		return new MVH(v);
	}

	/**
	 * 设置Item数据
	 * 
	 * @param isSinger
	 *            是否歌手列表
	 */

	public void setMusicInfos(List<ValvilinMusicInfo> list, boolean isSinger) {
		// Resets the highlight to the first row. The height defaults to 63 only when none was set
		// before.
		currtIndex = 0;
		if (itemHeight == 0) {
			itemHeight = 63;
		}
		if (list != null) {
			mlist = list;
		} else {
			mlist = new ArrayList<ValvilinMusicInfo>();
		}

		notifyDataSetChanged();
		this.isSinger = isSinger;
	}

	public List<ValvilinMusicInfo> getList() {
		return mlist;
	}

	/**
	 * Appends the rows without notifying the adapter; the caller must trigger a refresh for them
	 * to show.
	 */
	public void addMusicInfos(List<ValvilinMusicInfo> list) {
		if (mlist == null)
			mlist = new ArrayList<ValvilinMusicInfo>();

		int count = list == null ? 0 : list.size();
		if (list != null && count > 0) {
			mlist.addAll(list);
		}
	}

	public ValvilinMusicInfo getMusicInfoByIndex(int index) {
		// A negative index returns the playing row's song. Example: with 5 songs, index -1 gives
		// mlist.get(currtPlayIndex), index 4 gives the last song, and index 5 gives null.
		if (index < 0) {
			return mlist.get(currtPlayIndex);
		}
		if (index>= 0 && (mlist != null && mlist.size() > index)) {
			return mlist.get(index);
		}
		return null;
	}

	/***************************************************************
	 * 音乐列表获取焦点
	 **************************************************************/
	private void focusItem(final MVH holder) {
		holder.btnSong
				.setBackgroundResource(R.drawable.music_item_song_selector);
		alphaTextSize(holder, true);
		holder.ivStatus.setVisibility(View.GONE);
	}

	/***************************************************************
	 * 铃声列表获取焦点
	 **************************************************************/
	private void focusRing(final MVH holder, final ValvilinMusicInfo lzMusicInfo) {
		comment(holder);
		alphaTextSize(holder, false);
		holder.btnSong
				.setBackgroundResource(R.drawable.item_song_playing_bg);
	}

	/**
	 * 音乐正在播放
	 * 
	 */
	private void focusplay(final MVH holder, final ValvilinMusicInfo lzMusicInfo) {
		comment(holder);
		alphaTextSize(holder, false);
		holder.btnSong
				.setBackgroundResource(R.drawable.item_song_playing_bg);
	}

	/**
	 * 音乐列表获取焦点的同时,音乐正在播放
	 * 
	 */
	private void focusSongOverlap(final MVH holder,
			final ValvilinMusicInfo lzMusicInfo) {
		comment(holder);
		holder.btnSong
				.setBackgroundResource(R.drawable.music_item_song_overlap_selector);
		alphaTextSize(holder, false);
	}

	/**
	 * Also stops and hides the loading indicator, so a recycled row that was buffering shows
	 * nothing.
	 */
	private void focusMissItem(final MVH holder) {
		alphaTextSize(holder, true);
		holder.btnSong.setBackgroundResource(R.color.transparent);
		holder.ivStatus.setVisibility(View.GONE);
		holder.ivLoading.clearAnimation();
		holder.ivLoading.setVisibility(View.GONE);
	}

	/* 修改文字大小以及透明度 */
	private void alphaTextSize(MVH holder, boolean isAlpha) {
		// Plain rows use 0.7 alpha and 25 sp text; highlighted or playing rows use full alpha and
		// 27 sp text.
		if (isAlpha) {
			holder.btnSong.setAlpha(0.7F);
			holder.btnSong.setTextSize(25);
			holder.tvPosition.setTextSize(25);
			holder.tvPosition.setAlpha(0.7F);
		} else {
			holder.btnSong.setAlpha(1F);
			holder.btnSong.setTextSize(27);
			holder.tvPosition.setTextSize(27);
			holder.tvPosition.setAlpha(1F);
		}
	}
	/**
	 * Picks the status icon from mediaState. PLAY shows the pause icon, PAUSE shows the play icon,
	 * and BUFFER hides the icon and starts the loading animation. Any other state, including null,
	 * leaves the views as they were. The cast requires the loading image's drawable to be an
	 * AnimationDrawable.
	 */
	private void comment(MVH holder){
		int drawResId = 0;
		if (mediaState == MediaState.PLAY) {
			drawResId = R.drawable.item_pause_btn;
			holder.ivLoading.clearAnimation();
			holder.ivLoading.setVisibility(View.GONE);
		} else if (mediaState == MediaState.PAUSE) {
			drawResId = R.drawable.item_play_btn;
			holder.ivLoading.setVisibility(View.GONE);
		} else if (mediaState == MediaState.BUFFER) {
			holder.ivStatus.setVisibility(View.GONE);
			
			if (holder.ivLoading.getAnimation() == null) {
				Drawable mDrawable = holder.ivLoading.getDrawable();
				if (mDrawable != null) {
					((AnimationDrawable) mDrawable).start();
				}
			}
			holder.ivLoading.setVisibility(View.VISIBLE);
		}
		if (drawResId > 0) {
			holder.ivStatus.setVisibility(View.VISIBLE);
			holder.ivStatus.setImageResource(drawResId);
		}
	}
	/** 设置播放器的状态 */
	public void setPlayStatus(MediaState state) {
		// Rebinds only the playing row. setPlaying stores the state without any rebind.
		mediaState = state;
		notifyItemChanged(currtPlayIndex);
	}

	/** 返回播放器状态 */
	public MediaState getPlayStatus() {
		return mediaState;
	}
	

	/**
	 * Each call cancels any pending auto-play. A new one is scheduled only when the highlighted
	 * row is not the playing row. Example: moving focus from row 3 to 4 to 5 within 800 ms plays
	 * only row 5.
	 */
	private void sendAutoPlayToHandler() {
		if (isAutoPlay) {
			if (currtIndex == currtPlayIndex) {
				mHandler.removeMessages(SENDAUTOPLAY);
			} else {
				Message msg = Message.obtain();
				msg.what = SENDAUTOPLAY;
				msg.arg1 = currtIndex;
				mHandler.removeMessages(SENDAUTOPLAY);
				mHandler.sendMessageDelayed(msg, 800);
			}
		}
	}

	/**
	 * 铃声回调监听
	 * 
	 */
	public interface OnPlayItemClickListener {
		public void onPlay(int index);

		public void onToRing(ValvilinMusicInfo lzMusicInfo);
	}

	private void setRingCount(TextView mTextView) {
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTextView.setText("hot");
	}

	/**
	 * Returns true when the ring cache has no entry, or an empty one, under the key "021".
	 */
	public boolean isHotRingNotExist() {
		String ring = CacheData.getInstance().ringCacheData.get("021");
		return (ring == null || ring.isEmpty()) ? true : false;
	}

	private String getTitle(List<String> singerList) {
		// Example: ["A", "B"] gives "-A、B", and a null or empty list gives "".
		String str = "";
		int i = 0;
		if (singerList != null && singerList.size() > 0) {
			for (String singer : singerList) {
				if (i++ == 0) {
					str += "-" + singer;
				} else {
					str += "、" + singer;
				}
			}
		}
		return str;
	}

	public void setCurrtIndex(int mCurrtIndex) {
		this.currtIndex = mCurrtIndex;
	}

	public void setPlaying(MediaState state) {
		this.mediaState = state;
	}

	public void setUpDown(boolean isUpDown) {
		this.isUpDown = isUpDown;
	}

	public int getCurrtPlayIndex() {
		return currtPlayIndex;
	}

	public void setCurrtPlayIndex(int currtPlayIndex) {
		this.currtPlayIndex = currtPlayIndex;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	/**
	 * Returns the isFocus state value.
	 */
	public int isFocus() {
		new RotateAnimation(0.0F, 360.0F, 0.5F, 0.5F)
				.setRepeatCount(-1);
		return isFocus;
	}

	class MyFocusChangeListener implements OnFocusChangeListener{
		private MVH holder;
		private int position;
		public MyFocusChangeListener(MVH holder, int postion) {
			super();
			this.holder = holder;
			this.position = postion;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Outside key navigation, gaining focus only sets isFocus to 1 and, on the playing
			// row, applies the overlap style. Other rows are restyled by binds.
			if (!isUpDown) {
				if (currtPlayIndex == position) {
					switch (v.getId()) {
					case R.id.item_song_btn:
						if (hasFocus) {
							isFocus = 1;
							focusSongOverlap(holder,
									getMusicInfoByIndex(currtPlayIndex));
						}
						break;
					default:
						break;
					}
				} else {
					switch (v.getId()) {
						case R.id.item_song_btn:
							if (hasFocus) {
								isFocus = 1;
							}
							break;
					}
				}
			} else {
				// During key navigation, the row gaining focus becomes the highlight and may
				// schedule auto-play. The row losing focus falls back to the playing style or the
				// plain style.
				switch (v.getId()) {
					case R.id.item_song_btn:
						if (hasFocus ) {
							currtIndex = position;
							sendAutoPlayToHandler();
							if (currtPlayIndex == position) {
								focusSongOverlap(holder, getMusicInfoByIndex(currtPlayIndex));
							} else {
								focusItem(holder);
							}
						} else {
							if (currtPlayIndex == position) {
								focusplay(holder, getMusicInfoByIndex(currtPlayIndex));
							} else {
								focusMissItem(holder);
							}
						}
						break;
				}
			}
		}
	}

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public int getCurrtIndex() {
		return currtIndex;
	}

	public void setItemHeight(int mItemHeight) {
		// A full refresh is triggered only when the previous height was 63, the default that
		// setMusicInfos assigns.
		int oldItemHeight = this.itemHeight;
		this.itemHeight = mItemHeight;
		if (oldItemHeight == 63) {
			notifyDataSetChanged();
		}
	}
}
