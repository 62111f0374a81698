/*
 * Lists picture and video files from the folders mapped per ImageType, sorts them newest first and
 * groups them under date strings made from each file's modification time. Callers set the folder
 * map and the type, call scan, then read the results through the getters. The result lists are
 * created once and never cleared, so each scan call appends to earlier results.
 */
package com.evderix.jcoplus.localfile.bean;

import android.content.Context;

import com.evderix.jcoplus.localfile.constant.ImageType;
import com.evderix.jcoplus.util.DateUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ImageScan {

	/**
	 * Date strings in first-seen order; entry i titles the group at index i of mImagesList.
	 */
	public List<String> mTimeList;
	public List<List<ImageBean>> mImagesList;
	public List<ImageBean> mVideoList;
	public List<ImageBean> mPictureList;
	public Map<ImageType, String> mFloderPaths;
	public ImageType mImageType;
	public Context context;
	public List<ImageBean> mAllList;
	
	public ImageScan(){
		mTimeList = new ArrayList<String>();
		mImagesList = new ArrayList<List<ImageBean>>();
		mVideoList = new ArrayList<ImageBean>();
		mPictureList = new ArrayList<ImageBean>();
		mAllList = new ArrayList<ImageBean>();
	}
	
	/**
	 * mFloderPaths must already hold a path for the picture type, since new File throws on a null
	 * path.
	 */
	public void scanPicture(){
		final String floderPath = mFloderPaths.get(ImageType.IMAGE_TYPE_PICTURE);
		File dir = new File(floderPath);
		if(dir.exists() && dir.isDirectory()){
			FilenameFilter fnFilter = new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase(Locale.getDefault()).endsWith(".png") || filename
							.toLowerCase(Locale.getDefault()).endsWith(".jpg");
				}
			};
			String[] fileNames = dir.list(fnFilter);
			// dir.list returns null when the folder cannot be read; an empty array simply adds
			// nothing.
			if(fileNames != null && fileNames.length > 0){ 
				for(String fileName : fileNames){
					ImageBean obj = new ImageBean();
					File file = new File(floderPath, fileName);
					
					obj.fileDir = floderPath;
					obj.fileName = fileName;
					obj.imageType = ImageType.IMAGE_TYPE_PICTURE;
					obj.lastModifiedTime = file.lastModified();
					mPictureList.add(obj);
				}
			}
		}
	}
	/**
	 * Same steps as scanPicture, with the same .png/.jpg filter, for the video folder; entries are
	 * tagged IMAGE_TYPE_VIDEO.
	 */
	public void scanVideo(){
		final String floderPath = mFloderPaths.get(ImageType.IMAGE_TYPE_VIDEO);
		File dir = new File(floderPath);
		if(dir.exists() && dir.isDirectory()){
			FilenameFilter fnFilter = new FilenameFilter(){
				@Override
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase(Locale.getDefault()).endsWith(".png") || filename
							.toLowerCase(Locale.getDefault()).endsWith(".jpg");
				}
			};
			String[] fileNames = dir.list(fnFilter);
			if(fileNames != null){ 
				for(String fileName : fileNames){
					ImageBean obj = new ImageBean();
					File file = new File(floderPath, fileName);
					
					obj.fileDir = floderPath;
					obj.fileName = fileName;
					obj.imageType = ImageType.IMAGE_TYPE_VIDEO;
					obj.lastModifiedTime = file.lastModified();
					mVideoList.add(obj);
				}
			}
		}
	}
	
	public void setFloderPaths(Map<ImageType, String> map){
		this.mFloderPaths = map;
	}
	
	public void setImageType(ImageType type){
		this.mImageType = type;
	}
	
	public List<String> getTitleItems(){
		return mTimeList;
	}
	
	public List<List<ImageBean>> getImagesList(){
		return mImagesList;
	}
	
	public List<ImageBean> getAllList(){
		return mAllList;
	}
	
	/**
	 * Any other type, including null, scans nothing. For BOTH, a new combined list is sorted, so
	 * mPictureList and mVideoList keep their folder order.
	 */
	public void scan(Context ctx){
		this.context = ctx;
		if(mImageType == ImageType.IMAGE_TYPE_PICTURE){
			scanPicture();
			sortData(mPictureList);
		}else if(mImageType == ImageType.IMAGE_TYPE_VIDEO){
			scanVideo();
			sortData(mVideoList);
		}else if(mImageType == ImageType.BOTH){
			scanPicture();
			scanVideo();
			List<ImageBean> imageObjs = new ArrayList<ImageBean>();
			imageObjs.addAll(mPictureList);
			imageObjs.addAll(mVideoList);
			sortData(imageObjs);
		}
	}
	
	/**
	 * Sorts the list in place and then groups each entry under DateUtil.getCommentDate of its
	 * time, so groups come out newest first. Example: times 300, 200 and 100, where 300 and 200
	 * give the same date string, yield two titles and the groups [[300, 200], [100]].
	 */
	private void sortData(List<ImageBean> imageObjs){
		// The comparator returns 0 for equal times; the legacy sort switch is kept as it was
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		Collections.sort(imageObjs, new ImageComparator());
		for(ImageBean obj : imageObjs){
			String date = DateUtil.getCommentDate(obj.lastModifiedTime);
			if(mTimeList.contains(date)){
				int index = mTimeList.indexOf(date);
				List<ImageBean> list = mImagesList.get(index);
				list.add(obj);
			}else{
				mTimeList.add(date);
				List<ImageBean> list = new ArrayList<ImageBean>();
				list.add(obj);
				mImagesList.add(list);
			}
			// Every entry also goes into the flat list, in sorted order.
			mAllList.add(obj);
		}
	}
	
	// Newest first
	class ImageComparator implements Comparator<ImageBean>{
		@Override
		public int compare(ImageBean lObj, ImageBean rObj) {
			// Returns 0 for the same instance and for equal times.
			if(lObj == rObj){
				return 0;
			}
			// For a left time of 100 and a right time of 200 this returns 1, so the newer right
			// entry is placed first.
			return rObj.lastModifiedTime > lObj.lastModifiedTime ? 1 : (rObj.lastModifiedTime < lObj.lastModifiedTime ? -1 : 0);
		}
	}

}
