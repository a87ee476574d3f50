/*
 * Binds a list of music entries to list rows. Each row shows the song name, optionally followed by
 * a dash and the comma-joined singers, plus its 1-based position and a state icon. The list is
 * either passed in or taken by reference from the static MusicActivity.musicInfoList, so later
 * changes to that list appear after a refresh. The selected row (clickItem) and the play state
 * together pick the icon. setClickItem sets both and redraws, while setList(boolean) and
 * setDataInfos change the data without notifying the list view.
 */
package com.lz.smart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.smart.music.MusicActivity;
import com.lz.smart.music.R;
import com.lz.smart.util.GetScreenSize;
import com.smart.music.base.data.ValvilinMusicInfo;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
	private ArrayList<ValvilinMusicInfo> list;
	private LayoutInflater inflater;
	/**
	 * When true, rows show only the song name without the singer suffix.
	 */
	private boolean isSigner=false;
	/**
	 * Read by setCurrentPlayingText: 0 shows the playing icon, 1 the pause icon, and any other
	 * value, including this default of 2, shows none.
	 */
	private int state=2;//0 run;1 stop
	/**
	 * Index of the row that gets the state icon; -1 matches no row.
	 */
	private int clickItem=-1;
	
	public MusicListAdapter(Context context,ArrayList<ValvilinMusicInfo> infors,boolean _isSigner){
		inflater=LayoutInflater.from(context);
		isSigner=_isSigner;
		setList(infors,_isSigner);
	}
	
	public MusicListAdapter(Context context,boolean _isSigner){
		inflater=LayoutInflater.from(context);
		isSigner=_isSigner;
		setList(_isSigner);
	}
	
	
	public void setList( boolean _isSigner){
		this.isSigner=_isSigner;
		if(MusicActivity.musicInfoList!=null){
			list =MusicActivity.musicInfoList;	
		}else{
			list =new ArrayList<ValvilinMusicInfo>();
		}
		// Selects the first row, so it shows an icon as soon as state is 0 or 1.
		clickItem=0;
	}
	public void setList(){
		if(MusicActivity.musicInfoList!=null){
			list =MusicActivity.musicInfoList;	
		}else{
			list =new ArrayList<ValvilinMusicInfo>();
		}
		notifyDataSetChanged();
	}
	public void setDataInfos(ArrayList<ValvilinMusicInfo> infors,ValvilinMusicInfo currentMusic,boolean _isSigner){
		setList(infors,_isSigner);
		// Overrides the 0 set by setList, so no row is marked until setClickItem is called.
		clickItem=-1;
	}
	private void setList(ArrayList<ValvilinMusicInfo> infors,boolean _isSigner){
		this.isSigner=_isSigner;
		if(infors!=null){
			list =infors;	
		}else{
			list =new ArrayList<ValvilinMusicInfo>();
		}
		clickItem=0;
	}
	
	public void clearList(){
		if(list !=null){
			list .clear();
			// After this, getCount reports 0 and getItem returns null until a setList call assigns
			// a list again.
			list =null;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Row sizes are scaled to the screen through GetScreenSize.autofitY. The holder is
			// stored as the tag so recycled rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.music_item, null);
			convertView.setMinimumHeight(GetScreenSize.autofitY(56));
			convertView.setPadding(0, GetScreenSize.autofitY(5), 0, GetScreenSize.autofitY(5));
			viewHolder = new ViewHolder();
			viewHolder.song = (TextView) convertView.findViewById(R.id.item_song);
			viewHolder.stateIcon = (ImageView) convertView.findViewById(R.id.item_icon);
			viewHolder.positionTv=(TextView) convertView.findViewById(R.id.item_position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Skips filling a position past the end of the list, which leaves such a row showing its
		// recycled content.
		if (position<list.size()){
			ValvilinMusicInfo musicInfor=list.get(position);
			String[] singers=musicInfor.getSinger();
			String name=musicInfor.getName()==null?"":musicInfor.getName();
			String text=isSigner?name:name+getTitle(singers);
			viewHolder.song.setText(text);
			viewHolder.positionTv.setText(""+(position+1));
			setCurrentPlayingText(viewHolder.stateIcon, position);
		}
		
		
		return convertView;
	}
	
	private String getTitle(String[] singers){
		String title="";
		if (null!=singers&&singers.length>0){
			title="-";
			for(String singer:singers){
				title+=singer+",";
			}
			// Example: singers {"A","B"} build "-A,B," and lose the trailing comma to give "-A,B".
			// A single empty singer builds "-," then "-", which the end check turns into "".
			title=title.substring(0, title.length()-1);
			title=title.trim();
			if(title.endsWith("-")){
				title=title.substring(0, title.length()-1);
			}
		}
		
		return title;
	}
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public ValvilinMusicInfo getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	public void setClickItem(int clickItem,int state) {
		this.clickItem = clickItem;
		this.state=state;
		notifyDataSetChanged();
	}



	public int getClickItem() {
		return clickItem;
	}



	public void setCurrentPlayingText(ImageView iconView, int position) {
		if (clickItem == position && state==0 ) {
			iconView.setImageResource(R.drawable.list_item_playing);
		} else if (clickItem == position && state==1){
			iconView.setImageResource(R.drawable.list_item_pause);
		}else {
			// Resource 0 clears the icon, because a recycled row may still show the icon of the
			// row it last displayed.
			iconView.setImageResource(0);
		}
	}

	public static class ViewHolder {
		public TextView song;
		
		public TextView singerTv;
		
		public ImageView stateIcon;
		public TextView positionTv;		
	}

 

 

}
