/*
 * Minimal sprite that shows the first of a list of images and frees them all on destroy.
 * setSpriteImage stores the image strings and calls the no-argument prepare, which builds one
 * ImageView per string. playAppear adds only the first view, and playDestroy removes the views and
 * recycles their bitmaps. The interface's prepare, playHit and both hit tests do nothing.
 */
package com.ixremex.cc.digg.view.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 仅用于示例
 */
public class SampleSprite extends FrameLayout implements SpriteInterface{

	public SampleSprite(Context context) {
		super(context);
		mContext = context;
		// The frame fills its parent, while each image keeps its own size.
		layoutDimens = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageDimens = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(layoutDimens);
	}
	
	
	@Override
	public void prepare(int screen_w, int screen_h)throws SpriteLoadedExcetion{
		
	}
	
	Context mContext;
	LayoutParams layoutDimens;
	LayoutParams imageDimens;
	String[] normalImagesUrl;
	ImageView[] normalImages;
	
	ImageView[] diggingImages;
	String[] diggingImagesUrl;
	
	
	/**
	 * Only the first array is used, and any further arrays are ignored; each call builds a fresh
	 * set of image views.
	 */
	public void setSpriteImage(String[] ... uris){
		//正常图片
		normalImagesUrl = uris[0];
		prepare();
	}
	
	
	
	public void prepare(){
		//正常图片
		if(normalImagesUrl == null || normalImagesUrl.length == 0){
			// With no strings, nothing is built and normalImages keeps its previous value.
			return;
		}
		normalImages = new ImageView[normalImagesUrl.length];
		for(int i = 0;i < normalImagesUrl.length;i++){
			// 非http地址按资源id处理
			if(TextUtils.isEmpty(normalImagesUrl[i]) || !normalImagesUrl[i].startsWith("http")){
				normalImages[i] = new ImageView(mContext);
				normalImages[i].setLayoutParams(imageDimens);
				// Decoded for this sprite alone, since playDestroy recycles it.
				normalImages[i].setImageBitmap(BitmapFactory.decodeResource(getResources(), Integer.valueOf(normalImagesUrl[i])));
				continue;
			}
			// Strings starting with "http" are passed to BitmapFactory.decodeFile as a file path.
			Bitmap bitmap = BitmapFactory.decodeFile(normalImagesUrl[i]);
			normalImages[i] = new ImageView(mContext);
			normalImages[i].setLayoutParams(imageDimens);
			normalImages[i].setImageBitmap(bitmap);
		}
	}
	
	
	
	@Override
	public void playAppear() {
		// Requires prepare to have built at least one view; only index 0 is shown.
		addView(normalImages[0]);
	}
	@Override
	public void playHit(float power, int direction, float lifeRemain) {
	}
	@Override
	public void playDestroy() {
		// The images leave the view first, so no recycled bitmap is drawn.
		removeAllViews();
		// Recycles the bitmap behind every image view, including views that playAppear never
		// added.
		for (ImageView mImageView : normalImages) {
			((BitmapDrawable)mImageView.getDrawable()).getBitmap().recycle();
		}
	}

	/**
	 * Both hit tests always report a miss.
	 */
	@Override
	public boolean checkIsHitArea(int x, int y) {
		return false;
	}


	@Override
	public boolean checkIsHitArea(int x1, int y1, int x2, int y2) {
		return false;
	}
	
	
}
