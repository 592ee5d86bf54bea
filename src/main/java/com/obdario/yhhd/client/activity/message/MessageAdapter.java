/*
 * Shows a list of message rows and binds each row from one kind of bean. The type given to the
 * constructor is fixed for the adapter's life, and it picks both the row layout and the bean the
 * row is filled from. The viewType argument that RecyclerView passes in is ignored. setData
 * replaces the backing list and addData appends to it, and each then calls notifyDataSetChanged. A
 * click listener set before binding is attached to each row and reports the holder's layout
 * position.
 */
package com.obdario.yhhd.client.activity.message;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.NoticeBean;
import com.obdario.yhhd.client.bean.UserMessage;

import java.util.List;

public class MessageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private List<T> data;
    /**
     * 0 means public notices and 1 means personal messages. Any other value makes
     * onCreateViewHolder throw.
     */
    private int viewType;

    public MessageAdapter(int type) {
        viewType = type;

    }


    /**
     * Reads the backing list directly, so position must be a list index. Callers holding a layout
     * position that counts header rows must subtract the header count first.
     */
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        // Switches on the adapter's own type field, not the parameter, so every holder is the same
        // class.
        switch (this.viewType) {
            case 0:
                holder=new PublicNoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_public_notice, parent, false));
                break;
            case 1:
                holder=new PrivateNoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_notice, parent, false));
                break;
            default:
                // A bad type is only caught here, when the first row is created, not when the
                // adapter is constructed.
                throw new IllegalArgumentException("没有指定的viewtype");
        }
        return holder;


    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        mOnItemClickListener=listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // A row is bound only when the item's class matches the adapter type. An item of the other
        // bean type leaves the holder's views as they were.
        if(viewType==0&&data.get(position) instanceof NoticeBean){
            ((PublicNoticeHolder)holder).bindData((NoticeBean) data.get(position));
        }else if(viewType==1&&data.get(position) instanceof UserMessage){
            ((PrivateNoticeHolder)holder).bindData((UserMessage)data.get(position));
        }
        // The listener is read at bind time, so one set after binding only reaches rows bound
        // later.
        if(mOnItemClickListener!=null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after rows move.
                    // Inside an XRecyclerView it also counts the header row.
                    int pos = holder.getLayoutPosition();
                    // A null parent and id 0 are passed, so a receiver may use only the view and
                    // the position.
                    mOnItemClickListener.onItemClick(null, holder.itemView, pos, 0);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Before setData runs the list is null, and the adapter reports zero rows.
        return data == null ? 0 : data.size();
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Keeps the caller's list object itself, so later addData calls append into that list.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * setData must have run first so that a list exists to append to. A null argument skips the
     * append but still refreshes the list.
     */
    public void addData(List<T> data) {
        if (data != null)
            this.data.addAll(data);
        notifyDataSetChanged();
    }
    class PublicNoticeHolder extends RecyclerView.ViewHolder {
        public TextView notiveNote;
        public ImageView imageView;

        public PublicNoticeHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_notice);
            notiveNote = (TextView) itemView.findViewById(R.id.notice_note);
        }

        public void bindData(NoticeBean notice) {
            // If the image fails to load, the logo drawable is shown instead. The bitmap is
            // center-cropped to the view.
            Glide.with(imageView.getContext())
                    .load(notice.getShowPhotoUrl())
                    .asBitmap()
                    .error(R.drawable.logo)
                    .centerCrop().into(imageView);
            // The row's tag holds the notice's linked URL.
            itemView.setTag(notice.getLinkedUrl());
            notiveNote.setText(notice.getRemark());
        }

    }

    class PrivateNoticeHolder extends RecyclerView.ViewHolder {
        public TextView contentTitle;
        public TextView txtContent;
        public ImageView noticeRedLabel;

        public PrivateNoticeHolder(View itemView) {
            super(itemView);
            contentTitle = (TextView) itemView.findViewById(R.id.content_title);
            txtContent = (TextView) itemView.findViewById(R.id.content);
            noticeRedLabel = (ImageView) itemView.findViewById(R.id.notice_red_icon);
        }
           /**
            * The type string goes in the title and the message content in the body.
            */
           public void bindData(UserMessage message){
               txtContent.setText(message.getContent());
               contentTitle.setText(message.getTypeStr());
           }
    }

}
