/*
 * Serializable holder for a list of pictures, each a pair of int image IDs: a source image and a
 * background image. The list is kept as given.
 */
package com.lanlavia.smartpaw.models;

import java.io.Serializable;
import java.util.List;

public class GalleryBean implements Serializable {
	private List<PictureBean> mPictureBeans;

	public GalleryBean(List<PictureBean> pictureBeans) {
		mPictureBeans = pictureBeans;
	}

	public List<PictureBean> getPictureBeans() {
		return mPictureBeans;
	}

	public static class PictureBean implements Serializable {
		int srcImageID;
		int backgroundImageID;

		public PictureBean(int srcImageID, int backgroundImageID) {
			this.srcImageID = srcImageID;
			this.backgroundImageID = backgroundImageID;
		}

		public int getSrcImageID() {
			return srcImageID;
		}

		public int getBackgroundImageID() {
			return backgroundImageID;
		}

	}

}
