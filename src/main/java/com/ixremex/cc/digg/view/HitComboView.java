/*
 * Shows a combo counter as digit images followed by a label image, centred over a background image
 * inside a fixed-size box. comboHit picks the image set, splits the number into digit slots and
 * asks for a redraw, and onDraw lays those slots out. Counts below HIT_COMBO_NUM use the blue
 * images and the "_b" digits, and higher counts use the orange images and the "_o" digits. Digit
 * images are decoded on first use and cached per set. Every bitmap is recycled on detach and
 * decoded again on reattach.
 */
package com.ixremex.cc.digg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.ixremex.cc.R;

import java.util.HashMap;
import java.util.Map;

public class HitComboView extends View {
	
	/**
	 * Caches digit images by digit for counts below HIT_COMBO_NUM, while bitmap_map_orange does
	 * the same for higher counts. Both are filled by buildBitmap and emptied in
	 * onDetachedFromWindow.
	 */
	@SuppressLint("UseSparseArrays")
	Map<Integer,Bitmap> bitmap_map = new HashMap<Integer,Bitmap>();
	Map<Integer,Bitmap> bitmap_map_orange = new HashMap<Integer,Bitmap>();
	
	Bitmap bmp_hit_blue=null;
	Bitmap bmp_hit_orange=null;
	/**
	 * bmp_hit and bmp_bg only point at one of the blue or orange pairs, chosen in comboHit, and
	 * own no bitmap of their own.
	 */
	Bitmap bmp_hit=null;
	
	Bitmap bmp_bg=null;
	Bitmap bmp_bg_blue=null;
	Bitmap bmp_bg_orange=null;

	/**
	 * Slots for the hundreds, tens and ones digits, in drawing order; onDraw skips a null slot.
	 */
	Bitmap[] bitmaps = new Bitmap[3];
	
	/**
	 * -1 means no count has been set yet, so onDraw draws nothing and onAttachedToWindow does not
	 * replay a count.
	 */
	int combo=-1;
	
	int hitwidht=300;
	int hitheight=150;
	final int HIT_COMBO_NUM=50;
	
	public HitComboView(Context context) {
		super(context);
		hitwidht = getResources().getDimensionPixelSize(R.dimen.digging_hitcombo_width);
		hitheight = getResources().getDimensionPixelSize(R.dimen.digging_hitcombo_height);
		bmp_hit_blue = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_blue);
		bmp_hit_orange = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_orange);
		bmp_bg_blue = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_bg_blue);
		bmp_bg_orange = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_bg_orange);
	}
	
	/**
	 * 把combo个位，十位，百位拆开，并按顺序压入bitmaps
	 * @param combo
	 */
	void getBitmaps(int combo){
		// Example: 105 gives h=1, so slot 0 is 1 and combo drops to 5; then t=0, but h>0 still
		// fills slot 1 with 0; slot 2 gets 5, which draws "105". For 7, only slot 2 is filled.
		int h = combo/100;
		if (h>0){ // 有百位
			bitmaps[0] = buildBitmap(h);
			combo-=h*100;
		}else {
			bitmaps[0] = null;
		}
		
		int t = combo/10;
		if (t>0 || h>0){ // 有十位，或者有百位的情况下必须要十位
			bitmaps[1] = buildBitmap(t);
			combo-=t*10;
		}else {
			bitmaps[1] = null;
		}
		
		// A count of 0 leaves all three slots null, so only the background and label are drawn.
		if (combo>0 || t>0 || h>0){ // 有个位，或者有十位、百位的情况下必须要个位
			bitmaps[2] = buildBitmap(combo);
		}else {
			bitmaps[2] = null;
		}
	}
	
	/**
	 * 根据所需显示的数字加载对应的图片，并缓存
	 */
	Bitmap buildBitmap(int num){
		// The image set is chosen from the field combo, not from num, so this.combo must be set
		// before the call, as comboHit does. A num outside 0-9 falls to default, returns null, and
		// that null is stored too.
		Bitmap bmp_number=null;
		if (combo<HIT_COMBO_NUM){
			bmp_number = bitmap_map.get(num);
			if (bmp_number==null){
				switch (num) {
				case 0:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number0_b);
					break;
					
				case 1:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number1_b);
					break;
					
				case 2:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number2_b);
					break;
					
				case 3:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number3_b);
					break;
					
				case 4:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number4_b);
					break;
					
				case 5:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number5_b);
					break;
					
				case 6:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number6_b);
					break;
					
				case 7:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number7_b);
					break;
					
				case 8:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number8_b);
					break;
					
				case 9:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number9_b);
					break;
	
				default:
					break;
				}
				// Stores the decoded image so later counts reuse it instead of decoding the
				// resource again.
				bitmap_map.put(num, bmp_number);
			}
		}else {
			bmp_number = bitmap_map_orange.get(num);
			if (bmp_number==null){
				switch (num) {
				case 0:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number0_o);
					break;
					
				case 1:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number1_o);
					break;
					
				case 2:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number2_o);
					break;
					
				case 3:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number3_o);
					break;
					
				case 4:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number4_o);
					break;
					
				case 5:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number5_o);
					break;
					
				case 6:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number6_o);
					break;
					
				case 7:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number7_o);
					break;
					
				case 8:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number8_o);
					break;
					
				case 9:
					bmp_number = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_number9_o);
					break;
	
				default:
					break;
				}
				bitmap_map_orange.put(num, bmp_number);
			}
		}
		
		return bmp_number;
	}
	
	/**
	 * 获得需要显示的新的连击数字并显示
	 * @param combo
	 */
	public void comboHit(int combo){
		if (combo<HIT_COMBO_NUM){
			bmp_hit = bmp_hit_blue;
			bmp_bg = bmp_bg_blue;
		}else {
			bmp_hit = bmp_hit_orange;
			bmp_bg = bmp_bg_orange;
		}
		// The field must be set before getBitmaps, because buildBitmap reads it to choose the
		// digit set.
		this.combo = combo;
		getBitmaps(this.combo);
		// Schedules onDraw, which reads the slots and images set above.
		invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The bitmaps recycled at detach are decoded again, and a combo already set takes them up.
		if (bmp_hit_blue==null){
			bmp_hit_blue = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_blue);
			bmp_hit_orange = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_orange);
			bmp_bg_blue = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_bg_blue);
			bmp_bg_orange = BitmapFactory.decodeResource(getResources(), R.drawable.digg_hit_bg_orange);
			if (combo!=-1){
				comboHit(combo);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (bmp_hit_blue!=null && !bmp_hit_blue.isRecycled()){
			bmp_hit_blue.recycle();
			bmp_hit_blue=null;
		}
		
		if (bmp_hit_orange!=null && !bmp_hit_orange.isRecycled()){
			bmp_hit_orange.recycle();
			bmp_hit_orange=null;
		}
		
		if (bmp_bg_blue!=null && !bmp_bg_blue.isRecycled()){
			bmp_bg_blue.recycle();
			bmp_bg_blue=null;
		}
		
		if (bmp_bg_orange!=null && !bmp_bg_orange.isRecycled()){
			bmp_bg_orange.recycle();
			bmp_bg_orange=null;
		}
		
		int i;
		Bitmap tmp;
		for (i=0; i<bitmap_map.size(); i++){
			tmp = bitmap_map.get(i);
			if (tmp!=null && !tmp.isRecycled()){
				// The maps are emptied below, so the digits are decoded again once reattached.
				tmp.recycle();
			}
		}
		
		for (i=0; i<bitmap_map_orange.size(); i++){
			tmp = bitmap_map_orange.get(i);
			if (tmp!=null && !tmp.isRecycled()){
				tmp.recycle();
			}
		}
		// Clearing after recycling stops buildBitmap from handing back a recycled bitmap from the
		// cache.
		bitmap_map.clear();
		bitmap_map_orange.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored; the measured values are built from hitwidht and
		// hitheight alone.
		setMeasuredDimension(MeasureSpec.makeMeasureSpec(hitwidht, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(hitheight, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (combo!=-1){
			int bmpnumHeiht=0;
			
			if (bmp_bg!=null){
				// Centres the background in the box, e.g. a 200x100 image in 300x150 is drawn at
				// left 50, top 25.
				int top = (hitheight - bmp_bg.getHeight())/2;
				int left = (hitwidht - bmp_bg.getWidth())/2;
				canvas.drawBitmap(bmp_bg, left, top, null);
			}
			
			// 简单的居中算法，就是目标区域的中心点，与图片的中心点相对应
			int i, bmphitWidth, left, top, numWidth = 0; 
			Bitmap bitmap;
			for (i=0; i<bitmaps.length; i++){ // 获得所有已显示的数字宽度
				if (bitmaps[i]!=null){
					numWidth += bitmaps[i].getWidth();
					// After the loop this holds the height of the last non-null digit, which is
					// used to place the whole row.
					bmpnumHeiht = bitmaps[i].getHeight();
				}
			}
			
			bmphitWidth = bmp_hit.getWidth();
			
			// The digits and label are centred as one row, e.g. 60 px of digits plus a 120 px
			// label in a 300 px box start at left (300-180)/2 = 90.
			left = (hitwidht - (numWidth+bmphitWidth))/2;
			top = (hitheight - bmpnumHeiht)/2;
			for (i=0; i<bitmaps.length; i++){
				bitmap = bitmaps[i];
				if (bitmap!=null){
					canvas.drawBitmap(bitmap, left, top, null);
					left+=bitmap.getWidth();
				}
			}
			
			if (bmp_hit!=null){
				// Moves top by the height difference so the label's bottom edge lines up with the
				// digits' bottom edge.
				top+=(bmpnumHeiht - bmp_hit.getHeight());
				canvas.drawBitmap(bmp_hit, left, top, null);
			}
		}
	}
	
}
