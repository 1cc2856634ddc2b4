/*
 * Shows stored push notifications in a RecyclerView, one notification_view row per PushBean. Each
 * holder binds the title, body, level and a formatted time, and highlights rows whose seen flag is
 * "0". Taps and long taps on a row go to a single OnItemClickListener set through
 * setOnItemClickListener. That listener gets the tapped bean and whether the press was long; until
 * one is set, taps do nothing.
 */
package cricket.cricteam.dream11_prediction_news_tips.notifications;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.model.PushBean;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Backing list, read by position and never copied or changed here; getItemCount calls size()
     * on it, so the caller must not pass null.
     */
    List<PushBean> list;
    private Context mContext;
    /**
     * Row tap callback; it stays null until setOnItemClickListener is called, and each holder
     * checks it for null on every tap.
     */
    OnItemClickListener mItemClickListener;

    public NotificationAdapter(Context mContext, List<PushBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public NotificationAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_view, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationAdapter.MyViewHolder myViewHolder, int position) {
        try {
            PushBean bean = list.get(position);
            myViewHolder.tv_title.setText(bean.getTitle().trim());
            myViewHolder.tv_messages.setText(bean.getBody().trim());
            myViewHolder.tv_level.setText(bean.getLevel());
            // The level is matched ignoring case, so "Cricket" and "CRICKET" both take this
            // branch.
            if(bean.getLevel().equalsIgnoreCase("cricket")){
                if(bean.getDeadLine()!=null&&bean.getDeadLine().trim().length()>0){
                    myViewHolder.tv_time.setText("🕒 Deadline : "+AppUtils.getMilliesToStr2(Long.valueOf(bean.getDeadLine())));
                }else{
                    myViewHolder.tv_time.setText("🕒 "+AppUtils.getMilliesToStr2(System.currentTimeMillis()));
                }
            }else{
                myViewHolder.tv_time.setText("🕒 "+AppUtils.getMilliesToStr2(Long.valueOf(bean.getCurrentTime())));
            }

            // An unseen item ("0") gets the focus background. Passing 0 clears any background,
            // which matters because holders are reused from earlier rows.
            if(bean.getIsSeen().equalsIgnoreCase("0")){
                myViewHolder.rl_main.setBackgroundResource(R.drawable.bg_focus);
            }else{
                myViewHolder.rl_main.setBackgroundResource(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row views and routes clicks on rl_main to the adapter's listener, passing the bean
     * at the holder's current adapter position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView tv_title, tv_messages, tv_level, tv_time;
        RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            rl_main = view.findViewById(R.id.rl_main);
            tv_title = view.findViewById(R.id.tv_title);
            tv_messages = view.findViewById(R.id.tv_messages);
            tv_level = view.findViewById(R.id.tv_level);
            tv_time = view.findViewById(R.id.tv_time);
            rl_main.setOnClickListener(this);
            rl_main.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(view, list.get(getAdapterPosition()),false);
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemClickListener != null)
                mItemClickListener.onItemClick(view, list.get(getAdapterPosition()),true);

            return true;
        }
    }

    /**
     * Callback for row taps; isLongClick is true only for a long press.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, PushBean clickedPushBean, boolean isLongClick);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
