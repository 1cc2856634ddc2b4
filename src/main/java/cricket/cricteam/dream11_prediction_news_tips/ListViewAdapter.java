/*
 * Binds each PostBean to a card row. The title is split into two team names and a subtitle, and
 * the time line shows either a live countdown to the deadline or a formatted date. Each holder
 * owns its own CountDownTimer: binding a future deadline cancels the previous timer first, and
 * onViewRecycled cancels it when the row is recycled. Taps and long taps on the card are
 * forwarded, with the adapter position and a long-tap flag, to the single OnItemClickListener,
 * which must be set before any click arrives.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MyViewHolder> {

    public List<PostBean> customList;
    public List<PostBean> filterList;
    private Context mContext;
    OnItemClickListener mItemClickListener;

    public ListViewAdapter(Context context, List<PostBean> posts) {
        // The list is kept by reference, not copied, so getItemCount and binding always read the
        // caller's current list.
        customList = posts;
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.temp_list_new, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {
        final PostBean item = customList.get(position);
        // For example, "India vs Australia | 3rd ODI" puts " 3rd ODI" in tv_title, "India " in
        // tv_team1 and " Australia" in tv_team2, and "vs" is matched in any case. With no '|'
        // part, strings[1] throws and the whole title goes to tv_title.
        String str = item.getTitle();
        try {
            String[] strings = str.split("\\|");
            String[] strings2 = strings[0].split("(?i)vs");

            myViewHolder.tv_title.setText(strings[1]);
            myViewHolder.tv_team1.setText(strings2[0]);
            myViewHolder.tv_team2.setText(strings2[1]);
        } catch (Exception e) {
            myViewHolder.tv_title.setText(item.getTitle());
        }

        try {
            // Follows the same deadline rules as DetailActivity's countdown. The difference is
            // that an ended deadline shows the deadline itself, formatted by getMilliesToStr2,
            // rather than an end message, whether it had already passed or expires in onFinish.
            if (item.getDeadLine() != null) {
                if (Long.valueOf(item.getDeadLine()) > System.currentTimeMillis()) {
                    myViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.colorGreen));

                    long millisLeft = Long.valueOf(item.getDeadLine()) - System.currentTimeMillis();
                    if (myViewHolder.timer != null)
                        myViewHolder.timer.cancel();
                    myViewHolder.timer = new CountDownTimer(millisLeft, 1000) {
                        @Override
                        public void onFinish() {
                            myViewHolder.time.setText("\uD83D\uDD52 " + AppUtils.getMilliesToStr2(Long.valueOf(item.getDeadLine())));
                            myViewHolder.time.setTextColor(mContext.getResources().getColor(R.color.colorYellow));
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 3,725,000 ms gives 01h 02m 05s. Hours keep growing past
                            // 24.
                            int seconds = (int) (millisUntilFinished / 1000) % 60;
                            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                            int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                            String hoursText = String.format("%02d", hours) + "h";
                            String minutesText = String.format("%02d", minutes) + "m";
                            String secondsText = String.format("%02d", seconds) + "s";
                            String countdown = hoursText + " " + minutesText + " " + secondsText;

                            myViewHolder.time.setText("\uD83D\uDD52 " + countdown);
                        }
                    }.start();
                } else
                    myViewHolder.time.setText("\uD83D\uDD52 " + AppUtils.getMilliesToStr2(Long.valueOf(item.getDeadLine())));
            } else
                myViewHolder.time.setText("\uD83D\uDD52 " + AppUtils.getDate(item.getPostTime().split("T")[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder myViewHolder) {
        // A recycled row stops its countdown; binding it again starts a new one.
        if (myViewHolder.timer != null)
            myViewHolder.timer.cancel();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return customList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView tv_title, time, tv_team1, tv_team2;
        CountDownTimer timer;
        CardView cv_main;
        LinearLayout ll_main;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.time);
            tv_team1 = itemView.findViewById(R.id.tv_team1);
            tv_team2 = itemView.findViewById(R.id.tv_team2);
            cv_main = itemView.findViewById(R.id.cv_main);
            cv_main.setOnClickListener(this);
            cv_main.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be RecyclerView.NO_POSITION (-1) while a row is being
            // removed, and it is passed on unchanged.
            mItemClickListener.onItemClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            mItemClickListener.onItemClick(view, getAdapterPosition(), true);
            return true;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    // receives item clicks and long clicks
    public interface OnItemClickListener {
        void onItemClick(View view, int position, boolean isLongClick);
    }

    /**
     * Same pattern as the other extractUrls: each http or https URL ending in .jpg, .gif or .png,
     * in any case, in the order found.
     */
    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        Pattern pattern = Pattern.compile(
                "https?:/(?:/[^/]+)+\\.(?:jpg|gif|png)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            result.add(input.substring(matcher.start(0), matcher.end(0)));
        }

        return result;
    }
}
