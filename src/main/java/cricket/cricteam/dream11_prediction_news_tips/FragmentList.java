/*
 * Lists the posts passed in through newInstance as a parcelable "items" argument, in a
 * RecyclerView driven by ListViewAdapter. A tap opens DetailActivity with the chosen post. In
 * developer mode, a long tap instead opens MyNotificationActivity with a PushBean copied from the
 * post. Pull to refresh leaves loading to the hosting MainActivity through newData, so this
 * fragment's own onResponse does nothing. resetPushData sends a reset message to a topic through
 * ApiHelper, using the stored device token.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.model.PushBean;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiListener;
import cricket.cricteam.dream11_prediction_news_tips.settings.MyNotificationActivity;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FragmentList extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ApiListener {

    List<PostBean> items;
    RecyclerView recycler_view;
    private SwipeRefreshLayout swiperefresh;
    LinearLayoutManager mLayoutManager;
    ApiHelper apiHelper;
    SessionUtils sessionUtils;
    MainActivity mActivity;
    ListViewAdapter listViewAdapter;

    /**
     * The list must be an ArrayList, because the cast throws ClassCastException for any other List
     * type.
     */
    public static Fragment newInstance(List<PostBean> list) {
        FragmentList fragmentList = new FragmentList();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) list);
        fragmentList.setArguments(bundle);
        return fragmentList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be MainActivity, and apiHit calls newData on it.
        mActivity = (MainActivity) getActivity();
        sessionUtils = SessionUtils.getInstance(getActivity());
        apiHelper = new ApiHelper(getActivity(), this);
        // Without arguments the list starts empty, and the adapter shows no rows.
        if (getArguments() != null && getArguments().containsKey("items"))
            items = getArguments().getParcelableArrayList("items");
        else
            items = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        swiperefresh = view.findViewById(R.id.swiperefresh);
        recycler_view = view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        swiperefresh.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The adapter is attached here, after onCreateView has already looked up recycler_view.
        super.onActivityCreated(savedInstanceState);
        setAdapter();
    }

    @Override
    public void onDestroyView() {
        // Removing the adapter recycles every row, which stops its countdown.
        recycler_view.setAdapter(null);
        super.onDestroyView();
    }

    private void setAdapter() {
        listViewAdapter = new ListViewAdapter(getActivity(), items);
        recycler_view.setAdapter(listViewAdapter);

        listViewAdapter.setOnItemClickListener(new ListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean isLongClick) {
                // A long tap reaches sendPushData only in developer mode. Otherwise it opens the
                // detail page, as a plain tap does.
                if (isLongClick && sessionUtils.isDev())
                    sendPushData(position);
                else
                    navigateToDetailPage(position);
            }
        });
    }

    private void navigateToDetailPage(int position) {
        try {
            detailsView(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the post as the "item" extra, which DetailActivity renders without a network request.
     * A position outside the list is caught and logged.
     */
    public void detailsView(int position) {
        try {
            Intent mIntent = new Intent(getActivity(), DetailActivity.class);
            mIntent.putExtra("item", items.get(position));
            startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the post into a PushBean field by field, mapping imgUrl to banner and url to postUrl.
     * It then passes the bean to MyNotificationActivity as the "bean" extra.
     */
    private void sendPushData(int position) {
        PostBean bean = items.get(position);
        PushBean pushBean = new PushBean();
        pushBean.setLinkId(bean.getLinkId());
        pushBean.setBanner(bean.getImgUrl());
        pushBean.setLevel(bean.getLevel());
        pushBean.setTitle(bean.getTitle());
        pushBean.setDeadLine(bean.getDeadLine());
        pushBean.setPostUrl(bean.getUrl());
        pushBean.setPostTime(bean.getPostTime());

        Intent intent = new Intent(getActivity(), MyNotificationActivity.class);
        intent.putExtra("bean", pushBean);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once instead of waiting for the new data.
        swiperefresh.setRefreshing(false);
        apiHit();
    }

    private void apiHit() {
        mActivity.newData();
    }

    @Override
    public void onResponse(String response, int requestCode) {
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {

    }

    /**
     * Same pattern as DetailActivity.extractUrls: each http or https URL ending in .jpg, .gif or
     * .png, in any case, in the order found.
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

    /**
     * Builds the dialog without showing it, with the post's title at the top. On OK, "this" resets
     * that post's link id, "all" sends the literal "all", and no selection sends nothing.
     */
    private AlertDialog removePostData(PostBean bean) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_delete_notifications, null);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.rg_delete);
        final TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(bean.getTitle());

        dialog.setView(dialogView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        if (selectedId == R.id.rb_this) {
                            resetPushData(bean.getLinkId());
                        } else if (selectedId == R.id.rb_all) {
                            resetPushData("all");
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return dialog.create();
    }

    /**
     * Builds a high-priority data message with key "post_reset" and the given link id, addressed
     * to the topic named by R.string.subscribe_to. It is posted only when the stored dev id is
     * longer than 20 characters; that id is passed to requestJsonPostData together with the
     * message. A JSON error shows a toast.
     */
    private void resetPushData(String linkId) {
        try {
            JSONObject message = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("key", "post_reset");
            object.put("linkId", linkId);
            message.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            message.put("priority", "high");
            message.put("data", object);
            String token = SessionUtils.getInstance(getActivity()).getDevId();
            if (token != null && token.length() > 20)
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", 1, message, token, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong please contact to admin", Toast.LENGTH_LONG).show();
        }
    }
}
