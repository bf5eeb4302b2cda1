/*
 * Adapts a list of saved accounts, where each row is a map whose UserName value appears in a text
 * view beside a delete button. getView stores the row position in each control's tag and sends
 * clicks to this adapter's onClick. That handler removes the row from the list for deletions and
 * forwards both kinds of click to OnClickListener.
 */
package com.meltafen.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltafen.Res;

import java.util.List;
import java.util.Map;

public class UserListAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Holds the caller's own list, so deletions made here change it.
     */
    private List<Map<String,Object>> _data;
    /**
     * Not set by the constructor; the first getView call fills it from the parent before any click
     * can happen.
     */
    private Context mContext;
    private OnClickListener _onClick;

    public UserListAdapter(List<Map<String, Object>> userList, OnClickListener onClickListener){
        _data = userList;
        _onClick = onClickListener;
    }

    /**
     * The position comes from the tag keyed by the clicked view's id. On delete, the row is
     * removed and the view refreshed before onDelClick runs. For example, with two rows, deleting
     * pos 0 means the callback sees getCount() return 1.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() ==Res.Id(mContext,"btnDel")){
            int pos = (int)v.getTag(Res.Id(mContext,"btnDel"));
            Map<String, Object> map = _data.get(pos);
            _data.remove(pos);
            //更新数据显示
            this.notifyDataSetChanged();
            _onClick.onDelClick(pos, map);
        }else if(v.getId() == Res.Id(mContext,"txtitemusername")){
            int pos = (int)v.getTag(Res.Id(mContext,"txtitemusername"));
            Map<String, Object> map = _data.get(pos);
            _onClick.onItemClick(pos, map);
        }
    }
    public interface OnClickListener{
        void onDelClick(int pos, Map<String,Object> map);
        void onItemClick(int pos, Map<String,Object> map);
    }



    /**
     * 重写BaseAdapter的方法
     * @param position item下标
     * @param convertView 历史显示的view,这里使用convertView做了优化处理
     * @param parent 父容器
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView为null的时候初始化convertView。
        if(mContext == null){
            mContext = parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(Res.layout(mContext,"sdk_userlistitem"), null);
            ViewHolder vh = new ViewHolder();
            vh.mTv = (TextView) convertView.findViewById(Res.Id(mContext, "txtitemusername"));
            vh.mBtn = (ImageButton) convertView.findViewById(Res.Id(mContext, "btnDel"));
            convertView.setTag(vh);
        }

        final ViewHolder vh = (ViewHolder) convertView.getTag();
        // Tags are reset on every call because recycled rows are reused for other positions.
        vh.mBtn.setTag(Res.Id(mContext, "btnDel"),position);
        vh.mBtn.setOnClickListener(this);
        vh.mTv.setTag(Res.Id(mContext,"txtitemusername"),position);
        vh.mTv.setOnClickListener(this);
//设置文本
        vh.mTv.setText(_data.get(position).get("UserName").toString());
        return convertView;
    }
    /**
     * 重写BaseAdapter的方法,获取总个数
     */

    @Override
    public int getCount() {
        // A null list counts as empty.
        return _data == null ? 0 : _data.size();
    }
    /**
     * 重写BaseAdapter的方法,获取指定位置的item
     */
    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }
    /**
     * 重写BaseAdapter的方法,获取指定位置的item的id
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after a deletion.
        return position;
    }
    //避免每次调用getView都要重新获取控件
    static class ViewHolder{
        TextView mTv;
        ImageButton mBtn;
    }
}
