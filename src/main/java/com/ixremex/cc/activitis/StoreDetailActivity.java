/*
 * Shows one restaurant's details: the store arrives in the intent, and getStoreList fetches its
 * base info, dish pictures and comments into a pull-to-refresh list whose header holds the name,
 * address, phone and picture gallery. onCreate, onResume and pull-to-refresh all call
 * getStoreList. Each successful response replaces storeBase, picList and commentsList and rebinds
 * the gallery and comment adapter. For a logged-in user, isExistGetUri sets the starting favorite
 * state, and the favorite button then flips the shared isFavorite flag and sends an add or delete
 * request. Taps on the phone, address, comment bar and gallery open the dialer, a map, the login
 * or comment screen and PlayActivity.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.adapter.CommentListAdapter;
import com.ixremex.cc.adapter.GalleryAdapter;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.model.Dish;
import com.ixremex.cc.model.ResultResp;
import com.ixremex.cc.model.Store;
import com.ixremex.cc.model.StoreDetailJson;
import com.ixremex.cc.protocol.ChinaTownProtocol;
import com.ixremex.cc.widget.NSHorizontialListView;
import com.ixremex.vego.model.ErrorInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreDetailActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the Store; onCreate reads it, and businessId from
	 * it keys every request here.
	 */
	public static final String KEY_PARAM_STORE = "store";
	AbPullListView abPullListView = null;
	private AbHttpUtil mAbHttpUtil = null;

	CommentListAdapter adapter;
	
	List<Store> storeList = new ArrayList<Store>();
	List<Comment> commentsList = new ArrayList<Comment>();
	/**
	 * Store from the intent; it must not be null, because onCreate and every request read
	 * store.businessId without a check.
	 */
	public Store store;
	private List<Dish> picList = new ArrayList<Dish>();

	private Context mContext;
	TextView texNum;
	TextView txtAddress;
	TextView textview_storename;
	TextView txtTel;
	TextView txt_location;
	private LinearLayout headerView;
	private NSHorizontialListView pic_gallery;
	private LinearLayout layout_id_comment;
	/**
	 * Base info from the latest detail response; it stays null until the first success, and the
	 * phone and address taps read it.
	 */
	private Store storeBase;
	TextView txt_title;
	ImageView img_id_back;
	ImageView btn_favorite;
	LinearLayout layout_all;
	/**
	 * Local favorite state; it is set by isExistGetUri and flipped by the favorite button, and it
	 * decides whether the next tap adds or deletes.
	 */
	boolean isFavorite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		mAbHttpUtil.setDebug(true);
		setContentView(R.layout.activity_storedetail);
		store = (Store) this.getIntent().getSerializableExtra(KEY_PARAM_STORE);
		findViews();
		setRefreshAndLoadMore();
		showLoading();
		// This first fetch is followed by another from onResume, which Android calls after
		// onCreate, so two detail requests go out on launch.
		getStoreList();
		
		// The favorite state is asked for only when a user id exists; otherwise isFavorite keeps
		// false and the button shows its layout image.
		if (!TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
			isExistGetUri(store.businessId);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // Refetches on each return to the screen, so a comment posted in PostCommentlActivity
		 // appears without a manual refresh.
		 getStoreList();
	}

	void findViews() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		layout_id_comment = (LinearLayout) findViewById(R.id.layout_id_comment);
		txt_title.setText("餐馆详情");
		img_id_back = (ImageView) findViewById(R.id.img_id_back);
		img_id_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btn_favorite = (ImageView) findViewById(R.id.txt_favorite);
		btn_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a user id the tap opens login and leaves the icon and flag alone. With
				// one, the icon and flag change at once, before the server answers.
				if (!TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
					if (!isFavorite) {
						btn_favorite.setImageResource(R.drawable.bg_favorite);
						addFavoriteGetUri(store.businessId);
						isFavorite = true;
					} else {
						btn_favorite.setImageResource(R.drawable.bg_unfavorite);
						delFavoriteGetUri(store.businessId);
						isFavorite = false;
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// The header is inflated with no parent, so it is attached only later through
		// addHeaderView.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_merchant_header, null);

		pic_gallery = (NSHorizontialListView) headerView
				.findViewById(R.id.pic_gallery);
		// Starts on the empty picList; getStoreList puts in a new adapter once pictures arrive.
		GalleryAdapter adapter = new GalleryAdapter(this, picList);
		pic_gallery.setAdapter(adapter);
		pic_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, PlayActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole picture list plus the tapped index, so PlayActivity can page
				// through every dish from that one.
				bundle.putSerializable("Dish", (Serializable) picList);
				intent.putExtra("Index", position);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		txtAddress = (TextView) headerView.findViewById(R.id.textview_address);
		txtTel = (TextView) headerView.findViewById(R.id.textview_phone);
		texNum = (TextView) headerView.findViewById(R.id.textview_commentnum);
		textview_storename = (TextView) headerView
				.findViewById(R.id.textview_storename);
		

		// The header is added before any adapter is set, because the comment adapter is only
		// attached once the first response arrives. It is not selectable, so a tap on it opens no
		// comment.
		abPullListView = (AbPullListView) findViewById(R.id.listview);
     
			abPullListView.addHeaderView(headerView, null, false);
		

		txtTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the dialer with the number and places no call, so it
				// needs no call permission.
				Intent tel = new Intent(
						android.content.Intent.ACTION_DIAL,
						Uri.parse("tel:" + storeBase.telephone));
				startActivity(tel);
			}
		});

		layout_id_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(LoginActivity.getUserInfo().userId)) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext,
							PostCommentlActivity.class);
					intent.putExtra("store", store);
					mContext.startActivity(intent);
				}
			}
		});
		txtAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If either coordinate string is empty, both stay 0.0 and the map opens at
				// "geo:0.0,0.0".
				double lat = 0.0D;
				double lng = 0.0D;
				// Any exception is caught, whether from a coordinate that is not a number or from
				// startActivity finding no app for the geo URI, and each shows the same toast.
				try {
					if (!TextUtils.isEmpty(storeBase.lat)
							&& !TextUtils.isEmpty(storeBase.lng)) {
						lat = Double.valueOf(storeBase.lat).doubleValue();
						lng = Double.valueOf(storeBase.lng).doubleValue();
					}
					Uri uri = Uri.parse("geo:" + lat + "," + lng);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					Toast.makeText(StoreDetailActivity.this, "没有安装任何地图应用", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
	}

	/**
	 * Pull-down refresh reruns getStoreList; load-more is off and its callback does nothing, since
	 * the whole comment list comes in one response.
	 */
	public void setRefreshAndLoadMore() {
		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(false);
		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			@Override
			public void onRefresh() {
				getStoreList();
			}

			@Override
			public void onLoadMore() {
			}
		});

	}

	/**
	 * Fetches the detail JSON for store.businessId. Every outcome hides the progress view and ends
	 * the pull animation. Only a non-null success body changes the screen.
	 */
	public void getStoreList() {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.storeDetailGetUri(store.businessId);
		Log.d("urlString", urlString);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<StoreDetailJson>(
						StoreDetailJson.class) {

					@Override
					public void onSuccess(int statusCode,
							StoreDetailJson json, String httpTag) {
						hideProgressView();
						abPullListView.stopRefresh();
						if (json != null) {
							// Empties the list the adapter was given last time before the field is
							// pointed at the new response list.
							commentsList.clear();
							storeBase = json.storeBaseInfo;
							commentsList = json.commentList;
							picList = json.dishList;
							// The gallery is hidden when there are no pictures and shown again
							// with a fresh adapter when a later response has some.
							if (picList == null || picList.size() == 0) {
								pic_gallery.setVisibility(View.GONE);
							} else {
								GalleryAdapter gAdapter = new GalleryAdapter(
										StoreDetailActivity.this, picList);
								pic_gallery.setAdapter(gAdapter);
								pic_gallery.setVisibility(View.VISIBLE);
							}
							// This and the findViews listener both read the picList field at tap
							// time, so either one sends the latest pictures.
							pic_gallery
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													mContext,
													PlayActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("Dish",
													(Serializable) picList);
											intent.putExtra("Index", position);
											intent.putExtras(bundle);
											mContext.startActivity(intent);
										}
									});
							// The comment adapter is made once, on the first success; later
							// refreshes only swap its data.
							if (adapter == null) {

								adapter = new CommentListAdapter(mContext);
								abPullListView.setAdapter(adapter);

							}
							adapter.setDataList(commentsList);

							txtAddress.setText(storeBase.address);
							txtTel.setText(storeBase.telephone);
							textview_storename.setText(storeBase.name);
							// The count in parentheses is written only when there are comments;
							// for example, three comments show "(3)".
							if (commentsList != null
									&& commentsList.size() != 0) {
								texNum.setText("(" + commentsList.size() + ")");
							}
							abPullListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent(
													mContext,
													CommentDetailActivity.class);
											// Position counts the header rows in front of the
											// comments, so subtracting 2 maps the first row after
											// them, position 2, to comments index 0.
											intent.putExtra("comment",
													commentsList.get(position - 2));
											mContext.startActivity(intent);

										}
									});
						}

					}

					@Override
					public void onError(ErrorInfo error) {
						hideProgressView();
						abPullListView.stopRefresh();
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						hideProgressView();
						abPullListView.stopRefresh();
					}

				}, "");
	}

	/**
	 * Asks the server to remove this store from the user's favorites. Success does nothing further
	 * because the icon was already changed. Errors only show a toast.
	 */
	public void delFavoriteGetUri(String id) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.delFavoriteGetUri(id);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<ResultResp>(
						ResultResp.class) {

					@Override
					public void onSuccess(int statusCode, ResultResp json,
							String httpTag) {

					}

					@Override
					public void onError(ErrorInfo error) {
						Toast.makeText(StoreDetailActivity.this,
								error.errormsg, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (error != null) {
							Toast.makeText(StoreDetailActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				}, "");
	}

	/**
	 * Adds this store to the user's favorites; the result is handled the same way as in
	 * delFavoriteGetUri.
	 */
	public void addFavoriteGetUri(String id) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.addFavoriteGetUri(id);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<ResultResp>(
						ResultResp.class) {

					@Override
					public void onSuccess(int statusCode, ResultResp json,
							String httpTag) {

					}

					@Override
					public void onError(ErrorInfo error) {
						Toast.makeText(StoreDetailActivity.this,
								error.errormsg, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (error != null) {
							Toast.makeText(StoreDetailActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				}, "");
	}
	
	/**
	 * Reads the favorite state from which callback runs: onSuccess means favorited, onError means
	 * not, and a transport failure changes nothing but shows a toast.
	 */
	public void isExistGetUri(String id) {
		ChinaTownProtocol protocol = new ChinaTownProtocol();
		String urlString = protocol.isExistGetUri(id);
		mAbHttpUtil.get(urlString,
				new JsonObjectHttpResponseListener<ResultResp>(
						ResultResp.class) {

					@Override
					public void onSuccess(int statusCode, ResultResp json,
							String httpTag) {
						 btn_favorite.setImageResource(R.drawable.bg_favorite);
						isFavorite = true;
					}

					@Override
					public void onError(ErrorInfo error) {
						btn_favorite.setImageResource(R.drawable.bg_unfavorite);
						isFavorite = false;
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						if (error != null) {
							Toast.makeText(StoreDetailActivity.this,
									error.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

				}, "");
	}
	
	
}
