/*
 * Shows the user's favorited albums in a grid loaded from the server, with an edit mode for
 * selecting and deleting several albums at once. onCreate wires the title bar, the select-all and
 * delete buttons and grid taps, then starts getFavoriteList. The success callback refills
 * followingList, hands that same list to ShlefAdapter and leaves edit mode. Edit state is held in
 * two places: the activity's isEditStatus flag and each Following's isEidt and isSelected flags,
 * which the adapter reads on every getView. Deleting joins the selected albumIds into a comma list
 * for deleteFavorite, and a successful delete reloads through getFavoriteList.
 */
package com.ixremex.cc.activitis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Following;
import com.ixremex.cc.protocol.UserProtocol;
import com.ixremex.vego.model.ErrorInfo;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity
{

    /**
     * Created on the first successful load. The edit, select-all and delete handlers reach it only
     * after followingList has been filled, and that happens in the same callback.
     */
    private ShlefAdapter adapter;
    private GridView bookShelf;
    /**
     * Bottom bar holding the select-all and delete buttons. It is visible only while the grid is
     * in edit mode.
     */
    private LinearLayout action_bottom;
    private Context mContext;
    /**
     * Created by the first showDialog call and reused on later calls. Both the success and the
     * error handler of getFavoriteList dismiss it.
     */
    ProgressDialog pd;
    ImageView titlebar_back_btn;
    ImageView titlebar_edit_btn;
    TextView  txt_title;

    private TextView txt_allselect;
    private TextView txt_delete;

    private int[]    data = { R.drawable.normal_icon_3_4, R.drawable.normal_icon_3_4,
            R.drawable.normal_icon_3_4, R.drawable.normal_icon_3_4,
            R.drawable.normal_icon_3_4, R.drawable.normal_icon_3_4,
            R.drawable.normal_icon_3_4, R.drawable.normal_icon_3_4,
            R.drawable.normal_icon_3_4, R.drawable.normal_icon_3_4,
            R.drawable.normal_icon_3_4 };

    private String[] name = { "天龙八部", "搜神记", "水浒传", "黑道悲情", "天龙八部",
            "搜神记", "水浒传", "黑道悲情", "天龙八部", "搜神记", "水浒传"};

    /**
     * Decides what a grid tap does: open the album when false, or toggle the item's selection when
     * true. It is set by the edit button and reset to false by every successful reload.
     */
    boolean isEditStatus = false;

    private AbHttpUtil                mAbHttpUtil   = null;
    /**
     * The adapter holds this same instance after setDataList. Changing flags on these items and
     * then calling notifyDataSetChanged or setDataList redraws the grid from them.
     */
    List<Following>                   followingList = new ArrayList<Following>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        setContentView(R.layout.activity_mycollection);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("我的收藏");
        txt_allselect = (TextView) findViewById(R.id.txt_allselect);
        txt_delete = (TextView) findViewById(R.id.txt_delete);
        titlebar_back_btn = (ImageView) findViewById(R.id.titlebar_back_btn);
        titlebar_edit_btn = (ImageView) findViewById(R.id.titlebar_edit_btn);
        action_bottom = (LinearLayout) findViewById(R.id.action_bottom);
        // Hidden at start because the screen opens outside edit mode.
        action_bottom.setVisibility(View.GONE);
        titlebar_back_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });
        
        titlebar_edit_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                // Edit mode cannot be entered while nothing is loaded. This also keeps the handler
                // from using adapter before the first load has created it.
                if (followingList == null || followingList.size() ==0)return;
                // Entering edit mode sets isEidt on every item so getView shows the checkbox icon,
                // and leaving clears it. isSelected is not touched here, so selections made
                // earlier are still there when edit mode is entered again.
                if (!isEditStatus)
                {
                    isEditStatus = true;
                    for(Following f : followingList)
                    {
                        f.isEidt = true;
                    }
                    adapter.setDataList(followingList);
                    action_bottom.setVisibility(View.VISIBLE);
                } else
                {
                    if (isEditStatus)
                    {
                        isEditStatus = false;
                        for(Following f : followingList)
                        {
                            f.isEidt = false;
                        }
                        adapter.setDataList(followingList);
                        action_bottom.setVisibility(View.GONE);
                    }
                }
                
            }});
        
        txt_allselect.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The button's own label holds the select-all state. "全选" selects every item and
                // switches the label, and any other label clears every selection and switches it
                // back.
                if (txt_allselect.getText().toString().equals("全选"))
                {
                    for(Following f : followingList)
                    {
                        f.isSelected = true;
                    }
                    adapter.setDataList(followingList);
                    txt_allselect.setText("取消全选");
                } else
                {
                    for(Following f : followingList)
                    {
                        f.isSelected = false;
                    }
                    adapter.setDataList(followingList);
                    txt_allselect.setText("全选");
                }
                
            }});
        
        txt_delete.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (!(followingList != null || followingList.size() != 0)) return;
                // Joins the albumId of each selected item with commas. For example, selected ids
                // 12 and 40 give "12,40," and the trailing-comma step below turns it into "12,40".
                StringBuilder sb = new StringBuilder();
                for(Following f : followingList)
                {
                    if (f.isSelected)
                    {
                        sb.append(f.albumId + ",");
                    }
                }
                String text = sb.toString();
                // An empty string means no item is selected, so a toast is shown and no request is
                // sent.
                if (TextUtils.isEmpty(text))
                {
                    Toast.makeText(MyCollectionActivity.this, "没有选中任何选项", Toast.LENGTH_SHORT).show();
                    return;
                }else
                {
                    String ids = text;
                    if (text.endsWith(","))
                    {
                     ids  = text.substring(0,text.length()-1);
                    }
                    deleteFavorite(ids.toString());
                }
                
            }});
        
        
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_gc);

        bookShelf = (GridView) findViewById(R.id.bookShelf);
        imageView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Toast.makeText(getApplicationContext(), "删除全部", Toast.LENGTH_SHORT).show();
                Animation shake = AnimationUtils.loadAnimation( MyCollectionActivity .this, R.anim.shake_collect);
                for(int i = 0; i < bookShelf.getChildCount(); i++)
                {
                    View item = bookShelf.getChildAt(i);
                    item.startAnimation(shake);
                }
            }
        });

        bookShelf.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // Outside edit mode a tap opens the album detail screen with the item's url, the
                // NORMAL type and its albumId. position indexes followingList directly because the
                // adapter shows that list in the same order.
                if (!isEditStatus)
                {
                    Intent it = new Intent();
                    it.putExtra("url", followingList.get(position).url);
                    it.putExtra("type",  AlbumDetailAndPlayerActivity.NORMAL);
                    it.putExtra("album_Id",  followingList.get(position).albumId);
                    it.setClass( MyCollectionActivity.this, AlbumDetailAndPlayerActivity.class );
                    startActivity( it );
                }else
                {
                    // In edit mode a tap flips the item's isSelected, and notifyDataSetChanged
                    // swaps its checkbox image.
                    if (!followingList.get(position).isSelected)
                    {
                        followingList.get(position).isSelected = true;
                        adapter.notifyDataSetChanged();
                    }else
                    {
                        followingList.get(position).isSelected = false;
                        adapter.notifyDataSetChanged();
                    }
                }
               
            }
        });
        // The loading view shown here is hidden through hideProgressView in each of
        // getFavoriteList's callbacks.
        showLoading();
        getFavoriteList();
    }

    /**
     * Shows an indeterminate, cancelable progress dialog, building it on first use and showing the
     * same instance again afterwards.
     */
    private void showDialog()
    {
        if (pd == null)
        {
            pd = ProgressDialog.show(MyCollectionActivity.this, "", "请稍等...", true, true);
        } else
        {
            pd.show();
        }
    }

    //删除专辑
    public void deleteFavorite(String id_list)
    {
        // After a successful delete, the follow-up getFavoriteList call dismisses this dialog in
        // its success or error handler.
        showDialog();
        UserProtocol userProtocol = new UserProtocol();
        String urlString = userProtocol.deleteFavoriteGetUri(id_list);
        // The response body is parsed as a plain Object and ignored. Only success matters here: it
        // triggers a reload, so the grid drops the deleted albums and edit mode ends.
        mAbHttpUtil.get(urlString,
                new JsonObjectHttpResponseListener<Object>(Object.class) {

                    @Override
                    public void onSuccess(int statusCode, Object t, String rawResponse)
                    {
                        getFavoriteList();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        Toast.makeText(MyCollectionActivity.this, errorInfo.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error)
                    {
                        // A toast is shown only when a throwable is supplied.
                        if (error != null)
                        {
                            Toast.makeText(MyCollectionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, "");
    }
    
    //获取专辑列表
    public void getFavoriteList()
    {
        UserProtocol userProtocol = new UserProtocol();
        String urlString = userProtocol.myFavoriteListGetUri();
        // The response is parsed as an array of Following. Each callback hides the loading view
        // that onCreate showed.
        mAbHttpUtil.get(urlString,
                new JsonObjectHttpResponseListener<Following[]>(Following[].class) {

                    @Override
                    public void onSuccess(int statusCode, Following[] t, String rawResponse)
                    {
                        hideProgressView();
                        if (pd != null)pd.dismiss();
                        // A null array leaves the current list, the grid and the edit state as
                        // they were.
                        if (t != null )
                        {
                            // The list is cleared and refilled rather than replaced. That keeps
                            // followingList the same instance that the adapter and every click
                            // handler share.
                            followingList.clear();
                            for(Following f : t)
                            {
                                followingList.add(f);
                            }
                            //绑定数据列表
                            if (adapter == null)
                            {
                                adapter = new ShlefAdapter( mContext);
                            }
                            // Runs on every successful load, so the grid is rebound to the same
                            // adapter each time.
                            bookShelf.setAdapter(adapter);
                         // 给adapter传递数据  
                            adapter.setDataList(followingList);
                            isEditStatus = false;
                            for(Following f : followingList)
                            {
                                // Every reload ends edit mode: all flags are reset and the action
                                // bar is hidden.
                                f.isEidt = false;
                            }
                            adapter.setDataList(followingList);
                            action_bottom.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        hideProgressView();
                        if (pd != null)pd.dismiss();
                        Toast.makeText(MyCollectionActivity.this, errorInfo.errormsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error)
                    {
                        hideProgressView();
                        // The empty-string concatenation makes a null message show as the text
                        // "null" instead of passing null to makeText.
                        Toast.makeText(MyCollectionActivity.this, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }, "");
    }
    
    /**
     * Grid adapter over Following items. Each cell shows the name, a cover loaded from image_url
     * and a checkbox icon; isEidt sets whether the icon is visible and isSelected sets which image
     * it shows.
     */
    class ShlefAdapter extends BaseAdapter {
        List<Following> dataList = new ArrayList<Following>();
        LayoutInflater inflater = null;

        ShlefAdapter(Context context) {
            // Writes the given context into the outer activity's mContext. getView later uses that
            // context to fetch the inflater again.
            MyCollectionActivity.this.mContext = context;
            inflater = (LayoutInflater) MyCollectionActivity.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        

        public int getCount()
        {
            // A null list counts as empty, so the grid shows no cells instead of failing.
            return (dataList == null) ? 0 : dataList.size();
        }

        public Object getItem(int position)
        {
            return dataList.get(position);
        }

        public long getItemId(int position)
        {
            // The item id is just the position; no stable ids are used.
            return position;
        }

        public List<Following> getDataList()
        {
            return dataList;
        }

        public void setDataList(List<Following> dataList)
        {
            // Keeps the caller's list reference rather than a copy. Callers pass followingList, so
            // later flag changes on its items appear after notifyDataSetChanged.
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final Following element = dataList.get(position);
            ViewHolder viewHolder = null;
            // A new row is inflated and its views looked up once, and the holder is cached in the
            // view's tag. Recycled rows read the holder back from the tag instead.
            if (convertView == null)
            {
                inflater = (LayoutInflater) MyCollectionActivity.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.book_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemName = (TextView) convertView.findViewById(R.id.txt_id);
                viewHolder.itemIcon =   (ImageView) convertView.findViewById(R.id.img_id);
                viewHolder.imageIdEdit =   (ImageView) convertView.findViewById(R.id.imageId_edit);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Visibility and image are set in both branches because a recycled row still shows the
            // previous item's checkbox state.
            if (!element.isEidt)
            {
                viewHolder.imageIdEdit.setVisibility(View.GONE);
            } else
            {
                viewHolder.imageIdEdit.setVisibility(View.VISIBLE);
            }
            
            if (!element.isSelected)
            {
                viewHolder.imageIdEdit.setImageResource(R.drawable.playrecord_unselected);
            } else
            {
                viewHolder.imageIdEdit.setImageResource(R.drawable.playrecord_selected);
            }
            
            // A new listener is attached on each bind, capturing this row's element. Tapping the
            // icon toggles selection just as a grid tap does in edit mode.
            viewHolder.imageIdEdit.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    if (!dataList.get(position).isSelected)
                    {
                        element.isSelected = true;
                        notifyDataSetChanged();
                    }else
                    {
                        element.isSelected = false;
                        notifyDataSetChanged();
                    }
                    
                }});
            
            // The cover loads asynchronously with normal_icon_3_4 as its placeholder. When
            // image_url or name is empty, that view is left as it is, which on a recycled row is
            // the previous item's content.
            if (!TextUtils.isEmpty(element.image_url))
            {
                UrlImageViewHelper.setUrlDrawable(viewHolder.itemIcon, element.image_url, R.drawable.normal_icon_3_4);
            }
            if (!TextUtils.isEmpty(element.name))
            {
                viewHolder.itemName.setText(element.name);
            }
            return convertView;
        }

        /**
         * Holds the three views looked up once per inflated row.
         */
        public class ViewHolder {
            public TextView itemName;
            public ImageView itemIcon;
            public ImageView imageIdEdit;
        }
    }
}
