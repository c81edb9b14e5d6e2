/*
 * Screen that lists the user's comments in a ListView. onCreate sets up the title bar and binds an
 * empty CommentListAdapter. getCommentList requests an array of Comment, refills commentList and
 * binds a new adapter holding that list, and each of its callbacks hides the progress view. The
 * adapter's getView inflates item_mycomment rows and tags each one with a ViewHolder.
 */
package com.ixremex.cc.activitis;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.JsonObjectHttpResponseListener;
import com.ixremex.cc.BaseActivity;
import com.ixremex.cc.R;
import com.ixremex.cc.model.Comment;
import com.ixremex.cc.protocol.VegoVedioProtocol;
import com.ixremex.vego.model.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity
{

    /**
     * Assigned in onCreate, and assigned again by every CommentListAdapter constructor.
     */
    Context mContext;
    CommentListAdapter adatper;
    ImageView           titlebar_back_btn;
    ImageView           titlebar_edit_btn;
    TextView            txt_title;

    AbHttpUtil                mAbHttpUtil   = null;
    /**
     * Cleared and refilled on each successful load. It is then shared by reference with the
     * adapter it is passed to.
     */
    List<Comment>             commentList = new ArrayList<Comment>();
    
    ListView list_myComment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mContext = this;
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        mAbHttpUtil.setDebug(true);
        setContentView( R.layout.activity_mycomment );
        titlebar_edit_btn = (ImageView)findViewById(R.id.titlebar_edit_btn);
        titlebar_edit_btn.setVisibility(View.VISIBLE);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_title.setText("我的评论");
        titlebar_back_btn = (ImageView)findViewById(R.id.titlebar_back_btn);
        titlebar_back_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                finish();
            }});
        titlebar_edit_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
             
            }});
        // Bound with an empty list, so the ListView has an adapter and zero rows before any data
        // arrives.
        adatper = new CommentListAdapter(this);
        list_myComment=(ListView)findViewById(R.id.list_myComment);
        list_myComment.setAdapter(adatper);
    }
    
    
    /**
     * Fetches comments from the URL built by VegoVedioProtocol.myFavoriteGetUri and parses the
     * body as an array of Comment.
     */
    public void getCommentList()
    {
        VegoVedioProtocol protocol = new VegoVedioProtocol();
        String urlString = protocol.myFavoriteGetUri();
        mAbHttpUtil.get(urlString,
                new JsonObjectHttpResponseListener<Comment[]>(Comment[].class) {

                    @Override
                    public void onSuccess(int statusCode, Comment[] t, String rawResponse)
                    {
                        hideProgressView();
                        // A null array leaves commentList and the bound adapter unchanged.
                        if (t != null)
                        {
                            commentList.clear();
                            for(Comment f : t)
                            {
                                commentList.add(f);
                            }
                            // A new adapter is built for each successful load and replaces the one
                            // bound in onCreate. The adatper field still refers to the onCreate
                            // instance.
                            CommentListAdapter adapter = new CommentListAdapter( mContext );
                            list_myComment.setAdapter( adapter );
                            adapter.setDataList(commentList);
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo)
                    {
                        // Only the progress view is hidden; no message is shown for errors.
                        hideProgressView();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error)
                    {
                        // Network failures are handled the same way as errors: the progress view
                        // is hidden and nothing else happens.
                        hideProgressView();
                    }
                    
                }, "");
    }

    /**
     * List adapter over Comment items. A null list counts as zero rows, and each item's id is its
     * position.
     */
    class CommentListAdapter extends BaseAdapter {
        List<Comment> dataList   = new ArrayList<Comment>();
        LayoutInflater inflater = null;

        public CommentListAdapter(Context context) {
            MyCommentActivity.this.mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (dataList == null) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<Comment> getDataList()
        {
            return dataList;
        }

        public void setDataList(List<Comment> dataList)
        {
            // Stores the caller's list reference without copying, then asks the ListView to
            // redraw.
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView imageId_head;
            TextView txtId_userName;
            TextView txtId_time;
            TextView txtId_content;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A holder is made on every call. For recycled rows it is replaced by the one read
            // back from the tag.
            ViewHolder viewHolder = new ViewHolder();

            Comment val = dataList.get(position);
            

            if (convertView == null)
            {
                // Inflates through the activity's mInflater with the ListView as parent and
                // attachToRoot false. The row gets the parent's layout params but is not added to
                // it here.
                convertView = MyCommentActivity.this.mInflater.inflate( R.layout.item_mycomment, parent, false);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            return convertView;
        }
    }
}
