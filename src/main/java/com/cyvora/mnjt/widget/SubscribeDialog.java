/*
 * Shows a full-screen subscription offer with a left and a right commodity card, filled from a
 * JSON string cached in shared preferences under "vipPageParams", and starts an order when a card
 * is tapped. onCreate inflates the layout, and initView binds the views and builds four
 * three-column icon grids. show() then calls initData, which parses the cache into
 * subscribeInfoBean and sends each commodity to the left or right card by its type field. onClick
 * flips isEveryMonth to redraw the left card, or passes a commodity to checkStatusAndJump, which
 * opens a login dialog first or builds an order JSON for PayManager.order.
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cyvora.mnjt.PayManager;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.login.AccountManager;
import com.cyvora.mnjt.pay.bean.SubscribeInfoBean;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.LanguageUtils;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅会员
 */
public class SubscribeDialog extends Dialog implements View.OnClickListener{
    private View ivClose;
    private ImageView ivLeftDiscount;
    private View rlMonthPay;
    private TextView tvTips1;
    private TextView tvTips2;
    private ICallback iCallback;
    private Context mContext;
    private TextView tvEverDesc3;
    private TextView tvPriceYongjiu;
    private TextView tvRightRealPrice;
    private TextView tvDayDesc3;
    private TextView tvDayDesc2;
    private TextView tvEverDesc;
    private TextView tvEverDesc2;


    /**
     * This constructor sets neither mContext nor iCallback, while onCreate inflates the layout
     * from mContext.
     */
    protected SubscribeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Sets mContext but not iCallback; the int goes to Dialog as the theme resource.
     */
    public SubscribeDialog(Context context, int myCustomAlertDialog) {
        super(context, myCustomAlertDialog);
        this.mContext = context;
    }

    /**
     * Only this constructor sets iCallback; this and the theme constructor set mContext, which
     * onCreate, initView and the adapters all use.
     */
    public SubscribeDialog(Context mContext, ICallback iCallback) {
        super(mContext);
        this.iCallback = iCallback;
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; calling it later
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载自定义布局
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_vip_subscription, null);
        setContentView(contentView);
        //设置点击外部，是否消失
        setCanceledOnTouchOutside(true);
        //设置背景透明
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.PayDialogAnim);
        }
        //设置宽高与屏幕一致
        window.setLayout(-1, -1);
        initView(contentView);
        setCancelable(true);
    }


    @Override
    public void show() {
        // super.show() runs first because on the first show Dialog calls onCreate, so the views
        // initView binds exist before initData writes to them; initData then re-reads the cache on
        // every show.
        super.show();
        initData();
        // Three show events are reported on every show, one per entry id.
        XMActivityBean bean = new XMActivityBean.Builder()
                .setActentryid("260002")
                .setType("show")
                .setSubactid("")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean);
        XMActivityBean bean2 = new XMActivityBean.Builder()
                .setActentryid("260007")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean2);

        XMActivityBean bean3 = new XMActivityBean.Builder()
                .setActentryid("260006")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean3);
    }

    private void initData() {
        try {
            // Any failure from here on, whether a parse error or a missing field, lands in the
            // outer catch, leaving the views as the layout or an earlier show left them.
            Object itemStr = SharedPreferencesUtils.getParam(mContext, "vipPageParams", "");
            if (itemStr == null){
                return;
            }
            subscribeInfoBean = JSON.parseObject(itemStr.toString(), SubscribeInfoBean.class);

            List<SubscribeInfoBean.Commodity> serverData = subscribeInfoBean.serverData;
            // Returning here leaves roleId, areaid, iconMaps, bindFlag and bindshowtype at their
            // previous values, so bindshowtype stays "0" if no data has ever loaded.
            if (serverData == null || serverData.size() <= 0){
                return;
            }
            roleId = subscribeInfoBean.roleId;
            areaid = subscribeInfoBean.areaid;
            iconMaps = subscribeInfoBean.iconMaps;
            bindFlag = subscribeInfoBean.bindFlag;
            bindshowtype = subscribeInfoBean.bindshowtype;
            // Type "1" fills the left card and type "2" the right; other types are skipped, and
            // when two commodities share a type the later one overwrites both the field and the
            // views.
            for (SubscribeInfoBean.Commodity commodity : serverData) {
                if ("1".equals(commodity.type)){
                    leftUnSubscribeItem = commodity;
                    leftSubscribeItem = commodity;
                    initLeftView(commodity);

                    // Must follow initLeftView, which sets tvLeftPricemonth2 to the origin price;
                    // formatLeftDiscount may overwrite it with the current price.
                    formatLeftDiscount();

                    // Only a bought value of exactly "1" picks the first text; null or any other
                    // value picks the second.
                    tvLeftFirstTips.setText("1".equals(commodity.bought) ? "購買即享30天免廣告特權" : "首次訂閱享特價");

                } else if ("2".equals(commodity.type)){
                    rightSubscribeItem = commodity;
                    initRightView(commodity);
                }
            }

            // Both tips need at least two entries; with one or none, tvTips1 and tvTips2 keep
            // their layout text. Newlines become <br/> because Html.fromHtml treats a raw newline
            // as plain whitespace.
            if (subscribeInfoBean.desc != null && subscribeInfoBean.desc.size() > 1){
                tvTips1.setText(Html.fromHtml(subscribeInfoBean.desc.get(0).replaceAll("\n","<br/>")));
                tvTips2.setText(Html.fromHtml(subscribeInfoBean.desc.get(1).replaceAll("\n","<br/>")));
            }

            try {
                // This plain HTML version stays as the fallback; it is replaced below only if the
                // text splits into three or more lines.
                tvDayDesc.setText(Html.fromHtml(subscribeInfoBean.monthdesc.replaceAll("\n","<br/>")));

                // Tags are stripped, "--" is removed and one leading newline is dropped so the
                // first split piece is not empty. For example "\n<b>ab12cd</b>\nx\ny" becomes the
                // lines "ab12cd", "x", "y".
                String cacheText = formatHtmlString(subscribeInfoBean.monthdesc).replaceAll("--","");

                if (cacheText.startsWith("\n")){
                    cacheText = cacheText.replaceFirst("\n","");
                }
                String[] vipTips = formatHtmlString(cacheText).split("\n");
                // Only the first three lines are shown; any further lines are dropped.
                if (vipTips.length>=3){
                    SpannableString spannableString = new SpannableString(vipTips[0]);
                    spannableString.setSpan(new AbsoluteSizeSpan(10,true), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDayDesc.setText(spannableString);

                    SpannableString spannableString2 = new SpannableString(vipTips[1]);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 8,10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDayDesc2.setText(spannableString2);

                    SpannableString spannableString3 = new SpannableString(vipTips[2]);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString3.setSpan(new StyleSpan(Typeface.BOLD), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDayDesc3.setText(spannableString3);
                }
            }catch (Exception e){
                e.printStackTrace();
                // A null monthdesc throws on the first line of the try, and this guard leaves
                // tvDayDesc unchanged.
                if (subscribeInfoBean.monthdesc != null)
                    tvDayDesc.setText(Html.fromHtml(subscribeInfoBean.monthdesc.replaceAll("\n","<br/>")));
            }

            // Same layout as the month text above, for forverdesc and the tvEverDesc views.
            try {
                tvEverDesc.setText(Html.fromHtml(subscribeInfoBean.forverdesc.replaceAll("\n","<br/>")));
                String cacheText = formatHtmlString(subscribeInfoBean.forverdesc).replaceAll("--","");
                if (cacheText.startsWith("\n")){
                    cacheText = cacheText.replaceFirst("\n","");
                }
                String[] vipTips = formatHtmlString(cacheText).split("\n");
                if (vipTips.length>=3){
                    SpannableString spannableString = new SpannableString(vipTips[0]);
                    spannableString.setSpan(new AbsoluteSizeSpan(10,true), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEverDesc.setText(spannableString);

                    SpannableString spannableString2 = new SpannableString(vipTips[1]);
                    spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString2.setSpan(new StyleSpan(Typeface.BOLD), 8,10,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEverDesc2.setText(spannableString2);

                    SpannableString spannableString3 = new SpannableString(vipTips[2]);
                    spannableString3.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6120")), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString3.setSpan(new StyleSpan(Typeface.BOLD), 8,8+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvEverDesc3.setText(spannableString3);
                }
            }catch (Exception e){
                e.printStackTrace();
                // There is no null guard here, so a null forverdesc throws again inside this catch
                // and the outer catch absorbs it.
                tvEverDesc.setText(Html.fromHtml(subscribeInfoBean.forverdesc.replaceAll("\n","<br/>")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The discount string is parsed as a double, so null throws NullPointerException and
     * non-numeric text throws NumberFormatException. At 100 or more, the second price view shows
     * currPrice; for example currPrice "10" shows "$10.0", since a Double prints with a decimal
     * part.
     */
    private void formatLeftDiscount() {
        if (Double.valueOf(leftSubscribeItem.discount) >= 100){
            tvLeftPriceMonth.setVisibility(View.GONE);
            tvLeftPricemonth2.setVisibility(View.VISIBLE);
            tvLeftPricemonth2.setText("$"+Double.valueOf(leftSubscribeItem.currPrice));
        } else {
            tvLeftPriceMonth.setVisibility(View.VISIBLE);
            tvLeftPricemonth2.setVisibility(View.GONE);
        }
    }

    /**
     * These fields are copied from subscribeInfoBean in initData. bindshowtype starts at "0", so
     * checkStatusAndJump goes straight to ordering until loaded data sets it to "1".
     */
    private String roleId ;
    private String areaid;
    private Map<String,String> iconMaps;
    private Map<String,Integer> bindFlag;
    private String bindshowtype = "0";
    /**
     * Prices go through Double.valueOf, so "5" shows as "5.0". A bad price throws before the
     * reward grids are filled, and those grids then keep their previous items. An empty reward
     * string also leaves its grid unchanged.
     */
    private void initLeftView(SubscribeInfoBean.Commodity commodity) {
        try {
            tvLeftPriceMonth.setText("$"+(Double.valueOf(commodity.currPrice)));
            tvLeftPriceOrigin.setText(""+Double.valueOf(commodity.originPrice));
            tvLeftPricemonth2.setText("$"+Double.valueOf(commodity.originPrice));

            if (!TextUtils.isEmpty(commodity.dailyReward)){
                ArrayList<ImgBean> imgList = buildImgBean(commodity.dailyReward);
                leftDayImgRecyclerAdapter.replaceAll(imgList);
            }

            if (!TextUtils.isEmpty(commodity.buyGet)){
                ArrayList<ImgBean> imgList = buildImgBean(commodity.buyGet);
                leftFirstImgRecyclerAdapter.replaceAll(imgList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses "key|count" pairs joined by "&". For example "gold|500&gem|120000" gives two beans
     * with contents "500" and "120000". The pipe is escaped because split takes a regex, where "|"
     * means alternation.
     */
    private ArrayList<ImgBean> buildImgBean(String source) {
        ArrayList<ImgBean> mList = new ArrayList<>();
        try {
            String[] split = source.split("&");


            if (split.length > 0) {
                for (String s : split) {
                    ImgBean bean = new ImgBean();
                    String[] split1 = s.split("\\|");
                    // A piece without a usable second part still adds a bean whose url and content
                    // stay null. For example "a|" splits to one element, because split drops
                    // trailing empty strings.
                    if (split1.length >= 2) {
                        // The icon file name is looked up in iconMaps by key. The icon_<key>.png
                        // name is used only when the map is null or lacks the key, leaving url empty.
                        if (iconMaps != null && iconMaps.get(split1[0]) != null)
                            bean.url = "https://cdn.example/u3dresource/images/" + iconMaps.get(split1[0]);
                        if (TextUtils.isEmpty(bean.url)) {
                            bean.url = "https://cdn.example/u3dresource/images/icon_" + split1[0] + ".png";
                        }
                        // Any text after a second "|" is ignored.
                        bean.content = split1[1];
                        LG.i("SubscribeDialog", bean.url);
                    }

                    mList.add(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mList;

    }

    /**
     * Counts of 100000 and above become whole ten-thousands with a 萬 suffix, using integer
     * division: 123456 gives "12萬", while 99999 is returned unchanged. Non-numeric, null or
     * out-of-int-range text makes parseInt throw, and the input is returned as it was.
     */
    public String getRealText(String text) {
        try {
            int tacheNum = Integer.parseInt(text);
            if (tacheNum >= 100000) {
                int wan = tacheNum / 10000;
                text = wan + "萬";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Works like initLeftView for the right card, with no discount handling. The origin price view
     * is hidden in initView.
     */
    private void initRightView(SubscribeInfoBean.Commodity commodity) {
        try {
            tvPriceYongjiu.setText("$"+(Double.valueOf(commodity.currPrice)));
            tvRightRealPrice.setText(""+Double.valueOf(commodity.originPrice));

            if (!TextUtils.isEmpty(commodity.dailyReward)){
                ArrayList<ImgBean> imgList = buildImgBean(commodity.dailyReward);
                rightDayImgRecyclerAdapter.replaceAll(imgList);
            }

            if (!TextUtils.isEmpty(commodity.buyGet)){
                ArrayList<ImgBean> imgList = buildImgBean(commodity.buyGet);
                rightFirstImgRecyclerAdapter.replaceAll(imgList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View ivUnselected;
    private View ivSelected;
    private View rlEvery;
    private TextView tvDayDesc;
    private View vLine;
    private View tvClose;
    private TextView tvLeftPricemonth2;
    private TextView tvLeftFirstTips;

    private TextView tvLeftPriceMonth;
    private TextView tvLeftPriceOrigin;
    private RecyclerView rvLeftDayRewords;
    private RecyclerView rvLeftFirstRewords;
    private ImgRecyclerAdapter leftDayImgRecyclerAdapter;
    private ImgRecyclerAdapter leftFirstImgRecyclerAdapter;
    private TextView tvAgreement;
    private TextView tvPrivacy;

    private RecyclerView rvRightDayRewords;
    private RecyclerView rvRightFirstRewords;
    private ImgRecyclerAdapter rightDayImgRecyclerAdapter;
    private ImgRecyclerAdapter rightFirstImgRecyclerAdapter;

    /**
     * Binds every view and sets this dialog as the click listener on both close views, both pay
     * areas, both selection images, the agreement and the privacy link. The origin prices and the
     * divider start hidden.
     */
    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        tvClose = view.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        rlMonthPay = view.findViewById(R.id.rl_month_pay);
        rlMonthPay.setOnClickListener(this);

        ivUnselected = view.findViewById(R.id.iv_unselected);
        ivUnselected.setOnClickListener(this);
        ivSelected = view.findViewById(R.id.iv_selected);
        ivSelected.setOnClickListener(this);
        rlEvery = view.findViewById(R.id.rl_every);
        rlEvery.setOnClickListener(this);

        tvTips1 = view.findViewById(R.id.tv_tips1);
        tvTips2 = view.findViewById(R.id.tv_tips2);

        tvDayDesc = view.findViewById(R.id.tv_day_desc);
        tvDayDesc2 = view.findViewById(R.id.tv_day_desc2);
        tvDayDesc3 = view.findViewById(R.id.tv_day_desc3);
        tvPriceYongjiu = view.findViewById(R.id.tv_price_yongjiu);
        tvRightRealPrice = view.findViewById(R.id.tv_right_real_price);

        // 月度
        tvLeftPriceMonth = view.findViewById(R.id.tv_left_price_month);
        tvLeftPriceOrigin = view.findViewById(R.id.tv_left_price_origin);

        rvLeftDayRewords =  view.findViewById(R.id.rv_left_day_rewords);
        rvLeftFirstRewords = view.findViewById(R.id.rv_left_first_rewords);

        rvRightDayRewords =  view.findViewById(R.id.rv_right_day_rewords);
        rvRightFirstRewords = view.findViewById(R.id.rv_right_first_rewords);

        tvLeftPricemonth2 = view.findViewById(R.id.tv_left_price_month2);
        tvLeftFirstTips = view.findViewById(R.id.tv_left_first_tips);
        ivLeftDiscount = view.findViewById(R.id.iv_left_discount);
        ivLeftDiscount.setVisibility(View.GONE);
        tvAgreement = view.findViewById(R.id.tv_agreement);
        tvPrivacy = view.findViewById(R.id.tv_privacy);

        vLine = view.findViewById(R.id.v_line);

        tvEverDesc = view.findViewById(R.id.tv_ever_desc);
        tvEverDesc2 = view.findViewById(R.id.tv_ever_desc2);
        tvEverDesc3 = view.findViewById(R.id.tv_ever_desc3);

        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        buildRVManager(rvLeftDayRewords);
        buildRVManager(rvLeftFirstRewords);
        // Each grid gets its own adapter, so the left and right reward lists are replaced
        // independently by initLeftView and initRightView.
        leftDayImgRecyclerAdapter = new ImgRecyclerAdapter(mContext);
        rvLeftDayRewords.setAdapter(leftDayImgRecyclerAdapter);
        leftFirstImgRecyclerAdapter = new ImgRecyclerAdapter(mContext);
        rvLeftFirstRewords.setAdapter(leftFirstImgRecyclerAdapter);


        tvRightRealPrice.setVisibility(View.GONE);
        tvLeftPriceOrigin.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);

        buildRVManager(rvRightDayRewords);
        buildRVManager(rvRightFirstRewords);
        rightDayImgRecyclerAdapter = new ImgRecyclerAdapter(mContext);
        rvRightDayRewords.setAdapter(rightDayImgRecyclerAdapter);
        rightFirstImgRecyclerAdapter = new ImgRecyclerAdapter(mContext);
        rvRightFirstRewords.setAdapter(rightFirstImgRecyclerAdapter);


        // Looked up on the dialog rather than on the passed view; a click that reaches this
        // container dismisses the dialog, like the two close views.
        View mainContain = findViewById(R.id.dialog_main);

        mainContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void buildRVManager(RecyclerView rvRightDayRewords) {
        // Three columns, so six reward icons make two rows.
        GridLayoutManager mCenterLayoutManager = new GridLayoutManager(mContext,3);
        rvRightDayRewords.setLayoutManager(mCenterLayoutManager);
    }

    /**
     * Starts false and is not reset on show. iv_unselected sets it to true and iv_selected sets it
     * to false. It picks the left commodity to order and decides whether the extra 260004 click
     * events are reported.
     */
    private boolean isEveryMonth = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_close) {
            dismiss();
        } else if (v.getId() == R.id.rl_month_pay) {
            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid("260006")
                    .setType("click")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
            if (isEveryMonth){
                XMActivityBean bean2 = new XMActivityBean.Builder()
                        .setActentryid("260004")
                        .setType("click")
                        .setSubactid("1")
                        .build();
                XMLogManager.getInstance().reportActivityLog(bean2);
            }


            // Both left fields are given the same commodity in initData, so the item passed here
            // only differs if the fields are reassigned elsewhere.
            checkStatusAndJump(isEveryMonth ? leftSubscribeItem : leftUnSubscribeItem,isEveryMonth);
        } else if (v.getId() == R.id.rl_every){

            if (isEveryMonth){
                XMActivityBean bean2 = new XMActivityBean.Builder()
                        .setActentryid("260004")
                        .setType("click")
                        .setSubactid("2")
                        .build();
                XMLogManager.getInstance().reportActivityLog(bean2);
            }


            XMActivityBean bean3 = new XMActivityBean.Builder()
                    .setActentryid("260007")
                    .setType("click")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean3);

            // The right card always passes false, whatever the toggle state is.
            checkStatusAndJump(rightSubscribeItem,false);


        } else if (v.getId() == R.id.iv_unselected){
            // Redraws the left card from leftSubscribeItem and reapplies the discount layout. The
            // try absorbs the NullPointerException from formatLeftDiscount when no type "1"
            // commodity has loaded.
            ivSelected.setVisibility(View.VISIBLE);
            isEveryMonth = true;

            try {
                initLeftView(leftSubscribeItem);
                formatLeftDiscount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (v.getId() == R.id.iv_selected){

            // Forces the second price view on and the others off without calling
            // formatLeftDiscount, so tvLeftPricemonth2 shows the "$" origin price that
            // initLeftView sets. A null item is absorbed inside initLeftView's own try.
            ivSelected.setVisibility(View.GONE);
            isEveryMonth = false;
            tvLeftPriceMonth.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvLeftPriceOrigin.setVisibility(View.GONE);
            tvLeftPricemonth2.setVisibility(View.VISIBLE);
            initLeftView(leftUnSubscribeItem);

        } else if (v.getId() == R.id.tv_privacy){
            // The type string passed to the tips dialog is "2" for the privacy link and "1" for
            // the agreement.
            showTipsDialog("2");
        } else if (v.getId() == R.id.tv_agreement){
            showTipsDialog("1");
        }
        // Plays for every click handled here, including the close views.
        SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
    }

    private void showTipsDialog(String type) {
        SubscribePayTips2Dialog tipsDialog = new SubscribePayTips2Dialog(getContext(),type);
        tipsDialog.show();
    }

    private SubscribePayV123Dialog subscribePayDialog;


    /**
     * A null item, for example when the matching card never loaded, returns without ordering. The
     * isEveryMonth argument does not go into the payload. With org.json, putting a null areaid or
     * roleId removes that key instead of writing null.
     */
    private void showPayDialog(SubscribeInfoBean.Commodity item,boolean isEveryMonth) {
        if (item == null)
            return;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("commodityId",item.goodsId);
            jsonObject.put("commodityNum","1");
            jsonObject.put("os","Android");
            jsonObject.put("language", LanguageUtils.getLanguage());
            jsonObject.put("payment","4");
            jsonObject.put("areaid",areaid);
            jsonObject.put("roleId",roleId);
            jsonObject.put("isSubscribe","1");
            PayManager.order(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private SubscribeInfoBean subscribeInfoBean;

    private SubscribeInfoBean.Commodity leftUnSubscribeItem;
    private SubscribeInfoBean.Commodity leftSubscribeItem;

    private SubscribeInfoBean.Commodity rightSubscribeItem;


    public interface ICallback{
        void sure(String content, SubscribeInfoBean.Commodity item,boolean isEveryMonth,String bindshowtype,String callType);
    }

    /**
     * Concatenating onto "" turns a null input into "null". The regex removes each "<...>" run, so
     * "<b>5</b>%" becomes "5%", while a lone "<" with no closing ">" stays.
     */
    public String formatHtmlString(String contxt) {
        String resultString = "";
        resultString = resultString + contxt;
        resultString = resultString.replaceAll("<[^>]*>","");
        return resultString;
    }

    private class ImgRecyclerAdapter extends RecyclerView.Adapter<ImgRecyclerAdapter.MyViewHolder> {

        public Context mContext;
        private View inflater;
        private List<ImgBean> mList = new ArrayList<>();

        public ImgRecyclerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        /**
         * Swaps in a fresh copy of the list and redraws the whole grid, so the caller's list is
         * not kept.
         */
        public void replaceAll(ArrayList<ImgBean> list) {
            mList = new ArrayList<>();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated row is also stored in the inflater field, which is overwritten for
            // every new holder.
            inflater = LayoutInflater.from(mContext).inflate(R.layout.pay_subscribe_icon, parent, false);
            MyViewHolder holder = new MyViewHolder(inflater);

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            ImgBean imgBean = mList.get(position);
            Glide.with(mContext).load(imgBean.url).a().c().into(holder.imageView);
            // The count passes through getRealText, so "120000" shows as "12萬".
            holder.tvNum.setText(getRealText(imgBean.content));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView tvNum;

            public MyViewHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.iv_icon_reward);
                tvNum = (TextView) v.findViewById(R.id.tv_num);
            }
        }
    }

    /**
     * Holds one reward icon: a url from buildImgBean and the count text; both stay null when a
     * source piece had no "|".
     */
    private class ImgBean{
        public String url;
        public String content;
    }

    // 需要绑定账号时先弹登录绑定框，否则直接下单
    private void checkStatusAndJump(SubscribeInfoBean.Commodity item,boolean isEveryMonth) {

        AccountManager.getInstance().getUserType();
        // A login is required only when the loaded bindshowtype is "1" and the account user type
        // is "0"; every other case goes straight to ordering.
        if ("1".equals(bindshowtype) && AccountManager.getInstance().getUserType().equals("0")){
            ToastUtils.showToast("請先完成協力廠商帳號綁定，完善個人身份資訊");
            login(item,isEveryMonth);

        } else {
            AccountManager.getInstance().getAuthStatus();
            showPayDialog(item,isEveryMonth);
        }
    }

    /**
     * On success the same item goes back through checkStatusAndJump, so if the user type is still
     * "0" the toast and login dialog appear again. The VIP params are set before show, and
     * bindFlag is passed after show.
     */
    private void login(SubscribeInfoBean.Commodity item,boolean isEveryMonth) {
        SubscribeLoginDialog subscribeLoginInfoDialog = new SubscribeLoginDialog(getContext(), new SubscribeLoginDialog.ICallback() {
            @Override
            public void success() {
                checkStatusAndJump(item,isEveryMonth);
            }
        });
        subscribeLoginInfoDialog.setVipParam(subscribeInfoBean);
        subscribeLoginInfoDialog.show();
        subscribeLoginInfoDialog.setLoginControl(bindFlag);
    }

}
