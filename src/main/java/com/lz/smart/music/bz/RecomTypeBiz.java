/*
 * Loads the pictures for a recommendation list and caches them in memory and as PNG files.
 * loadRecomTypeData runs on a worker thread. For each entry it tries, in order, the in-memory map
 * for that type, the map of bitmaps preloaded from disk, the PNG file, and finally up to three
 * downloads. It then stores the rounded bitmaps in CacheData under the type, writes the newly
 * downloaded bitmaps to disk, removes image files that no cached list still refers to, and
 * broadcasts completion. Every key and file name comes from getHomeRecommendCacheId, and the file
 * path is the image directory plus that id plus ".png". This is why cacheLocalBitmapMap can
 * rebuild the same keys from file names alone.
 */
package com.lz.smart.music.bz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lz.smart.log.LogUtil;
import com.lz.smart.music.bean.ParseData;
import com.lz.smart.music.bean.RecomTypeBean;
import com.lz.smart.net.HttpUtil;
import com.lz.smart.util.BitmapUtil;
import com.lz.smart.util.CacheData;
import com.steel.tools.data.SteelDataType;
import com.steel.tools.util.SteelTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * 执行加载推荐的数据
 *
 */
public class RecomTypeBiz {

	private static final String TAG = "zhl";

	private Context mContext;

	public RecomTypeBiz(Context mContext) {
		this.mContext = mContext;
	}

	public void loadRecomTypeData(final ParseData parseData) {
		LogUtil.d(TAG, "在这里下载首页展示的图片");
		final List<RecomTypeBean> recommendDataList = parseData
				.getRecomTypeList();
		// The type becomes the string key for CacheData's image map; for example type 3 gives "3".
		final String type = parseData.getType() + "";
		new Thread(new Runnable() {

			// When the list is empty nothing is loaded, saved or deleted, and no completion
			// broadcast is sent.
			@Override
			public void run() {
				// 此处需要判断是否进行处理
				if(!SteelDataType.isEmpty(recommendDataList)){
					// 推荐图片
					Object[] result = loadRecommendTypeImage(type, recommendDataList);
					// 缓存图片
					HashMap<String, Bitmap> localRecommendDataMap = null;
					// Slot 0 holds the rounded bitmaps for display, and slot 1 holds only the
					// unrounded bitmaps that had to be downloaded.
					if (result != null && result.length == 2) {
						localRecommendDataMap = (HashMap<String, Bitmap>) result[0];
					}
					// The map for this type is replaced as a whole, so ids that are absent from
					// the current list drop out of memory.
					CacheData.getInstance().setRecommendImageMap(
							type, localRecommendDataMap);

					LogUtil.i(TAG, "localRecommendDataMap size = " + localRecommendDataMap.size() + ", send bd");
					// 保存图片
					saveRecommendImageLocal((HashMap<String, Bitmap>) result[1],
							recommendDataList);
					// 删除无用的图片。(建议首页和推荐都保存完进行处理。)
					deleteNoUseImage();
					// The broadcast follows the disk save and the cleanup, so receivers see the
					// files already written.
					mContext.sendBroadcast(new Intent(
							"com.lz.smart.music.home_load_completed"));
				}
			}
		}).start();
	}

	/**
	 * 加载图片，并返回给界面
	 * 
	 * @param type
	 *            推荐数据的类型
	 * @param tempList
	 * @return
	 */
	private Object[] loadRecommendTypeImage(String type,
			List<RecomTypeBean> tempList) {
		// Both maps are keyed by cache id.
		Object[] array = new Object[2];
		HashMap<String, Bitmap> needCacheBitmap = new HashMap<String, Bitmap>();
		HashMap<String, Bitmap> resultMap = new HashMap<String, Bitmap>();
		// A null or empty list returns two empty maps.
		if (tempList != null && tempList.size() > 0) {
			Map<String, Bitmap> recommendDataMap = (Map<String, Bitmap>) CacheData.getInstance()
					.getRecommendImageMap().get(type);
			// 获取已经保存到本地的图片数据
			Map<String, Bitmap> localRecommendDataMap = CacheData.getInstance()
					.getLocalRecommendImageMap();
			for (RecomTypeBean program : tempList) {
				Bitmap bm = null;
				// The key and the disk path come from the same id, so a bitmap found under a key
				// always corresponds to the file at that path.
				String localCacheId = getHomeRecommendCacheId(program);
				String cachePath = getHomeRecommendLocalSavePath(program);
				// 先从内存中获取图片，如果不存在，就去本地文件中读取，如果仍然没有，去服务器下载，并且缓存起来。
				if (recommendDataMap != null
						&& recommendDataMap.containsKey(localCacheId)) {
					bm = recommendDataMap.get(localCacheId);
				}
				if (bm == null) {
					if (localRecommendDataMap != null
							&& localRecommendDataMap.containsKey(localCacheId)) {
						bm = localRecommendDataMap.get(localCacheId);
					}
				}
				if (bm == null) {
					bm = BitmapFactory.decodeFile(cachePath);
				}
				// Only downloaded bitmaps enter needCacheBitmap, so bitmaps found in memory or on
				// disk are never written again.
				if (bm == null) {
					bm = loadImageFromUrl(program.getPictureUrl());
					needCacheBitmap.put(localCacheId, bm);
				}
				if (bm != null) {
					bm = BitmapUtil.getRoundConrerBitmap(bm);
				}

				// Each entry gets a key even when no bitmap was found, so the result has one key
				// per distinct cache id.
				resultMap.put(localCacheId, bm);
			}
		}
		array[0] = resultMap;
		array[1] = needCacheBitmap;
		return array;
	}

	/**
	 * 保存图片
	 * @param serviceNeedCacheBitmap
	 * @param recommendDataList
	 */
	private void saveRecommendImageLocal(
			HashMap<String, Bitmap> serviceNeedCacheBitmap,
			List<RecomTypeBean> recommendDataList) {
		// Only the unrounded downloads are saved to disk; the rounded copies stay in memory.
		if (serviceNeedCacheBitmap != null && serviceNeedCacheBitmap.size() > 0) {
			Iterator<Map.Entry<String, Bitmap>> it = serviceNeedCacheBitmap
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Bitmap> entry = (Map.Entry<String, Bitmap>) it
						.next();
				String key = entry.getKey();
				Bitmap bm = entry.getValue();
				// The id is mapped back to its bean to rebuild the file path, and an id with no
				// bean is skipped.
				RecomTypeBean model = getModelById(recommendDataList, key);
				if (model != null && model.getPictureUrl() != null
						&& bm != null) {
					String cachePath = getHomeRecommendLocalSavePath(model);
					// An existing file is kept rather than overwritten.
					if (!(new File(cachePath).exists())) {
						saveImageLocal(cachePath, bm);
					}
				}
			}
		}
	}

	/**
	 * 删除无用的图片
	 */
	private void deleteNoUseImage() {
		// Cleanup runs only when the cached parse data holds exactly two lists; with any other
		// count no file is deleted. Files referenced by either list are kept.
		Map<String, ParseData> parseMap = CacheData.getInstance().getParseGtData();
		if(null != parseMap && parseMap.size() == 2){
			// 需要保留的图片
			List<String> imgList = new ArrayList<String>();
			Iterator<Map.Entry<String, ParseData>> iterator = parseMap.entrySet().iterator();   
			while (iterator.hasNext()) {
				Map.Entry<String, ParseData> entry = (Map.Entry<String, ParseData>) iterator.next(); 
				ParseData parseData = entry.getValue();
				List<RecomTypeBean> recommendDataList = parseData.getRecomTypeList();
				if(!SteelDataType.isEmpty(recommendDataList) && recommendDataList.size() > 0){
					for (RecomTypeBean program : recommendDataList) {
						String cachePath = getHomeRecommendLocalSavePath(program);
						imgList.add(cachePath);
					}
				}
			}
			// 文件夹下所有的文件
			List<String> filePathList = scanCacheFilePath("/data/data/com.lz.smart.music/files/recom/image");
			// The scan yields absolute paths and the kept paths are built from the same absolute
			// directory, so plain string comparison matches them.
			int l = filePathList.size();
			for (int i = 0; i < l; i++) {
				String path = filePathList.get(i);
				if (!imgList.contains(path)) {
					File file = new File(path);
					if (file.isFile()) {
						file.delete();
						LogUtil.d(TAG, "删除多余图片：" + path);
					}
				}
			}
		}
	}

	/**
	 * 根据 mvid 获取服务器对象
	 * @param recommendDataList
	 * @param mvid
	 * @return
	 */
	private RecomTypeBean getModelById(List<RecomTypeBean> recommendDataList,
			String mvid) {
		RecomTypeBean model = null;
		if (!SteelDataType.isEmpty(recommendDataList)) {
			for (RecomTypeBean m : recommendDataList) {
				String cacheId = getHomeRecommendCacheId(m);
				// The first bean with a matching id wins.
				if (cacheId.equals(mvid)) {
					model = m;
					break;
				}
			}
		}
		return model;
	}
	/**
	 * 获取首页推荐的地址
	 * 
	 * @param program
	 * @return
	 */
	public static String getHomeRecommendLocalSavePath(RecomTypeBean program) {
		return "/data/data/com.lz.smart.music/files/recom/image/"
				+ getHomeRecommendCacheId(program) + ".png";
	}

	/**
	 * 缓存在本地的图片的名称标识
	 * 
	 * @param program
	 * @return
	 */
	public static String getHomeRecommendCacheId(RecomTypeBean program) {

		// Example: type 1, row 0, column 2, seriesid "ab" and a URL whose hashCode is 12345 give
		// "1_0_2_ab_12345". Because the URL's hash is part of the id, a new picture URL produces a
		// new file name, and the old file becomes eligible for deletion.
		return new StringBuilder(program.getType()+"").append("_")
				.append(program.getRow()).append("_")
				.append(program.getColumn()).append("_")
				.append(program.getSeriesid()).append("_")
				.append(program.getPictureUrl().hashCode()).toString();
	}

	/**
	 * 获取某个目录文件夹下面的所有文件路径
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> scanCacheFilePath(String path) {
		File rootFile = new File(path);
		List<String> fileList = new ArrayList<String>();
		// A path that is not a directory, or a directory that cannot be listed, yields an empty
		// list. Any file whose absolute path contains ".png" anywhere is included.
		if (rootFile.isDirectory()) {
			File[] imgList = rootFile.listFiles();
			if (imgList == null) {
				return fileList;
			}
			for (int i = 0; i < imgList.length; i++) {
				File file = imgList[i];
				String filePath = file.getAbsolutePath();
				if (filePath.contains(".png")) {
					// 找到正确路径
					fileList.add(file.getAbsolutePath());
				}
			}
		}
		return fileList;
	}

	/**
	 * 获取本地已经缓存的图片数据。(前提是图片保存的规则不变。)
	 */
	public static void cacheLocalBitmapMap() {
		// The scan and decoding run on a new thread, and CacheData's local map is replaced only
		// after every file has been read.
		new Thread(new Runnable() {
			public void run() {
				List<String> filePathList = scanCacheFilePath("/data/data/com.lz.smart.music/files/recom/image");
				Map<String, Bitmap> localImgMap = new HashMap<String, Bitmap>();
				int l = filePathList.size();
				for (int i = 0; i < l; i++) {
					String path = filePathList.get(i);
					Bitmap bm = BitmapFactory.decodeFile(path);
					String key = getNameByPath(path);
					// A path that yields an empty name is not added to the map.
					if(!(key.equals(""))){
						localImgMap.put(key, bm);
					}
				}
				CacheData.getInstance().setLocalRecommendImageMap(localImgMap);	
			}
		}).start();
	}

	/**
	 * 根据路径获取名称
	 * @param path
	 * @return
	 */
	private static String getNameByPath(String path){
		String name = "";
		// Example: ".../recom/image/1_0_2_ab_12345.png" gives "1_0_2_ab_12345", the part of the
		// file name before its first dot.
		String paths[] = path.split("/");
		if(paths != null && paths.length > 0){
			paths = paths[paths.length - 1].split("\\.");
			if(paths != null && paths.length > 0){
				name = paths[0];
			}
		}
		return name;
	}

	/**
	 * 从网络上下载图片
	 * 
	 * @param url
	 * @return
	 */
	private static Bitmap loadImageFromUrl(String url) {
		LogUtil.d(TAG, "in loadImageFromUrl, url = " + url);
		Bitmap drbl = null;
		// At most three attempts are made. A response with status below 400 is decoded, an
		// exception is logged and the next attempt follows, and the loop stops at the first bitmap
		// that is not null.
		for (int i = 0; i < 3; i++) {
			InputStream inputStream = null;
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = HttpUtil.getDefualtHttpClient().execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() < 400) {
					inputStream = httpResponse.getEntity().getContent();
					if (null != inputStream) {
						drbl = BitmapFactory.decodeStream(inputStream);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "====loadImageFromUrl==exception===" + e.getMessage());
				e.printStackTrace();
			} finally {
				// The stream of each attempt is closed before the next attempt starts.
				try {
					if (inputStream != null)
						inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (drbl != null) {
				break;
			}
		}
		return drbl;
	}

	private void saveImageLocal(String cachePath, Bitmap bm) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			// The bitmap is first encoded to memory, and the resulting bytes are then written to
			// the file in one call.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			if (null != out) {
				File file = new File(cachePath);
				// The parent directories are created when the target is not yet a file, so the
				// first save works on an empty directory tree.
				if (!file.isFile()) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(cachePath);
				fos.write(out.toByteArray());
				fos.close();
			}
		} catch (Exception e) {
			// A failure is only logged, and the caller gets no sign of it.
			LogUtil.i(TAG, LogUtil.getExceptionMessage(e));
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断图片是否可用
	 * @param tempMap
	 * @param tempList
	 * @return
	 */
	private boolean isMapAvailable(HashMap<String, Bitmap> tempMap,
			List<RecomTypeBean> tempList) {
		// A map counts as usable only when both inputs are non-empty, the map has at least one key
		// per list entry, and none of its bitmaps is null.
		if (SteelTools.isEmpty(tempList) || SteelTools.isEmpty(tempMap)
				|| tempMap.size() < tempList.size()) {
			return false;
		} else {
			Iterator<Map.Entry<String, Bitmap>> iterator = tempMap.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Bitmap> entry = (Map.Entry<String, Bitmap>) iterator
						.next();
				if (entry.getValue() == null) {
					return false;
				}
			}
		}
		return true;
	}

}
