/*
 * Runs an essay search screen: the user types a title keyword, picks grade, genre and length
 * filters from three dropdowns and a language radio button, then searches. The search click checks
 * network, login flag and expiry or free-use count before doWork builds a query string and starts
 * a background thread. That thread fetches the reply into the shared json field and posts message
 * codes to mHandler, which updates the views on the thread that created the fragment. The copy
 * button saves the current keyword and shown text as a row in the Articles table through
 * DatabaseHelper.
 */
package com.dorletec.olarticle;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorletec.util.AppMarketUtils;
import com.dorletec.util.DropBean;
import com.dorletec.util.DropdownButton;
import com.dorletec.util.HttpToolkit;
import com.dorletec.util.PreUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChineseFragment extends Fragment {
   RadioGroup radio_group;
    Button bt, btcopy;
    TextView textView;
    LinearLayout mLoadingView;
    TextView mLoadingTextView;
    String CnPostString = "";
    /**
     * Language code sent as the lan parameter; the radio group sets "ch" or "eh", and "ch" is the
     * default.
     */
    String lan = "ch";
    /**
     * Query string built by doWork and read by the updateenglish thread when it forms the request.
     */
    String EnPostString="";
    /**
     * Written by the worker thread before it posts code 1, then parsed by the handler on the UI
     * thread.
     */
    String json = "";
    private static String url = "";
    SQLiteDatabase db;
    private List<DropBean> words;
    private List<DropBean> grades;
    private List<DropBean> types;
    /**
     * Holds the raw keyword from the edit text; doWork overwrites it with its URL-encoded form.
     */
    String search="";
    EditText et;
    DropdownButton dbcnitem1,dbcnitem2,dbcnitem3;
    /**
     * These three defaults equal the first entry of each dropdown list, so every filter stays
     * unrestricted until the user picks another item.
     */
    String grade="年级不限";
    String type="体裁不限";
    String word="字数不限";


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 shows the loading state, 1 shows the reply, 3 shows the empty-result toast.
            switch (msg.what) {
                case 0:
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingTextView.setText("正在搜索...");
                    // Clears the previous result and hides copy, so a stale article cannot be
                    // saved while a search runs.
                    textView.setText("");
                    btcopy.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    mLoadingView.setVisibility(View.GONE);
                    try {
                        // Invalid JSON or a missing "msg" key throws, and the exception text is
                        // shown instead, with copy kept hidden.
                        JSONObject jo = new JSONObject(json);
                        textView.setText(Html.fromHtml(jo.getString("msg")));
                        btcopy.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        textView.setText(e.toString());
                        btcopy.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    mLoadingView.setVisibility(View.GONE);
                    try {
                        JSONObject jo = new JSONObject(json);
                        JSONObject j = jo.optJSONObject("data");
                        JSONArray ja = j.optJSONArray("paper");
                        for (int k = 0; k < ja.length(); k++) {

                        }
                    } catch (Exception e) {

                    }
                    break;
                case 3:
                    // Reached when the reply is empty or the request threw.
                    Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
                    break;


            }
            super.handleMessage(msg);
        }
    };

    public ChineseFragment() {
    }


    Runnable update = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(0);
            try {

                System.out.println("CnPostString=" + CnPostString);
                String api="http://articles.example/nfc/zuowen/aizuowen.php?" + CnPostString;
                System.out.println("api="+api);
                json = HttpToolkit.getResult(api);
                System.out.println("json="+json);

                if (!TextUtils.isEmpty(json)) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(3);
            }
        }
    };

    /**
     * Runs on a thread started by doWork, because HttpToolkit.getResult is called directly here
     * and must not block the UI thread.
     */
    Runnable updateenglish = new Runnable() {
        public void run() {
            mHandler.sendEmptyMessage(0);
            try {
                String api="http://articles.example/nfc/zuowen/aizuowen.php?" + EnPostString;
                System.out.println(api);
                json = HttpToolkit.getResult(api);

                System.out.println("json="+json);

                // An empty reply is treated like a failure and leads to code 3, not code 1.
                if (!TextUtils.isEmpty(json)) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(e.toString());

                mHandler.sendEmptyMessage(3);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_chen, null);
        // Must run before setData below; otherwise the three lists are still null.
        initSomeData();
        mLoadingTextView = view.findViewById(R.id.loadingText);
        mLoadingView = view.findViewById(R.id.list_loading);
        radio_group = view.findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.china) {
                    lan = "ch";
                } else if (checkedId == R.id.english) {
                    lan = "eh";
                }
            }
        });

        textView = view.findViewById(R.id.textView1);
        dbcnitem1 = view.findViewById(R.id.dbcnitem1);
        dbcnitem2 = view.findViewById(R.id.dbcnitem2);
        dbcnitem3 = view.findViewById(R.id.dbcnitem3);
        dbcnitem1.setData(grades);
        dbcnitem1.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // The position indexes the same list given to setData, so the stored value is the
                // label the user saw.
                grade=grades.get(position).getName();
                System.out.println("grade========"+grade);
            }
        });

        dbcnitem2.setData(types);
        dbcnitem2.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                type=types.get(position).getName();
            }
        });
        dbcnitem3.setData(words);
        dbcnitem3.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                word=words.get(position).getName();
                System.out.println("word========"+word);

            }
        });
        et = view.findViewById(R.id.editText1);

        bt = view.findViewById(R.id.button1);
        btcopy=view.findViewById(R.id.btcopy);
        btcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the edit text again, so the saved title is whatever is typed now, which
                // can differ from the last searched keyword.
                search = et.getText().toString();
                String data = textView.getText().toString();
                // Both the title and the shown text must be non-empty; otherwise nothing is
                // written.
                if(!TextUtils.isEmpty(search)&&!TextUtils.isEmpty(data)){
                    DatabaseHelper helper = new DatabaseHelper(getContext());
                    db = helper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("title", search);
                    values.put("content", data);
                    // insert returns -1 on failure, so the success toast appears only for a real
                    // row id.
                    long id = db.insert(DatabaseHelper.TABLE_NAME, null, values);
                    if (id > 0) {
                        Toast.makeText(getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                        System.out.println("保存一条数据成功id：" + id);
                    }
                    // Each click opens a new helper and closes the database again, so no
                    // connection is held between saves.
                    db.close();
                }else{
                    Toast.makeText(getContext(),"没有发现内容",Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search = et.getText().toString();
                if (TextUtils.isEmpty(search)) {
                    Toast.makeText(getActivity(), "请输入标题关键字！", Toast.LENGTH_SHORT).show();
                return;
                }

                // Returns early without sending anything if there is no active network.
                if(!isNetworkAvailable(getActivity())){
                    Toast.makeText(getActivity(), "sorry,请检查手机网络！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A stored "1" means logged in; any other value broadcasts WXLOGIN for a receiver
                // elsewhere in the app.
                if(PreUtils.getString(getContext(),"isLogin", "0").equals("1")){
                    String expire=PreUtils.getString(getContext(),"expire", "");
                    if(AppMarketUtils.isNotExpired(expire)){ //还在有效期内
                        doWork();
                    }else{//过期了，看一下可不可以用免费次数
                        // The default of 1 gives a user with no stored count one free search.
                        // Example: nothing stored, count is 1, doWork runs and 0 is stored, so the
                        // next expired search broadcasts ZANZHU.
                        int count=PreUtils.getInt(getContext(), "freeCount",1);
                        if(count>0){//还有免费次数
                            doWork();
                            // The count drops as soon as the thread starts, before the reply
                            // arrives, so a failed request still uses a free search.
                            count--;
                            PreUtils.putInt(getContext(), "freeCount",count);
                        }else{
                            Intent intent =new Intent();
                            intent.setAction("ZANZHU");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        }

                    }
                }else {
                    Intent intent =new Intent();
                    intent.setAction("WXLOGIN");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
        });
        return view;
    }

    private void doWork(){
        try {
            if (!TextUtils.isEmpty(search)) {
                // Overwrites search with the encoded keyword; the click handler reads the edit
                // text again before each call, so each search starts from raw text.
                search = URLEncoder.encode(search, "utf-8");
                    EnPostString = HttpToolkit.toQueryString(new HashMap<String, Object>() {
                        {
                            put("title", search);
                            // Joins the three filter labels with ";" and encodes them. Example:
                            // 小学, 议论文 and 字数不限 give "小学;议论文;字数不限" before encoding.
                            put("notes", URLEncoder.encode(grade+";"+type+";"+word, "utf-8"));
                            put("lan", lan);
                            // Falls back to "test" when no openId has been stored.
                            put("openid", PreUtils.getString(getContext(),"openId","test"));

                        }
                    });
                System.out.println("EnPostString=" + EnPostString);
                // Shows the loading state at once on the UI thread, before the worker thread
                // starts and posts code 0 again.
                mHandler.sendEmptyMessage(0);
                new Thread(updateenglish).start();
            } else {
                Toast.makeText(getActivity(), "请输入关键字！", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();

        }
    }







    /**
     * Fills the three dropdown lists; each DropBean's index matches its list position, and this
     * class reads only getName, which becomes the filter value.
     */
    private void initSomeData(){
        grades = new ArrayList<>();//小学 初中 高中 大学
        types = new ArrayList<>();
        words = new ArrayList<>();
        grades.add(new DropBean("年级不限",0,""));
        grades.add(new DropBean("小学",1,""));
        grades.add(new DropBean("初中",2,""));
        grades.add(new DropBean("高中",3,""));
        grades.add(new DropBean("大学",4,""));

        types.add(new DropBean("体裁不限",0,"数学"));
        types.add(new DropBean("议论文",1,"英语"));
        types.add(new DropBean("记叙文",2,"物理"));
        types.add(new DropBean("描写文",3,"化学"));
        types.add(new DropBean("说明文",4,"语文"));
        types.add(new DropBean("诗歌",5,"生物"));
        types.add(new DropBean("读后感",6,"地理"));
        types.add(new DropBean("散文",7,"历史"));
        types.add(new DropBean("应用文",8,"信息技术"));
        types.add(new DropBean("书信",9,"通用技术"));
        types.add(new DropBean("日记",10,"暑假作业"));
        types.add(new DropBean("小说",11,"寒假作业"));
        types.add(new DropBean("演讲",12,"寒假作业"));
        types.add(new DropBean("检讨书",13,"寒假作业"));
        types.add(new DropBean("保证书",14,"寒假作业"));
        types.add(new DropBean("申请书",15,"寒假作业"));

        words.add(new DropBean("字数不限",0,"历史"));
        words.add(new DropBean("200字以下",1,"0-200"));
        words.add(new DropBean("200-400字",2,"200-400"));
        words.add(new DropBean("400-600字",3,"400-600"));
        words.add(new DropBean("600-800字",4,"600-800"));
        words.add(new DropBean("800-1000字",5,"800"));
        words.add(new DropBean("1000-2000字",6,"800"));
        words.add(new DropBean("2000字以上",7,"800"));

    }

    //判断网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // Returns true exactly when getActiveNetworkInfo returns a non-null entry.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return !(info == null );
    }


}
